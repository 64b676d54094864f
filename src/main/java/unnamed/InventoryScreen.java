/*
 * itemTitles and itemScreens run in parallel by list index. Entries for screens 11 and 12 need
 * data first: onEvent queues the request, records pendingScreen and connects; onResult sets
 * replied for an accepted reply; updateTick then opens the pending screen, handing BattleScreen
 * the current draw for 11. The two entries that map to 27 share one screen and are told apart by
 * its mode.
 */
package unnamed;

import xlib.framework.GrowableBuffer;

/*
 * The menu of the province chosen in ProvinceScreen: today's result and the advice are fetched
 * first (requests 2001 and 2003) and shown on reply; the other entries open their screens, which
 * load their own data.
 */
public final class InventoryScreen extends ShareScreen
{
    /**
     * Parallel to itemScreens: each title's index picks its screen id.
     */
    private String itemTitles[] =
    {
        "Kết quả hôm nay", "Tư vấn", "Độ chính xác tư vấn", "Soi số", "Số lộc", "Dự đoán số", "Dự đoán lô xiên 2", "Thống kê", "Cầu loto"
    };
    private int itemScreens[] =
    {
        11, 12, 13, 16, 17, 27, 27, 28, 26
    };
    // the screen to open when the pending request is answered, 0 when none is pending
    private int pendingScreen;
    /**
     * Set by onResult and consumed once by updateTick.
     */
    private boolean replied;

    public InventoryScreen(int id)
    {
        // This screen's id is always 14, whatever is passed.
        super(14);
    }

    public final void onShow()
    {
        super.onShow();
        setTitle(LotoManager.getInstance().currentProv.name);
        menu = new WidgetContainer(this);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        menu.setClearColor(0xff001000);
        WidgetFactory.createMenuList(menu, itemTitles, context.getLabelFont(), this);
        // Cleared on every show, so a reply accepted after coming back gives replied false and
        // opens nothing.
        pendingScreen = 0;
        resetActionBar();
        setRightLabel("Quay lại");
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
        // True only for an accepted reply while a request is pending.
        replied = acceptReply(resultCode, buffer) && pendingScreen != 0;
    }

    public final void updateTick()
    {
        // While the slide runs, both the base tick and opening the pending screen wait.
        if(isSlideRunning())
            return;
        super.updateTick();
        if(replied)
        {
            replied = false;
            // Screen 11 is handed the draw that the reply stored in LotoManager before it opens.
            if(pendingScreen == 11)
                ((BattleScreen) getInstance(11)).resultData = LotoManager.getInstance().currentDraw;
            openScreen(pendingScreen);
            pendingScreen = 0;
        }
    }

    public final int onEvent(Object source, int type, int index, Object params)
    {
        if(super.handleDialogEvent(source, type, index))
            return 1;
        if(type != 1 || !(source instanceof ListItem))
            return 1;
        int screen = itemScreens[index];
        // Only these two screens fetch their data here; offline, a message is shown and nothing is
        // sent.
        if(screen == 11 || screen == 12)
        {
            if(!context.isOnline())
            {
                showDialogWithText(0, "Đang chạy chế độ offline");
                return 1;
            }
            context.client.reset();
            if(screen == 11)
                context.client.requestResults(new int[] { LotoManager.getInstance().currentProv.id }, DateUtil.todayPacked());
            else
                context.client.requestAdvice();
            // Set after the request is queued and before connecting, so onResult can match the
            // reply.
            pendingScreen = screen;
            connect(false);
            return 1;
        }
        // Indices 5 and 6 both open 27: index 5 predicts numbers and 6 predicts pairs.
        if(screen == 27)
            ((NumberPredictionMenu) getInstance(27)).mode = index == 5 ? NumberPredictionMenu.PREDICT_NUMBER : NumberPredictionMenu.PREDICT_PAIR;
        openScreen(screen);
        return 1;
    }
}
