package unnamed;

import xlib.framework.DataReader;

public final class FrameSet {
    public ItemRecord[] frames;
    public int timestamp;
    public int flags;

    public final void readFrames(DataReader parser) {
        if (this.frames != null) {
            this.frames = null;
        }
        byte count = parser.readByte();
        if (count < 0) {
            count = 0;
        }
        this.frames = new ItemRecord[count];
        for (int i = 0; i < count; i++) {
            ItemRecord record = new ItemRecord();
            record.id = parser.readInt();
            record.name = parser.readString();
            record.kind = parser.readByte();
            record.flags = 0;
            frames[i] = record;
        }
    }

    public final void readFramesWithTimestamp(DataReader parser) {
        if (this.frames != null) {
            this.frames = null;
        }
        this.timestamp = parser.readInt();
        byte count = parser.readByte();
        if (count < 0) {
            count = 0;
        }
        this.frames = new ItemRecord[count];
        for (int i = 0; i < count; i++) {
            ItemRecord record = new ItemRecord();
            record.id = parser.readInt();
            record.name = parser.readString();
            record.kind = parser.readByte();
            record.flags = 0;
            frames[i] = record;
        }
    }

    public final void readFrameValues(DataReader parser, boolean fullRead) {
        byte count = parser.readByte();
        if (count < 0) {
            count = 0;
        }
        if (fullRead) {
            frames = new ItemRecord[count];
            for (int i = 0; i < count; i++) {
                frames[i] = new ItemRecord();
                frames[i].id = parser.readInt();
                frames[i].flags = parser.readByte();
            }
        } else {
            for (int i = 0; i < count; i++) {
                int id = parser.readInt();
                byte flags = parser.readByte();
                for (int j = 0; j < frames.length; j++) {
                    if (frames[j].id == id) {
                        frames[j].flags = flags;
                    }
                }
            }
        }
    }
}
