/*
 * Abstract font interface for measuring strings and drawing them onto a GraphicsLayer, plus a
 * static word wrapper built on it. wrapText sums charWidthClamped widths and cuts a line when the
 * total passes maxWidth or a newline appears, backing up to nearby whitespace when the cut falls
 * mid-word.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.GraphicsLayer;

public abstract class TextRenderer {

    public abstract int charWidth(char c);

    public int charWidthClamped(char c) {
        // Characters at code 255 and above are measured as 'O'.
        if (c >= 255) {
            c = 'O';
        }
        return charWidth(c);
    }
    
    public abstract int stringWidth(String s);

    public abstract int getHeight();

    public abstract void drawText(GraphicsLayer gfx, String s, int x, int y);

    public abstract void drawTextAligned(GraphicsLayer gfx, String s, int x, int y, int alignment);

    public abstract int drawTextBounded(GraphicsLayer gfx, String s, int x, int y, int maxWidth, int maxHeight);

    public static Vector wrapText(String text, TextRenderer font, int maxWidth) {
        Vector parts = new Vector();
        if (text == null || text.length() == 0) {
            return parts;
        }
        char chars[] = text.toCharArray();
        int length = chars.length;
        int ptr = 0;
        int lineWidth = 0;
        int i;
        char c;
        int startPtr = 0;
        for (i = 0; i < length; ++i) {
            c = chars[i];
            lineWidth += font.charWidthClamped(c);
            // Example with every character 6 px wide, maxWidth 30 and the text "hello world": the
            // width first passes 30 at index 5, a space, so "hello" is emitted. "world" sums to
            // exactly 30 and is added after the loop, with its leading space dropped.
            if (lineWidth > maxWidth || c == '\n') {
                if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    if (text.charAt(startPtr) == ' ') {
                        ++startPtr;
                    }
                    if (startPtr < i) {
                        parts.addElement(text.substring(startPtr, i));
                    }
                } else {
                    // back to word boundary
                    ptr = i - 1;
                    // Looks back at most 14 characters, and not past the line's start, for
                    // whitespace; the line ends before that point and the next line starts there,
                    // where only a leading space is skipped. A word that fills the whole line is
                    // cut where it overflows.
                    while (ptr > startPtr && ptr >= i - 14 && chars[ptr] != '\n' && chars[ptr] != '\r'
                            && chars[ptr] != ' ' && chars[ptr] != '\t') {
                        --ptr;
                    }
                    if (ptr <= startPtr) {
                        ptr = i;
                    }
                    if (startPtr < ptr) {
                        if (text.charAt(startPtr) == ' ') {
                            ++startPtr;
                        }
                        if (startPtr < ptr) {
                            parts.addElement(text.substring(startPtr, ptr));
                        }
                    }
                    i = ptr;
                }
                startPtr = i;
                lineWidth = 0;
            }
        }
        if (lineWidth > 0) {
            if (text.charAt(startPtr) == ' ') {
                ++startPtr;
            }
            if (startPtr < chars.length) {
                parts.addElement(text.substring(startPtr, chars.length));
            }
        }
        return parts;
    }
}
