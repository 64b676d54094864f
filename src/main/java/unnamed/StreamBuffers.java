/*
 * Holds one package-visible GrowableBuffer, constructed with the argument 1024.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.GrowableBuffer;

public final class StreamBuffers {
    GrowableBuffer buffer;

    public StreamBuffers() {
        new Vector();
        new Vector();
        this.buffer = new GrowableBuffer(1024);
    }
}
