package unnamed;

public final class DrawRecord {

    public String text;
    public boolean active;
    public int count;
}
