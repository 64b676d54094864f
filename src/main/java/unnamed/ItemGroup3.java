/*
 * Reply 2021: the province id, a message and the ItemInfo rows of the most predicted numbers.
 */
package unnamed;

public final class ItemGroup3 {
    public int provinceId;
    public String message;
    public ItemInfo[] items;
}
