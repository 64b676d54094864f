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

	public final void load(DataReader dis)
	{
		dis.readInt();
		dis.readByte();
		dis.readByte();
		dis.readString();
		byte size;
		size = dis.readByte();
		PredictionList predictions = this;
		predictions.records.removeAllElements();
		for(int i = 0; i < size; i++)
		{
			String mobile = dis.readString();
			String content = dis.readString();
			predictions.records.addElement(new PredictionEntry(mobile, content, dis.readInt()));
		}

	}
}
