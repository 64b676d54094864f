package unnamed;

import java.util.Vector;

public final class PacketClient {
    private static int receivedBytes = 0;
    private ResourceLoader session;
    private xlib.framework.GrowableBuffer frameBuffer;
    private xlib.framework.GrowableBuffer outBuffer;
    private int sequence;
    private xlib.framework.GrowableBuffer msgBuffer = new xlib.framework.GrowableBuffer(1024);
    private xlib.framework.DataReader inReader = new xlib.framework.DataReader(0);
    private xlib.framework.DataReader bodyReader = new xlib.framework.DataReader(30720);
    private String lastMessage = "";
    private int serverCode;
    private String serverText;
    private String platformId;

    public PacketClient() {
        this.frameBuffer = new xlib.framework.GrowableBuffer(2048);
        this.outBuffer = new xlib.framework.GrowableBuffer(2048);
        this.session = ResourceLoader.getInstance();
        this.platformId = new StringBuffer().append("J2:").append(System.getProperty("microedition.platform")).toString();
    }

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

    public final void reset() {
        this.frameBuffer.reset();
        this.outBuffer.reset();
        this.sequence = 0;
        this.lastMessage = "";
    }

    public final void sendHandshake() {
        this.frameBuffer.reset();
        this.frameBuffer.writeInt(-1430585085);
        this.frameBuffer.writeInt(5);
        this.frameBuffer.writeInt(0);
        this.frameBuffer.writeString(this.session.cachedText);
        this.frameBuffer.writeString("j2me");
        this.frameBuffer.writeString(this.platformId);
        this.frameBuffer.writeInt(DateUtil.versionCode());
        int outLen = this.outBuffer.size();
        this.frameBuffer.writeInt(outLen);
        this.frameBuffer.write(this.outBuffer.getData(), 0, this.outBuffer.size());
    }

    public final xlib.framework.GrowableBuffer getFrameBuffer() {
        return this.frameBuffer;
    }

