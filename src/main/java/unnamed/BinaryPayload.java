/*
 * Record type 2 of reply 9: an int length followed by that many bytes.
 */
package unnamed;

import xlib.framework.DataReader;

public final class BinaryPayload extends Renderable {
	public byte[] data;

	public final void read(DataReader reader) {
		data = new byte[reader.readInt()];
		reader.readBytes(data, 0, data.length);
	}
}
