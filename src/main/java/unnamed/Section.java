/*
 * Holds a kind code, a province id and an array of DrawRecord items.
 */
package unnamed;

public final class Section
{
    public byte kind;
    public int provinceId;
    public DrawRecord[] items;
}
