/*
 * Checks both directions of PacketClient: the frame that sendHandshake builds from queued
 * requests, and how parseResponse handles replies, whose messages update the session
 * ResourceLoader, LotoManager and the record stores. reply() builds each reply: a header of magic,
 * 5, a gzip flag, the user name, a message count and the body length, then the body of
 * size-prefixed messages. A rejected reply makes parseResponse return false, and the asserts then
 * see no user name and no status set. A reply whose header passes returns true even where the
 * message loop stops early.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MicroEmulator;

import xlib.framework.DataReader;
import xlib.framework.GrowableBuffer;
import xlib.framework.RecordIO;
import xlib.framework.RecordIOTest;

public class PacketClientTest {

    /**
     * First int of every request frame and of every reply header.
     */
    private static final int MAGIC = 0xAABB0103;

    private MicroEmulator previousStores;
    private Object previousManager;
    private ResourceLoader session;
    private PacketClient client;

    /**
     * ResourceLoader's constructor needs a running app (GameThread, GameController's MIDlet), so
     * the client's session is made without it and is the shared loader only while the client is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        previousStores = RecordIOTest.useMemoryStores();
        previousManager = LotoManagerTest.freshManager();
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        // allocateInstance creates the object without running any constructor, so every field
        // starts at its default: null strings and zero counts.
        session = (ResourceLoader) allocate.invoke(theUnsafe.get(null), ResourceLoader.class);
        Field instance = ResourceLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object previousLoader = instance.get(null);
        instance.set(null, session);
        try {
            client = new PacketClient();
        } finally {
            // The finally puts the previous loader back even if the constructor throws.
            instance.set(null, previousLoader);
        }
    }

    @After
    public void tearDown() throws Exception {
        LotoManagerTest.putManager(previousManager);
        RecordIOTest.restoreStores(previousStores);
    }

    // ------------------------------------------------------------------ replies

    /** One message as the server frames it: int size (4 + payload), int id, payload. */
    private static GrowableBuffer msg(int id, GrowableBuffer payload) {
        GrowableBuffer b = new GrowableBuffer(16);
        // The size counts the four-byte id and the payload, but not itself.
        b.writeInt(4 + payload.size());
        b.writeInt(id);
        b.writeBuffer(payload);
        return b;
    }

    private static GrowableBuffer body(GrowableBuffer... messages) {
        GrowableBuffer b = new GrowableBuffer(16);
        for (GrowableBuffer m : messages) b.writeBuffer(m);
        return b;
    }

    private static byte[] reply(int compressed, String user, int count, GrowableBuffer data) throws IOException {
        byte[] bytes = new byte[data.size()];
        System.arraycopy(data.getData(), 0, bytes, 0, bytes.length);
        // With compressed set to 1, the JDK gzips the body, and the length field then counts the
        // compressed bytes.
        if (compressed == 1) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(z);
            gz.write(bytes);
            gz.close();
            bytes = z.toByteArray();
        }
        GrowableBuffer r = new GrowableBuffer(64);
        // Header offsets: magic at 0, the 5 at 4, the gzip flag at 8 to 11, then the user name as
        // a two-byte length and its bytes, the count, and the body length, which for "u7" starts
        // at 20.
        r.writeInt(MAGIC);
        r.writeInt(5);
        r.writeInt(compressed);
        r.writeString(user);
        r.writeInt(count);
        r.writeInt(bytes.length);
        r.write(bytes, 0, bytes.length);
        byte[] out = new byte[r.size()];
        System.arraycopy(r.getData(), 0, out, 0, out.length);
        return out;
    }

    private boolean parse(byte[] reply) {
        // The second argument is how many bytes of the array count as received.
        return client.parseResponse(reply, reply.length);
    }

    private static GrowableBuffer p() {
        return new GrowableBuffer(16);
    }

    private static GrowableBuffer status200(int code, String text) {
        GrowableBuffer b = p();
        b.writeInt(code);
        b.writeString(text);
        return msg(200, b);
    }

    private static GrowableBuffer order506() {
        GrowableBuffer b = p();
        b.writeInt(0);
        b.writeString("Title");
        b.writeString("Sub");
        b.writeString("Footer");
        return msg(506, b);
    }

    // ------------------------------------------------------------------ requests

    private static String str(DataInputStream in) throws IOException {
        // Strings are a two-byte unsigned length followed by that many UTF-8 bytes.
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    @Test
    public void handshakeFramesTheHeaderAndTheQueuedMessages() throws IOException {
        session.channel = "chan";
        session.userName = "u1";
        client.sendLogin();
        client.requestResults(new int[] {1, 9}, 20131225);
        client.requestPromo("promo");
        client.sendHandshake();

        GrowableBuffer frame = client.getFrameBuffer();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame.getData(), 0, frame.size()));
        assertEquals(MAGIC, in.readInt());
        assertEquals(5, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals("chan", str(in));
        assertEquals("j2me", str(in));
        assertEquals("J2:" + System.getProperty("microedition.platform"), str(in));
        assertEquals(DateUtil.versionCode(), in.readInt());
        // Java evaluates the left argument first, so available() still counts this int; the value
        // must equal the bytes after it, which hold the three messages.
        assertEquals(in.available() - 4, in.readInt());

        // Each message is an int size, then the id and payload; the size must match the bytes read
        // before the next one.
        int size = in.readInt();
        int before = in.available();
        assertEquals(2, in.readInt());
        assertEquals("nloto", str(in));
        assertEquals(1650, in.readInt());
        assertEquals("u1", str(in));
        assertEquals("chan", str(in));
        assertEquals(size, before - in.available());

        size = in.readInt();
        before = in.available();
        assertEquals(2001, in.readInt());
        assertEquals("nloto", str(in));
        // Byte count of the province ids that follow.
        assertEquals(2, in.readByte());
        assertEquals(1, in.readInt());
        assertEquals(9, in.readInt());
        assertEquals(20131225, in.readInt());
        assertEquals(size, before - in.available());

        size = in.readInt();
        // Four for id 9, two for the string length and five for "promo".
        assertEquals(4 + 2 + 5, size);
        assertEquals(9, in.readInt());
        assertEquals("promo", str(in));
        // Nothing follows the three queued messages.
        assertEquals(0, in.available());

        // reset drops the queued messages
        client.reset();
        client.sendHandshake();
        // Skips the three header ints, the three strings and the version; the body length is then
        // 0 and nothing follows it.
        DataReader r = new DataReader(frame.getData(), 0, client.getFrameBuffer().size());
        r.skip(12);
        r.readString();
        r.readString();
        r.readString();
        r.readInt();
        assertEquals(0, r.readInt());
        assertEquals(0, r.remaining());
    }

    // ------------------------------------------------------------------ reply header

    @Test
    public void repliesThatAreTooShortForeignOrLongerThanSentAreRejected() throws IOException {
        byte[] good = reply(0, "u7", 1, body(status200(3, "x")));
        // The first 16 bytes stop right after the user name, before the count and the body length.
        assertFalse(client.parseResponse(good, 16));

        byte[] foreign = good.clone();
        foreign[0] = 0x12;
        assertFalse(parse(foreign));

        // Neither rejected reply set the name, which is still null from allocateInstance.
        assertNull(session.userName);

        // the data length claims one byte more than the reply holds
        assertFalse(client.parseResponse(good, good.length - 1));

        byte[] negative = good.clone();
        // 12 header bytes, 2 + 2 for "u7" and 4 for the count put the body length's high byte at
        // 20; 0xFF there makes the length negative.
        int at = 12 + 2 + 2 + 4;
        negative[at] = (byte) 0xFF;
        assertFalse(parse(negative));

        // No message ran in any rejected reply, so the status code stays 0.
        assertEquals(0, client.getServerCode());
    }

    @Test
    public void aPlainReplySetsAndSavesTheUserNameAndRunsEachMessage() throws IOException {
        GrowableBuffer longer = p();
        longer.writeInt(3);
        longer.writeString("notice");
        longer.writeInt(0x7777); // more than the handler reads: skipped by the size
        GrowableBuffer unknown = p();
        unknown.writeInt(1);
        byte[] reply = reply(0, "u7", 3, body(msg(200, longer), msg(4242, unknown), order506()));
        // Message 4242 changes nothing the asserts see, and the loop still reaches the 506 after
        // it.
        assertTrue(parse(reply));

        assertEquals("u7", session.userName);
        // The accepted header saves the user name: the options record starts with 6 and a string,
        // then the name.
        DataReader saved = RecordIO.readRecordStore("RS_OPTIONSnloto1.6.50");
        assertEquals(6, saved.readInt());
        saved.readString();
        assertEquals("u7", saved.readString());

        assertEquals(3, client.getServerCode());
        assertEquals("notice", client.getServerText());
        // With one 506 in the reply the count is 1; in the message-loop test, where the 506 is
        // never reached, it is 0.
        assertEquals(1, session.messageCount);
        assertEquals("Title", session.titleText);
        assertEquals("Sub", session.subtitleText);
        assertEquals("Footer", session.footerText);
    }

    @Test
    public void aGzipBodyIsInflatedBeforeItsMessagesAreRead() throws IOException {
        GrowableBuffer data = body(status200(4, "zipped"), order506());
        assertTrue(parse(reply(1, "u8", 2, data)));
        assertEquals("u8", session.userName);
        assertEquals(4, client.getServerCode());
        assertEquals("zipped", client.getServerText());
        assertEquals("Footer", session.footerText);

        // flagged as gzip but not gzip: rejected before any message is read
        byte[] notZipped = reply(0, "u8", 2, body(status200(5, "plain")));
        // Byte 11 is the low byte of the gzip flag, so the header now claims gzip over plain data.
        notZipped[11] = 1;
        assertFalse(parse(notZipped));
        // Still 4 from the previous reply, so the 200 in this reply never ran.
        assertEquals(4, client.getServerCode());
    }

    // ------------------------------------------------------------------ message loop

    @Test
    public void theMessageLoopStopsAtASizeBelowFourAndAtTrailingBytes() throws IOException {
        GrowableBuffer bad = p();
        // Size 3 is below the four bytes of an id, so the loop stops; the reply is still accepted,
        // but the 506 after it never runs.
        bad.writeInt(3);
        bad.writeInt(200);
        assertTrue(parse(reply(0, "u", 2, body(bad, order506()))));
        assertEquals(0, session.messageCount);

        GrowableBuffer tail = p();
        // Four stray bytes after the only counted message leave the status from the 200 in place.
        tail.writeInt(0x7777);
        assertTrue(parse(reply(0, "u", 1, body(status200(5, "ok"), tail))));
        assertEquals(5, client.getServerCode());
    }

    @Test
    public void aMessageCutShortByTheEndOfTheReplyIsNotRead() throws IOException {
        GrowableBuffer whole = status200(6, "cut");
        GrowableBuffer cut = p();
        cut.write(whole.getData(), 0, whole.size() - 4); // its last four bytes never arrived
        assertTrue(parse(reply(0, "u", 1, cut)));
        // The size promises four more bytes than remain, so the 200 handler never runs and both
        // fields keep their defaults.
        assertEquals(0, client.getServerCode());
        assertNull(client.getServerText());
    }

    @Test
    public void aStatusOfOneCarriesTheErrorText() throws IOException {
        LotoManager lm = LotoManager.getInstance();
        lm.currentProv = new ItemRecord();
        GrowableBuffer noResult = p();
        noResult.writeInt(1);
        noResult.writeString("No result yet");
        // Status 1 makes the rest of the payload the error text, and no draw list or current draw
        // is built.
        assertTrue(parse(reply(0, "u", 1, body(msg(2001, noResult)))));
        assertEquals("No result yet", client.getErrorMessage());
        assertNull(lm.drawList);
        assertNull(lm.currentDraw);

        GrowableBuffer channelError = p();
        channelError.writeInt(1);
        channelError.writeString("Bad channel");
        GrowableBuffer channel = p();
        channel.writeInt(0);
        channel.writeString("ch-42");
        // Of the two 102 messages, the first sets the error text and the second, with status 0,
        // sets the channel; the second does not clear the error text.
        assertTrue(parse(reply(0, "u", 2, body(msg(102, channelError), msg(102, channel)))));
        assertEquals("Bad channel", client.getErrorMessage());
        assertEquals("ch-42", session.channel);
    }

    // ------------------------------------------------------------------ replies into records

    @Test
    public void todaysListLandsInLotoManagerAndItsStore() throws IOException {
        LotoManager lm = LotoManager.getInstance();
        lm.provList = new FrameSet();
        ItemRecord hue = new ItemRecord();
        hue.id = 7;
        hue.name = "Hu\u1ebf";
        hue.kind = 2;
        lm.provList.provinces = new ItemRecord[] {hue};
        GrowableBuffer list = p();
        list.writeInt(99);
        list.writeByte(1);
        list.writeInt(7);
        list.writeByte(1);
        assertTrue(parse(reply(0, "u", 1, body(msg(2000, list)))));
        ItemRecord[] today = lm.getTodayEntries();
        assertEquals(1, today.length);
        assertEquals(7, today[0].id);
        assertEquals("Hu\u1ebf", today[0].name);
        assertEquals(1, today[0].flags);
        // The stored record starts with 6, then the version 99 and the count as an int, though the
        // reply sends the count as a byte.
        DataReader stored = RecordIO.readRecordStore("RS_LOTO_PROVTODAY");
        assertEquals(6, stored.readInt());
        assertEquals(99, stored.readInt());
        assertEquals(1, stored.readInt());
    }

    private static void result(GrowableBuffer b, int prov, int date, String prize) {
        b.writeInt(prov);
        b.writeInt(date);
        // By the asserts, each byte pair is a count of one followed by an entry's code: prize code
        // 0, then extra code 3.
        b.writeByte(1);
        b.writeByte(0);
        b.writeString(prize);
        b.writeByte(1);
        b.writeByte(3);
        b.writeString("1, 4");
    }

    @Test
    public void aResultReplyFillsTheDrawListAndPicksTheCurrentProvincesDraw() throws IOException {
        LotoManager lm = LotoManager.getInstance();
        lm.currentProv = new ItemRecord();
        lm.currentProv.id = 9;
        GrowableBuffer results = p();
        results.writeInt(0);
        results.writeString("");
        // Status 0 and an empty text come before the two results.
        results.writeByte(2);
        result(results, 1, 20131225, "12345");
        result(results, 9, 20131224, "111-222");
        assertTrue(parse(reply(0, "u", 1, body(msg(2001, results)))));

        assertEquals(2, lm.drawList.size());
        ResultData draw = lm.currentDraw;
        // currentDraw is the same object as the drawList entry whose province matches
        // currentProv's id 9.
        assertSame(lm.drawList.elementAt(1), draw);
        assertEquals(9, draw.provinceId);
        assertEquals(20131224, draw.drawDate);
        Option prize = (Option) draw.items.elementAt(0);
        assertEquals(0, prize.code);
        // The hyphen in "111-222" comes back with a space on each side.
        assertEquals("111 - 222", prize.text);
        Option loto = (Option) draw.extras.elementAt(0);
        assertEquals(3, loto.code);
        assertEquals("1, 4", loto.text);
    }

    @Test
    public void productsWithAndWithoutAnImage() throws IOException {
        GrowableBuffer products = p();
        products.writeInt(12);
        products.writeInt(2);
        // Six strings per product, of which the first is not asserted, then an int 0, the image
        // length and the image bytes.
        String[][] texts = {{"1", "Sim", "http://a", "image/png", "Shop", "Desc"},
                {"2", "Card", "http://b", "", "Shop 2", "Other"}};
        byte[][] images = {{(byte) 0x89, 'P', 'N'}, {}};
        for (int i = 0; i < 2; i++) {
            for (String t : texts[i]) products.writeString(t);
            products.writeInt(0);
            products.writeInt(images[i].length);
            products.write(images[i], 0, images[i].length);
        }
        assertTrue(parse(reply(0, "u", 1, body(msg(11, products)))));

        // The first int, 12, becomes productCount, while the second, 2, is the number of entries
        // that follow.
        assertEquals(12, session.productCount);
        assertEquals(2, session.products.size());
        ResponseData first = (ResponseData) session.products.elementAt(0);
        assertEquals("Sim", first.title);
        assertEquals("http://a", first.url);
        assertEquals("image/png", first.mimeType);
        assertEquals("Shop", first.author);
        assertEquals("Desc", first.description);
        assertArrayEquals(images[0], first.data);
        ResponseData second = (ResponseData) session.products.elementAt(1);
        assertEquals("Card", second.title);
        // An empty image gives null data, not an empty array.
        assertNull(second.data);
    }

    @Test
    public void aFailedConnectionIsReportedToTheScreenOnce() {
        SocketConnection conn = new SocketConnection();
        int[] calls = new int[1];
        // The listener counts its calls, so the assert can check that the report happens once.
        conn.setListener((session, type, data, size) -> calls[0]++);
        conn.handleEvent(0, 6, null, 0);                         // time-out of the current request
        assertEquals(1, calls[0]);
    }
}
