/*
 * Plain data holder for a province id, a message and a LotteryResult array.
 */
package unnamed;

public final class CategoryNode {
    public int provinceId;
    public String message;
    public LotteryResult[] items;
}
