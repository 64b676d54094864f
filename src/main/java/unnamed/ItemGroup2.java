/*
 * Holds a province id together with its array of Group entries.
 */
package unnamed;

public final class ItemGroup2 {
	public int provinceId;
	public Group[] entries;
}
