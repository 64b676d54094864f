/*
 * Abstract base whose subclasses implement read, reading from a DataReader.
 */
package unnamed;

import xlib.framework.DataReader;

public abstract class Renderable {
    public abstract void read(DataReader input);
}
