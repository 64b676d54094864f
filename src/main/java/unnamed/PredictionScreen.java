/*
 * Lets the user enter a number from 0 to 99, sends a prediction request for the current province,
 * and lists the reply. The field state drives the flow. onEvent validates the input, sends the
 * request, connects and sets state 1. onResult moves state 1 to 2 when a type-8 reply arrives,
 * unless an error message or a message count of 1 has already reset it to 0. The next updateTick
 * in state 2 rebuilds the scroll list from context.prediction. onShow reuses or creates the
 * container and lays out the label, input field and list. onHide drops them.
 */
package unnamed;

import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class PredictionScreen extends ShareScreen
{
    private InputField inputField;
    /**
     * This command id is registered with the send menu item in onShow and matched in onEvent.
     */
    private static int SEND_COMMAND = 999;
    // 0 idle, 1 waiting for the server reply, 2 reply received
    private int state = 0;
    private TextLabel inputLabel;
    /**
     * Stays null until onShow and becomes null again in onHide; updateTick checks it before
     * filling the list.
     */
    private ScrollBox resultList = null;

    public PredictionScreen(int screenId)
    {
        super(16);
    }

    public final void onShow()
    {
        super.onShow();
        this.setTitle("Dự đoán");

        if (this.menu == null)
        {
            this.menu = new WidgetContainer(this);
        }

        this.menu.removeAll();
        this.menu.setClearColor(-16773120);
        this.menu.setSize(this.getWidth(), this.getHeight() - this.getTopBarHeight() - this.getBottomBarHeight());
        this.menu.setPosition(0, this.getTopBarHeight());
        this.inputLabel = new TextLabel(this);
        this.inputLabel.setTextWithFont("Nhập 1 số cần soi", this.context.getLabelFont());
        this.inputLabel.setPosition(5, 5);
        this.menu.addChild(this.inputLabel);
        // The input field's y is the label's y (5) plus its height plus a 2-pixel gap; a 14-pixel
        // label gives 21.
        int top = 5 + (this.inputLabel.getHeight() + 2);
        TextRenderer font = this.context.getFont();
        this.inputField = new InputField(this);
        this.inputField.setTextWithFont("", font);
        this.inputField.setPosition(5, top);
        this.inputField.setFont(font);
        this.inputField.setSize(100, font.getHeight() + 4);
        this.inputField.setInputMode(2);
        this.menu.addChild(this.inputField);
        // From here on, top is the list's y. The list height is the container height minus top, so
        // the list fills the rest of the container.
        top += this.inputField.getHeight() + 2;
        // focusChild also makes the input field the anchor, so key-driven focus movement in the
        // container starts from it and stops at it.
        this.menu.focusChild(this.inputField);
        this.resultList = new ScrollBox(this);
        this.resultList.setClearColor(-16773120);
        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight() - top);
        this.resultList.setInsets(1, 1, 1, 1);
        this.resultList.setPosition(0, top);
        this.resultList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.resultList);
        // The action bar is rebuilt on each show with the send item and the back label.
        this.resetActionBar();
        this.addMenuItem("Gửi", SEND_COMMAND);
        this.setRightLabel("Quay lại");
    }

    public final void onHide()
    {
        // The list is refreshed before its reference is dropped. The container's children are then
        // disposed through removeAll.
        if (this.resultList != null)
        {
            this.resultList.refresh();
        }

        this.resultList = null;

        if (this.menu != null)
        {
            this.menu.removeAll();
        }

        this.menu = null;
        collectGarbage();
    }

    protected final void onResult(int type, GrowableBuffer message)
    {
        super.onResult(type, message);

        // The loader reference is cleared on every result, whatever its type.
        if (this.loader != null)
        {
            this.loader = null;
        }

        if (type == 8 && message != null)
        {
            this.resetConnection();

            // A non-empty error message is shown and the screen returns to idle, so the 1-to-2
            // step below does not fire for this reply.
            if (!this.context.client.getErrorMessage().equals(""))
            {
                this.showDialogWithText(0, this.context.client.getErrorMessage());
                this.state = 0;
            }

            // A message count of 1 also returns to idle and opens screen 15 instead of showing the
            // prediction.
            if (this.context.messageCount == 1)
            {
                this.state = 0;
                this.openScreen(15);
            }

            // Only a pending request becomes "reply received"; a result that arrives while the
            // screen is idle leaves the state at 0.
            if (this.state == 1)
            {
                this.state = 2;
            }
        }
    }

    public final void updateTick()
    {
        // The base tick runs every time. State 1 then just waits, and state 0 does nothing more.
        super.updateTick();

        switch (this.state)
        {
            default:
                break;

            case 1:
                return;

            case 2:
                // The state goes back to idle first, so the list is built once per reply.
                this.state = 0;

                if (this.resultList != null)
                {
                    // The list is cleared before rebuilding. If no prediction is stored, it stays
                    // empty.
                    this.resultList.refresh();

                    if (this.context.prediction != null)
                    {
                        TextRenderer font = this.context.getBoldFont();
                        DividerLine divider = WidgetFactory.createDivider(this.resultList.getWidth());
                        this.resultList.addItem(divider);
                        this.resultList.addItem(WidgetFactory.createPlainLabel("Soi số:" + this.context.prediction.title, font));
                        divider = WidgetFactory.createDivider(this.resultList.getWidth());
                        this.resultList.addItem(divider);
                        // Line items are 5 pixels narrower than the list, and their dividers use
                        // the same width.
                        int itemWidth = this.resultList.getWidth() - 5;

                        if (this.context.prediction.lines != null)
                        {
                            // Each prediction line adds a list item followed by a divider; a null
                            // line array leaves only the title block between two dividers.
                            for (int i = 0; i < this.context.prediction.lines.length; ++i)
                            {
                                ListItem item;
                                (item = new ListItem(this)).setSize(itemWidth, 0);
                                item.setFonts(font, font);
                                item.setLayoutMode(30);
                                item.setClearColor(-16773120);
                                item.setText(this.context.prediction.lines[i], null);
                                item.setVisible(false);
                                this.resultList.addItem(item);
                                divider = WidgetFactory.createDivider(itemWidth);
                                this.resultList.addItem(divider);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Paint order: dark background, then the container, then the base screen, with the title drawn
     * last on top.
     */
    public final void paintContent(GraphicsLayer graphics)
    {
        this.paintDarkBackground(graphics);
        this.menu.render(graphics);
        this.paintScreen(graphics);
        this.drawTitle(graphics);
    }

    public final boolean routeMenuKey(int key)
    {
        boolean handled;

        if (!(handled = this.menu.handleKey(key)))
        {
            handled = super.routeMenuKey(key);
        }

        return handled;
    }

    public final boolean onCommandEvent(AlertScreen alert, int button)
    {
        // The alert is disabled. Only alert state 13 triggers the back handling, and the method
        // returns false in every case.
        alert.disable();

        if (alert.getState() == 13)
        {
            this.canHandleBack();
        }

        return false;
    }

    public final int onEvent(Object source, int command, int arg, Object data)
    {
        if (super.handleDialogEvent(source, command, arg))
        {
            return 1;
        }

        if (command == SEND_COMMAND)
        {
            String text;

            // Blank or whitespace-only input shows a prompt, and no request is sent.
            if ((text = this.inputField.getText()).trim().equals(""))
            {
                this.showDialogWithText(0, "Hãy nhập số trước");
            }
            else
            {
                int number;

                try
                {
                    // Any parse failure becomes -1, which falls outside 0..99 and gets the range
                    // dialog: "7" passes, while "100" and "abc" are both rejected.
                    number = Integer.parseInt(text.trim());
                }
                catch (Exception e)
                {
                    number = -1;
                }

                if (number >= 0 && number <= 99)
                {
                    if (this.context.isOnline())
                    {
                        this.context.client.reset();
                        // A value within 0..99 fits in a byte without change.
                        byte value = (byte)Integer.parseInt(text);
                        int provinceId = LotoManager.getInstance().currentProv.id;
                        this.context.client.requestPrediction(value, provinceId);
                        // The same number goes out as a prediction request and as an "nloto"
                        // number query for the current province, and then the connection is
                        // opened.
                        this.context.client.sendNumberQuery("nloto", provinceId, "" + text);
                        this.connect(false);
                        // State 1 makes updateTick wait until onResult moves the screen to state
                        // 2.
                        this.state = 1;
                    }
                    else
                    {
                        this.showDialogWithText(0, "Đang chạy chế độ offline");
                    }
                }
                else
                {
                    this.showDialogWithText(0, "Nhập số từ 00 đến 99");
                }
            }
        }

        // Every event is reported as handled, including commands other than send.
        return 1;
    }
}
