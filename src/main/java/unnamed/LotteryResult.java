package unnamed;

public final class LotteryResult extends AbstractMarker
{
    public String name;
    public byte number;
    public byte count;
    public int size;
}
