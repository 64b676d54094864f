/*
 * Holds entries read from a DataReader: load skips a header (int, two bytes, string), then
 * replaces the list with a byte count of entries, each two strings and an int.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.DataReader;

public final class PredictionList
{
	public Vector records;
	public PredictionList()
	{
		records = new Vector(6);
	}

	public final void load(DataReader reader)
	{
		reader.readInt();
		reader.readByte();
		reader.readByte();
		reader.readString();
		byte size = reader.readByte();
		records.removeAllElements();
		for(int i = 0; i < size; i++)
		{
			String mobile = reader.readString();
			String content = reader.readString();
			records.addElement(new PredictionEntry(mobile, content, reader.readInt()));
		}

	}
}
