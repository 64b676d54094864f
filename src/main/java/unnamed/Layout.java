/*
 * Pairs a prize id with its array of BinaryBlock prize entries.
 */
package unnamed;

public final class Layout {

    public int prizeId;
    public BinaryBlock[] prizes;
}
