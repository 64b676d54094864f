/*
 * Pool of mutable off-screen bitmaps shared by Table rows and ImageLabel. obtainImage hands out a
 * free bitmap of exactly the asked size, or creates one (null when that fails); releaseImage puts
 * a bitmap back for the next caller.
 */
package unnamed;

import java.util.Vector;
import xlib.framework.Bitmap;

public final class ImageCache {

    private static ImageCache instance = null;
    private Vector free = new Vector();

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public final Bitmap obtainImage(int w, int h) {
        for (int i = 0; i < free.size(); i++) {
            Bitmap image = (Bitmap) free.elementAt(i);
            if (image.getWidth() == w && image.getHeight() == h) {
                free.removeElementAt(i);
                return image;
            }
        }
        return Bitmap.create(w, h);
    }

    public final void releaseImage(Bitmap image) {
        free.addElement(image);
    }
}
