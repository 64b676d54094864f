/*
 * Lazily created shared holder for a Vector of records decoded from a DataReader. readRecords
 * always discards the previous vector and reads a mode byte. A mode of 0 leaves the vector empty;
 * any other mode is followed by an int count and type-tagged records. Tag 1 creates a
 * MessageResponse and tag 2 a BinaryPayload, and each record reads its own body from the same
 * reader.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.DataReader;

public final class RecordList {
    private static RecordList instance;
    public int version;
    public byte mode;
    public Vector records;

    public RecordList() {
        this.version = 0;
        this.mode = 0;
    }

    public static RecordList getInstance() {
        if (instance == null) {
            instance = new RecordList();
        }
        return instance;
    }

    public final void readRecords(DataReader parser) {
        if (this.records != null) {
            this.records.removeAllElements();
            this.records = null;
        }
        this.records = new Vector(10);
        this.mode = parser.readByte();
        if (this.mode != 0) {
            int count = parser.readInt();
            for (int i = 0; i < count; i++) {
                Renderable record = null;
                byte type = parser.readByte();
                if (type == 1) {
                    record = new MessageResponse();
                } else if (type == 2) {
                    record = new BinaryPayload();
                } else {
                    // An unknown tag ends the loop, so the records read so far are kept and the
                    // remaining count is left unread in the stream.
                    break;
                }
                record.read(parser);
                this.records.addElement(record);
            }
        }
    }
}
