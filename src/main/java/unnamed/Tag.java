/*
 * Pairs a text label with an integer value.
 */
package unnamed;

public final class Tag {

    public String label;
    public int    value;

}
