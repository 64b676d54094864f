/*
 * One row of a CellTable column (reply 2026): a number, the formatted date it last came, the
 * draws it has been absent and its longest absence.
 */
package unnamed;

public final class Cell {
    public byte number;
    public String latest;
    public int absentDays;
    public int maxAbsent;
}
