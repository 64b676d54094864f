/*
 * Holds a province id alongside an array of Notification objects named items.
 */
package unnamed;

public final class ItemGroup{
    public int provinceId;
    public Notification[] items;
}
