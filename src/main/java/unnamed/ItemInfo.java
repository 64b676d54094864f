package unnamed;

public final class ItemInfo extends AbstractMarker {

    public byte   kind;  
    public int    value;
    public String text;

}
