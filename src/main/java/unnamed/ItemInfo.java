/*
 * Data holder for an item's number, vote count and percentage text.
 */
package unnamed;

public final class ItemInfo extends AbstractMarker {

    public byte   number;  
    public int    votes;
    public String percent;

}
