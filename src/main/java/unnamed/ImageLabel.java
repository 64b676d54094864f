/*
 * Single-line label that draws its text once into a pooled off-screen bitmap from ImageCache and
 * then copies that bitmap to the screen each frame. Changing the text or font marks the bitmap
 * dirty, so the next render draws it again. When the label lies wholly above or below the device
 * screen, its bitmap goes back to the pool. If no bitmap can be obtained, the plain TextLabel
 * drawing is used instead.
 */
package unnamed;

import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;
import xlib.framework.GameThread;

public final class ImageLabel extends TextLabel
{
	private Bitmap cachedImage;
	private boolean cacheDirty;
	private boolean hasCache = false;

	public ImageLabel (EventListener owner)
	{
		super (owner);
		cacheDirty = true;
		layoutMode = 0; // only support single line
	}

	public final void setText (String text)
	{
		super.setText (text);
		cacheDirty = true;

	}

	public final void setTextWithFont (String text, TextRenderer font) {

		super.setTextWithFont (text, font);
		cacheDirty = true;
		
	}

	public final void render (GraphicsLayer g)
	{				
		if (height == 0) {
			measure();
		}

		GameThread device = GameThread.getInstance();
		// Off-screen test: a label at absoluteY -30 with height 20 ends at -10, so its bitmap is
		// released and nothing is drawn.
		if (absoluteY + height < 0 || absoluteY > device.getHeight()) {
			if (cachedImage != null) {
				ImageCache.getInstance().releaseImage (cachedImage);
				cachedImage = null;
			}  
			return;
		}
		
		if (width == 0 || height == 0) return;
		
		// The bitmap is redrawn only after a text or font change, or after it has been released.
		// Otherwise the cached pixels are copied unchanged.
		if (cacheDirty || cachedImage == null) 
		{
			measure();
			cacheDirty = false;
			int imageWidth = device.getWidth();

			// The bitmap spans the device width and is reused while it is at least that wide and
			// as tall as the label. Only a bitmap that is too small is returned and replaced.
			if (cachedImage == null || cachedImage.getWidth() < imageWidth || 
					cachedImage.getHeight() < height) 
			{
				release();
				cachedImage = ImageCache.getInstance()
					.obtainImage (imageWidth, height);
			}

			if (cachedImage != null) {
				GraphicsLayer cache = cachedImage.getLayer();		
				cache.pushClip (0, 0, cachedImage.getWidth(), cachedImage.getHeight(), true);
				cache.setColor (color);
				cache.fillRect (0, 0, cachedImage.getWidth(), cachedImage.getHeight());
								
				int x = offset;
				int y = 0;
				
				// These are the same alignment bits TextLabel uses, but they are measured from the
				// bitmap origin instead of absoluteX and absoluteY, because the copy at the end
				// places the bitmap.
				if ((this.anchor & 1) != 0) {
					x = (width - textWidth ) / 2;
				} else 	if ((this.anchor & 8) != 0) {
					x = (width - offset - textWidth);
				}

				if ((this.anchor & 2) != 0) {
					y = (height - font.getHeight()) / 2;
				}
				
				font.drawText (cache, text, x, y);
				cache.popClip();
			}
				
		}
		
		if (cachedImage != null) {
			g.drawRegion (cachedImage, absoluteX, absoluteY, width, height, 0, 0);			
		} else {
			super.render (g);
		}
	}

	public final void onHide ()
	{		
		if (cachedImage == null) return;
		
		GameThread device = GameThread.getInstance();
		if (absoluteY + height < 0 || absoluteY > device.getHeight()) 
		{
			if (cachedImage != null) {
				ImageCache.getInstance().releaseImage (cachedImage);
				cachedImage = null;
			}  
				
			return;
		}				
	}
	
	/**
	 * Returns any held bitmap to ImageCache and clears the field, so the next render obtains a
	 * fresh one.
	 */
	public final void release ()
	{
		if (cachedImage != null) {
			ImageCache.getInstance().releaseImage (cachedImage);
		}
		
		cachedImage = null;
	}
	
}
