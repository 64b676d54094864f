/*
 * Decodes ItemRecord lists from a DataReader stream into the shared provinces array. The two
 * province readers rebuild the list from id int, name string and kind byte entries, one of them
 * after a leading timestamp int. Both reset every record's flags to 0, so flags come only from
 * readStatuses. readStatuses either rebuilds the array from id and flags pairs or, in partial
 * mode, writes flags onto records an earlier read already loaded, so that mode needs provinces to
 * be non-null first.
 */
package unnamed;

import xlib.framework.DataReader;

public final class FrameSet {
    public ItemRecord[] provinces;
    public int timestamp;
    public int flags;

    public final void readProvinces(DataReader parser) {
        if (this.provinces != null) {
            this.provinces = null;
        }
        byte count = parser.readByte();
        // The count is a signed byte, so a raw count above 127 arrives negative; clamping to zero
        // gives an empty array instead of a NegativeArraySizeException.
        if (count < 0) {
            count = 0;
        }
        this.provinces = new ItemRecord[count];
        for (int i = 0; i < count; i++) {
            ItemRecord record = new ItemRecord();
            record.id = parser.readInt();
            record.name = parser.readString();
            record.kind = parser.readByte();
            record.flags = 0;
            provinces[i] = record;
        }
    }

    public final void readProvincesWithTimestamp(DataReader parser) {
        if (this.provinces != null) {
            this.provinces = null;
        }
        // The stream layout differs from readProvinces only by this leading int.
        this.timestamp = parser.readInt();
        byte count = parser.readByte();
        if (count < 0) {
            count = 0;
        }
        this.provinces = new ItemRecord[count];
        for (int i = 0; i < count; i++) {
            ItemRecord record = new ItemRecord();
            record.id = parser.readInt();
            record.name = parser.readString();
            record.kind = parser.readByte();
            record.flags = 0;
            provinces[i] = record;
        }
    }

    public final void readStatuses(DataReader parser, boolean fullRead) {
        byte count = parser.readByte();
        if (count < 0) {
            count = 0;
        }
        if (fullRead) {
            // A full read keeps only id and flags, so name and kind stay at their defaults in the
            // new records.
            provinces = new ItemRecord[count];
            for (int i = 0; i < count; i++) {
                provinces[i] = new ItemRecord();
                provinces[i].id = parser.readInt();
                provinces[i].flags = parser.readByte();
            }
        } else {
            // Each id and flags pair is consumed even when no record matches, which keeps the
            // reader aligned with the stream. Every record with that id receives the flags.
            for (int i = 0; i < count; i++) {
                int id = parser.readInt();
                byte flags = parser.readByte();
                for (int j = 0; j < provinces.length; j++) {
                    if (provinces[j].id == id) {
                        provinces[j].flags = flags;
                    }
                }
            }
        }
    }
}
