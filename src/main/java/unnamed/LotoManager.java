package unnamed;

import java.util.Calendar;
import java.util.Vector;

import xlib.framework.DataReader;
import xlib.framework.GrowableBuffer;
import xlib.framework.RecordIO;

public final class LotoManager
{
    private static LotoManager instance = null;

    public FrameSet provList;
    private FrameSet provToday;
    public Vector drawList;
    public ItemRecord currentProv;
    public ResultData currentDraw;
    public Block game;
    public NamePair summary;
    public Section sectionOne;
    public Section sectionTwo;
    public ItemList bonusTable;
    public ItemGroup2 category;
    public AnimationFrames round;
    public ItemGroup schedule;
    public CellTable board;
    public Layout layout;
    public ItemGroup3 versionInfo;
    public CategoryNode infoTable;
    public Vector predictions;
    public ProductArray channelInfo;

    public boolean loaded = false;

    private int selectedIndex = -1;

    private LotoManager()
    {
    }

    public final void loadAll()
    {
        DataReader rs = RecordIO.readRecordStore("RS_LOTO_PROVLIST_V2");
        if (rs != null)
        {
            int flags = rs.readInt();
            int timestamp = rs.readInt();
            FrameSet fs = new FrameSet();
            fs.readFrames(rs);
            provList = fs;
            provList.flags = flags;
            provList.timestamp = timestamp;
        }

        rs = RecordIO.readRecordStore("RS_LOTO_PROVTODAY");
        if (rs != null)
        {
            int ver = rs.readInt();
            int flags = rs.readInt();
            if (ver == 6)
            {
                FrameSet fs = new FrameSet();
                // same layout as readProvToday writes: int count, {int id, int kind, name, byte status}
                fs.frames = new ItemRecord[rs.readInt()];
                for (int i = 0; i < fs.frames.length; i++)
                {
                    fs.frames[i] = new ItemRecord();
                    fs.frames[i].id = rs.readInt();
                    fs.frames[i].kind = (byte)rs.readInt();
                    fs.frames[i].name = rs.readString();
                    fs.frames[i].flags = rs.readByte();
                }
                provToday = fs;
                provToday.flags = flags;
            }
        }

        rs = RecordIO.readRecordStore("RS_LOTO_PREDICTION");
        if (rs != null)
        {
            int count = rs.readInt();
            predictions = new java.util.Vector();
            for (int i = 0; i < count; i++)
            {
                PredictionRecord pr = new PredictionRecord();
                pr.date = rs.readInt();
                pr.userId = rs.readInt();
                pr.firstNumber = rs.readByte();
                pr.secondNumber = rs.readByte();
                pr.prize = rs.readByte();
                Calendar cal = Calendar.getInstance();
                int details = DateUtil.packDate(cal.getTime());
                // only predictions made for today are kept
                if (pr.date == details)
                {
                    predictions.addElement(pr);
                }
            }
        }
    }

    public final void savePredictions()
    {
        if (predictions == null)
        {
            return;
        }
        GrowableBuffer ks = new GrowableBuffer(4);
        ks.writeInt(predictions.size());
        for (int i = 0; i < predictions.size(); i++)
        {
            PredictionRecord pr = (PredictionRecord)predictions.elementAt(i);
            ks.writeInt(pr.date);
            ks.writeInt(pr.userId);
            ks.writeByte(pr.firstNumber);
            ks.writeByte(pr.secondNumber);
            ks.writeByte(pr.prize);
        }
        RecordIO.writeRecordStore(ks, "RS_LOTO_PREDICTION");
    }

    public static void sendProvList(byte[] data, int offset, int length)
    {
        GrowableBuffer ks = new GrowableBuffer(length + 4);
        ks.writeInt(6);
        ks.writeInt(DateUtil.todayPacked());
        ks.write(data, offset, length);
        RecordIO.writeRecordStore(ks, "RS_LOTO_PROVLIST");
    }

