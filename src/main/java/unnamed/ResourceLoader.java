/*
 * Holds the app-wide state as one shared object: screen size, user settings, lazily loaded bitmap
 * fonts, an image cache and the network helpers. The constructor makes itself the shared instance
 * and restores saved settings from a record store. It then loads lottery data through LotoManager
 * and builds the network indicator. saveSettings writes the same fields in the same order the
 * constructor reads them, so the two must change together. Each font getter parses a font file
 * once. Some variants are copies of a loaded font with a different glyph image, and all images
 * come through getCachedImage, so each path is decoded once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.GameController;
import xlib.framework.Bitmap;
import xlib.framework.DataReader;
import xlib.framework.GameThread;
import xlib.framework.GrowableBuffer;
import xlib.framework.RecordIO;

public final class ResourceLoader {

    public String serverUrl = "http://server.example:10001/NLotoSrv/NLotoSrv";
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = false;
    private int settingFlag = 1;

    private static ResourceLoader instance = null;

    public int screenWidth;
    public int screenHeight;

    public PredictionList predictions;

    public String userName = "";

    private TextRenderer fontSmall;
    private TextRenderer fontLarge;
    private TextRenderer fontLargeSprite;
    private TextRenderer fontLargeBold;
    private TextRenderer fontMediumSprite;
    private TextRenderer fontMediumBold;
    private TextRenderer fontNumberSmall;
    private TextRenderer fontTitle;
    private TextRenderer fontHeader;
    /**
     * Indexed 0 to 6 by getBitmapFont, which fills its slots together on the first request.
     */
    private BitmapFont[] digitSprites = new BitmapFont[7];
    private String digitFontPath = "/Tahoma_14_num.fnt";
    private String digitImagePrefix = "/Tahoma_14_num_0_";
    private String fontLargePath = "/Tahoma_18_b.fnt";
    /**
     * ensureFontLarge reads this field rather than fontLargePath, so the two must be kept equal.
     */
    private String fontLargeFile = fontLargePath;
    private String fontLargeSpritePath = "/Tahoma_14_b.fnt";
    private String fontMediumSpritePath = "/Tahoma_12_b.fnt";
    private String fontTitlePath = "/Tahoma_18_b.fnt";
    private RecordIO recordIO;
    /**
     * Parallel to imageKeys: element i here is the bitmap loaded for key i, and both are always
     * appended together.
     */
    private Vector imageCache = new Vector(30);
    private Vector imageKeys = new Vector(30);
    private boolean hintsEnabled = false;
    private SocketConnection connection = null;
    public PacketClient client;
    public TextRecord prediction;

    public ImageView netIndicator;
    private TextResources textResources;
    private int settingTwo;
    private int settingOne;
    private int settingThree;
    // Latest version code the server announces (replies 2 and 2024); see hasUpdate.
    public int latestVersion;
    public String luckyNumbersText;
    public String updateNotice;
    public Vector products;
    public int productCount;
    // The ByteBuffer entries of reply 3.
    public Vector drawList;
    // The channel the server gives in reply 102, sent back in every request header and in
    // messages 2 and 2024.
    public String channel;
    // Set to 1 by reply 506, which sends the current screen to Form2; titleText, subtitleText and
    // footerText hold that reply's three strings.
    public int messageCount;
    public String titleText;
    public String subtitleText;
    public String footerText;

    public String inviteMessage;

    public ResourceLoader() {
        products = new Vector(10);
        drawList = new Vector(10);
        connection = null;
        settingTwo = 0;
        settingOne = 0;
        // Default used when no version 6 settings record is found.
        settingThree = 3000;
        products = null;
        productCount = 0;
        drawList = null;
        channel = null;
        inviteMessage = "";
        new Vector(100);
        new Vector(100);
        new Vector(100);
        new Vector(100);
        // Assigned here and not only in getInstance, so a getInstance call made later in this
        // constructor returns this object instead of building a second one.
        instance = this;
        recordIO = new RecordIO();
        textResources = new TextResources("/vn.txt");

        GameThread.isLargeScreen();
        fontLargePath = "/Tahoma_18_b.fnt";
        fontLargeFile = fontLargePath;

        // Any failure, such as a missing store or a short record, is swallowed. Fields read before
        // the failure keep their new values and the rest keep the defaults above.
        try {
            // Stored settings are only read back when the record has layout version 6
            DataReader recordData = RecordIO.readRecordStore("RS_OPTIONSnloto1.6.50");
            if (recordData != null) {
                int version = recordData.readInt();
                if (version == 6) {
                    channel = recordData.readString();
                    userName = recordData.readString();
                    settingOne = recordData.readInt();
                    settingTwo = recordData.readInt();
                    settingThree = recordData.readInt();
                    hintsEnabled = recordData.readBoolean();
                    settingFlag = recordData.readInt();
                    // The last stored boolean sets both flags, but saveSettings writes back only
                    // ShareScreen.intentChecked.
                    GameThread.pointerPending = ShareScreen.intentChecked = recordData.readBoolean();
                }
            }
        } catch (Exception e) {
        }

        LotoManager.getInstance().loadAll();

        // The manifest's Server-URL, when present, replaces the default server address.
        String url = readManifestValue("Server-URL");
        if (!url.equals("")) {
            serverUrl = url;
        }

        client = new PacketClient();
        // The image goes through the cache, so later requests for the same path reuse this bitmap.
        netIndicator = new ImageView(getCachedImage("/net_indicator.png"), 4, 10);
        netIndicator.setPosition(GameController.getInstance().getWidth() - netIndicator.getWidth(), 0);
    }

    /**
     * Builds the loader on first use. Because the constructor also assigns instance, both paths
     * end with the same object.
     */
    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Tries the platform decoder first. On any Throwable it tries FallbackImageLoader, where a
     * result of 0 means success. Returns null when both fail, and unlike getCachedImage it never
     * stores the result.
     */
    public static Bitmap loadImage(String name) {
        Bitmap image = null;
        try {
            image = new Bitmap(Image.createImage(name));
        } catch (Throwable e) {
            FallbackImageLoader fallback = new FallbackImageLoader();
            int err = fallback.tryLoad(name);
            if (err == 0) {
                image = new Bitmap(fallback.getImageData());
            }
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Searches the keys linearly with compareTo. On a miss it loads as loadImage does and appends
     * key and bitmap together to keep the indices aligned. A failed load is not recorded, so a
     * missing image is retried on every call and returns null each time.
     */
    public final Bitmap getCachedImage(String key) {
        for (int i = 0; i < imageKeys.size(); i++) {
            String existingKey = (String) imageKeys.elementAt(i);
            if (existingKey.compareTo(key) == 0) {
                return (Bitmap) imageCache.elementAt(i);
            }
        }

        Bitmap image = null;
        try {
            image = new Bitmap(Image.createImage(key));
            imageKeys.addElement(key);
            imageCache.addElement(image);
        } catch (Throwable e) {
            FallbackImageLoader fallback = new FallbackImageLoader();
            int err = fallback.tryLoad(key);
            if (err == 0) {
                image = new Bitmap(fallback.getImageData());
                imageKeys.addElement(key);
                imageCache.addElement(image);
            }
        }
        return image;
    }

    /**
     * Loads the large font once and derives fontNumberSmall as a copy with the white glyph image.
     * Both are set in the same step, so a loaded fontLarge means fontNumberSmall was set too.
     */
    private TextRenderer ensureFontLarge() {
        if (fontLarge == null) {
            fontLarge = loadFont(fontLargeFile, true);
            fontNumberSmall = ((BitmapFont) fontLarge).copy();
            ((BitmapFont) fontNumberSmall).setImage(getCachedImage("/Tahoma_18_b_0_white.png"));
        }
        return fontLarge;
    }

    public final TextRenderer getFontLargeSprite() {
        if (fontLargeSprite == null) {
            fontLargeSprite = loadFont(fontLargeSpritePath, true);
            fontLargeBold = ((BitmapFont) fontLargeSprite).copy();
            ((BitmapFont) fontLargeBold).setImage(getCachedImage("/Tahoma_14_b_0_w.png"));
        }
        return fontLargeSprite;
    }

    /**
     * The bold variant is only created as a side effect of getFontLargeSprite, so that call must
     * come first.
     */
    public final TextRenderer getLabelFont() {
        getFontLargeSprite();
        if (fontLargeBold == null) {
            getFontLargeSprite();
        }
        return fontLargeBold;
    }

    public final TextRenderer getFontMediumSprite() {
        if (fontMediumSprite == null) {
            fontMediumSprite = loadFont(fontMediumSpritePath, true);
            fontMediumBold = ((BitmapFont) fontMediumSprite).copy();
            ((BitmapFont) fontMediumBold).setImage(getCachedImage("/Tahoma_12_b_0_w.png"));
        }
        return fontMediumSprite;
    }

    /**
     * Same pattern as getLabelFont: fontMediumBold exists only after getFontMediumSprite has
     * run.
     */
    public final TextRenderer getSmallFont() {
        getFontMediumSprite();
        if (fontMediumBold == null) {
            getFontMediumSprite();
        }
        return fontMediumBold;
    }

    public final TextRenderer getTextFont() {
        ensureFontLarge();
        if (fontNumberSmall == null) {
            ensureFontLarge();
        }
        return fontNumberSmall;
    }

    /**
     * fontTitle, fontHeader and fontSmall each parse fontTitlePath into a separate object. Title
     * and header swap in the white glyph image, while fontSmall keeps the file's own image.
     */
    public final TextRenderer getBoldFont() {
        if (fontTitle == null) {
            fontTitle = loadFont(fontTitlePath, true);
            ((BitmapFont) fontTitle).setImage(getInstance().getCachedImage("/Tahoma_18_b_0_white.png"));
        }
        return fontTitle;
    }

    public final TextRenderer getFontPlain() {
        if (fontSmall == null) {
            fontSmall = loadFont(fontTitlePath, true);
        }
        return fontSmall;
    }

    public final TextRenderer getFont() {
        if (fontHeader == null) {
            fontHeader = loadFont(fontTitlePath, true);
            ((BitmapFont) fontHeader).setImage(getInstance().getCachedImage("/Tahoma_18_b_0_white.png"));
        }
        return fontHeader;
    }

    /**
     * Reads the file through RecordIO.loadResource and parses it. Any Throwable gives null, so
     * callers that cast and copy the result depend on the file being present.
     */
    private BitmapFont loadFont(String path, boolean isBold) {
        BitmapFont font = null;
        try {
            DataReader fontData = recordIO.loadResource(path);
            font = new BitmapFont(fontData);
        } catch (Throwable e) {
        }
        return font;
    }

    /**
     * Out-of-range indices return null. The first call loads the digit font once, and slots 3 and
     * 6 are copies of slot 0 that differ only in glyph image. Indices 1, 2, 4 and 5 stay null.
     */
    public final BitmapFont getBitmapFont(int index) {
        if (index < 0 || index > 6) {
            return null;
        }

        // Only slots 0, 3 and 6 are filled: white, colored and black digit images
        if (digitSprites[0] == null) {
            digitSprites[0] = loadFont(digitFontPath, false);
            digitSprites[0] = digitSprites[0].copy();
            digitSprites[0].setImage(getCachedImage(digitImagePrefix + "w.png"));

            digitSprites[3] = digitSprites[0].copy();
            digitSprites[3].setImage(getCachedImage(digitImagePrefix + "c.png"));

            digitSprites[6] = digitSprites[0].copy();
            digitSprites[6].setImage(getCachedImage(digitImagePrefix + "b.png"));
        }
        return digitSprites[index];
    }

    /**
     * Creates one SocketConnection on first call and returns that same object from then on.
     */
    public final SocketConnection getConnection() {
        if (connection == null) {
            connection = new SocketConnection();
        }
        return connection;
    }

    public final String getString(String key) {
        return textResources.lookup(key);
    }

    /**
     * Drops the current product page before the next one is requested.
     */
    public final void clearProducts() {
        products = null;
    }

    /**
     * The version 6 tag and field order must match the constructor's reader. Changing the layout
     * needs a new version in both places, or old records would be misread. Exceptions are
     * discarded, so callers get no sign that the save failed.
     */
    public final void saveSettings() {
        try {
            GrowableBuffer buffer = new GrowableBuffer(200);
            int dataVersion = 6;
            buffer.writeInt(dataVersion);
            buffer.writeString(channel);
            buffer.writeString(userName);
            buffer.writeInt(settingOne);
            buffer.writeInt(settingTwo);
            buffer.writeInt(settingThree);
            buffer.writeBoolean(hintsEnabled);
            buffer.writeInt(settingFlag);
            buffer.writeBoolean(ShareScreen.intentChecked);
            RecordIO.writeRecordStore(buffer, "RS_OPTIONSnloto1.6.50");
        } catch (Exception e) {
        }
    }

    /**
     * Strictly greater: a latestVersion equal to DateUtil.versionCode() returns false.
     */
    public final boolean hasUpdate() {
        if (latestVersion > DateUtil.versionCode()) {
            return true;
        }
        return false;
    }

    /**
     * Online means the server has given this client a user name, which every reply's header
     * carries (PacketClient.parseResponse).
     */
    public final boolean isOnline() {
        if (userName != null && userName.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the record store only when the name actually changes, so repeated calls with the same
     * name cost nothing.
     */
    public final void setUserName(String name) {
        if (userName == null || userName.compareTo(name) != 0) {
            userName = name;
            saveSettings();
        }
    }

    // Returns the trimmed value of the first manifest line containing the key, or ""
    public static String readManifestValue(String key) {
        // The MIDlet's attributes as the platform hands them on, where it does; else the manifest.
        String property = GameController.getInstance().getMidlet().getAppProperty(key);
        if (property != null) {
            return property.trim();
        }
        try {
            InputStream in = GameController.getInstance().getMidlet().getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
            StringBuffer buffer = new StringBuffer();
            byte value;
            // Reads one byte at a time, and a byte of 10 ends a line. When a line does not match,
            // the buffer resets and the newline byte is appended to the new buffer as a leading
            // character, which trim later removes.
            while ((value = (byte) in.read()) != -1) {
                if (value == 10) {
                    String line = buffer.toString();
                    if (line.indexOf(key) != -1) {
                        // Keeps everything after the first colon. For example, a line "Key:
                        // Value\r" gives "Value" once trim strips the space and carriage return.
                        // The key may match anywhere in the line, including inside another key's
                        // name.
                        line = line.substring(line.indexOf(":") + 1);
                        in.close();
                        return line.trim();
                    }
                    buffer = new StringBuffer();
                }
                buffer.append((char) value);
            }
            in.close();
            // The last line may have no trailing newline, so it is checked again after the stream
            // ends.
            String line = buffer.toString();
            if (line.indexOf(key) == -1) {
                return "";
            }
            line = line.substring(line.indexOf(":") + 1);
            return line.trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
