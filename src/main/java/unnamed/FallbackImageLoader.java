/*
 * Second attempt at an image, used by ResourceLoader when Image.createImage(path) throws. tryLoad
 * reads the resource's raw bytes and keeps them, and getImageData hands them to Bitmap(byte[]),
 * which decodes them with Image.createImage(byte[], int, int). tryLoad returns 0 on success and 1
 * when the resource is missing or empty, when getImageData returns null.
 */
package unnamed;

import xlib.framework.DataReader;
import xlib.framework.RecordIO;

public final class FallbackImageLoader {

    private byte[] imageData = null;

    public final int tryLoad(String path) {
        DataReader data = new RecordIO().loadResource(path);
        imageData = data == null || data.remaining() == 0 ? null : data.getData();
        return imageData == null ? 1 : 0;
    }

    public final byte[] getImageData() {
        return imageData;
    }
}
