package unnamed;

public final class ItemGroup2 {
	public int count;
	public Group[] entries;
}
