/*
 * Runs a three-value step: onShow sends the request and sets step 1, onResult moves it to 2 only
 * for an accepted reply while 1 is pending, and updateTick rebuilds the list once and drops back
 * to 0. sendRequest and showReply are package-private hooks that a subclass overrides, while
 * onShow and updateTick keep the flow around them the same. The menu and listView are rebuilt on
 * each show, and onHide drops the menu.
 */
package unnamed;

import xlib.framework.GrowableBuffer;

/*
 * "Thống kê loto khan": on show it asks the server (request 2017) for the province's numbers that
 * have been absent for at least MIN_DAYS days and lists them with their last date, the days absent
 * and the longest absence. LotoBridgeScreen reuses the screen for its own request and rows.
 */
public class AlertScreen2 extends ShareScreen
{
    /**
     * Sent as the minimum-days argument of the request.
     */
    private static int MIN_DAYS = 10;
    private String title;
    ScrollBox listView;
    private int step;

    public AlertScreen2(int id)
    {
        // This screen's id is always 24, whatever is passed.
        this(24, "Thống kê loto khan");
    }

    /**
     * Lets a subclass choose its own id and title, as LotoBridgeScreen does with 26.
     */
    AlertScreen2(int id, String title)
    {
        super(id);
        this.title = title;
    }

    public final void onShow()
    {
        super.onShow();
        setTitle(title);
        menu = new WidgetContainer(this);
        menu.setClearColor(0xff001000);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        TextLabel provinceName = WidgetFactory.createPlainLabel(LotoManager.getInstance().currentProv.name, context.getBoldFont());
        provinceName.setPosition(5, 5);
        menu.addChild(provinceName);
        int top = provinceName.getBottom() + 5;
        // The list is 5 px narrower than the menu and fills the height left below the province
        // label.
        listView = WidgetFactory.createPanel(menu.getWidth() - 5, menu.getHeight() - top, this);
        listView.setPosition(0, top);
        listView.setInsets(1, 1, 1, 1);
        menu.addChild(listView);
        resetActionBar();
        setRightLabel("Quay lại");
        // Cleared before anything is sent, so a 2 left from an earlier show cannot redraw the
        // list.
        step = 0;
        if(context.isOnline())
        {
            // The client is reset, the request queued and the connection opened, and only then is
            // step 1 set for onResult to check.
            context.client.reset();
            sendRequest(LotoManager.getInstance().currentProv.id);
            connect(false);
            step = 1;
        }
        else
        {
            // Offline, step stays 0, so updateTick never fills the list.
            showDialogWithText(0, "Đang chạy chế độ offline");
        }
    }

    void sendRequest(int provinceId)
    {
        context.client.requestAbsentNumbers("nloto", MIN_DAYS, DateUtil.todayPacked(), provinceId);
    }

    // Adds the reply's rows when it is for the current province.
    void showReply(ItemList2 list, int width)
    {
        LotoManager lm = LotoManager.getInstance();
        // Adds nothing when no reply is stored, when it belongs to a province other than the
        // current one, or when it has no rows.
        if(lm.absentNumbers == null || lm.absentNumbers.provinceId != lm.currentProv.id || lm.absentNumbers.rows == null)
            return;
        TextRenderer font = context.getSmallFont();
        BitmapFont numberFont = context.getBitmapFont(0);
        Table header = WidgetFactory.createScaledRow(4, width, list, 2);
        String[] titles = { "Số", "Gần nhất", "SN chưa về", "Gan cực đại" };
        // The header and every row use these same widths, so the columns line up; they sum to 100.
        int[] widths = { 20, 40, 20, 20 };
        for(int c = 0; c < 4; c++)
        {
            header.setColumn(c, widths[c], font, 3);
            header.setCell(c, titles[c], font);
        }
        for(int r = 0; r < lm.absentNumbers.rows.length; r++)
        {
            Prize p = lm.absentNumbers.rows[r];
            // The int fields become text by concatenation with ""; latest is already text.
            String[] cells = { "" + p.number, p.latest, "" + p.absentDays, "" + p.maxAbsent };
            Table row = WidgetFactory.createRow(4, width, list);
            for(int c = 0; c < 4; c++)
            {
                row.setColumn(c, widths[c], numberFont, 3);
                row.setCell(c, cells[c], numberFont);
            }
        }
    }

    public final void onHide()
    {
        super.onHide();
        // The list is refreshed and the menu emptied and dropped, since onShow builds new ones on
        // every show.
        listView.refresh();
        menu.removeAll();
        menu = null;
    }

    protected final void onResult(int resultCode, GrowableBuffer buffer)
    {
        super.onResult(resultCode, buffer);
        // Example: an accepted reply while step is 1 gives 2; a failed reply, or one arriving with
        // step 0 (offline or already shown), gives 0.
        step = acceptReply(resultCode, buffer) && step == 1 ? 2 : 0;
    }

    public final void updateTick()
    {
        super.updateTick();
        if(step != 2)
            return;
        // Cleared first so each reply fills the list only once.
        step = 0;
        // The list is refreshed, then the rows are placed between two dividers.
        listView.refresh();
        listView.addItem(WidgetFactory.createDivider(listView.getWidth()));
        showReply(listView.getContent(), listView.getWidth());
        listView.addItem(WidgetFactory.createDivider(listView.getWidth()));
    }
}
