/*
 * Abstract base whose subclasses implement render, reading from a DataReader.
 */
package unnamed;

import xlib.framework.DataReader;

public abstract class Renderable {
    public abstract void render(DataReader input);
}
