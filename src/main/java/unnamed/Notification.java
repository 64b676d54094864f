package unnamed;

public final class Notification extends AbstractMarker {
    public byte kind;
    public String text;
    public byte level;
    public int timeout;
}
