/*
 * Holds a byte array in a package-visible field and has no methods.
 */
package unnamed;

public final class ByteBuffer {

    byte[] bytes;
}
