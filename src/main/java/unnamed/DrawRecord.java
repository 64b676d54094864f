/*
 * Fills a draw record from a DataReader in fixed order: flag byte, draw number, packed date turned
 * into display text, then a count. The entries array is not filled by readFrom.
 */
package unnamed;

import xlib.framework.DataReader;

public final class DrawRecord extends AbstractMarker {

    public byte flag;
    public short drawNumber;
    public String dateText;
    public short count;
    public Count[] entries;

    public final void readFrom(DataReader parser) {
        this.flag = parser.readByte();
        this.drawNumber = parser.readShort();

        // -1 marks a missing date
        int statusCode;
        if ((statusCode = parser.readInt()) != -1) {
            this.dateText = DateUtil.formatPackedDate(statusCode);
        } else {
            this.dateText = "";
        }
        this.count = parser.readShort();
    }
}
