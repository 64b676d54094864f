/*
 * Holds the lottery data the program shows, as one lazily created shared object: province lists,
 * today's predictions, the current draw and many statistics sections, all in public fields.
 * loadAll restores the province list, today's province list and today's predictions from record
 * stores. savePredictions and readProvToday write the last two back in the layouts loadAll
 * expects. Each readX method parses one statistics section from a DataReader in a fixed field
 * order and stores it in its field. Fields must be read in exactly that order, or every later
 * value shifts. Callers then read the public fields directly.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import xlib.framework.DataReader;
import xlib.framework.GrowableBuffer;
import xlib.framework.RecordIO;

public final class LotoManager
{
    /**
     * Set by the first getInstance call and then shared by every later caller.
     */
    private static LotoManager instance = null;

    public FrameSet provList;
    /**
     * Private; set only by loadAll from the stored copy and by readProvToday from the stream, and
     * read out through getTodayEntries.
     */
    private FrameSet provToday;
    public Vector drawList;
    public ItemRecord currentProv;
    public ResultData currentDraw;
    public Block accuracy;
    public NamePair summary;
    public Section quickStats;
    public Section combinedStats;
    public ItemList weekdayStats;
    public ItemGroup2 importantStats;
    public AnimationFrames absentNumbers;
    public ItemGroup numberFrequency;
    public CellTable board;
    public Layout bridges;
    public ItemGroup3 numberVotes;
    public CategoryNode pairVotes;
    public Vector predictions;
    public ProductArray suggestions;

    public boolean loaded = false;

    private int selectedIndex = -1;

    private LotoManager()
    {
    }

    /**
     * Each of the three stores is optional: a missing one leaves its field as it was, so a
     * repeated call only overwrites what the stores actually hold.
     */
    public final void loadAll()
    {
        DataReader rs = RecordIO.readRecordStore("RS_LOTO_PROVLIST_V2");
        if (rs != null)
        {
            // The first two ints are kept as flags and timestamp, then readProvinces consumes the
            // rest of the record.
            int flags = rs.readInt();
            int timestamp = rs.readInt();
            FrameSet fs = new FrameSet();
            fs.readProvinces(rs);
            provList = fs;
            provList.flags = flags;
            provList.timestamp = timestamp;
        }

        rs = RecordIO.readRecordStore("RS_LOTO_PROVTODAY");
        if (rs != null)
        {
            int ver = rs.readInt();
            int flags = rs.readInt();
            // Only version 6, the value readProvToday writes, is parsed; any other version is
            // skipped and provToday keeps its prior value.
            if (ver == 6)
            {
                // The flags int read above is attached to this list after the entries are parsed.
                FrameSet fs = new FrameSet();
                // same layout as readProvToday writes: int count, {int id, int kind, name, byte status}
                fs.provinces = new ItemRecord[rs.readInt()];
                for (int i = 0; i < fs.provinces.length; i++)
                {
                    fs.provinces[i] = new ItemRecord();
                    fs.provinces[i].id = rs.readInt();
                    // The kind is stored as a full int but narrowed back to a byte here.
                    fs.provinces[i].kind = (byte)rs.readInt();
                    fs.provinces[i].name = rs.readString();
                    fs.provinces[i].flags = rs.readByte();
                }
                provToday = fs;
                provToday.flags = flags;
            }
        }

        rs = RecordIO.readRecordStore("RS_LOTO_PREDICTION");
        if (rs != null)
        {
            int count = rs.readInt();
            // A fresh Vector replaces the old list even when every stored record is stale, leaving
            // predictions empty rather than null.
            predictions = new java.util.Vector();
            for (int i = 0; i < count; i++)
            {
                PredictionRecord pr = new PredictionRecord();
                pr.date = rs.readInt();
                pr.provinceId = rs.readInt();
                pr.firstNumber = rs.readByte();
                pr.secondNumber = rs.readByte();
                pr.prize = rs.readByte();
                // Today's packed date is computed for each record; comparing it with the stored
                // date drops older entries, so the next savePredictions writes back only today's.
                Calendar cal = Calendar.getInstance();
                int today = DateUtil.packDate(cal.getTime());
                // only predictions made for today are kept
                if (pr.date == today)
                {
                    predictions.addElement(pr);
                }
            }
        }
    }

    /**
     * Writes the count, then for each record the date, province id and three bytes, the same order
     * loadAll reads back; with predictions null nothing is written and the stored copy stays.
     */
    public final void savePredictions()
    {
        if (predictions == null)
        {
            return;
        }
        GrowableBuffer buffer = new GrowableBuffer(4);
        buffer.writeInt(predictions.size());
        for (int i = 0; i < predictions.size(); i++)
        {
            PredictionRecord pr = (PredictionRecord)predictions.elementAt(i);
            buffer.writeInt(pr.date);
            buffer.writeInt(pr.provinceId);
            buffer.writeByte(pr.firstNumber);
            buffer.writeByte(pr.secondNumber);
            buffer.writeByte(pr.prize);
        }
        RecordIO.writeRecordStore(buffer, "RS_LOTO_PREDICTION");
    }

    /**
     * Prefixes the raw bytes with the int 6 and today's packed date, then stores them under a name
     * that loadAll does not read.
     */
    public static void saveProvList(byte[] data, int offset, int length)
    {
        GrowableBuffer buffer = new GrowableBuffer(length + 4);
        buffer.writeInt(6);
        buffer.writeInt(DateUtil.todayPacked());
        buffer.write(data, offset, length);
        RecordIO.writeRecordStore(buffer, "RS_LOTO_PROVLIST");
    }

    /**
     * Prefixes today's packed date to the raw bytes and stores them under the name loadAll reads
     * first.
     */
    public static void saveProvListV2(byte[] data, int offset, int length)
    {
        GrowableBuffer buffer = new GrowableBuffer(length + 4);
        buffer.writeInt(DateUtil.todayPacked());
        buffer.write(data, offset, length);
        RecordIO.writeRecordStore(buffer, "RS_LOTO_PROVLIST_V2");
    }

    /**
     * The first call creates the instance; every later call returns that same object with whatever
     * state earlier calls left in it.
     */
    public static LotoManager getInstance()
    {
        if (instance == null)
        {
            instance = new LotoManager();
        }
        return instance;
    }

    /**
     * Returns null until loadAll or readProvToday has set provToday.
     */
    public final ItemRecord[] getTodayEntries()
    {
        if (provToday == null)
        {
            return null;
        }
        return provToday.provinces;
    }

    /**
     * currentDraw is always replaced, but drawList changes only when it already holds a result for
     * the same province: that entry is removed and the new one appended at the end, so order
     * shifts. Example: provinces [1,2,3] with a new result for 2 give [1,3,2]; a result for 4
     * leaves the list unchanged.
     */
    public final void setDraw(ResultData result)
    {
        currentDraw = result;
        if (drawList != null && !drawList.isEmpty())
        {
            for (int i = 0; i < drawList.size(); i++)
            {
                ResultData existing = (ResultData)drawList.elementAt(i);
                if (existing.provinceId == result.provinceId)
                {
                    drawList.removeElementAt(i);
                    drawList.addElement(result);
                    // Returning here replaces only the first match for the province.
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
        return provList.provinces;
    }

    /**
     * Always returns null.
     */
    public final Tag[] getLegacyList()
    {
        return null;
    }

    /**
     * When currentDraw is set, currentProv must be non-null because its id is read; with
     * currentDraw null the answer is false and currentProv is not touched.
     */
    public final boolean isCurrentDrawMatch()
    {
        if (currentDraw != null && currentDraw.provinceId == currentProv.id)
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

    /**
     * Reads the flags int first. Equal flags over a non-empty held list send the stream to
     * readStatuses with false and keep the held names and kinds. Otherwise readStatuses gets true,
     * and names and kinds are refilled from provList. Either way the whole list is then saved in
     * the version-6 layout that loadAll reads.
     */
    public final void readProvToday(DataReader rs)
    {
        if (provToday == null)
        {
            provToday = new FrameSet();
        }
        int flags = rs.readInt();
        if (provToday.flags == flags && provToday.provinces != null && provToday.provinces.length > 0)
        {
            provToday.readStatuses(rs, false);
        }
        else
        {
            provToday.flags = flags;
            provToday.readStatuses(rs, true);
            // copy kind and name from the matching entry of the full list
            if (provList != null && provList.provinces != null)
            {
                // Matching is by id with a linear scan of provList per entry; the break takes only
                // the first match, and entries whose id is absent keep whatever kind and name
                // readStatuses left.
                for (int i = 0; i < provToday.provinces.length; i++)
                {
                    for (int j = 0; j < provList.provinces.length; j++)
                    {
                        if (provToday.provinces[i].id == provList.provinces[j].id)
                        {
                            provToday.provinces[i].kind = provList.provinces[j].kind;
                            provToday.provinces[i].name = provList.provinces[j].name;
                            break;
                        }
                    }
                }
            }
        }
        // provinces must be non-null after readStatuses, since its length is read here on both
        // branches.
        GrowableBuffer buffer = new GrowableBuffer(4);
        buffer.writeInt(6);
        buffer.writeInt(provToday.flags);
        int count = provToday.provinces.length;
        buffer.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            ItemRecord item = provToday.provinces[i];
            buffer.writeInt(item.id);
            buffer.writeInt(item.kind);
            buffer.writeString(item.name);
            buffer.writeByte(item.flags);
        }
        RecordIO.writeRecordStore(buffer, "RS_LOTO_PROVTODAY");
    }

    /**
     * Builds a new Block on each call. Layout: int province, short hit days, short hit numbers,
     * int length, then length pairs of int date and active byte, and only after all pairs, length
     * count bytes. Example with length 2: date1, active1, date2, active2, count1, count2.
     */
    public final void readAccuracy(DataReader rs)
    {
        if (accuracy != null)
        {
            accuracy = null;
        }
        accuracy = new Block();
        accuracy.provinceId = rs.readInt();
        accuracy.hitDays = rs.readShort();
        accuracy.hitNumbers = rs.readShort();
        int length = rs.readInt();
        // A zero or negative length leaves items null.
        accuracy.items = null;
        if (length > 0)
        {
            accuracy.items = new DrawRecord[length];
            for (int i = 0; i < length; i++)
            {
                accuracy.items[i] = new DrawRecord();
                int date = rs.readInt();
                accuracy.items[i].text = DateUtil.formatDayMonth(date);
                byte active = rs.readByte();
                accuracy.items[i].active = (active != 0);
            }
            // Counts are read in a second pass because the stream sends them after every date and
            // flag pair; reading them inside the first loop would misalign the stream.
            for (int i = 0; i < length; i++)
            {
                accuracy.items[i].count = rs.readByte();
            }
        }
    }

    /**
     * Reuses the held Section; items is cleared first, so a non-positive count leaves null rather
     * than the previous section's items.
     */
    public final void readQuickStats(DataReader rs)
    {
        if (quickStats == null)
        {
            quickStats = new Section();
        }
        quickStats.items = null;
        quickStats.provinceId = rs.readInt();
        // The date is read only to advance past its four bytes; its formatted text is not kept.
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        // The count is a signed byte, so there are at most 127 items; a negative value skips both
        // the array and the loop.
        byte itemCount = rs.readByte();
        if (itemCount > 0)
        {
            quickStats.items = new DrawRecord[itemCount];
        }
        for (int i = 0; i < itemCount; i++)
        {
            quickStats.items[i] = new DrawRecord();
            quickStats.items[i].readFrom(rs);
        }
    }

    public final void readCombinedStats(DataReader rs)
    {
        if (combinedStats == null)
        {
            combinedStats = new Section();
        }
        combinedStats.items = null;
        // Unlike readQuickStats, a kind byte comes before the province id, and it decides below
        // whether each item carries extra bytes.
        combinedStats.kind = rs.readByte();
        combinedStats.provinceId = rs.readInt();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        byte itemCount = rs.readByte();
        if (itemCount > 0)
        {
            combinedStats.items = new DrawRecord[itemCount];
        }
        for (int i = 0; i < itemCount; i++)
        {
            combinedStats.items[i] = new DrawRecord();
            combinedStats.items[i].readFrom(rs);
            // kinds 8 and 9 carry an extra breakdown per item
            if (combinedStats.kind == 8 || combinedStats.kind == 9)
            {
                DrawRecord item = combinedStats.items[i];
                // The breakdown follows its own item directly, as a length byte then that many
                // pairs of int value and short extra; with a non-positive length, entries is not
                // assigned here.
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

    /**
     * Reuses the held list; items is replaced only when count is positive, so a zero count keeps
     * the earlier pairs. Each pair is two strings, label then value.
     */
    public final void readWeekdayStats(DataReader rs)
    {
        if (weekdayStats == null)
        {
            weekdayStats = new ItemList();
        }
        byte count = rs.readByte();
        if (count > 0)
        {
            weekdayStats.items = new TextPair[count];
            for (int i = 0; i < count; i++)
            {
                weekdayStats.items[i] = new TextPair();
                weekdayStats.items[i].label = rs.readString();
                weekdayStats.items[i].value = rs.readString();
            }
        }
    }

    /**
     * Layout: int province, an int that is read and dropped, a group count byte, then per group a
     * label string, a size byte and size pairs of value byte and int extra. Groups are replaced
     * only when the count is positive.
     */
    public final void readImportantStats(DataReader rs)
    {
        if (importantStats == null)
        {
            importantStats = new ItemGroup2();
        }
        importantStats.provinceId = rs.readInt();
        rs.readInt();
        byte groupCount = rs.readByte();
        if (groupCount > 0)
        {
            importantStats.entries = new Group[groupCount];
            for (int i = 0; i < groupCount; i++)
            {
                importantStats.entries[i] = new Group();
                Group g = importantStats.entries[i];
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

    /**
     * A new object on each call, so rows from an earlier read never survive. After the province,
     * one int is skipped and one date consumed. Each row is a number byte, a packed date kept
     * formatted as latest, and two shorts for absent days and longest absence.
     */
    public final void readAbsentNumbers(DataReader rs)
    {
        absentNumbers = new AnimationFrames();
        absentNumbers.provinceId = rs.readInt();
        rs.readInt();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        int entryCount = rs.readInt();
        absentNumbers.rows = null;
        if (entryCount > 0)
        {
            absentNumbers.rows = new Prize[entryCount];
            for (int i = 0; i < entryCount; i++)
            {
                absentNumbers.rows[i] = new Prize();
                Prize p = absentNumbers.rows[i];
                p.number = rs.readByte();
                p.latest = DateUtil.formatPackedDate(rs.readInt());
                p.absentDays = rs.readShort();
                p.maxAbsent = rs.readShort();
            }
        }
    }

    /**
     * Cells are read column by column: a count byte per column, then per cell a number byte, a
     * packed date and two ints.
     */
    public final void readBoard(DataReader rs)
    {
        board = new CellTable();
        board.provinceId = rs.readInt();
        byte colCount = rs.readByte();
        board.cells = null;
        if (colCount > 0)
        {
            // Each column holds at most 10 cells; slots past a column's subCount stay null.
            board.cells = new Cell[colCount][10];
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
                    // Cells past index 9 are still read so the stream stays aligned, but they are
                    // dropped: with subCount 12, cells 0 to 9 are stored and the last two
                    // discarded.
                    if (j < board.cells[i].length)
                    {
                        board.cells[i][j] = cell;
                    }
                }
            }
        }
    }

    /**
     * Skips a byte, consumes a date, skips another byte, then reads an int count. Each item is a
     * day-month date, a weekday byte, a hit byte and an int draws-since value. items stays null
     * for a non-positive count because the object is new.
     */
    public final void readNumberFrequency(DataReader rs)
    {
        numberFrequency = new ItemGroup();
        numberFrequency.provinceId = rs.readInt();
        rs.readByte();
        int date = rs.readInt();
        DateUtil.formatPackedDate(date);
        rs.readByte();
        int eventCount = rs.readInt();
        if (eventCount > 0)
        {
            numberFrequency.items = new Notification[eventCount];
            for (int i = 0; i < eventCount; i++)
            {
                numberFrequency.items[i] = new Notification();
                Notification n = numberFrequency.items[i];
                n.text = DateUtil.formatDayMonth(rs.readInt());
                n.weekday = rs.readByte();
                n.hits = rs.readByte();
                n.drawsSince = rs.readInt();
            }
        }
    }

    /**
     * After the id, two bytes are skipped before the block count.
     */
    public final void readBridges(DataReader rs)
    {
        bridges = new Layout();
        bridges.id = rs.readInt();
        rs.readByte();
        rs.readByte();
        byte blockCount = rs.readByte();
        if (blockCount > 0)
        {
            bridges.blocks = new BinaryBlock[blockCount];
            for (int i = 0; i < blockCount; i++)
            {
                bridges.blocks[i] = new BinaryBlock();
                BinaryBlock b = bridges.blocks[i];
                b.type = rs.readByte();
                // Data and mask bytes alternate in the stream, so with length 2 the order is
                // data0, mask0, data1, mask1.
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

    /**
     * Three bytes after the province are read and dropped before the message string.
     */
    public final void readNumberVotes(DataReader rs)
    {
        numberVotes = new ItemGroup3();
        numberVotes.provinceId = rs.readInt();
        rs.readByte();
        rs.readByte();
        rs.readByte();
        numberVotes.message = rs.readString();
        byte entryCount = rs.readByte();
        if (entryCount > 0)
        {
            numberVotes.items = new ItemInfo[entryCount];
            for (int i = 0; i < entryCount; i++)
            {
                numberVotes.items[i] = new ItemInfo();
                ItemInfo info = numberVotes.items[i];
                info.number = rs.readByte();
                info.votes = rs.readInt();
                // high byte and low byte form the percentage "whole.hundredths", hundredths padded to two digits
                short combined = rs.readShort();
                // Example: 0x0C05 gives whole 12 and hundredths 5, so percent is "12.05"; 0x0C2D
                // gives "12.45" with no padding.
                byte whole = (byte)(combined >> 8);
                byte hundredths = (byte)combined;
                info.percent = whole + "." + (hundredths < 10 ? "0" + hundredths : "" + hundredths);
            }
        }
    }

    public final void readPairVotes(DataReader rs)
    {
        pairVotes = new CategoryNode();
        pairVotes.provinceId = rs.readInt();
        rs.readByte();
        rs.readByte();
        rs.readByte();
        pairVotes.message = rs.readString();
        byte childCount = rs.readByte();
        if (childCount > 0)
        {
            pairVotes.items = new LotteryResult[childCount];
            for (int i = 0; i < childCount; i++)
            {
                pairVotes.items[i] = new LotteryResult();
                LotteryResult result = pairVotes.items[i];
                // Each pair entry is two number bytes, an int vote count and the packed percentage
                // short decoded as in readNumberVotes.
                result.firstNumber = rs.readByte();
                result.secondNumber = rs.readByte();
                result.votes = rs.readInt();
                // high byte and low byte form the percentage "whole.hundredths", hundredths padded to two digits
                short combined = rs.readShort();
                byte whole = (byte)(combined >> 8);
                byte hundredths = (byte)combined;
                result.percent = whole + "." + (hundredths < 10 ? "0" + hundredths : "" + hundredths);
            }
        }
    }

    /**
     * Begins with an int and a byte that are skipped, then an int count. Each entry is a key
     * string, a value string and a date kept as short day-month text.
     */
    public final void readSuggestions(DataReader rs)
    {
        suggestions = new ProductArray();
        rs.readInt();
        rs.readByte();
        int entryCount = rs.readInt();
        // Sizing to zero for a non-positive count keeps items non-null, unlike the other readers,
        // and the loop then runs zero times.
        suggestions.items = new TextEntry[entryCount > 0 ? entryCount : 0];
        for (int i = 0; i < entryCount; i++)
        {
            suggestions.items[i] = new TextEntry();
            TextEntry entry = suggestions.items[i];
            entry.key = rs.readString();
            entry.value = rs.readString();
            int date = rs.readInt();
            entry.label = DateUtil.formatDayMonthShort(date);
        }
    }
}
