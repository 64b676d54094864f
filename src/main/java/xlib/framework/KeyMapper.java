/*
 * Maps device key codes to the app's key codes: -1 up, -2 down, -4 left, -8 right, -16 fire,
 * -32 left soft key, -64 right soft key, -128 clear and -256 the other back key. Printable keys
 * (digits, letters, '*', '#') pass through unchanged.
 */
package xlib.framework;

import javax.microedition.lcdui.Canvas;

final class KeyMapper {

	private Canvas canvas;

	KeyMapper(Canvas canvas) {
		this.canvas = canvas;
	}

	final int mapKey(int keyCode) {
		if (keyCode > 0) return keyCode;
		switch (keyCode) {
			case -6: case -21: return -32;
			case -7: case -22: return -64;
			case -8: return -128;
			case -11: return -256;
		}
		int action = 0;
		try {
			action = this.canvas.getGameAction(keyCode);
		} catch (Exception e) {}
		switch (action) {
			case Canvas.UP: return -1;
			case Canvas.DOWN: return -2;
			case Canvas.LEFT: return -4;
			case Canvas.RIGHT: return -8;
			case Canvas.FIRE: return -16;
		}
		return keyCode;
	}
}
