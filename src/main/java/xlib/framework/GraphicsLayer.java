/*
 * Drawing wrapper over an LCDUI Graphics that can be rebound every frame. Clips are kept on a
 * stack: pushClip saves the current clip and sets (or, with intersect, narrows) a new one,
 * popClip restores it, and finish unwinds whatever a paint left pushed. Colours are ARGB; the
 * alpha byte is ignored. drawRegion copies a w x h area from (srcX, srcY) of a bitmap to (x, y).
 */
package xlib.framework;

import javax.microedition.lcdui.Graphics;

public final class GraphicsLayer {

	public int depth;
	private Graphics g;
	private int[] clips = new int[64];

	public GraphicsLayer(Graphics g) {
		this.g = g;
	}

	public final void setGraphics(Graphics g) {
		this.g = g;
	}

	public final void pushClip(int x, int y, int w, int h, boolean intersect) {
		if (this.depth * 4 + 4 > this.clips.length) {
			int[] grown = new int[this.clips.length * 2];
			System.arraycopy(this.clips, 0, grown, 0, this.clips.length);
			this.clips = grown;
		}
		int i = this.depth * 4;
		this.clips[i] = this.g.getClipX();
		this.clips[i + 1] = this.g.getClipY();
		this.clips[i + 2] = this.g.getClipWidth();
		this.clips[i + 3] = this.g.getClipHeight();
		this.depth++;
		if (intersect) this.g.clipRect(x, y, w, h);
		else this.g.setClip(x, y, w, h);
	}

	public final void popClip() {
		if (this.depth <= 0) return;
		this.depth--;
		int i = this.depth * 4;
		this.g.setClip(this.clips[i], this.clips[i + 1], this.clips[i + 2], this.clips[i + 3]);
	}

	// A region of (0, 0, 0, 0) paints nothing this frame.
	public final void setRepaintRegion(int x, int y, int w, int h, boolean intersect) {
		this.pushClip(x, y, w, h, intersect);
	}

	public final void finish() {
		while (this.depth > 0) this.popClip();
	}

	public final void setColor(int argb) {
		this.g.setColor(argb & 0xFFFFFF);
	}

	public final void fillRect(int x, int y, int w, int h) {
		this.g.fillRect(x, y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		this.g.drawRect(x, y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		this.g.drawLine(x1, y1, x2, y2);
	}

	public final void drawImage(Bitmap img, int x, int y, int anchor) {
		if (img != null) this.g.drawImage(img.getImage(), x, y, anchor);
	}

	public final void drawRegion(Bitmap img, int x, int y, int w, int h, int srcX, int srcY) {
		if (img == null) return;
		this.pushClip(x, y, w, h, true);
		this.g.drawImage(img.getImage(), x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		this.popClip();
	}
}
