/*
 * Inflates one gzip member held in a byte array: decompress checks the header, reads the
 * uncompressed size from the trailer, sizes a reusable output window, then decodes deflate blocks
 * until one carries the final-block bit. Fixed and dynamic blocks build Huffman trees with
 * buildHuffmanTable and pass them to decodeBlock, which walks them through decodeSymbol. readBits
 * and decodeSymbol share one bit cursor (inPos, bitBuf, bitCount) and consume each byte least
 * significant bit first. All state is static, so the returned window and outSize are overwritten
 * by the next call.
 */
package unnamed;

import java.io.IOException;

public final class GzipDecoder {
    private static byte[] input, window;
    /**
     * bitBuf holds the byte being consumed and bitCount how many of its low bits are already used;
     * 0 means the next read loads a fresh byte. inPos is an offset added to start.
     */
    private static int inPos, bitBuf, bitCount, outPos;
    /**
     * Number of valid bytes at the front of the array decompress returns; that array may be
     * longer.
     */
    public static int outSize;
    private static byte[] lengthExtra, distExtra, codeLengthOrder, codeLenLengths = new byte[19];
    private static short[] lengthBase, distBase;
    /**
     * Trees are flat int arrays; 52 entries fits the 19-symbol code-length alphabet exactly, since
     * buildHuffmanTable clears (18 << 1) + 16 = 52 slots.
     */
    private static int[] codeLenTable = new int[52],
                         litLenTable  = new int[1024],
                         distTable    = new int[1024],
                         lengthCounts = new int[17],
                         nextCodes    = new int[17];
    private static int start, end;

    public static byte[] decompress(byte[] in, int start, int end) throws IOException {
        GzipDecoder.start = start;
        GzipDecoder.end = end;

        try {
            input = in;

            // The header is byte aligned, so the first 16-bit read of bytes 1F 8B yields 0x8B1F;
            // compression method 8 is deflate.
            if (readBits(16) != 0x8B1F || readBits(8)  != 8) 
                throw new IOException("Invalid GZIP format");

            int flags = readBits(8);
            // Skips modification time, extra flags and OS byte; advancing inPos directly works
            // only because bitCount is 0 after byte-aligned reads.
            inPos += 6;

            // Optional fields by flag: FEXTRA is length-prefixed, FNAME and FCOMMENT end in a zero
            // byte, FHCRC is two bytes.
            if ((flags & 4) != 0) inPos += readBits(16);
            if ((flags & 8) != 0) while (input[start + inPos++] != 0) {}
            if ((flags & 16) != 0) while (input[start + inPos++] != 0) {}
            if ((flags & 2) != 0) inPos += 2;

            int dataStart = inPos;
            // Reads the last four bytes as two little-endian halves, the gzip ISIZE field, then
            // restores the cursor to the first deflate byte.
            inPos = (end - 4);
            int size = readBits(16) | (readBits(16) << 16);
            int windowLength = (GzipDecoder.window == null) ? 0 : GzipDecoder.window.length;
            if (size > windowLength) {
                int newSize = size;
                // The window only grows, to at least 133120 bytes, and is kept between calls.
                if (size < 133120) newSize = 133120;
                GzipDecoder.window = new byte[newSize];
            }

            GzipDecoder.outSize = size;
            inPos = dataStart;

            // Built once and shared by later calls; length tables are indexed by symbol - 257,
            // distance tables by distance symbol.
            if (lengthExtra == null) {
                lengthExtra = new byte[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 
                        1, 1, 1, 1,
                        2, 2, 2, 2,
                        3, 3, 3, 3,
                        4, 4, 4, 4,
                        5, 5, 5, 5,
                        0, 99, 99
                };
                lengthBase = new short[]{
                        3, 4, 5, 6, 7, 8, 9, 10, 
                        11, 13, 15, 17,
                        19, 23, 27, 31,
                        35, 43, 51, 59,
                        67, 83, 99, 115,
                        131, 163, 195, 227,
                        258, 0, 0
                };
                distExtra = new byte[]{
                        0, 0, 0, 0, 1, 1, 2, 2, 
                        3, 3, 4, 4,
                        5, 5, 6, 6,
                        7, 7, 8, 8,
                        9, 9, 10, 10,
                        11, 11, 12, 12,
                        13, 13
                };
                distBase = new short[]{
                        1, 2, 3, 4, 5, 7, 9, 13, 
                        17, 25, 33, 49,
                        65, 97, 129, 193,
                        257, 385, 513, 769,
                        1025, 1537, 2049, 3073,
                        4097, 6145, 8193, 12289,
                        16385, 24577
                };
                codeLengthOrder = new byte[]{
                        16, 17, 18, 0, 8, 7, 9, 6, 
                        10, 5, 11, 4,
                        12, 3, 13, 2,
                        14, 1, 15
                };
            }

            int isLast;
            do {
                isLast = readBits(1);
                int blockType = 0;
                if ((blockType = readBits(2)) == 0) {
                    // A stored block starts on a byte boundary, so the unused bits of the current
                    // byte are dropped by resetting bitCount.
                    bitCount = 0;
                    int len = readBits(16);
                    // The one's complement of len is read and discarded.
                    readBits(16);
                    System.arraycopy(input, start + inPos, window, outPos, len);
                    inPos += len;
                    outPos += len;
                } else if (blockType == 1) {
                    decodeFixedBlock();
                } else if (blockType == 2) {
                    decodeDynamicBlock();
                } else {
                    throw new IOException("Invalid GZIP block");
                }
            } while (isLast == 0);
            return GzipDecoder.window;
        } finally {
            // Resets the cursor for the next call; window and outSize stay valid.
            outPos = 0;
            bitCount = 0;
            bitBuf = 0;
            inPos = 0;
            input = null;
        }
    }

