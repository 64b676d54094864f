/*
 * Base for screens driven by GameThread: the loop calls onShow and onHide on switches and update
 * (updateTick) every frame, the canvas reaches paint, and dispatchKey routes a released key through
 * handleKey, then routeMenuKey, then handleSoftKey, stopping at the first that returns true.
 */
package xlib.framework;

import unnamed.InputField;

// Base class for all game screens.
public abstract class Scene {

	protected int width;
	protected int height;

	/**
	 * GameThread overwrites width and height with its own when the scene is shown.
	 */
	public Scene(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void onShow() {}
	public void onHide() {}
	public void updateTick() {}
	public void paintContent(GraphicsLayer gl) {}
	public void setRepeatKey(int key) {}

	public final void dispatchKey(int key) {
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
		if (this.handleKey(key)) return;
		if (this.routeMenuKey(key)) return;
		this.handleSoftKey(key);
	}

	protected abstract boolean handleKey(int k);

	public boolean routeMenuKey(int k) { return false; }

	protected abstract boolean handleSoftKey(int k);

	public final int getWidth() { return this.width; }
	public final int getHeight() { return this.height; }

	public void onPointerPress(int x, int y) {}
	public void onPointerDragged(int x, int y) {}
	public void onPointerClick(int x, int y) {}
}
