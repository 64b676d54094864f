/*
 * Loads a bitmap font from a chunked binary stream and draws text by copying glyph rectangles out
 * of one shared image. The constructor fills parallel per-glyph arrays (source rectangle, draw
 * offset, advance) and a slot table that maps character codes to glyph numbers. glyphIndex turns a
 * code into a glyph number, and the measuring and drawing methods go through it or through
 * charIndex directly. Text is drawn left to right, moving a pen by each glyph's advance. The image
 * is loaded only after all chunks are read, and copy shares the tables but not the image.
 */
package unnamed;

import java.util.Vector;

public final class BitmapFont extends TextRenderer {
	

    /**
     * Line height in pixels; getHeight, drawTextAligned and drawTextBounded use it for vertical
     * layout.
     */
    private int lineHeight;  
    private int ascent;      
    private int textureWidth;     
    private int textureHeight;   
    private int pageCount;  

    private xlib.framework.Bitmap image;
    private String imageName;

    private int   glyphCount;
    private int   glyphCodes[];      
    private short srcX[];     
    private short srcY[];     
    private short srcW[];     
    private short srcH[];     
    private short offsetX[];   
    private short offsetY[];   
    private short advance[];

    /**
     * Slot table of 512 entries. Codes below 255 use their own slot, and codes 7801 to 7999 use
     * slot code-7800+255 (for example 7805 goes to 260). An entry of -1 means no glyph; slot 255
     * and slots above 454 are never filled.
     */
    private short charIndex[] = null; 
    /**
     * Codes that fit neither slot range are kept here as shorts, each beside its glyph number in
     * extIndex; extCount is how many pairs are in use.
     */
    private short extCodes[] = null;  
    private short extIndex[] = null;  
    private int        extCount = 0; 		

    public BitmapFont() {
	}
	
