/*
 * Daily statistics screen: the user picks a number of weeks, sends a request and sees label and
 * value lines in a scroll list. onShow builds the widget column. The period button opens a native
 * LCDUI form, and its command callback stores the chosen week count and copies the chosen text
 * into the input field. The send command checks the selection and online mode, starts a request
 * and sets state 1. onResult moves state 1 to 2 when a code-8 response arrives, and updateTick in
 * state 2 fills the list from LotoManager's weekday statistics, then returns to idle.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import xlib.framework.GameThread;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class StatisticsScreen2 extends ShareScreen implements CommandListener {
    /**
     * Compared against eventType in onEvent when the send menu item fires.
     */
    private static int SEND_COMMAND_ID = 999;
    /**
     * Given to the period button and compared against eventValue when eventType is 1.
     */
    private static int PERIOD_COMMAND_ID = 1002;
    /**
     * 0 is idle, 1 means a request is in flight, and 2 means a response arrived and the list must
     * be rebuilt on the next tick.
     */
    private int state;
    private LabeledField toggleButton;
    /**
     * -1 means no period is chosen, which blocks sending; otherwise it holds the leading number of
     * the chosen option.
     */
    private byte selectedWeeks;
    private ScrollBox resultList;
    private InputField inputField;
    private Form periodForm;
    private ChoiceGroup periodChoice;
    private Command okCommand;
    private Command cancelCommand;
    private Display display;

    public StatisticsScreen2(int id) {
    	super(22);
    }

    private void buildMenu() {
        resetActionBar();
        addMenuItem("Gửi", SEND_COMMAND_ID);
        setRightLabel("Quay lại");
    }

    public final void onShow() {
        super.onShow();
        setTitle("Thống kê hàng ngày");
        buildMenu();
        if (this.menu == null) {
            this.menu = new WidgetContainer(this);
        }
        this.menu.removeAll();
        this.menu.setClearColor(0xff001000);
        this.menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        this.menu.setPosition(0, getTopBarHeight());
        TextRenderer font = this.context.getTextFont();

        DividerLine divider = WidgetFactory.createDivider(this.menu.getWidth());
        divider.setPosition(5, 5);
        this.menu.addChild(divider);

        // Period button
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.DAY_OF_WEEK);
        this.toggleButton = WidgetFactory.createSizedButton(PERIOD_COMMAND_ID, "Tất cả "
                + DateUtil.weekdayName() + " trong...", 170, this);
        this.toggleButton.setPosition(5, 10);
        this.menu.addChild(this.toggleButton);
        // The button sits at y 10, so this is the button's bottom plus a 2 px gap: a 20 px button
        // gives yPos 32.
        int yPos = 5 + this.toggleButton.getHeight() + 2 + 5;

        this.inputField = new InputField(this);
        this.inputField.setText("");
        this.inputField.setPosition(5, yPos);
        this.inputField.setFont(font);
        // The hidden field only receives the chosen period text from commandAction.
        this.inputField.setVisible(false);
        this.inputField.setSize(this.menu.getWidth(), font.getHeight() + 4);
        this.inputField.setInputMode(0);
        this.menu.addChild(this.inputField);
        yPos += this.inputField.getHeight() + 2;

        DividerLine divider2 = WidgetFactory.createDivider(this.menu.getWidth());
        divider2.setPosition(5, yPos);
        this.menu.addChild(divider2);
        yPos += 5;

        this.resultList = new ScrollBox(this);
        this.resultList.setClearColor(0xff001000);
        int pad = 5;
        if (hasLargeScreen()) {
            pad = 20;
        }
        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight());
        this.resultList.setPosition(5, yPos);
        this.resultList.setInsets(2, 2, pad + 1, pad);
        // This second setSize overrides the first, trimming the height by yPos so the list ends at
        // the container's bottom.
        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight() - yPos);
        this.resultList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.resultList);

        // Each showing starts with no period chosen, so a stale selection cannot be sent.
        this.selectedWeeks = -1;
        buildMenu();
    }

    public final void onHide() {
        if (this.menu != null) {
            this.menu.removeAll();
        }
        this.menu = null;
        collectGarbage();
    }

    protected final void onResult(int event, GrowableBuffer result) {
        super.onResult(event, result);
        if (this.loader != null) {
            this.loader = null;
        }
        if (event == 8 && result != null) {
            resetConnection();
            // An error shows a dialog and forces state 0, so the check at the end cannot promote
            // the screen to rendering.
            if (!this.context.client.getErrorMessage().equals("")) {
                showDialogWithText(0, this.context.client.getErrorMessage());
                this.state = 0;
            }
            // When the message count is exactly 1, the screen switches to screen 15 and leaves the
            // list alone.
            if (this.context.messageCount == 1) {
                this.state = 0;
                openScreen(5 + 10);
            }
            if (this.state == 1) {
                this.state = 2;
            }
        }
    }

    public final void updateTick() {
        super.updateTick();
        switch (this.state) {
            case 1:
                return;
            case 2:
                LotoManager mgr = LotoManager.getInstance();
                if (mgr.weekdayStats != null && mgr.weekdayStats.items != null) {
                    // rebuild the result list
                    this.resultList.refresh();
                    // For each entry, a new line is started and the label with a colon and then
                    // the value are added; a final newLine closes the list.
                    TextRenderer font = this.context.getTextFont();

                    if (mgr.weekdayStats != null && mgr.weekdayStats.items != null) {
                        TextPair[] entries = mgr.weekdayStats.items;
                        for (int i = 0; i < entries.length; i++) {
                            this.resultList.newLine();
                            this.resultList.addText(0, entries[i].label + ":", font);
                            this.resultList.addText(0, entries[i].value, font);
                        }
                    }
                    this.resultList.newLine();
                }
                // The state returns to 0 even when no statistics arrived, so an empty response
                // just leaves the list cleared.
                this.state = 0;
                break;
        }
    }

    public final void paintContent(GraphicsLayer gfx) {
        drawTitle(gfx);
        this.menu.render(gfx);
        paintScreen(gfx);
    }

    public final boolean routeMenuKey(int key) {
        boolean handled = this.menu.handleKey(key);
        if (!handled) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    /**
     * The dialog is always disabled; state 13 additionally triggers back handling. The return is
     * always false.
     */
    public final boolean onCommandEvent(AlertScreen dialog, int result) {
        dialog.disable();
        if (dialog.getState() == 13) {
            canHandleBack();
        }
        return false;
    }

    /**
     * This LCDUI callback runs for the period form. Cancel keeps the previous selection and text.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        try {
            this.menu.focus();
            if (cmd == this.cancelCommand) {
                // cancelled: keep the current selection
            } else if (cmd == this.okCommand && disp == this.periodForm) {
                // Example: "4 tuan" splits into "4" and "tuan", so selectedWeeks becomes 4; all
                // listed values fit in a byte. A parse failure is caught below and leaves
                // selectedWeeks unchanged.
                String weeks = this.periodChoice.getString(this.periodChoice.getSelectedIndex());
                String[] parts = DateUtil.splitString(weeks, " ");
                if (parts.length >= 2) {
                    // first part parsed as byte
                    this.selectedWeeks = Byte.parseByte(parts[0].trim());
                } else {
                    this.selectedWeeks = -1;
                }
                this.inputField.setText(weeks);
            }
            // The callback thread pauses one second before the canvas is restored.
            Thread.sleep(1000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This line is outside the try, so the canvas is restored even after an exception. It
        // needs display, which is set only when the form is opened.
        this.display.setCurrent(GameThread.getInstance().getCanvas());
    }

    public final int onEvent(Object source, int eventType, int eventValue, Object eventData) {
        // Dialog events are consumed before commands are checked.
        if (super.handleDialogEvent(source, eventType, eventValue)) {
            return 1;
        }
        if (eventType == SEND_COMMAND_ID) {
            boolean hasWeeks = this.selectedWeeks != -1;
            if (hasWeeks) {
                if (this.context.isOnline()) {
                    this.context.client.reset();

                    // This assumes a current province is loaded, since its id is read without a
                    // null check.
                    int provinceId = LotoManager.getInstance().currentProv.id;
                    this.context.client.requestWeekdayStats("nloto", provinceId, this.selectedWeeks);
                    connect(false);
                    // state 1 makes updateTick wait until onResult promotes it.
                    this.state = 1;
                } else {
                    showDialogWithText(0, "Đang chạy chế độ offline");
                }
            } else {
                showDialogWithText(0, "Bạn chưa chọn thời gian thống kê!");
            }
        } else if (eventType == 1 && eventValue == PERIOD_COMMAND_ID) {
            // A fresh form and choice list are built on every press, replacing the previous ones.
            this.periodChoice = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);

            this.periodChoice.append("4 tuan", null);
            this.periodChoice.append("8 Tuan", null);
            this.periodChoice.append("12 Tuan", null);
            this.periodChoice.append("24 Tuan", null);
            this.periodChoice.append("36 Tuan", null);
            this.periodChoice.append("48 Tuan", null);
            this.periodChoice.append("60 Tuan", null);
            this.periodChoice.append("66 Tuan", null);

            this.display = Display.getDisplay(GameThread.getInstance().getMidlet());
            this.periodForm = new Form("Thoi gian thong ke");
            this.okCommand = new Command("OK", Command.OK, 1);
            this.cancelCommand = new Command("Bo qua", Command.CANCEL, 2);
            this.periodForm.append(this.periodChoice);
            this.periodForm.addCommand(this.okCommand);
            this.periodForm.addCommand(this.cancelCommand);
            this.periodForm.setCommandListener(this);
            this.display.setCurrent(this.periodForm);
        }
        // The method returns 1 for every event, handled or not.
        return 1;
    }
}
