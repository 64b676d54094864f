package unnamed;

public final class CategoryNode {
    public int categoryId;
    public String categoryName;
    public LotteryResult[] children;
}
