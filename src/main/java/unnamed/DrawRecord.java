/*
 * Fills a draw record from a DataReader in fixed order: number byte, count of appearances, packed
 * date turned into display text, then the draws since it last came. The entries array is not
 * filled by readFrom. Reply 2002 fills text, active and count instead (LotoManager.readAccuracy).
 */
package unnamed;

import xlib.framework.DataReader;

public final class DrawRecord extends AbstractMarker {

    public byte number;
    public short count;
    public String dateText;
    public short lastSeen;
    public Count[] entries;
    public String text;
    public boolean active;

    public final void readFrom(DataReader parser) {
        this.number = parser.readByte();
        this.count = parser.readShort();

        // -1 marks a missing date
        int packedDate;
        if ((packedDate = parser.readInt()) != -1) {
            this.dateText = DateUtil.formatPackedDate(packedDate);
        } else {
            this.dateText = "";
        }
        this.lastSeen = parser.readShort();
    }
}
