package unnamed;

public final class Block {
	public int provinceId;
	public int flags;
	public int depth;
	public DrawRecord[] items;
}
