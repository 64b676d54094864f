/*
 * Reply 2026: provinceId holds the province id the table belongs to, and cells holds one column of
 * ten Cell rows per statistic.
 */
package unnamed;

public final class CellTable {
    public int provinceId;
    public Cell[][] cells;
}
