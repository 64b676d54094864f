/*
 * Checks the line wrapper TextRenderer.wrapText against a font with fixed widths, so every
 * expected break can be worked out by hand in pixels. Each case passes text and a width and checks
 * the Vector of lines in one of two ways: by comparing its toString, or through
 * assertFitsAndKeepsText, which requires every line to be non-empty and to fit, and the joined
 * lines to give the text back. Cases that could loop forever go through wrapWithin, which runs the
 * wrapper on its own thread under a time limit.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import xlib.framework.GraphicsLayer;

public class TextRendererTest {

    /** Every character 6 px wide, except 'O', which is 12. */
    static final class FixedFont extends TextRenderer {
        /**
         * Characters are 6 px wide and 'O' is 12, so a width of 30 holds five ordinary characters.
         */
        public int charWidth(char c) { return c == 'O' ? 12 : 6; }
        public int stringWidth(String s) {
            int w = 0;
            // Sums through the inherited charWidthClamped rather than charWidth;
            // charactersFrom255UpAreMeasuredAsO relies on that method giving such characters the
            // width of 'O'.
            for (int i = 0; i < s.length(); i++) w += charWidthClamped(s.charAt(i));
            return w;
        }
        public int getHeight() { return 10; }
        public void drawText(GraphicsLayer g, String s, int x, int y) {}
        public void drawTextAligned(GraphicsLayer g, String s, int x, int y, int a) {}
        public int drawTextBounded(GraphicsLayer g, String s, int x, int y, int a, int w) { return 0; }
    }

    private static final FixedFont FONT = new FixedFont();

    private static String wrap(String text, int width) {
        // Returns the Vector's toString, so expected values read as "[line, line]".
        return TextRenderer.wrapText(text, FONT, width).toString();
    }

    /**
     * Wraps on another thread and gives up after two seconds, stopping that thread so that a
     * wrapper stuck in a loop does not keep spinning through the rest of the test run.
     */
    @SuppressWarnings("deprecation")
    private static Vector wrapWithin(final String text, final int width) throws Exception {
        // A one-slot array lets the anonymous thread hand back either the Vector or whatever it
        // threw, since it cannot assign to a local.
        final Object[] result = new Object[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    result[0] = TextRenderer.wrapText(text, FONT, width);
                } catch (Throwable e) {
                    result[0] = e;
                }
            }
        };
        // As a daemon, the thread cannot keep the JVM alive if stop fails to end it.
        t.setDaemon(true);
        t.start();
        t.join(2000);
        if (t.isAlive()) {
            try {
                // Throwable is caught because some JVMs refuse stop with an exception; the test
                // fails on the next line either way.
                t.stop();
            } catch (Throwable ignored) {
            }
            fail("wrapText(\"" + text + "\", " + width + ") did not return");
        }
        // Rethrows what wrapText threw, so the test reports that error and not a
        // ClassCastException from the cast below.
        if (result[0] instanceof Exception) throw (Exception) result[0];
        if (result[0] instanceof Error) throw (Error) result[0];
        return (Vector) result[0];
    }

    private static void assertFitsAndKeepsText(String text, int width) throws Exception {
        Vector lines = wrapWithin(text, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Joining must give the text back unchanged, so this helper only suits text whose
            // breaks drop nothing, such as the space-free strings used with it here.
            assertTrue("line " + line + " in " + lines, line.length() > 0 && FONT.stringWidth(line) <= width);
            joined.append(line);
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void nothingToWrap() {
        assertEquals(0, TextRenderer.wrapText(null, FONT, 30).size());
        assertEquals(0, TextRenderer.wrapText("", FONT, 30).size());
        // "hello" is exactly 30 px, so it stays on one line.
        assertEquals("[hello]", wrap("hello", 30));
    }

    @Test
    public void breaksAtTheLastSpaceThatFitsAndDropsItsLeadingSpace() {
        // "world" is exactly 30 px wide: a full line does not break
        assertEquals("[hello, world]", wrap("hello world", 30));
        // "ab cd ef" would be 48 px, so the break comes at the space after "cd", and that space
        // does not start the next line.
        assertEquals("[ab cd, ef gh]", wrap("ab cd ef gh", 30));
        // At 48 px "one two " just fits, yet the expected first line ends at "two" (42 px): the
        // space at the break is dropped here too.
        assertEquals("[one two, three]", wrap("one two three", 48));
    }

    @Test
    public void aNewlineEndsTheLineEvenWhenTheTextFits() {
        Vector lines = TextRenderer.wrapText("ab\ncd", FONT, 300);
        assertEquals(2, lines.size());
        assertEquals("ab", lines.elementAt(0));
        // trim lets the second line keep the newline or a space next to it; only the split into
        // two lines is required.
        assertEquals("cd", ((String) lines.elementAt(1)).trim());
    }

    @Test
    public void charactersFrom255UpAreMeasuredAsO() {
        // each U+1EC7 counts 12 px like 'O': two of them fill 24 px
        assertEquals("[\u1ec7\u1ec7, \u1ec7\u1ec7]", wrap("\u1ec7\u1ec7 \u1ec7\u1ec7", 24));
        // These characters are below 255, so each counts 6 px and all four fill 24 px exactly, on
        // one line.
        assertEquals("[\u00e9\u00e9\u00e9\u00e9]", wrap("\u00e9\u00e9\u00e9\u00e9", 24));
    }

    @Test
    public void aWordLongerThanAWideLineIsCutInsideTheWord() throws Exception {
        // no whitespace among the 14 characters before the overflow: the word is cut
        assertFitsAndKeepsText("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", 120);
    }

    @Test
    public void aFirstWordWiderThanTheLineIsCutNotThrown() throws Exception {
        // Ten characters make 60 px, twice the width, with no space to break at.
        assertFitsAndKeepsText("0123456789", 30);
    }

    @Test
    public void aLaterWordWiderThanTheLineDoesNotHangTheWrapper() throws Exception {
        // The word after "a" has 15 characters, 90 px, so no 60 px line can hold it and it has to
        // be cut.
        Vector lines = wrapWithin("a bcdefghijklmnop", 60);
        assertEquals("a", lines.elementAt(0));
        StringBuffer rest = new StringBuffer();
        for (int i = 1; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            assertTrue(line, FONT.stringWidth(line) <= 60);
            rest.append(line);
        }
        // trim allows the rest to start with the space that followed "a".
        assertEquals("bcdefghijklmnop", rest.toString().trim());
    }
}
