/*
 * Screen with a phone number field. onShow builds a prompt label and an input field in the menu,
 * plus a send action with id 999. Sending a number longer than six characters opens a progress
 * dialog and starts SmsSender. Its outcome arrives at onEvent as 5556 for success or 5557 for
 * failure, and replaces the progress dialog with a result dialog.
 */
package unnamed;

import xlib.framework.GraphicsLayer;

public final class ReferralScreen
        extends ShareScreen
{

    private InputField phoneInput;
    private TextLabel phoneLabel;
    /**
     * Action id of the send menu item, matched in onEvent.
     */
    private static int SEND_REQUEST_ID = 999;

    public ReferralScreen(int id)
    {
        super(6);
    }

    public final void onShow()
    {
        super.onShow();
        phoneLabel = new TextLabel(this);
        phoneLabel.setTextWithFont("Nhập số điện thoại", context.getLabelFont());
        phoneInput = new InputField(this);
        setTitle("Giới thiệu cho bạn bè");
        phoneLabel.setPosition(10, 10);
        TextRenderer font = context.getFont();
        phoneInput.setTextWithFont("", font);
        // The input sits one font height plus 4 px below the label's y position, and it is 4 px
        // taller than the font.
        phoneInput.setPosition(10, 10 + font.getHeight() + 4);
        phoneInput.setFont(font);
        phoneInput.setSize(150, font.getHeight() + 4);
        phoneInput.setInputMode(2);
        if(menu == null)
            menu = new WidgetContainer(this);
        menu.removeAll();
        menu.setClearColor(-16773120);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight());
        menu.setPosition(0, getTopBarHeight());
        menu.addChild(phoneLabel);
        menu.addChild(phoneInput);
        menu.focusChild(phoneInput);
        resetActionBar();
        addMenuItem("Gửi", SEND_REQUEST_ID);
        setRightLabel("Quay lại");
    }

    public final void onHide()
    {
    }

    public final void updateTick()
    {
        super.updateTick();
    }

    public final void paintContent(GraphicsLayer g)
    {
        paintDarkBackground(g);
        menu.render(g);
        paintScreen(g);
        drawTitle(g);
    }

    public final boolean routeMenuKey(int keyCode)
    {
        if(menu != null)
            return menu.handleKey(keyCode);
        return false;
    }

    /**
     * Dialog state 13 is the success dialog shown in onEvent, so closing it also calls
     * canHandleBack; any other dialog is only disabled.
     */
    public final boolean onCommandEvent(AlertScreen alert, int button)
    {
        alert.disable();
        if(alert.getState() == 13)
            canHandleBack();
        return false;
    }

    public final int onEvent(Object source, int eventType, int eventCode, Object eventData)
    {
        boolean consumed = super.handleDialogEvent(source, eventType, eventCode);
        if(consumed)
            return 1;
        // These two codes come from SmsSender.run, which calls this method from its own thread.
        if(eventType == 5557 || eventType == 5556)
        {
            dialog.disable();
            if(eventType == 5557)
                showDialogWithText(12, "Lỗi! Không gửi được SMS!");
            else
                showDialogWithText(13, "Gửi tin nhắn thành công.");
            return 0;
        }
        if(eventType == SEND_REQUEST_ID)
        {
            String phoneNum = phoneInput.getText();
            // Numbers of six characters or fewer are rejected with a dialog, and no message is
            // sent.
            if(phoneNum.length() > 6)
            {
                showDialog("Đang gửi SMS...");
                SmsSender.send(this, context.inviteMessage, phoneNum);
            } else
            {
                showDialogWithText(0, "Chưa đủ số điện thoại");
                return 1;
            }
            return 1;
        } else
        {
            return 1;
        }
    }
}
