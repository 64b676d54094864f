/*
 * Second attempt at an image, used by ResourceLoader when Image.createImage(path) throws. tryLoad
 * reads the resource's raw bytes through getResourceAsStream and keeps them, and getImageData
 * hands them to Bitmap(byte[]), which decodes them with Image.createImage(byte[], int, int).
 * tryLoad returns 0 on success, 1 when the resource is missing, 2 when it is empty and 3 when
 * reading fails; on any non-zero result getImageData returns null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FallbackImageLoader {

    private byte[] imageData = null;

    public FallbackImageLoader() {
    }

    public final int tryLoad(String path) {
        imageData = null;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(path);
            if (in == null) {
                return 1;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk, 0, chunk.length)) != -1) {
                out.write(chunk, 0, n);
            }
            if (out.size() == 0) {
                return 2;
            }
            imageData = out.toByteArray();
            return 0;
        } catch (IOException e) {
            return 3;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final byte[] getImageData() {
        return imageData;
    }
}
