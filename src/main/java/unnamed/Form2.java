package unnamed;


/*
 * The order form that a screen opens when the server answers with status 1 (reply 506): it shows
 * the server's message and, on the left soft key, sends the order SMS (the server's text to the
 * server's number). Back, or a sent SMS, goes on to the screen set by setNextScreen, or back.
 */
public final class Form2 extends ShareScreen
{
    private static int SEND_ID = 999;
    private ScrollBox textList;
    private int nextScreen;

    public Form2(int i)
    {
        super(15);
    }

    public final void setNextScreen(int screen)
    {
        nextScreen = screen;
    }

    public final void onShow()
    {
        super.onShow();
        context.messageCount = 0;
        setTitle("Đăng ký dịch vụ");
        menu = new WidgetContainer(this);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        menu.setClearColor(0xff001000);
        textList = WidgetFactory.createPanel(menu.getWidth(), menu.getHeight(), this);
        textList.addText(0, context.footerText, context.getLabelFont());
        menu.addChild(textList);
        resetActionBar();
        addMenuItem("Gửi", SEND_ID);
        setRightLabel("Quay lại");
    }

    public final void onHide()
    {
        super.onHide();
        menu.removeAll();
        menu = null;
    }

    private void sendOrder()
    {
        showDialog("Đang gửi SMS...");
        SmsSender.send(this, context.subtitleText, context.titleText);
    }

    public final boolean onCommandEvent(AlertScreen alert, int button)
    {
        super.onCommandEvent(alert, button);
        if(alert.getState() == 12 && button == 4)
            sendOrder();
        if(alert.getState() == 13)
            canHandleBack();
        return false;
    }

    // Leaves for the screen set by setNextScreen, which keeps its own way back, else goes back.
    public final boolean canHandleBack()
    {
        if(nextScreen == 0 || dialog != null && dialog.isEnabled())
            return super.canHandleBack();
        showScreen(nextScreen);
        nextScreen = 0;
        return true;
    }

    public final int onEvent(Object source, int type, int value, Object data)
    {
        if(super.handleDialogEvent(source, type, value))
            return 1;
        if(type == SEND_ID)
            sendOrder();
        if(type == 5557 || type == 5556)
        {
            dialog.disable();
            if(type == 5557)
                showLoader(12, "Lỗi! Không gửi được SMS, bạn có muốn gửi lại không?");
            else
                showDialogWithText(13, "Gửi thành công. Bạn hãy chờ tin nhắn trả về!");
        }
        return 1;
    }
}
