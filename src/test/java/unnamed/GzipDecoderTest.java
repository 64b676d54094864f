/*
 * Checks GzipDecoder.decompress on streams from the JDK's GZIPOutputStream at several levels and
 * on a hand-built dynamic block. The decoder reports its output length in the static outSize, so
 * assertDecodes compares that first. One test runs a large, a failing and a small stream in a row,
 * so that state kept between calls would show in the last result.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class GzipDecoderTest {

    private static byte[] gzip(byte[] data, final int level) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The initializer runs after the superclass constructor and sets the protected deflater's
        // level before any data is written.
        GZIPOutputStream gz = new GZIPOutputStream(out) {
            { def.setLevel(level); }
        };
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] text(int size) {
        StringBuffer sb = new StringBuffer();
        // Seeding with the size makes text(n) give the same bytes on every call, which the test
        // that builds its input twice relies on.
        Random rnd = new Random(size);
        String[] words = {"Mi\u1ec1n B\u1eafc", "gi\u1ea3i", "\u0111\u1eb7c bi\u1ec7t", "12345", "loto", "\n"};
        while (sb.length() < size) sb.append(words[rnd.nextInt(words.length)]).append(rnd.nextInt(100)).append(' ');
        byte[] b = new byte[size];
        byte[] all = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(all, 0, b, 0, size);
        return b;
    }

    private static void assertDecodes(byte[] expected, byte[] gz) throws IOException {
        // placed inside a larger array, as a reply body is
        byte[] framed = new byte[gz.length + 37];
        // Offset 30 and the 7 bytes after the stream make the decoder honour both the offset and
        // the length.
        System.arraycopy(gz, 0, framed, 30, gz.length);
        byte[] out = GzipDecoder.decompress(framed, 30, gz.length);
        assertEquals(expected.length, GzipDecoder.outSize);
        byte[] got = new byte[GzipDecoder.outSize];
        System.arraycopy(out, 0, got, 0, got.length);
        assertArrayEquals(expected, got);
    }

    @Test
    public void fixedHuffmanBlock() throws IOException {
        byte[] data = "2000 ok 2000 ok 2000 ok".getBytes("UTF-8");
        assertDecodes(data, gzip(data, Deflater.DEFAULT_COMPRESSION));
    }

    @Test
    public void dynamicHuffmanBlocksLongerThanTheFirstWindow() throws IOException {
        byte[] data = text(300000);
        assertDecodes(data, gzip(data, Deflater.BEST_COMPRESSION));
    }

    @Test
    public void storedBlocks() throws IOException {
        // A stored block holds at most 65535 bytes, so 70000 random bytes need at least two.
        byte[] data = new byte[70000];
        new Random(5).nextBytes(data);
        assertDecodes(data, gzip(data, Deflater.NO_COMPRESSION));
    }

    @Test
    public void aSmallerReplyAfterALargerOneAndAfterAFailure() throws IOException {
        assertDecodes(text(200000), gzip(text(200000), 6));
        byte[] bad = gzip(text(100), 6);
        // GZIPOutputStream's header is 10 bytes with no flags, so byte 10 starts the deflate data;
        // its bits 1 and 2 are the block type, and OR-ing 6 sets both.
        bad[10] |= 6; // first block header: type 3, which does not exist
        try {
            GzipDecoder.decompress(bad, 0, bad.length);
            fail("reserved block type accepted");
        } catch (IOException expected) {
        }
        byte[] small = text(1000);
        assertDecodes(small, gzip(small, 6));
    }

    /** Deflate bits, least significant first; Huffman codes go in most significant bit first. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * acc holds bits not yet written and n their count; a byte is written only when eight are
         * held.
         */
        int acc, n;
        Bits put(int value, int count) {
            for (int i = 0; i < count; i++) {
                acc |= ((value >> i) & 1) << n;
                if (++n == 8) { out.write(acc); acc = 0; n = 0; }
            }
            return this;
        }
        Bits code(int code, int len) {
            // put takes only bit 0 of its value, so the shifts send the code's highest bit first.
            for (int i = len - 1; i >= 0; i--) put(code >> i, 1);
            return this;
        }
    }

    @Test
    public void aCodeLengthRunMayCrossIntoTheDistanceLengths() throws IOException {
        // one dynamic block: 258 literal/length and 2 distance code lengths, where the last
        // literal/length length and both distance lengths are one run of three zeros (code 17)
        Bits b = new Bits().put(1, 1).put(2, 2).put(258 - 257, 5).put(2 - 1, 5).put(18 - 4, 4);
        // code length code lengths in the order 16 17 18 0 8 7 9 6 10 5 11 4 12 3 13 2 14 1:
        // 1 -> "0", 17 -> "10", 18 -> "11"
        int[] clen = {0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        // HCLEN 14 means 18 three-bit entries; canonical assignment gives symbol 1, the only
        // length-1 symbol, code 0, and symbols 17 and 18 codes 10 and 11.
        for (int i = 0; i < clen.length; i++) b.put(clen[i], 3);
        // Symbol 18 repeats zero 11 plus its 7-bit value times: 86 gives 97.
        b.code(3, 2).put(97 - 11, 7);   // 0..96: zero
        b.code(0, 1);                   // 'a': length 1
        b.code(3, 2).put(138 - 11, 7);  // 98..235: zero
        b.code(3, 2).put(20 - 11, 7);   // 236..255: zero
        b.code(0, 1);                   // 256 (end of block): length 1
        // Symbol 17 repeats zero 3 plus its 3-bit value times, so the lengths total 97 + 1 + 138 +
        // 20 + 1 + 3 = 260, that is 258 + 2.
        b.code(2, 2).put(0, 3);         // 257 and both distance codes: zero
        // Of the two length-1 codes, 'a' (97) gets 0 and 256 gets 1; the seven zero bits push the
        // byte holding the last code out of acc.
        b.code(0, 1).code(0, 1).code(0, 1).code(1, 1).put(0, 7);  // "aaa", end of block
        byte[] data = "aaa".getBytes("UTF-8");
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        gz.write(new byte[] {0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, (byte) 0xff});
        gz.write(b.out.toByteArray());
        // CRC-32 and then the length, four bytes each, least significant byte first.
        for (int i = 0; i < 8; i++) gz.write((int) ((i < 4 ? crc.getValue() : data.length) >> (8 * (i & 3))));
        byte[] stream = gz.toByteArray();
        byte[] check = new byte[3];
        // The JDK's own reader must also get "aaa", so the stream is checked against a second
        // decoder first.
        new java.io.DataInputStream(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(stream))).readFully(check);
        assertArrayEquals(data, check);
        assertDecodes(data, stream);
    }

    @Test
    public void optionalHeaderFieldsAreSkipped() throws IOException {
        byte[] data = text(5000);
        byte[] plain = gzip(data, 6);
        ByteArrayOutputStream withFields = new ByteArrayOutputStream();
        withFields.write(plain, 0, 3);
        withFields.write(2 | 4 | 8 | 16); // FHCRC, FEXTRA, FNAME, FCOMMENT
        withFields.write(plain, 4, 6);
        int xlen = 300; // two-byte little-endian length
        withFields.write(xlen & 0xFF);
        withFields.write(xlen >> 8);
        // The zero at position 7 means the field must be skipped by its XLEN of 300, not by
        // looking for a terminator.
        for (int i = 0; i < xlen; i++) withFields.write(i == 7 ? 0 : 'x');
        withFields.write("results.bin".getBytes("ISO-8859-1"), 0, 11);
        withFields.write(0);
        withFields.write("a comment".getBytes("ISO-8859-1"), 0, 9);
        withFields.write(0);
        // Two arbitrary FHCRC bytes, which the assert requires to be skipped.
        withFields.write(0x12);
        withFields.write(0x34);
        withFields.write(plain, 10, plain.length - 10);
        assertDecodes(data, withFields.toByteArray());
    }

    @Test
    public void notGzipIsRejected() throws IOException {
        byte[] data = gzip(text(100), 6);
        byte[] wrongMagic = data.clone();
        // Byte 1 is the second magic byte; byte 2 is the method, where deflate is 8.
        wrongMagic[1] = (byte) 0x8C;
        byte[] wrongMethod = data.clone();
        wrongMethod[2] = 7;
        for (byte[] bad : new byte[][] {wrongMagic, wrongMethod}) {
            try {
                GzipDecoder.decompress(bad, 0, bad.length);
                fail("accepted a stream that is not gzip/deflate");
            } catch (IOException expected) {
            }
        }
    }
}
