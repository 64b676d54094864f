/*
 * The UI string table. The constructor reads a bundled UTF-8 text resource of KEY=value lines
 * once; lookup returns the value for a key, or the key itself when it is not in the table, so a
 * missing entry shows up on screen as its name. Lines without '=' and lines starting with '#' are
 * ignored, a trailing '\r' is dropped, and only the first '=' splits key from value. A missing or
 * unreadable resource leaves the table empty.
 */
package unnamed;

import java.util.Hashtable;

import xlib.framework.DataReader;
import xlib.framework.RecordIO;

public final class TextResources {

    private Hashtable table = new Hashtable(16);

    public TextResources(String path) {
        DataReader data = new RecordIO().loadResource(path);
        try {
            if (data != null) {
                parse(new String(data.getData(), 0, data.remaining(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
        }
    }

    public final String lookup(String key) {
        String value = (String) table.get(key);
        if (value == null) {
            return key;
        }
        return value;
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
