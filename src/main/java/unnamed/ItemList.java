/*
 * A final container exposing one public, mutable array of TextPair values.
 */
package unnamed;

public final class ItemList {
    /**
     * Starts null, since nothing assigns it here.
     */
    public TextPair[] items;
}