    /**
     * Uses deflate's fixed codes: 0-143 get 8 bits, 144-255 9, 256-279 7, 280-287 8, and all 32
     * distance codes 5 bits.
     */
    private static void decodeFixedBlock() {
        byte[] litLenLengths = new byte[288];
        for(int i = 0; i < 144; i++) litLenLengths[i] = 8;
        for(int i = 144; i < 256; i++) litLenLengths[i] = 9;
        for(int i = 256; i < 280; i++) litLenLengths[i] = 7;
        for(int i = 280; i < 288; i++) litLenLengths[i] = 8;
        // This tree needs (287 << 1) + 16 = 590 slots, within litLenTable's 1024.
        litLenTable = buildHuffmanTable(litLenLengths, 287, litLenTable);

        byte[] distLengths = new byte[32];
        for(int i = 0; i < distLengths.length; i++)
            distLengths[i] = 5;

        distTable = buildHuffmanTable(distLengths, 31, distTable);
        decodeBlock(litLenTable, distTable);
    }

    private static void decodeDynamicBlock() {
        // HLIT, HDIST and HCLEN are stored minus 257, 1 and 4.
        int hlit = readBits(5) + 257;
        int hdist = readBits(5) + 1;
        int hclen = readBits(4) + 4;

        for(int i = 0; i < 19; i++) codeLenLengths[i] = 0;
        for(int i = 0; i < hclen; i++) {
            // Code-length lengths arrive in deflate's permuted order; symbols not sent stay 0 and
            // get no code.
            int idx = codeLengthOrder[i];
            codeLenLengths[idx] = (byte) readBits(3);
        }
        codeLenTable = buildHuffmanTable(codeLenLengths, 18, codeLenTable);
        // literal/length and distance code lengths are one sequence: a repeat may run across both
        byte[] codeLengths = readCodeLengths(codeLenTable, hlit + hdist);
        byte[] litLenLengths = new byte[hlit];
        System.arraycopy(codeLengths, 0, litLenLengths, 0, hlit);
        litLenTable = buildHuffmanTable(litLenLengths, hlit - 1, litLenTable);
        byte[] distLengths = new byte[hdist];
        System.arraycopy(codeLengths, hlit, distLengths, 0, hdist);
        distTable = buildHuffmanTable(distLengths, hdist - 1, distTable);
        decodeBlock(litLenTable, distTable);
    }

    private static void decodeBlock(int[] litLenTable, int[] distTable) {
        int symbol;
        // Symbols below 256 are literal bytes, 256 ends the block, and higher ones start a
        // length/distance pair.
        while ((symbol = decodeSymbol(litLenTable)) != 256) {
            if (symbol > 256) {
                int lengthIndex = symbol - 257;
                // Example: symbol 266 gives index 9, base 13 and 1 extra bit, so a length of 13 or
                // 14.
                int len = lengthBase[lengthIndex];
                int extraBits = lengthExtra[lengthIndex];
                if (extraBits > 0) len += readBits(extraBits);
                int distSymbol = decodeSymbol(distTable);
                int dist = distBase[distSymbol];
                extraBits = distExtra[distSymbol];
                if (extraBits > 0) dist += readBits(extraBits);
                // The copy runs forward one byte at a time, so a match that overlaps its own
                // output repeats data: distance 1 with length 5 writes the previous byte five
                // times. The first loop handles groups of four, the second the remainder.
                int loopLimit = (len / 4) * 4;
                int matchStart = outPos - dist;

                int k;
                for(k = 0; k < loopLimit; k += 4) {
                    window[outPos++] = window[matchStart++];
                    window[outPos++] = window[matchStart++];
                    window[outPos++] = window[matchStart++];
                    window[outPos++] = window[matchStart++];
                }
                for(; k < len; k++) {
                    window[outPos++] = window[matchStart++];
                }
            } else {
                window[outPos++] = (byte) symbol;
            }
        }
    }

    /**
     * Returns the next n bits least significant first. Example: with bitCount 5 and n 6, the 3
     * high bits of bitBuf come first, one more byte supplies 3 bits shifted left by 3, and
     * bitCount becomes 11 & 7 = 3.
     */
    private static int readBits(int n) {
        int result;
        if (bitCount == 0) {
            bitBuf = input[start + inPos++] & 0xFF;
            result = bitBuf;
        } else {
            result = bitBuf >> bitCount;
        }
        int shiftAmount = (8 - bitCount);
        while (shiftAmount < n) {
            bitBuf = input[start + inPos++] & 0xFF;
            result |= bitBuf << shiftAmount;
            shiftAmount += 8;
        }
        // When n ends exactly on a byte boundary bitCount becomes 0, so the next read loads a new
        // byte.
        bitCount = (bitCount + n) & 7;
        return result & ((1 << n) - 1);
    }

