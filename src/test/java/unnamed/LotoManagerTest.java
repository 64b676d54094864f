/*
 * Checks how LotoManager stores and reloads today's province list, the province list and
 * predictions. Record stores are set up by RecordIOTest.useMemoryStores and restored in tearDown.
 * Each test also gets a new singleton by clearing its static instance field by reflection.
 * restarted() clears that field again and calls loadAll, so whatever a test asserts after it can
 * come only from what was written to the stores.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MicroEmulator;

import xlib.framework.DataReader;
import xlib.framework.GrowableBuffer;
import xlib.framework.RecordIOTest;

public class LotoManagerTest {

    private MicroEmulator previousStores;
    private Object previousManager;

    /** Replaces the shared LotoManager with a new one, as a fresh app start has; returns the old. */
    static Object freshManager() throws Exception {
        // Reading and clearing the private static field makes the next getInstance call build a
        // new manager; PacketClientTest uses this helper and putManager too.
        Field f = LotoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }

    static void putManager(Object manager) throws Exception {
        Field f = LotoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, manager);
    }

    @Before
    public void setUp() throws Exception {
        previousStores = RecordIOTest.useMemoryStores();
        previousManager = freshManager();
    }

    @After
    public void tearDown() throws Exception {
        // Putting the earlier singleton back keeps later tests from seeing this test's manager.
        putManager(previousManager);
        RecordIOTest.restoreStores(previousStores);
    }

    private static LotoManager restarted() throws Exception {
        freshManager();
        LotoManager lm = LotoManager.getInstance();
        lm.loadAll();
        return lm;
    }

    private static DataReader reader(GrowableBuffer b) {
        return new DataReader(b.getData(), 0, b.size());
    }

    private static ItemRecord prov(int id, String name, int kind) {
        ItemRecord r = new ItemRecord();
        r.id = id;
        r.name = name;
        r.kind = (byte) kind;
        return r;
    }

    /** Reply 2000: int version, byte count, count x {int id, byte status}. */
    private static DataReader today(int version, int... idStatus) {
        GrowableBuffer b = new GrowableBuffer(32);
        b.writeInt(version);
        // The count byte is the number of id/status pairs.
        b.writeByte(idStatus.length / 2);
        for (int i = 0; i < idStatus.length; i += 2) {
            b.writeInt(idStatus[i]);
            b.writeByte(idStatus[i + 1]);
        }
        return reader(b);
    }

    private static String describe(ItemRecord[] entries) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            sb.append(entries[i].id).append(':').append(entries[i].name).append(':')
                    .append(entries[i].kind).append(':').append(entries[i].flags).append(' ');
        }
        // Each entry prints as id:name:kind:flags; a null name would print as "null", so "9::0:1"
        // shows an empty name.
        return sb.toString().trim();
    }

    private static LotoManager withProvinces() {
        LotoManager lm = LotoManager.getInstance();
        lm.provList = new FrameSet();
        lm.provList.provinces = new ItemRecord[] {prov(1, "H\u00e0 N\u1ed9i", 1), prov(7, "Hu\u1ebf", 2), prov(9, "C\u00e0 Mau", 3)};
        return lm;
    }

    @Test
    public void todaysListTakesNamesFromTheProvinceListAndSurvivesARestart() throws Exception {
        LotoManager lm = withProvinces();
        // Version 77 with province 9 at status 0 and province 1 at status 2; names and kinds come
        // from the province list, flags from the status, and the reply's order is kept.
        lm.readProvToday(today(77, 9, 0, 1, 2));
        String expected = "9:C\u00e0 Mau:3:0 1:H\u00e0 N\u1ed9i:1:2";
        assertEquals(expected, describe(lm.getTodayEntries()));

        // A new manager reading the stores must give the same text.
        assertEquals(expected, describe(restarted().getTodayEntries()));
    }

    @Test
    public void aReplyOfTheSameVersionOnlyUpdatesStatusesById() throws Exception {
        withProvinces().readProvToday(today(77, 9, 0, 1, 0));
        LotoManager lm = restarted();
        // At the same version, the stored order of 9 then 1 stays and the statuses become 1 and 3
        // by id, both in memory and in the store.
        lm.readProvToday(today(77, 5, 2, 1, 3, 9, 1));       // 5 is not in the list: its status is skipped
        assertEquals("9:C\u00e0 Mau:3:1 1:H\u00e0 N\u1ed9i:1:3", describe(lm.getTodayEntries()));
        assertEquals("9:C\u00e0 Mau:3:1 1:H\u00e0 N\u1ed9i:1:3", describe(restarted().getTodayEntries()));

        // a new version replaces the list
        lm = restarted();
        // Version 78 differs from the stored 77, so the old entries go and the list is built from
        // the reply, with name and kind taken from this one-province list.
        lm.provList.provinces = new ItemRecord[] {prov(7, "Hu\u1ebf", 2)};
        lm.readProvToday(today(78, 7, 1));
        assertEquals("7:Hu\u1ebf:2:1", describe(lm.getTodayEntries()));
    }

    @Test
    public void todaysListIsStoredWhenNoProvinceListIsKnown() throws Exception {
        LotoManager.getInstance().readProvToday(today(77, 9, 1));
        // With no province list, the entry keeps its id and status but has an empty name and kind
        // 0.
        assertEquals("9::0:1", describe(restarted().getTodayEntries()));
    }

    @Test
    public void noStoredTodaysListMeansNone() throws Exception {
        // An empty store gives null, not an empty array.
        assertNull(restarted().getTodayEntries());
    }

    @Test
    public void theProvinceListIsStoredWithTodaysDateAndItsVersion() throws Exception {
        // reply 2023's payload, found at an offset inside the reply
        GrowableBuffer b = new GrowableBuffer(64);
        b.writeInt(0x11111111);
        b.writeInt(4242);
        b.writeByte(2);
        b.writeInt(1);
        b.writeString("H\u00e0 N\u1ed9i");
        b.writeByte(1);
        b.writeInt(9);
        b.writeString("C\u00e0 Mau");
        b.writeByte(3);
        b.writeInt(0x22222222);
        // Offset 4 and length size - 8 leave out the two marker ints, so only the payload is read:
        // version 4242, count 2, then id, name and kind for each province.
        LotoManager.saveProvListV2(b.getData(), 4, b.size() - 8);

        LotoManager lm = restarted();
        assertEquals("1:H\u00e0 N\u1ed9i:1:0 9:C\u00e0 Mau:3:0", describe(lm.getProvEntries()));
        // The reply's version lands in timestamp, and flags holds the packed date of the save.
        assertEquals(4242, lm.provList.timestamp);
        assertEquals(DateUtil.todayPacked(), lm.provList.flags);
    }

    @Test
    public void onlyTodaysPredictionsAreKept() throws Exception {
        int today = DateUtil.todayPacked();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = DateUtil.packDate(cal.getTime());
        LotoManager lm = LotoManager.getInstance();
        lm.predictions = new Vector();
        lm.predictions.addElement(prediction(yesterday, 1, 11, 22, 1));
        lm.predictions.addElement(prediction(today, 7, 33, 44, 2));
        // The 2013 date and yesterday's date are dropped; the two from today stay, in their order.
        lm.predictions.addElement(prediction(20131225, 9, 55, 66, 3));
        lm.predictions.addElement(prediction(today, 8, 99, 0, 0));
        lm.savePredictions();

        Vector kept = restarted().predictions;
        assertEquals(2, kept.size());
        PredictionRecord p = (PredictionRecord) kept.elementAt(0);
        assertEquals(today, p.date);
        assertEquals(7, p.provinceId);
        assertEquals(33, p.firstNumber);
        assertEquals(44, p.secondNumber);
        assertEquals(2, p.prize);
        assertEquals(8, ((PredictionRecord) kept.elementAt(1)).provinceId);
    }

    private static PredictionRecord prediction(int date, int provinceId, int first, int second, int prize) {
        PredictionRecord p = new PredictionRecord();
        p.date = date;
        p.provinceId = provinceId;
        p.firstNumber = (byte) first;
        // Numbers and prize are narrowed to byte, so they round-trip only within -128 to 127.
        p.secondNumber = (byte) second;
        p.prize = (byte) prize;
        return p;
    }
}
