/*
 * Builds small font files in memory and checks how BitmapFont measures characters and strings and
 * where it finds the line height. Each test assembles the bytes with font(), and the constructor
 * reads them through a DataReader over the whole array.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import xlib.framework.DataReader;

public class BitmapFontTest {

    /** A font file: glyph table (glyph k has code codes[k] and advance 10 + k), then the common block. */
    private static BitmapFont font(int[] codes, int lineHeight) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {'B', 'M', 'F', 3});
        out.writeByte(4);
        // The block size is 20 bytes per glyph: the int code, six shorts, the advance short and a
        // closing zero short.
        out.writeInt(codes.length * 20);
        for (int k = 0; k < codes.length; k++) {
            out.writeInt(codes[k]);
            for (int i = 0; i < 6; i++) out.writeShort(1);
            out.writeShort(10 + k);
            out.writeShort(0);
        }
        out.writeByte(2);
        // The common block's 15 bytes are the line height, four more shorts and five single bytes.
        out.writeInt(15);
        out.writeShort(lineHeight);
        for (int i = 0; i < 4; i++) out.writeShort(1);
        out.write(new byte[5]);
        byte[] data = bytes.toByteArray();
        return new BitmapFont(new DataReader(data, 0, data.length));
    }

    @Test
    public void aCharacterWithoutAGlyphIsNotMeasuredAsTheFirstGlyph() throws IOException {
        BitmapFont f = font(new int[] {'A', 'B'}, 14);
        assertEquals(11, f.charWidth('B'));
        // C has no glyph: on its own it measures 1, and in "AC" it adds nothing to A's 10.
        assertEquals(1, f.charWidth('C'));
        assertEquals(10, f.stringWidth("AC"));
    }

    @Test
    public void moreThanAHundredGlyphsOutsideTheIndexedRanges() throws IOException {
        int[] codes = new int[150];
        for (int k = 0; k < codes.length; k++) codes[k] = 0x2000 + k;
        BitmapFont f = font(codes, 14);
        // 0x2095 is 0x2000 + 149, the last glyph, so its advance is 10 + 149.
        assertEquals(10 + 149, f.charWidth((char) 0x2095));
    }

    @Test
    public void aBadGlyphEntryLeavesTheChunksAfterTheTableReadable() throws IOException {
        BitmapFont f = font(new int[] {'A', -1, 'B'}, 14);
        assertEquals(10, f.charWidth('A'));
        assertEquals(14, f.getHeight());
    }
}
