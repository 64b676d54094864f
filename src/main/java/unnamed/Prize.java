/*
 * One line of reply 2017: a number, the formatted date it last came, the draws it has been absent
 * and its longest absence.
 */
package unnamed;

public final class Prize {
    public byte number;
    public String latest;
    public short absentDays;
    public short maxAbsent;
}
