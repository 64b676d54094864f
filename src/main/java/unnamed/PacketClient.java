/*
 * Encodes client requests into a binary frame and decodes the server's reply frame into state held
 * by the session, LotoManager and other singletons. Each request method writes an id and its
 * fields into the scratch msgBuffer, then appends that message to outBuffer with its size in
 * front. Several requests can therefore queue up before sendHandshake wraps them behind a header
 * in frameBuffer, which getFrameBuffer exposes for sending. parseResponse checks the reply header,
 * inflates the body when flagged, and walks its size-prefixed messages, dispatching each one by
 * id. Errors reported by the server land in lastMessage, status in serverCode/serverText, and
 * reset empties the queue between exchanges.
 */
package unnamed;

import java.util.Vector;

public final class PacketClient {
    /**
     * Static, so every instance shares it. parseResponse adds len before any check, so rejected
     * and malformed replies are counted as well.
     */
    private static int receivedBytes = 0;
    /**
     * Session singleton that replies write into (channel, user name, version, texts, lists) and
     * that login, refresh and handshake read the channel and user name from.
     */
    private ResourceLoader session;
    /**
     * Holds the complete outgoing frame; sendHandshake resets and rebuilds it on each call.
     */
    private xlib.framework.GrowableBuffer frameBuffer;
    /**
     * Queue of request messages, each stored as an int size followed by that message's bytes; it
     * keeps growing until reset clears it.
     */
    private xlib.framework.GrowableBuffer outBuffer;
    private int sequence;
    /**
     * Scratch buffer reused by every request method: reset, filled with one message, then copied
     * into outBuffer, so its content means nothing between calls.
     */
    private xlib.framework.GrowableBuffer msgBuffer = new xlib.framework.GrowableBuffer(1024);
    /**
     * Reads the whole reply; setData points it at the received array, and after inflation at the
     * decompressed array.
     */
    private xlib.framework.DataReader inReader = new xlib.framework.DataReader(0);
    /**
     * Reads one message payload at a time; wrap places it on a slice of the frame, so inReader's
     * position is left alone.
     */
    private xlib.framework.DataReader bodyReader = new xlib.framework.DataReader(30720);
    /**
     * Error text from the last reply message whose status int was non-zero. Successful messages
     * don't clear it, so it stays until another error or reset.
     */
    private String lastMessage = "";
    /**
     * Set only by reply message 200, together with serverText.
     */
    private int serverCode;
    private String serverText;
    private String platformId;

    public PacketClient() {
        this.frameBuffer = new xlib.framework.GrowableBuffer(2048);
        this.outBuffer = new xlib.framework.GrowableBuffer(2048);
        this.session = ResourceLoader.getInstance();
        // With the property absent, string concatenation yields "J2:null", so the handshake still
        // carries a non-null value.
        this.platformId = "J2:" + System.getProperty("microedition.platform");
    }

    /**
     * Afterwards code 0 and empty text stand until a reply carries message 200.
     */
    public final void clearServerStatus() {
        this.serverText = "";
        this.serverCode = 0;
    }

    public final int getServerCode() {
        return this.serverCode;
    }

    public final String getServerText() {
        return this.serverText;
    }

    /**
     * Needed between exchanges: otherwise outBuffer keeps earlier requests and the next handshake
     * sends them again. lastMessage is cleared too, but serverCode and serverText are not.
     */
    public final void reset() {
        this.frameBuffer.reset();
        this.outBuffer.reset();
        this.sequence = 0;
        this.lastMessage = "";
    }

