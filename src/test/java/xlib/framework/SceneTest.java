/*
 * Tests Scene.dispatchKey. It covers the key translation done before routing, which depends on
 * whether an InputField has text focus, and the order in which handleKey, routeMenuKey and
 * handleSoftKey are tried. LoggingScene records each call and claims the key when its flag says
 * so, and delivered reports the code that reached handleKey.
 */
package xlib.framework;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.InputField;

public class SceneTest {

    /** Logs each routing step; each step claims the key when its flag is set. */
    static final class LoggingScene extends Scene {
        final List<String> log = new ArrayList<String>();
        boolean keyClaims, menuClaims;

        LoggingScene() { super(240, 320); }

        protected boolean handleKey(int k) { log.add("key " + k); return keyClaims; }
        public boolean routeMenuKey(int k) { log.add("menu " + k); return menuClaims; }
        /**
         * Always claims, so it is the last step a key can reach in these tests.
         */
        protected boolean handleSoftKey(int k) { log.add("soft " + k); return true; }
    }

    private static int delivered(int key) {
        LoggingScene s = new LoggingScene();
        s.keyClaims = true;
        s.dispatchKey(key);
        String entry = s.log.get(0);
        // The first log entry is "key N"; the number after the space is the code handleKey was
        // given.
        return Integer.parseInt(entry.substring(entry.indexOf(' ') + 1));
    }

    @Test
    public void qwertyLettersActAsDigitsOutsideTextInput() {
        String letters = "rtyfghvbnm";
        String digits = "1234567890";
        for (int i = 0; i < letters.length(); i++) {
            // The ten letters map in order to 1 through 9 and then 0: r gives '1', g gives '5' and
            // m gives '0'.
            assertEquals("letter " + letters.charAt(i), digits.charAt(i), delivered(letters.charAt(i)));
        }
        // other lower-case letters arrive upper-case; everything else is unchanged
        assertEquals('A', delivered('a'));
        assertEquals('R', delivered('R'));
        assertEquals('5', delivered('5'));
        assertEquals(-32, delivered(-32));
    }

    @Test
    public void lettersStayLettersWhileAFieldTakesTextInput() {
        InputField field = new InputField(null);
        field.focus();
        try {
            // Focus is tracked statically, so the finally block must unfocus, or later tests would
            // still see text input active.
            assertTrue(InputField.isActive());
            assertEquals('r', delivered('r'));
            assertEquals('a', delivered('a'));
        } finally {
            field.unfocus();
        }
        assertFalse(InputField.isActive());
        // Once the field is unfocused, the same letter becomes '1' again.
        assertEquals('1', delivered('r'));
    }

    @Test
    public void routingStopsAtTheFirstStepThatClaimsTheKey() {
        LoggingScene s = new LoggingScene();
        s.dispatchKey(-16);
        // With neither flag set, the key falls through all three steps in this order.
        assertEquals("[key -16, menu -16, soft -16]", s.log.toString());

        s = new LoggingScene();
        s.menuClaims = true;
        s.dispatchKey(-2);
        assertEquals("[key -2, menu -2]", s.log.toString());

        s = new LoggingScene();
        s.keyClaims = true;
        s.menuClaims = true;
        s.dispatchKey(-64);
        assertEquals("[key -64]", s.log.toString());
    }
}
