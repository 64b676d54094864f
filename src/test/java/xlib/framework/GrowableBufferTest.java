/*
 * Writes values of each kind into a GrowableBuffer that starts at one byte, so the writes must
 * grow it, then reads them back with DataReader over the first size() bytes. A second case checks
 * that writeBuffer copies only what was written since reset.
 */
package xlib.framework;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class GrowableBufferTest {

    @Test
    public void writtenValuesReadBackThroughDataReaderAcrossGrowth() {
        char[] c = new char[300];
        Arrays.fill(c, 'q');
        String longText = new String(c); // a length prefix above 255
        GrowableBuffer b = new GrowableBuffer(1);
        // A negative int sets the top bit of the first byte written.
        b.writeInt(-1430585085);
        b.writeString("T\u1ec9nh");
        b.writeString(null);
        b.writeInt(0);
        // 300 characters give the length prefix 01 2C, whose high byte is not zero.
        b.writeString(longText);
        b.writeInt(Integer.MIN_VALUE);
        b.writeByte(200);
        b.writeBoolean(true);

        // Reads over size() bytes only, since the array from getData can be longer after growth.
        DataReader r = new DataReader(b.getData(), 0, b.size());
        assertEquals(-1430585085, r.readInt());
        assertEquals("T\u1ec9nh", r.readString());
        assertEquals("null is written as an empty string", "", r.readString());
        assertEquals(0, r.readInt());
        assertEquals(longText, r.readString());
        assertEquals(Integer.MIN_VALUE, r.readInt());
        // 200 comes back as the byte -56.
        assertEquals((byte) 200, r.readByte());
        assertTrue(r.readBoolean());
        assertEquals(0, r.remaining());
    }

    @Test
    public void writeBufferAppendsOnlyTheWrittenPartAfterReset() {
        GrowableBuffer inner = new GrowableBuffer(64);
        inner.writeInt(1);
        inner.writeInt(2);
        // After reset only the int 3 counts: size is 4 though eight bytes were written before, and
        // those must not reach outer.
        inner.reset();
        inner.writeInt(3);
        GrowableBuffer outer = new GrowableBuffer(2);
        outer.writeInt(inner.size());
        outer.writeBuffer(inner);
        DataReader r = new DataReader(outer.getData(), 0, outer.size());
        assertEquals(4, r.readInt());
        assertEquals(3, r.readInt());
        assertEquals(0, r.remaining());
    }
}
