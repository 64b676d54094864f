/*
 * Holds a province id, two hit counters and its draw records.
 */
package unnamed;

public final class Block {
	public int provinceId;
	public int hitDays;
	public int hitNumbers;
	public DrawRecord[] items;
}
