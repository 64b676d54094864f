package unnamed;

public final class Section
{
    public byte kind;
    public int count;
    public DrawRecord[] items;
}
