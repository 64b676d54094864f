/*
 * MIDlet base: the first startApp creates the game through createGame, shows its canvas and
 * starts its loop; later calls (after a pause) show the canvas again and resume the loop.
 */
package xlib.framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class xMidlet extends MIDlet {

	private GameThread game;

	protected abstract GameThread createGame();

	protected void startApp() {
		if (this.game == null) {
			this.game = this.createGame();
			Display.getDisplay(this).setCurrent(this.game.getCanvas());
			this.game.startGame();
		} else {
			Display.getDisplay(this).setCurrent(this.game.getCanvas());
			this.game.resumeGame();
		}
	}

	protected void pauseApp() {
		if (this.game != null) this.game.pause();
	}

	protected void destroyApp(boolean unconditional) {
		if (this.game != null) this.game.stopGame();
	}

	public void exit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
