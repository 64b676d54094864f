/*
 * Lets the user enter a number from 00 to 99, choose a start date and a weekday, and request that
 * number's draw frequency for the current province. Date and weekday are picked on native LCDUI
 * forms; commandAction copies the choice back into hidden fields and returns to the game canvas.
 * onEvent validates the input, sends the request and sets state to 1. onResult moves state to 2
 * when an error-free reply arrives. updateTick then builds the result table from
 * LotoManager.numberFrequency, adding a per-weekday summary when all days were chosen.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class FrequencyStatsScreen extends ShareScreen implements CommandListener {
    private InputField numberField;     // Input number
    private DateField dateField;
    /**
     * A button that opens the native date form when pressed.
     */
    private LabeledField fromDateItem;     // from date
    /**
     * Holds the start date as text; it is hidden but is still read when the request is built.
     */
    private InputField fromDateField;
    private TextLabel statsText;
    private LabeledField weekdayItem;     // weekday button
    private InputField weekdayChoiceField; // weekday
    private ChoiceGroup weekdayChoice;
    /**
     * 0 means all weekdays and 1 to 7 select Sunday through Saturday, matching the choice list and
     * dayName. It is -1 when the chosen string could not be split, which blocks sending.
     */
    private byte weekdayIndex;
    private String weekdayLabel;
    private Display display;
    private Form dateForm;
    private Form weekdayForm;
    private Command cancelCommand;
    private Command okCommand;
    /**
     * SEND_ACTION_ID is the action code of the Gửi menu item. The other two are button ids,
     * checked when onEvent receives action 1.
     */
    private static int SEND_ACTION_ID = 999, DATE_PICK_ID = 1000, WEEKDAY_PICK_ID = 1001;
    /**
     * 0 idle, 1 waiting for the server, 2 reply received and table still to be built.
     */
    private int state;
    private ScrollBox resultPanel;
    /**
     * Y position of the summary text, which the result panel returns to or moves below in
     * updateTick.
     */
    private int resultTop = 0;

    public FrequencyStatsScreen(int id) {
        super(25);
    }

    @Override
    public final void onShow() {
        // The weekday resets to all days on every show, so a choice from an earlier visit does not
        // carry over.
        this.weekdayIndex = 0;
        this.weekdayLabel = "Tat ca";
        super.onShow();
        this.setTitle("Thống kê TS nhịp");
        // The menu is reused if it still exists and emptied either way, since onHide leaves it
        // null.
        if (menu == null) {
            menu = new WidgetContainer(this);
        }
        menu.removeAll();
        menu.setClearColor(-16773120);
        menu.setSize(this.getWidth(), this.getHeight() - this.getTopBarHeight() - this.getBottomBarHeight());
        menu.setPosition(0, this.getTopBarHeight());
        // The start date defaults to thirty days back and can be replaced through the date form.
        String fromDate = DateUtil.dateThirtyDaysAgo();

        TextRenderer lineFontBlack = context.getFont();
        TextRenderer menuItemFont = context.getFont();
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Input number
        DividerLine divider = WidgetFactory.createDivider(this.menu.getWidth());
        divider.setPosition(5, 5);
        this.menu.addChild(divider);
        TextRenderer lineFont = context.getLabelFont();

        TextLabel inputLabel = new TextLabel(this);
        inputLabel.setTextWithFont("Nhập 1 số:", lineFont);
        inputLabel.setPosition(5, 10);
        this.menu.addChild(inputLabel);

        this.numberField = new InputField(this);
        this.numberField.setText("");
        this.numberField.setPosition(5 + inputLabel.getWidth() + 2, 10);
        this.numberField.setFont(menuItemFont);
        this.numberField.setVisible(true);
        this.numberField.setSize(this.menu.getWidth(), menuItemFont.getHeight() + 4);
        this.numberField.setInputMode(2);
        this.menu.addChild(this.numberField);

        // The second row starts below the number field plus a 5 pixel gap; with a 20 pixel field
        // it sits at y = 10 + 25 = 35.
        int lineY = 10 + (this.numberField.getHeight() + 5);
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Chọn ngày
        String fromDateLabel = "Từ Ngày";
        this.fromDateItem = WidgetFactory.createButton(DATE_PICK_ID, fromDateLabel, this);
        this.fromDateItem.setPosition(5, lineY);
        this.fromDateItem.setSize(menuItemFont.stringWidth(fromDateLabel),
                menuItemFont.getHeight() + 4);
        this.menu.addChild(this.fromDateItem);
        // lineX advances left to right across the second row: date button, 75 pixel date field,
        // weekday button, then 50 pixel weekday field.
        int lineX = 5 + this.fromDateItem.getWidth();
        ////////////////////////////////
        this.fromDateField = new InputField(this);
        this.menu.addChild(this.fromDateField);
        this.fromDateField.setText(fromDate);
        this.fromDateField.setPosition(lineX, lineY);
        this.fromDateField.setFont(lineFontBlack);
        this.fromDateField.setVisible(false);
        this.fromDateField.setSize(75, menuItemFont.getHeight() + 4);
        this.fromDateField.setInputMode(0);
        ////////////////////////////////
        lineX += (this.fromDateField.getWidth() + 5);
        String weekdayButtonLabel = "Thứ";
        this.weekdayItem = WidgetFactory.createButton(WEEKDAY_PICK_ID, weekdayButtonLabel, this);
        this.weekdayItem.setPosition(lineX, lineY);
        this.weekdayItem.setSize(lineFontBlack.stringWidth(weekdayButtonLabel) + 2,
                menuItemFont.getHeight() + 4);
        this.menu.addChild(this.weekdayItem);
        lineX += this.weekdayItem.getWidth();
        ////////////////////////////////
        this.weekdayChoiceField = new InputField(this);
        this.menu.addChild(this.weekdayChoiceField);
        this.weekdayChoiceField.setText(weekdayLabel);
        this.weekdayChoiceField.setPosition(lineX, lineY);
        this.weekdayChoiceField.setFont(lineFontBlack);
        this.weekdayChoiceField.setVisible(false);
        this.weekdayChoiceField.setSize(50, menuItemFont.getHeight() + 4);
        this.weekdayChoiceField.setInputMode(0);
        /////////////////////////////////////////////////////////////////////////////
        lineY += (this.weekdayChoiceField.getHeight() + 5);
        // The summary text starts 5 pixels under the divider.
        this.resultTop = lineY + 5;
        DividerLine divider1 = WidgetFactory.createDivider(this.menu.getWidth());
        divider1.setPosition(5, lineY);
        this.menu.addChild(divider1);
        /////////////////////////////////////////////////////////////////////////////
        statsText = WidgetFactory.createLabel("", lineFontBlack, this.getWidth() - 4);
        statsText.setPosition(5, lineY + 5);
        this.menu.addChild(statsText);
        lineY += statsText.getHeight() + 5;
        /////////////////////////////////////////////////////////////////////////////
        // Panel chứa kết quả
        this.resultPanel = WidgetFactory.createPanel(this.menu.getWidth() - 5, this.menu.getHeight() - lineY, this);
        this.resultPanel.setPosition(0, lineY);
        this.resultPanel.setInsets(1, 1, 1, 1);
        this.menu.addChild(this.resultPanel);
        /////////////////////////////////////////////////////////////////////////////
        this.resetActionBar();
        // The menu item carries SEND_ACTION_ID, which onEvent treats as the send request.
        this.addMenuItem("Gửi", FrequencyStatsScreen.SEND_ACTION_ID);
        this.setRightLabel("Quay lại");
    }

    @Override
    public final void onHide() {
        if (menu != null) {
            menu.removeAll();
        }
        menu = null;
        this.collectGarbage();
    }

    @Override
    protected final void onResult(int cmd, xlib.framework.GrowableBuffer res) {
        // The superclass handles the result first; the loader is then cleared whatever the code.
        super.onResult(cmd, res);
        if (this.loader != null) {
            this.loader = null;
        }
        if (cmd == 8 && res != null) {
            this.resetConnection();
            // show the server's error message, if any
            if (!context.client.getErrorMessage().equals("")) {
                this.showDialogWithText(0, context.client.getErrorMessage());
                this.state = 0;
            }
            // With exactly one pending message the screen opens screen 15 instead of showing
            // results.
            if (context.messageCount == 1) {
                this.state = 0;
                this.openScreen(15);
            }
            // Only a reply that arrives while waiting triggers the table build on the next tick.
            if (this.state == 1) {
                this.state = 2;
            }
        }
    }

    @Override
    public void updateTick() {
        super.updateTick();
        switch (state) {
        case 1:
            // While waiting for the server the tick only runs the base update.
            return;
        case 2: {
            LotoManager manager = LotoManager.getInstance();
            // Data for another province is ignored, and state still returns to 0 below.
            if (manager.numberFrequency != null && manager.numberFrequency.provinceId == manager.currentProv.id) {
                this.resultPanel.refresh();
                ItemList2 list = this.resultPanel.getContent();
                Table row;
                DividerLine divider = WidgetFactory.createDivider(this.resultPanel.getWidth());
                this.resultPanel.addItem(divider);
                if (manager.numberFrequency != null && manager.numberFrequency.items != null) {
                    Notification[] entries = manager.numberFrequency.items;
                    int total = 0;
                    // Eight slots let entry.weekday index directly; only 1 to 7 are summed in the
                    // summary, and every weekday must lie in 0 to 7.
                    int[] weekdayCount = new int[8];
                    for (int i = 0; i <= 7; i++) {
                        weekdayCount[i] = 0;
                    }
                    BitmapFont lineFontBlack = this.context.getBitmapFont(0);
                    TextRenderer lineFont = this.context.getFont();
                    // Header row with column widths of 20, 20, 40 and 20 percent, matching the
                    // data rows below.
                    row = WidgetFactory.createScaledRow(4, this.resultPanel.getWidth(), list, 2);
                    // header
                    row.setColumn(0, 20, lineFont, 3);
                    row.setCell(0, " Ngày", lineFont);
                    row.setColumn(1, 20, lineFont, 3);
                    row.setCell(1, "Thứ", lineFont);
                    row.setColumn(2, 40, lineFont, 3);
                    row.setCell(2, "SLan XH", lineFont);
                    row.setColumn(3, 20, lineFont, 3);
                    row.setCell(3, "SNhip XH", lineFont);
                    String cellContent;
                    // Each entry becomes one row of date, weekday name, hit count and draws since;
                    // its hits go into the grand total and its weekday's count.
                    for (int i = 0; i < entries.length; i++) {
                        row = WidgetFactory.createRow(4, this.resultPanel.getWidth(), list);
                        Notification entry = entries[i];
                        row.setColumn(0, 20, lineFontBlack, 3);
                        row.setCell(0, entry.text, lineFontBlack);
                        row.setColumn(1, 20, lineFontBlack, 3);
                        row.setCell(1, FrequencyStatsScreen.dayName(entry.weekday), lineFont);
                        row.setColumn(2, 40, lineFontBlack, 3);
                        row.setCell(2, "" + entry.hits, lineFontBlack);
                        row.setColumn(3, 20, lineFontBlack, 3);
                        row.setCell(3, "" + entry.drawsSince, lineFontBlack);
                        total += entry.hits;
                        weekdayCount[entry.weekday] += entry.hits;
                    }
                    divider = WidgetFactory.createDivider(this.resultPanel.getWidth());
                    this.resultPanel.addItem(divider);
                    // no total of an earlier query stays
                    statsText.setText("");
                    this.resultPanel.setPosition(0, this.resultTop);
                    // total
                    if (this.weekdayIndex == 0 && total != 0) {
                        cellContent = "Tổng xuất hiện: " + total + ". ";
                        for (int i = 1; i <= 7; i++) {
                            cellContent += FrequencyStatsScreen.dayName(i) + "(" + weekdayCount[i] + ", " + (weekdayCount[i] * 100 / total) + "%)";
                            if (i < 7) {
                                cellContent += ", ";
                            }
                        }
                        statsText.setText(cellContent);
                        // The panel moves down by the summary height so the rows do not cover the
                        // text; without a summary it stays at resultTop.
                        this.resultPanel.setPosition(
                                0,
                                this.resultTop + statsText.getHeight());
                    }
                }
                divider = WidgetFactory.createDivider(this.resultPanel.getWidth());
                this.resultPanel.addItem(divider);
            }
            // State returns to idle even when the data did not match, so each reply is handled
            // once.
            this.state = 0;
        }
        break;
        default:
            break;
        }
    }

    @Override
    public final void paintContent(xlib.framework.GraphicsLayer g) {
        // The title is drawn before the menu, and the base screen layer paints last.
        this.drawTitle(g);
        this.menu.render(g);
        this.paintScreen(g);
    }

    @Override
    public final boolean routeMenuKey(int key) {
        boolean handled;
        // The menu sees the key first; the superclass handles it only when no menu widget did.
        if (!(handled = this.menu.handleKey(key))) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    @Override
    public final boolean onCommandEvent(AlertScreen alert, int button) {
        alert.disable();
        // Back handling runs only for an alert in state 13; the method returns false in every
        // case.
        if (alert.getState() == 13) {
            this.canHandleBack();
        }
        return false;
    }

    /**
     * Receives OK or cancel from both native forms and tells them apart by the Displayable passed
     * in.
     */
    public final void commandAction(Command c, Displayable d) {
        try {
            // Cancel leaves the date and weekday fields as they were.
            if (c == this.cancelCommand) {
                // cancelled: nothing to take over
            } else if (c == this.okCommand) {
                String selected;
                if (d == this.dateForm) {
                    // The date text is later read back by DateUtil.parseDate with "/" as
                    // separator.
                    this.fromDateField.setText(DateUtil.formatDate(this.dateField.getDate()));
                } else if (d == this.weekdayForm) {
                    selected = this.weekdayChoice.getString(this.weekdayChoice.getSelectedIndex());
                    // extract number and label
                    String[] parts = DateUtil.splitString(selected, ".");
                    byte num;
                    if (parts.length < 2) {
                        // Without a dot the index becomes -1 and the old label stays, so onEvent
                        // refuses to send until a valid weekday is chosen.
                        num = -1;
                    } else {
                        num = Byte.parseByte(parts[0].trim());
                        this.weekdayLabel = parts[1].trim();
                    }
                    this.weekdayIndex = num;
                    this.weekdayChoiceField.setText(weekdayLabel);
                }
            }
            // Any exception, such as a failed parseByte, is printed, and control then still
            // returns to the canvas.
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // return to the application's current screen
        this.display.setCurrent(xlib.framework.GameThread.getInstance().getCanvas());
    }

    @Override
    public int onEvent(Object source, int action, int id, Object payload) {
        // Dialog events are consumed first; every path of this method returns 1.
        if (super.handleDialogEvent(source, action, id)) {
            return 1;
        }
        if (action == FrequencyStatsScreen.SEND_ACTION_ID) {
            String strNumber = this.numberField.getText();
            int number = -1;
            try {
                // Leading zeros are accepted, so "05" parses to 5; non-numeric text goes to the
                // dialog.
                number = Integer.parseInt(strNumber);
            } catch (Exception ex) {
                this.showDialogWithText(-1, "Nhập số từ 00 đến 99, ví dụ 10, để xem TS nhịp");
                return 1;
            }
            // Values outside 0 to 99 are refused, so the later cast to byte always fits.
            if (number < 0 || number > 99) {
                this.showDialogWithText(-1, "Nhập số từ 00 đến 99, ví dụ 10, để xem TS nhịp");
                return 1;
            }
            // check weekday
            if (this.weekdayIndex == -1) {
                this.showDialogWithText(-1, "Chọn ngày để xem tần số nhịp!");
                return 1;
            }
            // valid number -> request the statistics from the server
            int fromDate = DateUtil.parseDate(this.fromDateField.getText(), "/");
            byte weekday = this.weekdayIndex;
            if (this.context.isOnline()) {
                this.context.client.reset();
                int provId = LotoManager.getInstance().currentProv.id;
                // The request carries the weekday, start date, number and current province id, and
                // state 1 makes the screen wait for onResult.
                this.context.client.requestFrequencyStats("nloto", weekday, fromDate, (byte) number, provId);
                this.connect(false);
                this.state = 1;
            } else {
                this.showDialogWithText(0, "Đang chạy chế độ offline");
            }
        } else if (action == 1) {
            // Action 1 is a button press; the button id chooses which native form to open.
            if (id == DATE_PICK_ID) {
                this.dateField = new DateField("Tu ngay",
                        DateField.DATE);
                // set default date
                dateField.setDate(new Date());
                this.display = Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet());
                this.dateForm = new Form("Tu ngay");
                this.dateForm.append(dateField);
                // Commands are recreated for each form, so commandAction compares against the
                // instances of the form currently open.
                this.okCommand = new Command("OK", Command.OK, 1);
                this.cancelCommand = new Command("Bỏ qua", Command.CANCEL, 2);
                this.dateForm.addCommand(okCommand);
                this.dateForm.addCommand(cancelCommand);
                this.dateForm.setCommandListener(this);
                this.display.setCurrent(dateForm);
            }
            if (id == WEEKDAY_PICK_ID) {
                this.weekdayChoice = new ChoiceGroup("",
                        ChoiceGroup.EXCLUSIVE);
                // Each entry keeps the "number.label" form that commandAction splits on the dot.
                weekdayChoice.append("0.Tat ca", null);
                weekdayChoice.append("1.CN", null);
                weekdayChoice.append("2.T2", null);
                weekdayChoice.append("3.T3", null);
                weekdayChoice.append("4.T4", null);
                weekdayChoice.append("5.T5", null);
                weekdayChoice.append("6.T6", null);
                weekdayChoice.append("7.T7", null);
                this.display = Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet());
                this.weekdayForm = new Form("Chon ngay trong tuan");
                this.okCommand = new Command("OK", Command.OK, 1);
                this.cancelCommand = new Command("Bo qua", Command.CANCEL, 2);
                this.weekdayForm.append(weekdayChoice);
                this.weekdayForm.addCommand(okCommand);
                this.weekdayForm.addCommand(cancelCommand);
                this.weekdayForm.setCommandListener(this);
                this.display.setCurrent(weekdayForm);
            }
        }
        return 1;
    }

    /**
     * Maps weekday numbers 0 to 7 to short Vietnamese labels; any other value gives an empty
     * string.
     */
    private static String dayName(int index) {
        switch (index) {
        case 0:
            return "Tất cả";
        case 1:
            return "CN";
        case 2:
            return "T2";
        case 3:
            return "T3";
        case 4:
            return "T4";
        case 5:
            return "T5";
        case 6:
            return "T6";
        case 7:
            return "T7";
        }
        return "";
    }
}
