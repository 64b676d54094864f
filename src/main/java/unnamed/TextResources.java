/*
 * The UI string table. The constructor reads a bundled UTF-8 text resource of KEY=value lines
 * once; lookup returns the value for a key, or the key itself when it is not in the table, so a
 * missing entry shows up on screen as its name. Lines without '=' and lines starting with '#' are
 * ignored, a trailing '\r' is dropped, and only the first '=' splits key from value. The bytes are
 * decoded here rather than through a Reader, so nothing depends on which encodings the device
 * supports. A missing or unreadable resource leaves the table empty.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class TextResources {

    private Hashtable table = new Hashtable(16);

    public TextResources(String path) {
        byte[] data = readAll(path);
        if (data != null) {
            parse(decodeUtf8(data));
        }
    }

    public final String lookup(String key) {
        String value = (String) table.get(key);
        if (value == null) {
            return key;
        }
        return value;
    }

    // Returns null when the resource is missing or cannot be read
    private byte[] readAll(String path) {
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            byte[] data = new byte[1024];
            int size = 0;
            int n;
            while ((n = in.read(data, size, data.length - size)) != -1) {
                size += n;
                if (size == data.length) {
                    byte[] bigger = new byte[data.length * 2];
                    System.arraycopy(data, 0, bigger, 0, size);
                    data = bigger;
                }
            }
            byte[] result = new byte[size];
            System.arraycopy(data, 0, result, 0, size);
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // One to three byte UTF-8 sequences (the whole of the BMP); a leading byte order mark is
    // skipped and a malformed or truncated sequence becomes '?'
    private static String decodeUtf8(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length);
        int i = 0;
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            i = 3;
        }
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b < 0x80) {
                sb.append((char) b);
                i++;
            } else if (b >= 0xC0 && b < 0xE0 && i + 1 < data.length) {
                sb.append((char) (((b & 0x1F) << 6) | (data[i + 1] & 0x3F)));
                i += 2;
            } else if (b >= 0xE0 && b < 0xF0 && i + 2 < data.length) {
                sb.append((char) (((b & 0x0F) << 12) | ((data[i + 1] & 0x3F) << 6) | (data[i + 2] & 0x3F)));
                i += 3;
            } else {
                sb.append('?');
                i++;
            }
        }
        return sb.toString();
    }

    private void parse(String text) {
        int start = 0;
        int length = text.length();
        while (start < length) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = length;
            }
            String line = text.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            table.put(line.substring(0, eq).trim(), line.substring(eq + 1));
        }
    }
}