    /**
     * sendHandshake does not clear outBuffer, so requests must be queued before this call and
     * reset run after the exchange.
     */
    public final void sendHandshake() {
        this.frameBuffer.reset();
        // Fixed frame marker; parseResponse rejects any reply that does not start with the same
        // value.
        this.frameBuffer.writeInt(-1430585085);
        this.frameBuffer.writeInt(5);
        this.frameBuffer.writeInt(0);
        this.frameBuffer.writeString(this.session.channel);
        this.frameBuffer.writeString("j2me");
        this.frameBuffer.writeString(this.platformId);
        this.frameBuffer.writeInt(DateUtil.versionCode());
        // Length prefix for the queued messages. With two queued messages of 20 and 30 bytes,
        // outBuffer holds 4+20+4+30 = 58 bytes, so 58 is written here and those 58 bytes follow.
        this.frameBuffer.writeInt(this.outBuffer.size());
        this.frameBuffer.write(this.outBuffer.getData(), 0, this.outBuffer.size());
    }

    /**
     * Returns the live field, so its content changes on the next sendHandshake.
     */
    public final xlib.framework.GrowableBuffer getFrameBuffer() {
        return this.frameBuffer;
    }

    /**
     * Every request method follows this shape: reset the scratch buffer, write the message id,
     * then the fields in wire order, then append size and bytes to outBuffer. The size written
     * counts the id and fields but not the size int itself.
     */
    public final void requestPromo(String appId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(9);
        this.msgBuffer.writeString(appId);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Email is written before content, the reverse of the parameter order; the server reads the
     * wire order.
     */
    public final void sendFeedback(String appId, String content, String email) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(12);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeString(email);
        this.msgBuffer.writeString(content);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendNumberQuery(String appId, int provinceId, String number) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2010);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeString(number);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * With numbers null, msgBuffer is reset but nothing is queued, and the caller gets no signal.
     * Otherwise the count goes out as one byte ahead of the numbers, followed by prize, province
     * and date.
     */
    public final void requestQuickStats(String appId, int provinceId, byte[] numbers, int fromDate, byte prize) {
        this.msgBuffer.reset();
        if (numbers == null) return;
        this.msgBuffer.writeInt(2011);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeByte(numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            this.msgBuffer.writeByte(numbers[i]);
        }
        this.msgBuffer.writeByte(prize);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeInt(fromDate);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Type and prize each go out as a single byte, ahead of the two ints.
     */
    public final void requestTypeStats(String appId, byte type, byte prize, int provinceId, int date) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2012);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeByte(type);
        this.msgBuffer.writeByte(prize);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeInt(date);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * The week count is the last field and goes out as a single byte.
     */
    public final void requestWeekdayStats(String appId, int provinceId, byte weeks) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2013);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(weeks);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * provinceId is written before days, the reverse of the parameter order, so keep the wire
     * order if the signature changes.
     */
    public final void requestImportantStats(String appId, int days, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2016);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeInt(days);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Wire order is province, days, date, unlike the parameter order.
     */
    public final void requestAbsentNumbers(String appId, int days, int date, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2017);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeInt(days);
        this.msgBuffer.writeInt(date);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Wire order is province, number, fromDate, weekday, which differs from the parameter order.
     */
    public final void requestFrequencyStats(String appId, byte weekday, int fromDate, byte number, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2018);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(number);
        this.msgBuffer.writeInt(fromDate);
        this.msgBuffer.writeByte(weekday);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Days is written before flag, the reverse of the parameter order.
     */
    public final void requestBridges(String appId, byte flag, byte days, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2025);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(days);
        this.msgBuffer.writeByte(flag);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Bytes go out as flag, number, prize, the reverse of the parameter order.
     */
    public final void sendNumberPrediction(String appId, byte prize, byte number, byte flag, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2021);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(flag);
        this.msgBuffer.writeByte(number);
        this.msgBuffer.writeByte(prize);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Flag is written first, then the two numbers in order.
     */
    public final void sendPairPrediction(String appId, byte firstNumber, byte secondNumber, byte flag, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2022);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(flag);
        this.msgBuffer.writeByte(firstNumber);
        this.msgBuffer.writeByte(secondNumber);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Returns false only for a header problem: a short frame, a wrong marker, a dataLen out of
     * range, or failed inflation. Once message parsing starts it returns true, even if no message
     * is read.
     */
    public final synchronized boolean parseResponse(byte[] data, int len) {
        int chunkCount;
        int dataLen;
        receivedBytes += len;
        // A reply of exactly 16 bytes is still rejected; anything this short is dropped before the
        // marker is read.
        if (len <= 16) {
            return false;
        }
        this.inReader.setData(data, len);
        if (this.inReader.readInt() != -1430585085) {
            return false;
        }
        // Second header int, read only to step past it.
        this.inReader.readInt();
        int compressed = this.inReader.readInt();
        String userName;
        // A null user name leaves the session's current name in place.
        if ((userName = this.inReader.readUtf()) != null) {
            this.session.setUserName(userName);
        }
        chunkCount = this.inReader.readInt();
        dataLen = this.inReader.readInt();
        System.out.println("raw data  size= " + dataLen);
        // dataLen must fit in what remains after the header; a negative or oversized value rejects
        // the whole frame.
        if (dataLen < 0 || dataLen > this.inReader.remaining()) {
            return false;
        }
        // Inflation happens only when the flag is 1 and chunkCount is positive. Otherwise messages
        // are read straight from the frame after dataLen, which then serves only as the bound
        // check above.
        if (compressed == 1 && chunkCount > 0) {
            byte[] decompressed;
            int decompressedLen;
            try {
                // Inflates dataLen bytes from the current position. The output length comes from
                // the static GzipDecoder.outSize, so it must be read right after this call. Any
                // Throwable, errors included, becomes a false result.
                decompressed = GzipDecoder.decompress(this.inReader.getData(), this.inReader.getPosition(), dataLen);
                decompressedLen = GzipDecoder.outSize;
            } catch (Throwable throwable) {
                return false;
            }
            // From here inReader walks the inflated bytes from their start.
            this.inReader.setData(decompressed, decompressedLen);
        }
        // The loop ends when 4 or fewer bytes remain, when msgSize is below 4, or when msgSize
        // claims more than remains; trailing bytes are ignored. Example: 20 bytes remain and
        // msgSize is 12, so the id is read, payloadLen is 8, 8 bytes are skipped, 4 remain and the
        // loop stops.
        int msgSize;
        // Each message: size (including the id), id, then the payload
        while (this.inReader.remaining() > 4 && (msgSize = this.inReader.readInt()) >= 4 && msgSize <= this.inReader.remaining()) {
            int msgId = this.inReader.readInt();
            System.out.println("\n----------msg = " + msgId + "  size= " + msgSize);
            // The payload starts just after the id. Handlers read it through bodyReader, so how
            // much a handler consumes never shifts inReader.
            byte[] payload = this.inReader.getData();
            int payloadOffset = this.inReader.getPosition();
            int payloadLen = msgSize - 4;
            switch (msgId) {
                case 1:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 1: the payload string is read and discarded.
                    this.bodyReader.readString();
                    break;

                case 2:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 2: only the version is kept; the three strings after it are
                    // discarded.
                    this.session.latestVersion = this.bodyReader.readInt();
                    this.bodyReader.readString();
                    this.bodyReader.readString();
                    this.bodyReader.readString();
                    break;

                case 3:
                    parseItems(payload, payloadOffset, payloadLen);
                    break;

                case 5:
                    parseEntries(payload, payloadOffset, payloadLen);
                    break;

                case 6:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.bodyReader.readInt();
                    break;

                case 7:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.bodyReader.readInt();
                    this.bodyReader.readInt();
                    break;

                case 9:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    RecordList.getInstance().readRecords(this.bodyReader);
                    break;

                case 11:
                    parseEntriesWithCount(payload, payloadOffset, payloadLen);
                    break;

                case 102:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 102: status 1 puts UTF text into lastMessage. Any other status lets
                    // a non-null string replace the session channel, which later login, refresh
                    // and handshake send.
                    if (this.bodyReader.readInt() == 1) {
                        this.lastMessage = this.bodyReader.readUtf();
                    } else {
                        String nodeId;
                        if ((nodeId = this.bodyReader.readUtf()) != null) {
                            this.session.channel = nodeId;
                        }
                    }
                    break;

                case 151:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 151: status 0 replaces the session predictions with a freshly loaded
                    // list; any other status keeps the old list.
                    if (this.bodyReader.readInt() == 0) {
                        if (this.session.predictions != null) {
                            this.session.predictions = null;
                        }
                        this.session.predictions = new PredictionList();
                        this.session.predictions.load(this.bodyReader);
                    }
                    break;

                case 200:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 200 sets the status read through getServerCode and getServerText.
                    this.serverCode = this.bodyReader.readInt();
                    this.serverText = this.bodyReader.readUtf();
                    break;

                case 506:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.bodyReader.readInt();
                    this.session.titleText = this.bodyReader.readString();
                    this.session.subtitleText = this.bodyReader.readString();
                    this.session.footerText = this.bodyReader.readString();
                    // Message 506: the leading int is skipped, three texts are stored, and
                    // messageCount is set to 1 whatever was there before.
                    this.session.messageCount = 1;
                    break;

                case 2000:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager.getInstance().readProvToday(this.bodyReader);
                    break;

                case 2001:
                    parseRecords(payload, payloadOffset, payloadLen);
                    break;

                case 2002:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager.getInstance().readAccuracy(this.bodyReader);
                    break;

                case 2003:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // The same pattern recurs below: a leading status int, where non-zero means an
                    // error string goes to lastMessage and zero means the rest of the payload is
                    // parsed.
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        // On success a new NamePair replaces manager.summary: its key comes from
                        // the first string, two ints are skipped, and its value comes from the
                        // second string.
                        NamePair summary = new NamePair();
                        summary.key = this.bodyReader.readString();
                        this.bodyReader.readInt();
                        this.bodyReader.readInt();
                        summary.value = this.bodyReader.readString();
                        LotoManager.getInstance().summary = summary;
                    }
                    break;

                case 2007:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager manager = LotoManager.getInstance();
                    // The province list is created only if absent, so readProvinces fills the
                    // existing object. The raw payload slice, not the parsed list, is what gets
                    // passed to saveProvList.
                    if (manager.provList == null) {
                        manager.provList = new FrameSet();
                    }
                    manager.provList.readProvinces(this.bodyReader);
                    LotoManager.saveProvList(payload, payloadOffset, payloadLen);
                    break;

                case 2009:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        // Message 2009: on success the text is stored on the session.
                        this.session.luckyNumbersText = this.bodyReader.readString();
                    }
                    break;

                case 2010:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        // Message 2010: an existing prediction record is reused and refilled
                        // rather than replaced.
                        if (this.session.prediction == null) {
                            this.session.prediction = new TextRecord();
                        }
                        this.session.prediction.readFrom(this.bodyReader);
                    }
                    break;

                case 2011:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readQuickStats(this.bodyReader);
                    }
                    break;

                case 2012:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readCombinedStats(this.bodyReader);
                    }
                    break;

                case 2013:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readWeekdayStats(this.bodyReader);
                    }
                    break;

                case 2016:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readImportantStats(this.bodyReader);
                    }
                    break;

                case 2017:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readAbsentNumbers(this.bodyReader);
                    }
                    break;

                case 2018:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readNumberFrequency(this.bodyReader);
                    }
                    break;

                case 2021:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readNumberVotes(this.bodyReader);
                    }
                    break;

                case 2022:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readPairVotes(this.bodyReader);
                    }
                    break;

                case 2023:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager lotoManager = LotoManager.getInstance();
                    if (lotoManager.provList == null) {
                        // Message 2023 is like 2007, but it uses the timestamp reader and the V2
                        // save.
                        lotoManager.provList = new FrameSet();
                    }
                    lotoManager.provList.readProvincesWithTimestamp(this.bodyReader);
                    LotoManager.saveProvListV2(payload, payloadOffset, payloadLen);
                    break;

                case 2024:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 2024: version, update notice and invite text are stored with no
                    // status int in front.
                    this.session.latestVersion = this.bodyReader.readInt();
                    this.session.updateNotice = this.bodyReader.readString();
                    this.session.inviteMessage = this.bodyReader.readString();
                    break;

                case 2025:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readBridges(this.bodyReader);
                    }
                    break;

                case 2026:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if (this.bodyReader.readInt() != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readBoard(this.bodyReader);
                    }
                    break;

                case 2027:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    // Message 2027 has no leading status int, unlike most of the others.
                    LotoManager.getInstance().readSuggestions(this.bodyReader);
                    break;

                // Unknown ids fall through to the skip below, so they are passed over without
                // error.
                default:
                    break;
            }
            // Advances by the declared size, so the next message starts at the right place
            // whatever the handler read.
            this.inReader.skip(msgSize - 4);
        }
        return true;
    }

    /**
     * Returns the last error text, or an empty string after reset; it can be stale after later
     * successful replies.
     */
    public final String getErrorMessage() {
        return lastMessage;
    }

    /**
     * Bytes of every reply handed to parseResponse so far; 0 means no reply ever arrived.
     */
    public final int getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * sendRefresh uses the same layout with id 2024: fixed tag, version, the session user name and
     * the channel.
     */
    public final void sendLogin() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(DateUtil.versionCode());
        this.msgBuffer.writeString(this.session.userName);
        this.msgBuffer.writeString(this.session.channel);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendRefresh() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2024);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(DateUtil.versionCode());
        this.msgBuffer.writeString(this.session.userName);
        this.msgBuffer.writeString(this.session.channel);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Queues a request with the fixed tag and two index ints.
     */
    public final void requestProducts(int fromIndex, int toIndex) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(11);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(fromIndex);
        this.msgBuffer.writeInt(toIndex);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * products is replaced before parsing, so even a truncated payload leaves a new, possibly
     * partial list. Each entry is one skipped string, five strings, one skipped int, a data size,
     * then that many bytes.
     */
    private void parseEntries(byte[] data, int offset, int length) {
        this.bodyReader.wrap(data, offset, length);

        this.session.products = new Vector();

        int count = this.bodyReader.readInt();
        for (int i = 0; i < count && this.bodyReader.remaining() > 0; i++) {
            ResponseData entry = new ResponseData();
            this.bodyReader.readString();
            entry.title = this.bodyReader.readString();
            entry.url = this.bodyReader.readString();
            entry.mimeType = this.bodyReader.readString();
            entry.author = this.bodyReader.readString();
            entry.description = this.bodyReader.readString();
            this.bodyReader.readInt();
            int size;
            // A size larger than what remains ends parsing: the entry being built is dropped and
            // earlier entries are kept. A size of zero or less allocates no array, but the entry
            // is still added.
            if ((size = this.bodyReader.readInt()) > this.bodyReader.remaining()) {
                return;
            }
            if (size > 0) {
                entry.data = new byte[size];
                this.bodyReader.readBytes(entry.data, 0, size);
            }
            this.session.products.addElement(entry);
        }
    }

    /**
     * Same entry layout as parseEntries, preceded by an extra int stored as productCount ahead of
     * the entry count.
     */
    private void parseEntriesWithCount(byte[] data, int offset, int len) {
        this.bodyReader.wrap(data, offset, len);

        this.session.products = new Vector();
        this.session.productCount = this.bodyReader.readInt();

        int totalCount = this.bodyReader.readInt();
        for (int i = 0; i < totalCount && this.bodyReader.remaining() > 0; i++) {
            ResponseData entry = new ResponseData();
            this.bodyReader.readString();
            entry.title = this.bodyReader.readString();
            entry.url = this.bodyReader.readString();
            entry.mimeType = this.bodyReader.readString();
            entry.author = this.bodyReader.readString();
            entry.description = this.bodyReader.readString();
            this.bodyReader.readInt();
            int size;
            if ((size = this.bodyReader.readInt()) > this.bodyReader.remaining()) {
                return;
            }
            if (size > 0) {
                entry.data = new byte[size];
                this.bodyReader.readBytes(entry.data, 0, size);
            }
            this.session.products.addElement(entry);
        }
    }

    /**
     * Each item is an int, a byte and a string, all skipped, then a size and that many bytes held
     * in a ByteBuffer. drawList is replaced before the loop, so a truncated payload leaves a
     * partial list.
     */
    private void parseItems(byte[] data, int offset, int length) {
        this.bodyReader.wrap(data, offset, length);

        int count = this.bodyReader.readInt();
        this.session.drawList = new Vector();

        for (int i = 0; i < count && this.bodyReader.remaining() > 0; i++) {
            ByteBuffer buf = new ByteBuffer();
            this.bodyReader.readInt();
            this.bodyReader.readByte();
            this.bodyReader.readString();
            int size;
            if ((size = this.bodyReader.readInt()) > this.bodyReader.remaining()) {
                return;
            }
            if (size > 0) {
                buf.bytes = new byte[size];
                this.bodyReader.readBytes(buf.bytes, 0, size);
            }
            this.session.drawList.addElement(buf);
        }
    }

    public final void requestTodayList(int date) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2000);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(date);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestProvinceList(int id) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2023);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * A null array throws after msgBuffer is reset, before anything is queued. The array length is
     * sent as one byte, followed by each id as an int.
     */
    public final void requestResults(int[] provinceIds, int date) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2001);
        this.msgBuffer.writeString("nloto");

        this.msgBuffer.writeByte(provinceIds.length);
        for (int i = 0; i < provinceIds.length; i++) {
            this.msgBuffer.writeInt(provinceIds[i]);
        }
        this.msgBuffer.writeInt(date);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Status non-zero stores the error text and stops; otherwise one string is skipped and a
     * one-byte result count is read.
     */
    private void parseRecords(byte[] buf, int offset, int len) {
        this.bodyReader.wrap(buf, offset, len);

        if (this.bodyReader.readInt() != 0) {
            this.lastMessage = this.bodyReader.readString();
            return;
        }
        LotoManager manager = LotoManager.getInstance();
        this.bodyReader.readString();
        byte count = this.bodyReader.readByte();

        // When the current province's flags is not 1, every result goes into a new drawList, and
        // currentDraw becomes the last result whose id matches the current province. If none
        // matches, currentDraw keeps its previous value.
        if (manager.currentProv.flags != 1) {
            Vector resultList = new Vector();
            for (int i = 0; i < count; i++) {
                ResultData result = new ResultData();
                result.provinceId = this.bodyReader.readInt();
                result.drawDate = this.bodyReader.readInt();
                result.read(this.bodyReader);
                resultList.addElement(result);
                if (result.provinceId == manager.currentProv.id) {
                    manager.currentDraw = result;
                }
            }
            manager.drawList = resultList;
            return;
        }
        // When flags is 1, the count is ignored: exactly one result is read and handed to setDraw.
        ResultData result = new ResultData();
        result.provinceId = this.bodyReader.readInt();
        result.drawDate = this.bodyReader.readInt();
        result.read(this.bodyReader);
        manager.setDraw(result);
    }

    /**
     * Date is written before provinceId, the reverse of the parameter order.
     */
    public final void requestAccuracy(int provinceId, int date) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2002);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(date);
        this.msgBuffer.writeInt(provinceId);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestAdvice() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2003);
        this.msgBuffer.writeString("nloto");

        // Requires LotoManager's currentProv to be set, since its id is read here.
        this.msgBuffer.writeInt(LotoManager.getInstance().currentProv.id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Province id goes out as an int, followed by the number as a single byte.
     */
    public final void requestPrediction(byte number, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2008);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(provinceId);
        this.msgBuffer.writeByte(number);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Uses id 2026, the same id parseResponse hands to readBoard.
     */
    public final void sendStringInt(String appId, int provinceId) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2026);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(provinceId);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    /**
     * Uses id 2027, the same id parseResponse hands to readSuggestions.
     */
    public final void requestFeedbackList(String appId, int feedbackType) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2027);
        this.msgBuffer.writeString(appId);
        this.msgBuffer.writeInt(feedbackType);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }
}
