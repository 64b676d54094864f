/*
 * Holds one string filled from a DataReader by read().
 */
package unnamed;

import xlib.framework.DataReader;

public final class MessageResponse extends Renderable {
	public String text;

	public final void read(DataReader reader) {
		text = reader.readString();
	}
}
