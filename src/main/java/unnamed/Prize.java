/*
 * One line of reply 2017: a tier, a formatted date and two short amounts.
 */
package unnamed;

public final class Prize {
    public byte tier;
    public String date;
    public short amount;
    public short bonus;
}
