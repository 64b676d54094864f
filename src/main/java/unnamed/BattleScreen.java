/*
 * Shows one province's draw result from LotoManager.currentDraw as a scrolling list of prize lines
 * followed by the LOTO numbers. The user can ask for another date through a native date form.
 * Sending packs the date with DateUtil and writes the province id and date through the shared
 * PacketClient, then connects. state moves to 4 on send and to 5 when a type 8 message arrives,
 * and updateTick rebuilds the list at 5. updateTick also polls: while the result is empty or not
 * dated today, it re-sends today's date whenever refreshTimer expires.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import xlib.framework.GameThread;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class BattleScreen extends ShareScreen implements CommandListener {

    /**
     * Re-read from manager.currentDraw on every tick and on every rebuild.
     */
    ResultData resultData;
    private ScrollBox resultForm;
    private LotoManager manager;
    private String provinceName = "";
    private String dateString;
    /**
     * Indexed by Option.code of each prize item, so indices must lie in 0 to 8.
     */
    private String[] prizeLabels = {"ĐB", "1", "2", "3", "4", "5", "6", "7", "8"};
    private Command backCommand;
    private Command sendCommand;
    private Display display;
    private DateField dateField;
    /**
     * onShow replaces this with a 5000 ms timer, so the first automatic request can come 5 s after
     * showing. Later waits are set by restartWithDuration.
     */
    private FrameTimer refreshTimer = new FrameTimer(15000);
    /**
     * Values set here: 4 request sent, 5 reply received, -1 idle after a redraw, 3 after a pending
     * message was consumed.
     */
    private int state;

    public BattleScreen(int id) {
        super(11);
    }

    /**
     * Saves the scroll Y before clearing, so a refresh keeps the user's place instead of jumping
     * to the top.
     */
    private void showResults() {
        int scrollY = resultForm.getContent().getY();
        resultData = manager.currentDraw;

        if (resultForm == null || resultData == null) {
            resultForm.getContent().setPosition(resultForm.getContent().getX(), scrollY);
            return;
        }

        resultForm.refresh();
        TextRenderer font = context.getBoldFont();
        // drawDate holds the packed date of the draw.
        dateString = DateUtil.formatDayMonth(resultData.drawDate);
        Calendar cal = DateUtil.unpackDate(resultData.drawDate);
        // Field 7 is Calendar.DAY_OF_WEEK, where 1 is Sunday. Other days print the number
        // directly, so Monday (2) gives "thứ 2".
        int dayOfWeek = cal.get(7);

        if (dayOfWeek == 1) {
            resultForm.addText(0, "KQXS Chủ nhật, ngày " + dateString, font);
        } else {
            resultForm.addText(0, "KQXS thứ " + dayOfWeek + ", ngày " + dateString, font);
        }

        appendSeparator();
        Vector items = resultData.items;

        for (int i = 0; i < items.size(); i++) {
            Option option = (Option) items.elementAt(i);
            // For example, index 1 with value 12345 gives "G1: 12345", and index 0 uses the label
            // at slot 0.
            String line = "G" + prizeLabels[option.code] + ": " + option.text;
            resultForm.addText(0, line, font);
            appendSeparator();
        }

        resultForm.addItem(WidgetFactory.createSpacer(16));
        resultForm.addText(0, "LOTO", font);
        appendSeparator();

        Vector extras = resultData.extras;
        for (int i = 0; i < extras.size(); i++) {
            Option option = (Option) extras.elementAt(i);
            // LOTO lines print the raw numeric index instead of a prize label.
            String line = option.code + ": " + option.text;
            resultForm.addText(0, line, font);
            appendSeparator();
        }

        resultForm.getContent().setPosition(resultForm.getContent().getX(), scrollY);
    }

    private void appendSeparator() {
        resultForm.addItem(WidgetFactory.createDivider(resultForm.getWidth() - 1));
    }

    /**
     * Rebuilds the container on every show because onHide drops it. Until the manager is loaded,
     * the menu offers only the date picker (id 9999) and back.
     */
    public final void onShow() {
        super.onShow();
        refreshTimer = new FrameTimer(5000);

        manager = LotoManager.getInstance();
        provinceName = manager.currentProv.name;
        setTitle("KQXS " + provinceName);

        menu = null;
        int headerHeight = getTopBarHeight();
        menu = new WidgetContainer(this);

        menu.setPosition(0, headerHeight);
        menu.setSize(getWidth(), getHeight() - headerHeight - getBottomBarHeight());
        menu.setClearColor(0xFF001000);

        resultForm = new ScrollBox(this);
        resultForm.setClearColor(0xFF001000);
        // Large screens get larger list insets.
        int padding = hasLargeScreen() ? 20 : 5;
        resultForm.setSize(menu.getWidth(), menu.getHeight());
        resultForm.setPosition(0, 0);
        resultForm.setInsets(2, 2, padding + 1, padding);
        resultForm.setThumbImage(context.getCachedImage("/scroll_thumb.png"));

        menu.addChild(resultForm);
        showResults();

        if (manager.loaded) {
            showShareMenu();
        } else {
            resetActionBar();
            addMenuItem("Chọn ngày", 9999);
            setRightLabel("Quay lại");
        }
    }

    public final void onHide() {
        menu.removeAll();
        menu = null;
        collectGarbage();
    }

    /**
     * The base handler gets the event first. Id 9999 is the one given to the date menu item in
     * onShow. Always returns 1.
     */
    public final int onEvent(Object source, int eventId, int param, Object data) {
        if (handleDialogEvent(source, eventId, param)) {
            return 1;
        }

        // Opens a native form with a date picker
        if (eventId == 9999) {
            backCommand = new Command("Quay lai", Command.BACK, 1);
            sendCommand = new Command("Gui", Command.OK, 2);
            dateField = new DateField("Nhan Ok de chon ngay:", DateField.DATE, TimeZone.getTimeZone("GMT"));
            display = Display.getDisplay(GameThread.getInstance().getMidlet());

            Form form = new Form("Chon ngay");
            form.append(dateField);
            form.addCommand(sendCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
            display.setCurrent(form);
        }

        return 1;
    }

    /**
     * Both commands hand the display back to the game canvas before anything else happens.
     */
    public final void commandAction(Command command, Displayable displayable) {
        try {
            menu.focus();

            if (command == backCommand) {
                display.setCurrent(GameThread.getInstance().getCanvas());
                return;
            }

            if (command == sendCommand) {
                Calendar cal = Calendar.getInstance();
                Date date;
                if ((date = dateField.getDate()) != null) {
                    cal.setTime(date);
                    // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
                    // 5 March gives month 3 and day 5.
                    int packedDate = DateUtil.packFields(cal.get(1), cal.get(2) + 1, cal.get(5));
                    display.setCurrent(GameThread.getInstance().getCanvas());
                    sendResultDate(packedDate);
                    cal.get(1);
                    cal.get(2);
                    cal.get(5);
                    return;
                }

                display.setCurrent(GameThread.getInstance().getCanvas());
                // With no date picked, returns to the canvas and shows a dialog instead of
                // sending.
                showDialogWithText(0, "Cần chọn ngày trước khi gửi!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only when a user name is set, and otherwise shows a dialog. The packet client is reset
     * before the province id and date are written, then the connection starts and state becomes 4.
     */
    private void sendResultDate(int packedDate) {
        ItemRecord prov = manager.currentProv;
        if (context.isOnline()) {
            state = 4;
            context.client.reset();
            int[] params = new int[1];
            params[0] = prov.id;
            context.client.requestResults(params, packedDate);
            connect(true);
        } else {
            showDialogWithText(0, "Đang chạy chế độ offline");
        }
    }

    /**
     * A type 8 message with a payload ends loading. A pending messageCount of 1 is consumed and
     * switches to tab 15. A request in state 4 moves to 5, so the next tick redraws.
     */
    protected final void onResult(int messageType, GrowableBuffer buffer) {
        super.onResult(messageType, buffer);
        if (messageType == 8 && buffer != null) {
            resetConnection();

            if (loader != null) {
                loader = null;
            }

            if (context.messageCount == 1) {
                context.messageCount = 0;
                openScreen(15);
                state = 3;
            }

            if (state == 4) {
                state = 5;
            }
        }
    }

    /**
     * The result container gets the key first and the base class only sees keys it did not handle.
     */
    public final boolean routeMenuKey(int key) {
        boolean handled;
        if ((handled = menu.handleKey(key)) == false) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    /**
     * Does nothing while a slide animation runs, so neither redraws nor polls happen
     * mid-transition.
     */
    public final void updateTick() {
        if (isSlideRunning()) {
            return;
        }

        super.updateTick();
        switch (state) {
            case 5:
                state = -1;
                showResults();
                break;
        }

        manager = LotoManager.getInstance();
        resultData = manager.currentDraw;

        // Re-requests the results while they are still empty or not yet from today
        if (resultData != null && resultData.provinceId == manager.currentProv.id) {
            // Requires items to have at least one element. An empty first value means results are
            // not out yet, and this branch retries every 15 s.
            Option firstOption = (Option) resultData.items.elementAt(0);
            if (firstOption.text.equals("")) {
                if (refreshTimer.isExpired()) {
                    int todayDate = DateUtil.todayPacked();
                    this.sendResultDate(todayDate);
                    refreshTimer.restartWithDuration(15000);
                }
            } else if (manager.loaded) {

                int todayDate = DateUtil.todayPacked();

                // Loaded but dated another day: retries every 120 s. Dated today: flags becomes 2
                // and polling stops.
                if (todayDate != resultData.drawDate) {
                    if (refreshTimer.isExpired()) {
                        todayDate = DateUtil.todayPacked();
                        this.sendResultDate(todayDate);
                        refreshTimer.restartWithDuration(120000);
                    }
                } else {
                    manager.currentProv.flags = 2;
                }
            }
        }
    }

    /**
     * When the overlay paints, it replaces the whole screen. Otherwise later calls draw over
     * earlier ones: title, list, soft keys with dialogs, status.
     */
    public final void paintContent(GraphicsLayer layer) {
        if (paintSlide(layer)) {
            return;
        }

        drawTitle(layer);
        if (menu != null) {
            menu.render(layer);
        }
        paintScreen(layer);
        paintStatus(layer);
    }
}
