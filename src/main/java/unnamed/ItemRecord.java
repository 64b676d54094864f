/*
 * Plain record with an int id, a name, and two bytes, kind and flags.
 */
package unnamed;

public final class ItemRecord{
    public int id;
    public String name;
    public byte kind;
    public byte flags;
}