    public static void sendProvListV2(byte[] data, int offset, int length)
    {
        GrowableBuffer ks = new GrowableBuffer(length + 4);
        ks.writeInt(DateUtil.todayPacked());
        ks.write(data, offset, length);
        RecordIO.writeRecordStore(ks, "RS_LOTO_PROVLIST_V2");
    }

    public static LotoManager getInstance()
    {
        if (instance == null)
        {
            instance = new LotoManager();
        }
        return instance;
    }

    public final ItemRecord[] getTodayEntries()
    {
        if (provToday == null)
        {
            return null;
        }
        return provToday.frames;
    }

    public final void setDraw(ResultData result)
    {
        currentDraw = result;
        if (drawList != null && !drawList.isEmpty())
        {
            for (int i = 0; i < drawList.size(); i++)
            {
                ResultData existing = (ResultData)drawList.elementAt(i);
                if (existing.widthHint == result.widthHint)
                {
                    drawList.removeElementAt(i);
                    drawList.addElement(result);
                    return;
                }
            }
        }
    }

    public final ItemRecord[] getProvEntries()
    {
        if (provList == null)
        {
            return null;
        }
        return provList.frames;
    }

    public final Tag[] getLegacyList()
    {
        return null;
    }

    public final boolean isCurrentDrawMatch()
    {
        if (currentDraw != null && currentDraw.widthHint == currentProv.id)
        {
            return true;
        }
        return false;
    }

    public final NamePair getSummary()
    {
        if (summary == null)
        {
            return null;
        }
        return summary;
    }

