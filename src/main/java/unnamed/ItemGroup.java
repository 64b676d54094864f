/*
 * Holds a count alongside an array of Notification objects named items.
 */
package unnamed;

public final class ItemGroup{
    public int count;
    public Notification[] items;
}
