/*
 * Reads a record from a DataReader: a leading int is skipped, then a title string and a byte count
 * of line strings are read. A zero or negative count leaves lines null.
 */
package unnamed;

import xlib.framework.DataReader;

public final class TextRecord {
    public String title;
    public String[] lines;

    public final void readFrom(DataReader parser) {
        parser.readInt();
        this.title = parser.readString();
        byte lineCount = parser.readByte();
        this.lines = null;
        if (lineCount > 0) {
            this.lines = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                this.lines[i] = parser.readString();
            }
        }
    }
}