    public final void sendStringCommand(String s) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(9);
        this.msgBuffer.writeString(s);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendThreeStrings(String s, String channel, String name) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(12);
        this.msgBuffer.writeString(s);
        this.msgBuffer.writeString(name);
        this.msgBuffer.writeString(channel);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendNumberQuery(String prefix, int value, String suffix) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2010);
        this.msgBuffer.writeString(prefix);
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeString(suffix);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendByteArray(String user, int length, byte[] data, int dataSize, byte flag) {
        this.msgBuffer.reset();
        if (data == null) return;
        this.msgBuffer.writeInt(2011);
        this.msgBuffer.writeString(user);
        this.msgBuffer.writeByte(data.length);
        for (int i = 0; i < data.length; i++) {
            this.msgBuffer.writeByte(data[i]);
        }
        this.msgBuffer.writeByte(flag);
        this.msgBuffer.writeInt(length);
        this.msgBuffer.writeInt(dataSize);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestTypeStats(String data, byte flag1, byte flag2, int x, int y) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2012);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeByte(flag1);
        this.msgBuffer.writeByte(flag2);
        this.msgBuffer.writeInt(x);
        this.msgBuffer.writeInt(y);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendStringIntByte(String data, int value, byte flag) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2013);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeByte(flag);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestImportantStats(String data, int value1, int value2) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2016);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value2);
        this.msgBuffer.writeInt(value1);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendStringThreeInts(String data, int value1, int value2, int value3) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2017);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value3);
        this.msgBuffer.writeInt(value1);
        this.msgBuffer.writeInt(value2);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestFrequencyStats(String data, byte flag1, int value1, byte flag2, int value2) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2018);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value2);
        this.msgBuffer.writeByte(flag2);
        this.msgBuffer.writeInt(value1);
        this.msgBuffer.writeByte(flag1);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendStringTwoBytesInt(String data, byte flag1, byte flag2, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2025);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeByte(flag2);
        this.msgBuffer.writeByte(flag1);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendNumberPrediction(String data, byte flag1, byte flag2, byte flag3, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2021);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeByte(flag3);
        this.msgBuffer.writeByte(flag2);
        this.msgBuffer.writeByte(flag1);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendPairPrediction(String data, byte flag1, byte flag2, byte flag3, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2022);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeByte(flag3);
        this.msgBuffer.writeByte(flag1);
        this.msgBuffer.writeByte(flag2);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final synchronized boolean parseResponse(byte[] data, int len) {
        int magic;
        int chunkCount;
        int dataLen;
        receivedBytes += len;
        if (len <= 16) {
            return false;
        }
        this.inReader.setData(data, len);
        if ((magic = this.inReader.readInt()) != -1430585085) {
            return false;
        }
        this.inReader.readInt();
        int compressed = this.inReader.readInt();
        String userName;
        if ((userName = this.inReader.readUtf()) != null) {
            this.session.setUserName(userName);
        }
        chunkCount = this.inReader.readInt();
        dataLen = this.inReader.readInt();
        System.out.println(new StringBuffer().append("raw data  size= ").append(dataLen).toString());
        if (dataLen < 0 || dataLen > this.inReader.remaining()) {
            return false;
        }
        if (compressed == 1 && chunkCount > 0) {
            byte[] decompressed;
            int decompressedLen;
            try {
                decompressed = GzipDecoder.decompress(this.inReader.getData(), this.inReader.getPosition(), dataLen);
                decompressedLen = GzipDecoder.outSize;
            } catch (Throwable throwable) {
                return false;
            }
            this.inReader.setData(decompressed, decompressedLen);
        }
        int msgSize;
        // Each message: size (including the id), id, then the payload
        while (this.inReader.remaining() > 4 && (msgSize = this.inReader.readInt()) >= 4 && msgSize <= this.inReader.remaining()) {
            int msgId = this.inReader.readInt();
            System.out.println(new StringBuffer().append("\n----------msg = ").append(msgId).append("  size= ").append(msgSize).toString());
            byte[] payload = this.inReader.getData();
            int payloadOffset = this.inReader.getPosition();
            int payloadLen = msgSize - 4;
            int status;
            switch (msgId) {
                case 1:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.bodyReader.readString();
                    break;

                case 2:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.session.serverTime = this.bodyReader.readInt();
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
                    RecordList rl = RecordList.getInstance();
                    rl.readRecords(this.bodyReader);
                    break;

                case 11:
                    parseEntriesWithCount(payload, payloadOffset, payloadLen);
                    break;

                case 102:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) == 1) {
                        this.lastMessage = this.bodyReader.readUtf();
                    } else {
                        String nodeId;
                        if ((nodeId = this.bodyReader.readUtf()) != null) {
                            this.session.cachedText = nodeId;
                        }
                    }
                    break;

                case 151:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) == 0) {
                        if (this.session.predictions != null) {
                            this.session.predictions = null;
                        }
                        this.session.predictions = new PredictionList();
                        this.session.predictions.load(this.bodyReader);
                    }
                    break;

                case 200:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.serverCode = this.bodyReader.readInt();
                    this.serverText = this.bodyReader.readUtf();
                    break;

                case 506:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.bodyReader.readInt();
                    this.session.titleText = this.bodyReader.readString();
                    this.session.subtitleText = this.bodyReader.readString();
                    this.session.footerText = this.bodyReader.readString();
                    this.session.messageCount = 1;
                    break;

                case 2000:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager lm = LotoManager.getInstance();
                    lm.readProvToday(this.bodyReader);
                    break;

                case 2001:
                    parseRecords(payload, payloadOffset, payloadLen);
                    break;

                case 2002:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager lm2 = LotoManager.getInstance();
                    lm2.readGameData(this.bodyReader);
                    break;

                case 2003:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        NamePair np = new NamePair();
                        np.key = this.bodyReader.readString();
                        this.bodyReader.readInt();
                        this.bodyReader.readInt();
                        np.value = this.bodyReader.readString();
                        LotoManager.getInstance().summary = np;
                    }
                    break;

                case 2007:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager lm3 = LotoManager.getInstance();
                    if (lm3.provList == null) {
                        lm3.provList = new FrameSet();
                    }
                    lm3.provList.readFrames(this.bodyReader);
                    LotoManager.sendProvList(payload, payloadOffset, payloadLen);
                    break;

                case 2009:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        String statusText = this.bodyReader.readString();
                        this.session.luckyNumbersText = statusText;
                    }
                    break;

                case 2010:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        if (this.session.prediction == null) {
                            this.session.prediction = new TextRecord();
                        }
                        this.session.prediction.readFrom(this.bodyReader);
                    }
                    break;

                case 2011:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm4 = LotoManager.getInstance();
                        lm4.readSectionOne(this.bodyReader);
                    }
                    break;

                case 2012:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm5 = LotoManager.getInstance();
                        lm5.readSectionTwo(this.bodyReader);
                    }
                    break;

                case 2013:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm5 = LotoManager.getInstance();
                        lm5.readBonus(this.bodyReader);
                    }
                    break;

                case 2016:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm6 = LotoManager.getInstance();
                        lm6.readCategory(this.bodyReader);
                    }
                    break;

                case 2017:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm7 = LotoManager.getInstance();
                        lm7.readRound(this.bodyReader);
                    }
                    break;

                case 2018:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm8 = LotoManager.getInstance();
                        lm8.readSchedule(this.bodyReader);
                    }
                    break;

                case 2021:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm9 = LotoManager.getInstance();
                        lm9.readVersion(this.bodyReader);
                    }
                    break;

                case 2022:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm15 = LotoManager.getInstance();
                        lm15.readInfo(this.bodyReader);
                    }
                    break;

                case 2023:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager lm10 = LotoManager.getInstance();
                    if (lm10.provList == null) {
                        lm10.provList = new FrameSet();
                    }
                    lm10.provList.readFramesWithTimestamp(this.bodyReader);
                    LotoManager.sendProvListV2(payload, payloadOffset, payloadLen);
                    break;

                case 2024:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    this.session.serverTime = this.bodyReader.readInt();
                    this.session.updateNotice = this.bodyReader.readString();
                    this.session.inviteMessage = this.bodyReader.readString();
                    break;

                case 2025:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager lm11 = LotoManager.getInstance();
                        lm11.readLayout(this.bodyReader);
                    }
                    break;

                case 2026:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    if ((status = this.bodyReader.readInt()) != 0) {
                        this.lastMessage = this.bodyReader.readString();
                    } else {
                        LotoManager.getInstance().readBoard(this.bodyReader);
                    }
                    break;

                case 2027:
                    this.bodyReader.wrap(payload, payloadOffset, payloadLen);
                    LotoManager.getInstance().readChannels(this.bodyReader);
                    break;

                default:
                    break;
            }
            this.inReader.skip(msgSize - 4);
        }
        return true;
    }

    public final String getErrorMessage() {
        return lastMessage;
    }

    /**
     * Bytes of every reply handed to parseResponse so far; 0 means no reply ever arrived.
     */
    public final int getReceivedBytes() {
        return receivedBytes;
    }

    public final void sendLogin() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(DateUtil.versionCode());
        this.msgBuffer.writeString(this.session.userName);
        this.msgBuffer.writeString(this.session.cachedText);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendRefresh() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2024);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(DateUtil.versionCode());
        this.msgBuffer.writeString(this.session.userName);
        this.msgBuffer.writeString(this.session.cachedText);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendTwoInts(int first, int second) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(11);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(first);
        this.msgBuffer.writeInt(second);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    private void parseEntries(byte[] data, int offset, int length) {
        this.bodyReader.wrap(data, offset, length);

        this.session.products = new Vector();

        int len = this.bodyReader.readInt();
        for (int i = 0; i < len && this.bodyReader.remaining() > 0; i++) {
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

    public final void sendIdRequest(int id) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2000);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendIdRequestAlt(int id) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2023);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendIntArray(int[] data, int param) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2001);
        this.msgBuffer.writeString("nloto");

        this.msgBuffer.writeByte(data.length);
        for (int i = 0; i < data.length; i++) {
            this.msgBuffer.writeInt(data[i]);
        }
        this.msgBuffer.writeInt(param);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    private void parseRecords(byte[] buf, int offset, int len) {
        this.bodyReader.wrap(buf, offset, len);

        int status;
        if ((status = this.bodyReader.readInt()) != 0) {
            this.lastMessage = this.bodyReader.readString();
            return;
        }
        LotoManager lm = LotoManager.getInstance();
        this.bodyReader.readString();
        ItemRecord provItem = lm.currentProv;
        byte count = this.bodyReader.readByte();

        if (provItem.flags != 1) {
            Vector resultList = new Vector();
            for (int i = 0; i < count; i++) {
                ResultData result = new ResultData();
                result.widthHint = this.bodyReader.readInt();
                result.heightHint = this.bodyReader.readInt();
                result.read(this.bodyReader);
                resultList.addElement(result);
                if (result.widthHint == lm.currentProv.id) {
                    lm.currentDraw = result;
                }
            }
            lm.drawList = resultList;
            return;
        }
        ResultData result = new ResultData();
        result.widthHint = this.bodyReader.readInt();
        result.heightHint = this.bodyReader.readInt();
        result.read(this.bodyReader);
        lm.setDraw(result);
    }

    public final void requestAccuracy(int id, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2002);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeInt(id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendStatusRequest() {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2003);
        this.msgBuffer.writeString("nloto");

        LotoManager lm = LotoManager.getInstance();
        this.msgBuffer.writeInt(lm.currentProv.id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestPrediction(byte id, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2008);
        this.msgBuffer.writeString("nloto");
        this.msgBuffer.writeInt(value);
        this.msgBuffer.writeByte(id);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void sendStringInt(String data, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2026);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }

    public final void requestFeedbackList(String data, int value) {
        this.msgBuffer.reset();
        this.msgBuffer.writeInt(2027);
        this.msgBuffer.writeString(data);
        this.msgBuffer.writeInt(value);
        this.outBuffer.writeInt(this.msgBuffer.size());
        this.outBuffer.writeBuffer(this.msgBuffer);
    }
}
