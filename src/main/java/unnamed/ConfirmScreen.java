/*
 * onShow builds the form, with the numbers field focused, the prize radio list defaulting to 1 and
 * the date field set to thirty days ago, and sets state 0. The radio list's change events update
 * selectedPrize; the SEND_ID event validates the fields, sends request 2011 and sets state 1.
 * onResult moves the state to 2 on an accepted reply, and updateTick then fills HistoryScreen's
 * fields and opens it.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.GrowableBuffer;

/*
 * "Thống kê nhanh": the user enters one or more numbers, the prize (special or all) and the date
 * to count from; request 2011 asks the server, and the reply is shown by HistoryScreen (mode 0).
 */
public final class ConfirmScreen extends ShareScreen
{
    /**
     * The event type the "Gửi" menu item sends; onEvent acts only on it after its other checks.
     */
    private static int SEND_ID = 999;
    private InputField numberField;
    private InputField dateField;
    private ChoiceList prizeChoiceList;
    private byte selectedPrize;
    private int state;

    public ConfirmScreen(int id)
    {
        // This screen's id is always 19, whatever is passed.
        super(19);
    }

    /**
     * Returns the y just below the label plus a 2 px gap, so callers chain positions from it.
     */
    private int addLabel(String text, int y)
    {
        TextLabel label = WidgetFactory.createPlainLabel(text, context.getSmallFont());
        label.setPosition(5, y);
        menu.addChild(label);
        return y + label.getHeight() + 2;
    }

    /**
     * The field spans the menu less a 5 px margin on each side and is 4 px taller than the font.
     */
    private InputField addField(String text, int y)
    {
        TextRenderer font = context.getFont();
        InputField field = new InputField(this);
        field.setText(text);
        field.setFont(font);
        field.setPosition(5, y);
        field.setSize(menu.getWidth() - 10, font.getHeight() + 4);
        menu.addChild(field);
        return field;
    }

    public final void onShow()
    {
        super.onShow();
        setTitle("Thống kê nhanh");
        menu = new WidgetContainer(this);
        menu.setClearColor(0xff001000);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        int y = addLabel("Bộ số (vd: 12 34 56)", 5);
        numberField = addField("", y);
        y = addLabel("Chọn giải", numberField.getBottom() + 5);
        prizeChoiceList = new ChoiceList(this);
        prizeChoiceList.setRadioImage(context.getSmallFont(), context.loadImage("/radio.png"));
        prizeChoiceList.setSize(menu.getWidth(), 0);
        prizeChoiceList.setPosition(5, y);
        prizeChoiceList.addItem(WidgetFactory.createPlainLabel("Giải đặc biệt", context.getSmallFont()), new Integer(1));
        prizeChoiceList.addItem(WidgetFactory.createPlainLabel("Lô", context.getSmallFont()), new Integer(0));
        menu.addChild(prizeChoiceList);
        // The default special prize is set in the field and in the list, so the two agree before
        // any choice is made.
        selectedPrize = 1;
        prizeChoiceList.selectValue(selectedPrize);
        // The list's height is known only once its items are added, so the next label's y is taken
        // from it here.
        y = addLabel("Từ ngày", y + prizeChoiceList.getHeight() + 5);
        dateField = addField(DateUtil.dateThirtyDaysAgo(), y);
        menu.focusChild(numberField);
        resetActionBar();
        addMenuItem("Gửi", SEND_ID);
        setRightLabel("Quay lại");
        state = 0;
    }

    public final void onHide()
    {
        super.onHide();
        menu.removeAll();
        menu = null;
    }

    protected final void onResult(int resultCode, GrowableBuffer buffer)
    {
        super.onResult(resultCode, buffer);
        // The state becomes 2 only when the reply is accepted while a request is pending (state
        // 1); anything else resets it to 0.
        state = acceptReply(resultCode, buffer) && state == 1 ? 2 : 0;
    }

    public final void updateTick()
    {
        super.updateTick();
        if(state != 2)
            return;
        state = 0;
        LotoManager lm = LotoManager.getInstance();
        // Opens the history only when the stored quick stats are for the current province;
        // otherwise the state is simply back at 0.
        if(lm.quickStats != null && lm.quickStats.provinceId == lm.currentProv.id)
        {
            // HistoryScreen's fields are set on its instance before it is opened, with mode 0 and
            // the date as typed.
            HistoryScreen historyScreen = (HistoryScreen) getInstance(20);
            historyScreen.date = dateField.getText();
            historyScreen.screenTitle = "Thống kê nhanh";
            historyScreen.mode = 0;
            openScreen(20);
        }
    }

    public final int onEvent(Object source, int type, int value, Object data)
    {
        // Dialog events are taken first and end handling here.
        if(super.handleDialogEvent(source, type, value))
            return 1;
        // The choice list's type 2 event carries the item's Integer value, 1 for the special prize
        // or 0 for "Lô".
        if(source == prizeChoiceList && type == 2)
            selectedPrize = ((Integer) data).byteValue();
        // Every event other than the send is consumed without action.
        if(type != SEND_ID)
            return 1;
        Vector numbers = new Vector();
        // Splitting on single spaces keeps empty parts, which fail to parse and are skipped, like
        // letters and values outside 0 to 99; duplicates are kept. Example: "12  x 34 100" gives
        // 12 and 34.
        String[] parts = DateUtil.splitString(numberField.getText().trim(), " ");
        for(int i = 0; i < parts.length; i++)
        {
            try
            {
                int n = Integer.parseInt(parts[i].trim());
                if(n >= 0 && n <= 99)
                    numbers.addElement(new Byte((byte) n));
            }
            catch(NumberFormatException e) {}
        }
        // "25/12/2013" gives 20131225; "25/12" has only two parts and gives -1.
        int fromDate = DateUtil.parseDate(dateField.getText().trim(), "/");
        // Input is checked before the online state, so bad input shows its message even offline.
        if(numbers.isEmpty() || fromDate == -1)
        {
            showDialogWithText(0, "Nhập bộ số (00 - 99) và ngày dạng dd/mm/yyyy!");
            return 1;
        }
        if(!context.isOnline())
        {
            showDialogWithText(0, "Đang chạy chế độ offline");
            return 1;
        }
        // The numbers are copied into a byte array in the order they were typed.
        byte[] chosen = new byte[numbers.size()];
        for(int i = 0; i < chosen.length; i++)
            chosen[i] = ((Byte) numbers.elementAt(i)).byteValue();
        context.client.reset();
        context.client.requestQuickStats("nloto", LotoManager.getInstance().currentProv.id, chosen, fromDate, selectedPrize);
        connect(false);
        // onResult moves on only from this state.
        state = 1;
        return 1;
    }
}
