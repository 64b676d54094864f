/*
 * Holds one result: a percent text, two numbers and a vote count.
 */
package unnamed;

public final class LotteryResult extends AbstractMarker
{
    public String percent;
    public byte firstNumber;
    public byte secondNumber;
    public int votes;
}
