/*
 * Tests how RecordIO saves a GrowableBuffer to record stores and reads it back as a DataReader,
 * and also tests loadResource. Before each test the MIDlet bridge is pointed at an in-memory store
 * manager, and afterwards the previous emulator is put back, so every test starts with no stores.
 * The cases cover a blob split over several chunk stores, a shorter rewrite under the same name, a
 * store that does not exist and a bundled resource.
 */
package xlib.framework;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

public class RecordIOTest {

    /**
     * Points the rms classes at a fresh in-memory store manager, as MicroEmulator does for a
     * running MIDlet; returns the emulator that was there before, for restoreStores.
     */
    public static MicroEmulator useMemoryStores() {
        MicroEmulator previous = MIDletBridge.getMicroEmulator();
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            // Only getRecordStoreManager gives something real; the other methods answer with null,
            // false or 0, or do nothing.
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) {}
            public void destroyMIDletContext(MIDletContext context) {}
            public int checkPermission(String permission) { return 0; }
            public boolean platformRequest(String url) { return false; }
        });
        return previous;
    }

    public static void restoreStores(MicroEmulator previous) {
        MIDletBridge.setMicroEmulator(previous);
    }

    private MicroEmulator previous;

    @Before
    public void stores() {
        previous = useMemoryStores();
    }

    @After
    public void restore() {
        // JUnit runs this even when the test fails, so the replaced emulator does not carry over
        // into later tests.
        restoreStores(previous);
    }

    private static GrowableBuffer blob(int size, int seed) {
        GrowableBuffer b = new GrowableBuffer(16);
        // Without the i >> 8 term the bytes would repeat every 256 positions. Since 63488 is 248
        // times 256, chunks read back in the wrong order would then still compare equal.
        for (int i = 0; i < size; i++) b.writeByte(i * 31 + seed + (i >> 8));
        return b;
    }

    private static byte[] all(DataReader r) {
        byte[] out = new byte[r.remaining()];
        r.readBytes(out, 0, out.length);
        return out;
    }

    private static byte[] bytes(GrowableBuffer b) {
        byte[] out = new byte[b.size()];
        // Copies only the first size() bytes of the backing array, which may be longer.
        System.arraycopy(b.getData(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void aBlobLargerThanOneChunkReadsBackWhole() throws Exception {
        // 2 * 63488 + 1000 = 127976 bytes: two chunks of 63488 and a last one of 1000.
        GrowableBuffer b = blob(2 * 63488 + 1000, 7);
        RecordIO.writeRecordStore(b, "RS_T");
        assertArrayEquals(bytes(b), all(RecordIO.readRecordStore("RS_T")));
        // stored as chunks under RS_T0, RS_T1 and RS_T2
        RecordStore rs = RecordStore.openRecordStore("RS_T2", false);
        // The size of the first record in RS_T2 is 1000, which is exactly the remainder after two
        // full chunks.
        assertEquals(1000, rs.getRecordSize(rs.enumerateRecords(null, null, false).nextRecordId()));
        rs.closeRecordStore();
    }

    @Test
    public void aShorterBlobRewrittenUnderTheSameNameReadsBackAlone() {
        RecordIO.writeRecordStore(blob(2 * 63488 + 1000, 7), "RS_T");
        GrowableBuffer b = blob(500, 3);
        // The earlier write left three chunks; the read must return these 500 bytes alone, with
        // nothing from the old RS_T1 or RS_T2 after them.
        RecordIO.writeRecordStore(b, "RS_T");
        assertArrayEquals(bytes(b), all(RecordIO.readRecordStore("RS_T")));
    }

    @Test
    public void aMissingStoreGivesAnEmptyReader() {
        // Nothing is ever written under this name, and each test starts from a fresh manager.
        DataReader r = RecordIO.readRecordStore("RS_NONE");
        assertNotNull(r);
        assertEquals(0, r.remaining());
        assertEquals(0, r.readInt());
        // A missing store reads like an exhausted one: 0 for numbers, null for a string.
        assertNull(r.readString());
    }

    @Test
    public void loadResourceReadsABundledFileWholeAndNullWhenMissing() throws Exception {
        InputStream in = RecordIOTest.class.getResourceAsStream("/vn.txt");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads the resource directly to get the expected bytes; read returns -1 at the end, which
        // stops the loop.
        for (int n; (n = in.read(buf)) > 0; ) expected.write(buf, 0, n);
        in.close();
        assertArrayEquals(expected.toByteArray(), all(new RecordIO().loadResource("/vn.txt")));
        assertNull(new RecordIO().loadResource("/no_such_file.bin"));
    }
}
