/*
 * Reads two byte-counted lists of Option entries from a DataReader: items, whose text has each
 * hyphen padded with spaces, and extras, stored as read. A count of zero sets the list to null
 * rather than to an empty Vector. read does not set provinceId or drawDate.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.DataReader;

public final class ResultData
{

    public Vector items;
    public Vector extras;
    public int provinceId;
    public int drawDate;

    public ResultData()
    {
    }

    public final void read(DataReader reader)
    {
        byte itemCount = reader.readByte();
        if(itemCount == 0)
        {
            items = null;
        } else
        {
            items = new Vector();
            for(byte idx = 0; idx < itemCount; idx++)
            {
                Option item = new Option();
                item.code = reader.readByte();
                item.text = reader.readString();
                StringBuffer buffer = new StringBuffer();
                // Example: text 12-34 becomes 12 - 34.
                for(int ci = 0; ci < item.text.length(); ci++)
                    if(item.text.charAt(ci) != '-')
                    {
                        buffer.append(item.text.charAt(ci));
                    } else
                    {
                        buffer.append(' ');
                        buffer.append('-');
                        buffer.append(' ');
                    }

                item.text = buffer.toString();
                items.addElement(item);
            }

        }
        itemCount = reader.readByte();
        if(itemCount == 0)
        {
            extras = null;
        } else
        {
            extras = new Vector();
            for(byte idx = 0; idx < itemCount; idx++)
            {
                Option item = new Option();
                item.code = reader.readByte();
                item.text = reader.readString();
                extras.addElement(item);
            }

        }
    }
}
