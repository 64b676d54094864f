/*
 * Wraps an LCDUI Image, either created empty and mutable by create, which returns null on failure,
 * or decoded from bytes. getLayer lazily builds one cached GraphicsLayer on the image's Graphics,
 * which MIDP allows only for mutable images.
 */
package xlib.framework;

import javax.microedition.lcdui.Image;

public final class Bitmap {

	private Image image;
	private GraphicsLayer layer;

	public Bitmap(Image image) {
		this.image = image;
	}

	public static Bitmap create(int width, int height) {
		Bitmap bmp = null;
		try {
			Image img = Image.createImage(width, height);
			bmp = new Bitmap(img);
		} catch (Exception e) {
			bmp = null;
		}
		return bmp;
	}

	public Bitmap(byte[] data) {
		this.image = Image.createImage(data, 0, data.length);
	}

	public final GraphicsLayer getLayer() {
		if (this.layer == null) this.layer = new GraphicsLayer(this.image.getGraphics());
		return this.layer;
	}

	public final int getHeight() { return this.image.getHeight(); }
	public final int getWidth() { return this.image.getWidth(); }
	public final Image getImage() { return this.image; }
}
