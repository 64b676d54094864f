/*
 * Holds one labeled group: its size and that many Count entries.
 */
package unnamed;

public final class Group
        extends AbstractMarker
{
    public String label;
    public int size;
    public Count[] counts;
}