    public BitmapFont(xlib.framework.DataReader reader) {
    	// Only a stream starting with these four bytes is parsed; any other header leaves every
    	// table null. Each chunk after it is a type byte, a four-byte length and a body, and a
    	// type byte of 0 ends the loop.
    	if (reader.readByte() == 66 && reader.readByte() == 77 && reader.readByte() == 70 && reader.readByte() == 3) {
    		byte type;
    		while ((type = reader.readByte()) != 0) {
    			int chunkLen = reader.readInt();
    			// chunkEnd lets a case skip whatever part of the body it did not read, so the next
    			// type byte is read at the right position.
    			int chunkEnd = reader.getPosition() + chunkLen;
    			switch (type) {
    			case 1: 
    				
    				// Chunk types 1 and 5 are skipped whole.
    				reader.skip(chunkLen);
    				break;
                case 2: 

                    // Five shorts take 10 bytes of the body; the rest is skipped.
                    lineHeight = reader.readShort();
                    ascent = reader.readShort();
                    textureWidth = reader.readShort();
                    textureHeight = reader.readShort();
                    pageCount = reader.readShort();
                    reader.skip(chunkLen - 10);
                    break;

                case 3: // IMAGE_FILE_CODE:
                    // Reads a zero-terminated name of at most chunkLen bytes, one byte per char,
                    // then skips whatever follows the terminator inside the chunk.
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < chunkLen; i++) {
                        byte ch;
                        if ((ch = reader.readByte()) == 0) {
                            break;
                        }
                        buffer.append((char) ch);
                    }
                    imageName = buffer.toString();
                    reader.skip(chunkEnd - reader.getPosition());
                    break;
                case 4:
                	// Each glyph record is 20 bytes: a four-byte code, seven shorts and two bytes
                	// that are read and dropped. A 200-byte chunk therefore yields 10 glyphs.
                	int count = chunkLen / 20;

                    glyphCount = count;
                    glyphCodes = new int[glyphCount];
                    // charIndex exists only once a glyph chunk has been read, and the lookup
                    // methods index it without a null check, so they need a parsed font.
                    charIndex = new short[512];
                    for (int k = 0; k < 512; k++) charIndex[k] = -1; // no glyph
                    srcX = new short[glyphCount];
                    srcY = new short[glyphCount];
                    srcW = new short[glyphCount];
                    srcH = new short[glyphCount];
                    offsetX = new short[glyphCount];
                    offsetY = new short[glyphCount];
                    advance = new short[glyphCount];

                    try {
	                    for (int k = 0; k < count; k++) {
	                        glyphCodes[k] = reader.readInt();
	                        srcX[k] = reader.readShort();
	                        srcY[k] = reader.readShort();
	                        srcW[k] = reader.readShort();
	                        srcH[k] = reader.readShort();
	                        offsetX[k] = reader.readShort();
	                        offsetY[k] = reader.readShort();
	                        advance[k] = reader.readShort();
	                        reader.readByte();
	                        reader.readByte();
	                        // Sorts each glyph into one of three places: its own slot for codes
	                        // below 255, slot code-7800+255 for codes 7801 to 7999, or the next
	                        // free pair of the extra list. Code 255 and code 7800 itself fall
	                        // through to the extra list.
	                        if (glyphCodes[k] < 255) {
	                            charIndex[glyphCodes[k]] = (short) k;
	                        } else {
	                            int idx;
	                            if ((idx = glyphCodes[k] - 7800) > 0 && idx < 200) {
	                                charIndex[idx + 255] = (short) k;
	                            } else {
	                                // The extra arrays are sized to the whole glyph count, so they
	                                // cannot overflow. They are created only when a code first
	                                // needs them.
	                                if (extCodes == null) {
	                                    extCodes = new short[count];
	                                    extIndex = new short[count];
	                                }
	                                extCodes[extCount] = (short) glyphCodes[k];
	                                extIndex[extCount] = (short) k;
	                                extCount++;
	                            }
	                        }
	                    }
                    } catch (Throwable th) {
                    	// a malformed glyph table leaves the remaining glyphs unset
                    }
                    // the next chunk is read from where this one ends
                    reader.skip(chunkEnd - reader.getPosition());
                    break;
                case 5: 
                    reader.skip(chunkLen);
                    break;
                // An unknown chunk type stops parsing at once and returns before the image is
                // loaded, keeping whatever was read so far.
                default:
                    return;
                }
            }
            // The image is loaded once, after the terminating chunk, and only when a name chunk
            // was seen. A slash is prefixed to the name to form the resource path.
            if (imageName != null) {
                image = ResourceLoader.getInstance().loadImage("/" + imageName);
            }
        }
    }

    /**
     * Repeats the three-way sort done while loading: direct slot, shifted slot, then a linear
     * search of the extra list, returning -1 when no glyph exists. Stored codes are masked with
     * 0xFFFF because they are signed shorts, so a code such as 40000 still matches.
     */
    private int glyphIndex(int code) {
    	if (code < 255) {
            return charIndex[code];
        }
        int shifted;
        if ((shifted = code - 7800) > 0 && shifted < 200) {
            return charIndex[shifted + 255];
        }
        int j;
        for (j = 0; j < extCount && (extCodes[j] & 0xFFFF) != code; j++) {
        }
        if (j >= extCount) {
            return -1;
        }
        return extIndex[j];
    }

    /**
     * Returns the glyph's advance, or 1 pixel for a character the font lacks.
     */
    public final int charWidth(char ch) {
        int index;
        if ((index = glyphIndex(ch)) == -1) {
            return 1;
        }
        return advance[index];
    }

    /**
     * Looks only at the slot table. Codes 768 to 803 measure 0, every other code from 255 up is
     * measured as code 79, and a missing glyph measures 1.
     */
    public final int charWidthClamped(char ch) {
        if (ch >= 768 && ch <= 803) {
            return 0;
        }
        if (ch >= 255) {
            ch = 79; 
        }
        short glyph;
        if ((glyph = charIndex[ch]) == -1) {
            return 1;
        }
        return advance[glyph];
    }

    /**
     * Sums advances through glyphIndex. Any char above 255 counts as the advance of 'W' plus 1.
     * When 'W' has no glyph, three specific codes count as two widths of '0' and other chars above
     * 255 add nothing. Chars up to 255 without a glyph also add nothing.
     */
    public final int stringWidth(String s) {
        int width = 0;
        if (s == null || s.length() == 0) {
            return 0;
        }
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char ch;
            if ((ch = s.charAt(i)) > 255) {
                int index;
                if ((index = glyphIndex('W')) > 0) {
                    width += advance[index] + 1;
                } else {
                    if (index == -1 && (ch == 9660 || ch == 9650 || ch == 9632)) {
                        width += 2 * charWidth('0');
                    }
                }
            } else {
                int index;
                if ((index = glyphIndex(ch)) >= 0) {
                    width += advance[index];
                }
            }
        }
        return width;
    }

    public final int getHeight() {
        return lineHeight;
    }

    /**
     * Draws each char's glyph rectangle at the pen position shifted by the glyph's offsets. Chars
     * without a glyph are skipped and do not move the pen.
     */
    public final void drawText(xlib.framework.GraphicsLayer canvas, String s, int x, int y) {

    	if (s == null) {
            return;
        }
        for (int k = 0; k < s.length(); k++) {
            int glyph;
            if ((glyph = glyphIndex(s.charAt(k))) != -1) {
                canvas.drawRegion(image, x + offsetX[glyph], y + offsetY[glyph], srcW[glyph], srcH[glyph], srcX[glyph],
                        srcY[glyph]);
                // A glyph whose x offset is below -3 leaves the pen where it is, so the next glyph
                // starts at the same x.
                if (offsetX[glyph] >= -3) {
                    x += advance[glyph];
                }
            }
        }
    }

    /**
     * Bit 1 centres horizontally and bit 8 right-aligns; bit 2 centres vertically and bit 32 moves
     * up a full line. Within each axis the first bit wins. For example, align 9 with a 40-pixel
     * string at x 100 starts drawing at 80.
     */
    public final void drawTextAligned(xlib.framework.GraphicsLayer canvas, String s, int x, int y, int align) {
    	if (s == null) {
            return;
        }
        if (align != 0) {
            if ((align & 1) != 0) {
                x -= stringWidth(s) >> 1;
            } else if ((align & 8) != 0) {
                x -= stringWidth(s);
            }
            if ((align & 2) != 0) {
                y -= lineHeight >> 1;
            } else if ((align & 32) != 0) {
                y -= lineHeight;
            }
        }
        for (int k = 0; k < s.length(); k++) {
            int glyph;
            if ((glyph = glyphIndex(s.charAt(k))) != -1) {
                canvas.drawRegion(image, x + offsetX[glyph], y + offsetY[glyph], srcW[glyph], srcH[glyph], srcX[glyph],
                        srcY[glyph]);
                // Unlike drawText, every drawn glyph advances the pen, whatever its x offset.
                x += advance[glyph];
            }
        }
    }

    /**
     * Shares the same arrays rather than copying them, so both fonts read one set of tables. The
     * image and its name are not carried over, and the copy's image stays null until setImage is
     * called.
     */
    public final BitmapFont copy() {
        BitmapFont copy = new BitmapFont();
        copy.lineHeight = lineHeight;
        copy.ascent = ascent;
        copy.textureWidth = textureWidth;
        copy.textureHeight = textureHeight;
        copy.pageCount = pageCount;
        copy.glyphCodes = glyphCodes;
        copy.glyphCount = glyphCount;
        copy.srcH = srcH;
        copy.srcW = srcW;
        copy.advance = advance;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.srcX = srcX;
        copy.srcY = srcY;
        copy.charIndex = charIndex;
        copy.extCodes = extCodes;
        copy.extCount = extCount;
        copy.extIndex = extIndex;
        return copy;
    }

    public final void setImage(xlib.framework.Bitmap image) {
        this.image = image;
    }

    /**
     * Wraps text to maxWidth and draws one line per lineHeight from y downward. When the lines are
     * taller than maxHeight, whole lines are dropped from the top until the rest fit. For example,
     * 5 lines of height 12 in 40 pixels overflow by 20, so 2 lines are skipped and 3 are drawn.
     * The result packs the end x of the last drawn line into the high 16 bits and its y into the
     * low bits, or packs the start point when nothing is drawn.
     */
    public final int drawTextBounded(xlib.framework.GraphicsLayer canvas, String text, int x, int y, int maxWidth, int maxHeight) {
    	Vector lines;
    	if ((lines = TextRenderer.wrapText(text, this, maxWidth)) == null) {
            return x << 16 | y;
        }
        int size = lines.size();
        int totalHeight = size * lineHeight;
        int skipLines = 0;
        if (maxHeight < totalHeight) {
            int overflow;
            skipLines = (overflow = totalHeight - maxHeight) / lineHeight;
            if (overflow % lineHeight > 0) {
                skipLines++;
            }
        }
        int result = x << 16 | y;
        for (int line = 0; line < lines.size(); line++) {
            if (line < skipLines) {
                continue;
            }
            result = ((x + stringWidth((String) lines.elementAt(line))) << 16) | y;
            drawText(canvas, (String) lines.elementAt(line), x, y);
            y += lineHeight;
        }
        return result;
    }
}
