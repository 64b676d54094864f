/*
 * Tests DataReader on hand-built byte arrays. The over helper turns int literals into bytes, and
 * the utf helper puts a two-byte big-endian length in front of UTF-8 text. The cases pin down the
 * byte order of numbers and the length-prefixed string format. They also cover reads with too few
 * bytes left, which give zero or null and no exception, and the way wrap and setData limit the
 * bytes that can be read.
 */
package xlib.framework;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class DataReaderTest {

    private static DataReader over(int... bytes) {
        byte[] b = new byte[bytes.length];
        // The cast keeps the low eight bits, so 0xFF becomes -1 and 0x80 becomes -128.
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        DataReader r = new DataReader(0);
        r.setData(b, b.length);
        return r;
    }

    private static byte[] utf(String s) {
        byte[] body = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[body.length + 2];
        // The length goes high byte first; the casts keep only 16 bits, which is enough for these
        // tests, whose longest body is 1400 bytes.
        out[0] = (byte) (body.length >> 8);
        out[1] = (byte) body.length;
        System.arraycopy(body, 0, out, 2, body.length);
        return out;
    }

    @Test
    public void numbersAreBigEndianAndLittleEndianOnRequest() {
        DataReader r = over(0x01, 0x02, 0x03, 0x04, 0xFF, 0xFE, 0x80, 0x00, 0x00, 0x01,
                0x01, 0x00, 0x00, 0x00, 0x02, 0x01);
        // The first four bytes read as 0x01020304, most significant first; the shorts that follow
        // are FF FE, 80 00 and 00 01.
        assertEquals(0x01020304, r.readInt());
        assertEquals((short) 0xFFFE, r.readShort());
        assertEquals(-32768, r.readShort());
        assertEquals(1, r.readShort());
        // 01 00 00 00 read little-endian is 1, and 02 01 is 0x0102; that uses up all 16 bytes.
        assertEquals(1, r.readIntLittleEndian());
        assertEquals(0x0102, r.readShortLittleEndian());
        assertEquals(0, r.remaining());
    }

    @Test
    public void bytesAndBooleans() {
        DataReader r = over(0xFF, 0x00, 0x01, 0x7F, 0x80);
        assertEquals((byte) -1, r.readByte());
        assertFalse(r.readBoolean());
        assertTrue(r.readBoolean());
        assertTrue(r.readBoolean());
        // a byte of 128 or more is negative as a Java byte and reads as false
        assertFalse(r.readBoolean());
    }

    @Test
    public void readUtfDecodesOneTwoAndThreeByteForms() {
        // Mixes characters that take one, two and three bytes in UTF-8.
        String text = "A\u00e9\u1ec7 H\u00e0 N\u1ed9i";
        byte[] a = utf(text);
        byte[] b = utf("");
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        DataReader r = new DataReader(0);
        r.setData(all, all.length);
        assertEquals(text, r.readUtf());
        // The trailing empty string is the two bytes 00 00, which readString is expected to return
        // as "" and not null.
        assertEquals("", r.readString());
        assertEquals(0, r.remaining());
    }

    @Test
    public void readUtfOfStringsLongerThanTheScratchBuffer() {
        char[] c = new char[700];
        Arrays.fill(c, '\u00e0'); // two bytes each: 1400 bytes
        String longText = new String(c);
        // The 1400 bytes get the prefix 05 78; reading "next" afterwards checks that the long read
        // left the position just after it.
        byte[] a = utf(longText);
        byte[] b = utf("next");
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        DataReader r = new DataReader(0);
        r.setData(all, all.length);
        String first = r.readUtf();
        String second = r.readUtf();
        assertEquals(longText, first);
        assertEquals("next", second);
    }

    @Test
    public void truncatedDataReadsAsZeroOrNullWithoutThrowing() {
        DataReader r = over(0x12, 0x34, 0x56);
        // Only three bytes are there, fewer than the four an int needs.
        assertEquals(0, r.readInt());
        assertEquals("a failed int read does not move", 3, r.remaining());
        // 12 34 makes a short. The next short finds only 56 left and gives 0, and the byte read
        // after that is still 56, so the failed reads consume nothing.
        assertEquals(0x1234, r.readShort());
        assertEquals(0, r.readShort());
        assertEquals(0, r.readIntLittleEndian());
        assertEquals(0x56, r.readByte());
        assertEquals(0, r.readByte());
        assertFalse(r.readBoolean());
        // At the end readUtf cannot even read its length prefix.
        assertNull(r.readUtf());

        // a prefix claiming more than is left gives null, and the prefix stays consumed
        DataReader s = over(0x00, 0x05, 'a', 'b');
        assertNull(s.readUtf());
        assertEquals(2, s.remaining());

        assertNull("one byte is not even a prefix", over(0x00).readUtf());
        // Readers with no data, or with an empty array, read like exhausted ones.
        assertEquals(0, new DataReader(0).readInt());
        assertEquals(0, new DataReader(new byte[0], 0, 0).readInt());
    }

    @Test
    public void readBytesAndSkipStopAtTheEnd() {
        DataReader r = over(1, 2, 3, 4, 5);
        byte[] dst = new byte[8];
        // Two bytes go into dst from index 1. The next call asks for ten at index 3, but only the
        // three left are copied, so it returns 3 and dst[6] and dst[7] stay 0.
        assertEquals(2, r.readBytes(dst, 1, 2));
        assertEquals(3, r.readBytes(dst, 3, 10));
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 0, 0}, dst);

        DataReader s = over(1, 2, 3, 4, 5);
        s.skip(2);
        assertEquals(3, s.readByte());
        s.skip(100);
        assertEquals(0, s.remaining());
        DataReader t = over(1, 2, 3);
        // A negative count is expected to leave nothing remaining, the same as an oversized one.
        t.skip(-1);
        assertEquals(0, t.remaining());
    }

    @Test
    public void wrapReadsOnlyInsideItsWindow() {
        byte[] buf = {9, 9, 0, 0, 0, 7, 0, 1, 'x', 9, 9, 9};
        DataReader r = new DataReader(0);
        // The window covers indexes 2 to 8: 00 00 00 07, then 00 01 'x'. getPosition counts from
        // the start of the array, hence 2 rather than 0.
        r.wrap(buf, 2, 7);
        assertEquals(7, r.remaining());
        assertEquals(2, r.getPosition());
        assertEquals(7, r.readInt());
        assertEquals("x", r.readUtf());
        assertEquals("the bytes after the window are not read", 0, r.readByte());
        assertEquals(0, r.remaining());

        // a window running past the array ends with the array
        r.wrap(buf, 10, 50);
        assertEquals(2, r.remaining());
        assertEquals(0x0909, r.readShort());
        assertEquals(0, r.readShort());

        // setData uses the array itself and clamps the count to it
        r.setData(buf, 100);
        assertEquals(buf.length, r.remaining());
        r.setData(buf, 3);
        // With a count of 3 only 09 09 00 can be read, so the second short meets a single byte and
        // gives 0.
        assertEquals(0x0909, r.readShort());
        assertEquals(0, r.readShort());
        assertSame(buf, r.getData());
    }
}
