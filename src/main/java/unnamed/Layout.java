/*
 * Reply 2025: an id and its array of BinaryBlock entries.
 */
package unnamed;

public final class Layout {

    public int id;
    public BinaryBlock[] blocks;
}
