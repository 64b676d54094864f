package unnamed;

public final class Block {
	public int index;
	public int flags;
	public int depth;
	public DrawRecord[] items;
}
