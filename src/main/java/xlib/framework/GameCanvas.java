/*
 * Runs on the platform's event thread: every callback only maps codes and enqueues into
 * GameThread, hide and show notifications pause and resume the loop, and paint is reached through
 * the loop's repaint request.
 */
package xlib.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Bridges MIDP Canvas key/pointer/paint events into the game loop: forwards
// key events into GameThread's queues and draws the current scene's layer
// to the display when asked.
public final class GameCanvas extends Canvas {

	private boolean shown = true;
	private GameThread game;
	private GraphicsLayer layer;
	private KeyMapper keyMapper;

	public GameCanvas(GameThread game) {
		this.game = game;
		this.setFullScreenMode(true);
		this.layer = new GraphicsLayer(null);
		this.keyMapper = new KeyMapper(this);
	}

	protected final void paint(Graphics g) {
		try {
			// Each frame rebinds the single GraphicsLayer to the platform Graphics, resets depth
			// and clips to the game's width and height before the scene paints; exceptions are
			// printed rather than propagated.
			this.game.initScreens();
			this.layer.setGraphics(g);
			this.layer.depth = 0;
			this.layer.pushClip(0, 0, this.game.getWidth(), this.game.getHeight(), false);
			this.game.paintLayer(this.layer);
			this.layer.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void keyPressed(int keyCode) {
		int key = this.keyMapper.mapKey(keyCode);
		// letters a-z / A-Z flag a "text pending" on to the GameThread
		if ((key >= 97 && key <= 122) || (key >= 65 && key <= 90)) {
			GameThread.textPending = true;
		}
		this.game.queueKeyPressed(key);
		System.out.println("======key code: " + key);
	}

	protected final void keyReleased(int keyCode) {
		if (!this.shown) return;
		int key = this.keyMapper.mapKey(keyCode);
		this.game.queueKeyReleased(key);
	}

	protected final void keyRepeated(int keyCode) {
		if (!this.shown) return;
		int key = this.keyMapper.mapKey(keyCode);
		this.game.queueKeyRepeated(key);
	}

	protected final void hideNotify() {
		// shown keeps repeated notifications from pausing or resuming more than once.
		if (this.shown) {
			this.shown = false;
			this.game.pause();
		}
	}

	protected final void showNotify() {
		if (!this.shown) {
			this.shown = true;
			this.game.resumeGame();
		}
	}

	protected final void pointerDragged(int x, int y) { this.game.queuePointerDragged(x, y); }
	protected final void pointerPressed(int x, int y) { this.game.queuePointerPressed(x, y); }
	protected final void pointerReleased(int x, int y) { this.game.queuePointerReleased(x, y); }

	protected final void sizeChanged(int w, int h) {}
}