    public final void readProvToday(DataReader rs)
    {
        if (provToday == null)
        {
            provToday = new FrameSet();
        }
        int flags = rs.readInt();
        if (provToday.flags == flags && provToday.frames != null && provToday.frames.length > 0)
        {
            provToday.readFrameValues(rs, false);
        }
        else
        {
            provToday.flags = flags;
            provToday.readFrameValues(rs, true);
            // copy kind and name from the matching entry of the full list
            if (provList != null && provList.frames != null)
            {
                for (int i = 0; i < provToday.frames.length; i++)
                {
                    for (int j = 0; j < provList.frames.length; j++)
                    {
                        if (provToday.frames[i].id == provList.frames[j].id)
                        {
                            provToday.frames[i].kind = provList.frames[j].kind;
                            provToday.frames[i].name = provList.frames[j].name;
                            break;
                        }
                    }
                }
            }
        }
        FrameSet fs = provToday;
        GrowableBuffer ks = new GrowableBuffer(4);
        ks.writeInt(6);
        ks.writeInt(fs.flags);
        int count = fs.frames.length;
        ks.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            ItemRecord item = fs.frames[i];
            ks.writeInt(item.id);
            ks.writeInt(item.kind);
            ks.writeString(item.name);
            ks.writeByte(item.flags);
        }
        RecordIO.writeRecordStore(ks, "RS_LOTO_PROVTODAY");
    }

    public final void readGameData(DataReader rs)
    {
        if (game != null)
        {
            game = null;
        }
        game = new Block();
        game.index = rs.readInt();
        game.flags = rs.readShort();
        game.depth = rs.readShort();
        int length = rs.readInt();
        game.items = null;
        if (length > 0)
        {
            game.items = new DrawRecord[length];
            for (int i = 0; i < length; i++)
            {
                game.items[i] = new DrawRecord();
                int date = rs.readInt();
                game.items[i].text = DateUtil.formatDayMonth(date);
                byte active = rs.readByte();
                game.items[i].active = (active != 0);
            }
            for (int i = 0; i < length; i++)
            {
                game.items[i].count = rs.readByte();
            }
        }
    }

    public final void readSectionOne(DataReader rs)
    {
        if (sectionOne == null)
        {
            sectionOne = new Section();
        }
        Section section = sectionOne;
        section.items = null;
        section.count = rs.readInt();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        byte itemCount = rs.readByte();
        if (itemCount > 0)
        {
            section.items = new DrawRecord[itemCount];
        }
        for (int i = 0; i < itemCount; i++)
        {
            section.items[i] = new DrawRecord();
            section.items[i].readFrom(rs);
        }
    }

    public final void readSectionTwo(DataReader rs)
    {
        if (sectionTwo == null)
        {
            sectionTwo = new Section();
        }
        Section section = sectionTwo;
        section.items = null;
        section.kind = rs.readByte();
        section.count = rs.readInt();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        byte itemCount = rs.readByte();
        if (itemCount > 0)
        {
            section.items = new DrawRecord[itemCount];
        }
        for (int i = 0; i < itemCount; i++)
        {
            section.items[i] = new DrawRecord();
            section.items[i].readFrom(rs);
            // kinds 8 and 9 carry an extra breakdown per item
            if (section.kind == 8 || section.kind == 9)
            {
                DrawRecord item = section.items[i];
                int breakdownLen = rs.readByte();
                if (breakdownLen > 0)
                {
                    item.entries = null;
                    item.entries = new Count[breakdownLen];
                    for (int j = 0; j < breakdownLen; j++)
                    {
                        item.entries[j] = new Count();
                        item.entries[j].value = rs.readInt();
                        item.entries[j].extra = rs.readShort();
                    }
                }
            }
        }
    }

    public final void readBonus(DataReader rs)
    {
        if (bonusTable == null)
        {
            bonusTable = new ItemList();
        }
        ItemList list = bonusTable;
        byte count = rs.readByte();
        if (count > 0)
        {
            list.items = new TextPair[count];
            for (int i = 0; i < count; i++)
            {
                list.items[i] = new TextPair();
                list.items[i].label = rs.readString();
                list.items[i].value = rs.readString();
            }
        }
    }

    public final void readCategory(DataReader rs)
    {
        if (category == null)
        {
            category = new ItemGroup2();
        }
        ItemGroup2 ig = category;
        ig.count = rs.readInt();
        rs.readInt();
        byte groupCount = rs.readByte();
        if (groupCount > 0)
        {
            ig.entries = new Group[groupCount];
            for (int i = 0; i < groupCount; i++)
            {
                ig.entries[i] = new Group();
                Group g = ig.entries[i];
                g.label = rs.readString();
                g.size = rs.readByte();
                if (g.size > 0)
                {
                    g.counts = new Count[g.size];
                    for (int j = 0; j < g.size; j++)
                    {
                        g.counts[j] = new Count();
                        g.counts[j].value = rs.readByte();
                        g.counts[j].extra = rs.readInt();
                    }
                }
            }
        }
    }

    public final void readRound(DataReader rs)
    {
        round = new AnimationFrames();
        AnimationFrames ar = round;
        ar.frameCount = rs.readInt();
        rs.readInt();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        int entryCount = rs.readInt();
        ar.frames = null;
        if (entryCount > 0)
        {
            ar.frames = new Prize[entryCount];
            for (int i = 0; i < entryCount; i++)
            {
                ar.frames[i] = new Prize();
                Prize p = ar.frames[i];
                p.tier = rs.readByte();
                p.date = DateUtil.formatPackedDate(rs.readInt());
                p.amount = rs.readShort();
                p.bonus = rs.readShort();
            }
        }
    }

    public final void readBoard(DataReader rs)
    {
        board = new CellTable();
        CellTable ct = board;
        ct.rowCount = rs.readInt();
        byte colCount = rs.readByte();
        ct.cells = null;
        if (colCount > 0)
        {
            ct.cells = new Cell[colCount][10];
            for (int i = 0; i < colCount; i++)
            {
                byte subCount = rs.readByte();
                for (int j = 0; j < subCount; j++)
                {
                    Cell cell = new Cell();
                    cell.number = rs.readByte();
                    cell.latest = DateUtil.formatPackedDate(rs.readInt());
                    cell.absentDays = rs.readInt();
                    cell.maxAbsent = rs.readInt();
                    if (j < ct.cells[i].length)
                    {
                        ct.cells[i][j] = cell;
                    }
                }
            }
        }
    }

    public final void readSchedule(DataReader rs)
    {
        schedule = new ItemGroup();
        ItemGroup ig = schedule;
        ig.count = rs.readInt();
        rs.readByte();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        rs.readByte();
        int eventCount = rs.readInt();
        if (eventCount > 0)
        {
            ig.items = new Notification[eventCount];
            for (int i = 0; i < eventCount; i++)
            {
                ig.items[i] = new Notification();
                Notification n = ig.items[i];
                n.text = DateUtil.formatDayMonth(rs.readInt());
                n.kind = rs.readByte();
                n.level = rs.readByte();
                n.timeout = rs.readInt();
            }
        }
    }

    public final void readLayout(DataReader rs)
    {
        layout = new Layout();
        Layout lay = layout;
        lay.id = rs.readInt();
        rs.readByte();
        rs.readByte();
        byte blockCount = rs.readByte();
        if (blockCount > 0)
        {
            lay.blocks = new BinaryBlock[blockCount];
            for (int i = 0; i < blockCount; i++)
            {
                lay.blocks[i] = new BinaryBlock();
                BinaryBlock b = lay.blocks[i];
                b.type = rs.readByte();
                byte mapLen = rs.readByte();
                if (mapLen > 0)
                {
                    b.data = new byte[mapLen];
                    b.mask = new byte[mapLen];
                    for (int j = 0; j < mapLen; j++)
                    {
                        b.data[j] = rs.readByte();
                        b.mask[j] = rs.readByte();
                    }
                }
            }
        }
    }

    public final void readVersion(DataReader rs)
    {
        versionInfo = new ItemGroup3();
        ItemGroup3 vi = versionInfo;
        vi.provinceId = rs.readInt();
        rs.readByte();
        rs.readByte();
        rs.readByte();
        vi.message = rs.readString();
        byte entryCount = rs.readByte();
        if (entryCount > 0)
        {
            vi.items = new ItemInfo[entryCount];
            for (int i = 0; i < entryCount; i++)
            {
                vi.items[i] = new ItemInfo();
                ItemInfo info = vi.items[i];
                info.kind = rs.readByte();
                info.value = rs.readInt();
                // high byte and low byte form "major.minor", minor padded to two digits
                short combined = rs.readShort();
                byte major = (byte)(combined >> 8);
                byte minor = (byte)combined;
                info.text = new StringBuffer().append(major).append(".").append(minor < 10 ? new StringBuffer().append("0").append(minor).toString() : new StringBuffer().append("").append(minor).toString()).toString();
            }
        }
    }

    public final void readInfo(DataReader rs)
    {
        infoTable = new CategoryNode();
        CategoryNode cn = infoTable;
        cn.provinceId = rs.readInt();
        rs.readByte();
        rs.readByte();
        rs.readByte();
        cn.message = rs.readString();
        byte childCount = rs.readByte();
        if (childCount > 0)
        {
            cn.items = new LotteryResult[childCount];
            for (int i = 0; i < childCount; i++)
            {
                cn.items[i] = new LotteryResult();
                LotteryResult t = cn.items[i];
                t.number = rs.readByte();
                t.count = rs.readByte();
                t.size = rs.readInt();
                // high byte and low byte form "major.minor", minor padded to two digits
                short combined = rs.readShort();
                byte major = (byte)(combined >> 8);
                byte minor = (byte)combined;
                t.name = new StringBuffer().append(major).append(".").append(minor < 10 ? new StringBuffer().append("0").append(minor).toString() : new StringBuffer().append("").append(minor).toString()).toString();
            }
        }
    }

    public final void readChannels(DataReader rs)
    {
        channelInfo = new ProductArray();
        ProductArray pa = channelInfo;
        rs.readInt();
        rs.readByte();
        int entryCount = rs.readInt();
        pa.items = new TextEntry[entryCount > 0 ? entryCount : 0];
        for (int i = 0; i < entryCount; i++)
        {
            pa.items[i] = new TextEntry();
            TextEntry t = pa.items[i];
            t.key = rs.readString();
            t.value = rs.readString();
            int date = rs.readInt();
            t.label = DateUtil.formatDayMonthShort(date);
        }
    }
}