    /**
     * Walks the tree one bit per step from the root at index 0 until it reaches a leaf, whose sign
     * bit makes it negative, and returns its symbol from the low 16 bits.
     */
    private static int decodeSymbol(int[] table) {
        int node = table[0];
        while (node >= 0) {
            // Shares bitBuf and bitCount with readBits, so Huffman symbols and extra bits can be
            // interleaved freely.
            if (bitCount == 0) bitBuf = input[start + inPos++] & 0xFF;
            if ((bitBuf & (1 << bitCount)) == 0)
                node = table[node >> 16];
            else
                node = table[node & 0xffff];
            bitCount = (bitCount + 1) & 7;
        }
        return node & 0xffff;
    }

        /**
         * Builds deflate's canonical Huffman tree: codes of each length are consecutive, shorter
         * lengths come first, and symbols of equal length are numbered in symbol order.
         */
        private static int[] buildHuffmanTable(byte[] lengths, int maxIdx, int[] table) {
        for(int i = 0; i < lengthCounts.length; i++) lengthCounts[i] = 0;
        for(int i = 0; i < lengths.length; i++) lengthCounts[lengths[i]]++;

        int code = 0;
        // Zero-length symbols have no code and must not shift the starting codes.
        lengthCounts[0] = 0;
        for(int i = 0; i < nextCodes.length; i++) nextCodes[i] = 0;
        // Example: 32 distance codes of length 5 give nextCodes[5] = 0, so symbols 0-31 get codes
        // 0-31.
        for(int i = 1; i <= 16; i++)
            nextCodes[i] = code = (code + lengthCounts[i - 1]) << 1;

        // Clears (maxIdx << 1) + 16 slots before inserting; nodes are handed out from 1 upward as
        // paths are created.
        int size = (maxIdx << 1) + 16;
        int loopLimit = (size / 8) * 8;

        int i;
        for(i = 0; i < loopLimit; i += 8) {
            table[i] = 0;
            table[i + 1] = 0;
            table[i + 2] = 0;
            table[i + 3] = 0;
            table[i + 4] = 0;
            table[i + 5] = 0;
            table[i + 6] = 0;
            table[i + 7] = 0;
        }
        for(; i < size; i++) table[i] = 0;

        // Inner nodes hold the 0-branch child in the high 16 bits and the 1-branch child in the low 16 bits;
        // leaves carry the symbol with the sign bit set.
        int nextNode = 1;
        for(int symbol = 0; symbol <= maxIdx; symbol++) {
            byte bitLen;
            if ((bitLen = lengths[symbol]) != 0) {
                code = nextCodes[bitLen]++;
                int tableIdx = 0;
                // Inserts the code from its most significant bit down, matching the order
                // decodeSymbol reads bits from the stream.
                for(int j = bitLen - 1; j >= 0; j--) {
                    int bit;
                    if ((bit = (code & (1 << j))) == 0) {
                        int child;
                        // A child index of 0 means absent; node 0 is the root and is never a
                        // child, so 0 cannot mean a real node.
                        if ((child = table[tableIdx] >> 16) == 0) {
                            table[tableIdx] |= nextNode << 16;
                            tableIdx = nextNode++;
                        } else {
                            tableIdx = child;
                        }
                    } else {
                        int child;
                        if ((child = table[tableIdx] & 0xffff) == 0) {
                            table[tableIdx] |= nextNode;
                            tableIdx = nextNode++;
                        } else {
                            tableIdx = child;
                        }
                    }
                }
                table[tableIdx] = 0x80000000 | symbol;
            }
        }
        return table;
    }

        /**
         * Expands code-length symbols: 0-15 are literal lengths, 16 repeats the previous length
         * 3-6 times, 17 writes 3-10 zeros and 18 writes 11-138 zeros.
         */
        private static byte[] readCodeLengths(int[] table, int count) {
        byte[] codeLengths = new byte[count];
        int index = 0;
        int previous = 0;
        int code = 0;
        while (index < count) {
            if ((code = decodeSymbol(table)) >= 16) {
                int fill = 0;
                int repeat = 0;
                if (code == 16) {
                    repeat = 3 + readBits(2);
                    fill = previous;
                } else if (code == 17) {
                    repeat = 3 + readBits(3);
                } else {
                    repeat = 11 + readBits(7);
                }
                // After a repeat, previous becomes the repeated value, so 16 after 17 or 18
                // repeats zero. Example: previous 8, then 16 with extra bits 2 writes five 8s.
                code = fill;
                while (repeat-- > 0) {
                    codeLengths[index++] = (byte) fill;
                }
            } else if (code != 0) {
                codeLengths[index++] = (byte) code;
            } else {
                // Zero is already stored in the new array, so only the index advances.
                ++index;
            }
            previous = code;
        }
        return codeLengths;
    }
}
