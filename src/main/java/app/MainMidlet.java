/*
 * Entry MIDlet whose createGame hook supplies a GameController bound to itself.
 */
package app;

import xlib.framework.GameThread;
import xlib.framework.xMidlet;

public class MainMidlet extends xMidlet {

    protected final GameThread createGame() {
        return new GameController(this);
    }
}
