/*
 * Plain data holder pairing a type byte with data and mask byte arrays.
 */
package unnamed;

public final class BinaryBlock extends AbstractMarker {
    public byte type;
    public byte[] data;
    public byte[] mask;
}
