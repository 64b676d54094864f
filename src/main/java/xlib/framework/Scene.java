/*
 * Base for screens driven by GameThread: the loop calls onShow and onHide on switches and update
 * every frame, the canvas reaches paint, and handleKey routes a released key through onKeyMapped,
 * then onKeyAlternate, then onKeyFallback, stopping at the first that returns true.
 */
package xlib.framework;

import unnamed.InputField;

// Base class for all game screens.
public abstract class Scene {

	protected int x;
	protected int y;

	/**
	 * GameThread overwrites x and y with its own width and height when the scene is shown.
	 */
	public Scene(int i, int j) {
		this.x = i;
		this.y = j;
	}

	public void onShow() {}
	public void onHide() {}
	public void update() {}
	public void paint(GraphicsLayer gl) {}
	public void onKeyPressed(int key) {}

	public final void handleKey(int key) {
		// outside text input, lower-case QWERTY letters act as number keys
		if (!InputField.isActive()) {
			int k = key;
			if (k >= 97 && k <= 122) {
				k -= 32;
				// Example: 'r' (114) becomes 'R' (82), then '1' (49); letters outside this table
				// stay upper-case.
				if (k == 82) k = 49;
				else if (k == 84) k = 50;
				else if (k == 89) k = 51;
				else if (k == 70) k = 52;
				else if (k == 71) k = 53;
				else if (k == 72) k = 54;
				else if (k == 86) k = 55;
				else if (k == 66) k = 56;
				else if (k == 78) k = 57;
				else if (k == 77) k = 48;
				key = k;
			}
		}
		if (this.onKeyMapped(key)) return;
		if (this.onKeyAlternate(key)) return;
		this.onKeyFallback(key);
	}

	protected abstract boolean onKeyMapped(int k);

	protected boolean onKeyAlternate(int k) { return false; }

	protected abstract boolean onKeyFallback(int k);

	public final int getX() { return this.x; }
	public final int getY() { return this.y; }

	public void onPointerPressed(int x, int y) {}
	public void onPointerDragged(int x, int y) {}
	public void onPointerReleased(int x, int y) {}
}
