/*
 * Checks that KeyMapper turns device key codes into the app's own codes. The canvases it is given
 * answer getGameAction from two parallel arrays. The canvas helper builds them through
 * sun.misc.Unsafe, found by reflection, so no Canvas constructor runs. The tests then compare
 * mapKey results for game actions, for a code the canvas rejects, for soft and clear keys and for
 * printable keys.
 */
package xlib.framework;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class KeyMapperTest {

    /**
     * A canvas whose game actions come from a table. Canvas's constructor needs an emulated
     * device, so instances are made without running it (see allocate).
     */
    static class ActionCanvas extends Canvas {
        int[] codes = new int[0];
        int[] actions = new int[0];

        /**
         * Throws for codes not in the table, as MIDP's getGameAction does for an invalid key code.
         */
        public int getGameAction(int keyCode) {
            for (int i = 0; i < codes.length; i++) if (codes[i] == keyCode) return actions[i];
            throw new IllegalArgumentException("no such key " + keyCode);
        }

        protected void paint(Graphics g) {}
    }

    private static ActionCanvas canvas(int[] codes, int[] actions) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field f = unsafeClass.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        // allocateInstance skips constructors and field initializers alike, so codes and actions
        // are still null until the next two lines set them.
        ActionCanvas c = (ActionCanvas) allocate.invoke(f.get(null), ActionCanvas.class);
        c.codes = codes;
        c.actions = actions;
        return c;
    }

    @Test
    public void gameActionsMapToTheAppsDirectionAndFireCodes() throws Exception {
        KeyMapper m = new KeyMapper(canvas(new int[] {-1, -2, -3, -4, -5},
                new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE}));
        // The expected app codes for UP, DOWN, LEFT, RIGHT and FIRE are -1, -2, -4, -8 and -16,
        // the negatives of one bit each.
        assertEquals(-1, m.mapKey(-1));
        assertEquals(-2, m.mapKey(-2));
        assertEquals(-4, m.mapKey(-3));
        assertEquals(-8, m.mapKey(-4));
        assertEquals(-16, m.mapKey(-5));
        // a code the canvas does not know (getGameAction throws) passes through
        assertEquals(-99, m.mapKey(-99));
    }

    @Test
    public void softAndClearKeysWinOverGameActionsAndPrintableKeysPassThrough() throws Exception {
        // this canvas calls every one of these codes FIRE, as some devices do
        int[] codes = {-6, -21, -7, -22, -8, -11, '2', '5', 'a', '#'};
        int[] fire = new int[codes.length];
        java.util.Arrays.fill(fire, Canvas.FIRE);
        KeyMapper m = new KeyMapper(canvas(codes, fire));
        // The canvas gives FIRE for all of these, yet the six negative codes map to -32, -64, -128
        // or -256, never to the FIRE code -16, and the printable ones come back unchanged.
        assertEquals(-32, m.mapKey(-6));
        assertEquals(-32, m.mapKey(-21));
        assertEquals(-64, m.mapKey(-7));
        assertEquals(-64, m.mapKey(-22));
        assertEquals(-128, m.mapKey(-8));
        assertEquals(-256, m.mapKey(-11));
        assertEquals('2', m.mapKey('2'));
        assertEquals('5', m.mapKey('5'));
        assertEquals('a', m.mapKey('a'));
        assertEquals('#', m.mapKey('#'));
    }
}
