/*
 * Asks for a day count from 1 to 69, requests the important statistics for that many days in the
 * current province, and lists them by group. It uses the same state flow as the prediction screen.
 * Sending sets state 1, onResult moves a pending request to 2 (or back to 0 on an error or a
 * message count of 1), and updateTick in state 2 rebuilds the list. The list is filled only when
 * the stored statistics belong to the province that is current at that tick. Each group becomes a
 * label line, a line of numbers with counts, and a spacer.
 */
package unnamed;

import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class StatisticsScreen4 extends ShareScreen
{
    private InputField inputField;
    private ScrollBox resultList;
    private static int SEND_COMMAND = 999;
    // 0 idle, 1 waiting for the server reply, 2 reply received
    private int state;

    public StatisticsScreen4(int screenId)
    {
        super(23);
    }

    public final void onShow()
    {
        super.onShow();
        this.setTitle("TK Quan trọng");

        if (this.menu == null)
        {
            this.menu = new WidgetContainer(this);
        }

        this.menu.removeAll();
        this.menu.setClearColor(-16773120);
        this.menu.setSize(this.getWidth(), this.getHeight() - this.getTopBarHeight() - this.getBottomBarHeight());
        this.menu.setPosition(0, this.getTopBarHeight());
        TextLabel label;
        (label = new TextLabel(this)).setTextWithFont("Số ngày (< 70)", this.context.getLabelFont());
        label.setPosition(5, 5);
        this.menu.addChild(label);
        // Both y values start just below the label. listTop then adds the input height plus 5, so
        // the list sits under the field.
        int inputTop = 5 + (label.getHeight() + 2);
        int listTop = inputTop;
        TextRenderer font = this.context.getFont();
        this.inputField = new InputField(this);
        this.menu.addChild(this.inputField);
        this.inputField.setPosition(5, inputTop);
        this.inputField.setFont(font);
        this.inputField.setSize(150, font.getHeight() + 4);
        this.inputField.setInputMode(2);
        listTop += this.inputField.getHeight() + 5;
        this.menu.focusChild(this.inputField);
        this.resultList = new ScrollBox(this);
        this.resultList.setClearColor(-16773120);
        // The thumb width sets the last two list insets: 6 and 5 normally, 21 and 20 on a large
        // screen.
        byte thumbWidth = 5;

        if (this.hasLargeScreen())
        {
            thumbWidth = 20;
        }

        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight());
        this.resultList.setPosition(5, listTop);
        this.resultList.setInsets(2, 2, thumbWidth + 1, thumbWidth);
        // The later size call sets the height to the container height minus listTop; a 280-pixel
        // container with listTop 50 gives a 230-pixel list.
        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight() - listTop);
        this.resultList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.resultList);
        this.resetActionBar();
        this.addMenuItem("Gửi", SEND_COMMAND);
        this.setRightLabel("Quay lại");
    }

    /**
     * The list is refreshed before its reference is dropped, and removeAll disposes the
     * container's children.
     */
    public final void onHide()
    {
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

        if (this.loader != null)
        {
            this.loader = null;
        }

        if (type == 8 && message != null)
        {
            this.resetConnection();

            // A non-empty error message is shown and the state returns to 0, so this reply is not
            // rendered.
            if (!this.context.client.getErrorMessage().equals(""))
            {
                this.showDialogWithText(0, this.context.client.getErrorMessage());
                this.state = 0;
            }

            // A message count of 1 returns to idle and opens screen 15.
            if (this.context.messageCount == 1)
            {
                this.state = 0;
                this.openScreen(15);
            }

            // Only a pending request (state 1) advances to "reply received".
            if (this.state == 1)
            {
                this.state = 2;
            }
        }
    }

    public final void updateTick()
    {
        super.updateTick();

        switch (this.state)
        {
            case 1:
                return;

            case 2:
                // The state returns to idle first, so each reply is rendered once.
                this.state = 0;
                LotoManager manager;

                // Results for a province other than the current one are ignored, and the list
                // keeps its old contents.
                if ((manager = LotoManager.getInstance()).importantStats != null && manager.importantStats.provinceId == manager.currentProv.id)
                {
                    this.resultList.refresh();
                    TextRenderer font = this.context.getSmallFont();
                    DividerLine divider = WidgetFactory.createDivider(this.resultList.getWidth());
                    this.resultList.addItem(divider);

                    // When entries are null, the list holds only the divider added after the
                    // refresh.
                    if (manager.importantStats != null && manager.importantStats.entries != null)
                    {
                        Group[] groups = manager.importantStats.entries;

                        for (int i = 0; i < groups.length; ++i)
                        {
                            // Each group adds its label as a text row, then one row with all its
                            // numbers.
                            this.resultList.addText(0, groups[i].label, font);
                            String line = "";

                            // each entry is "number(count) ", numbers padded to two digits
                            for (int j = 0; j < groups[i].size; ++j)
                            {
                                // The loop runs up to the group's size, not the array length. A
                                // value of 7 with extra 3 gives "07(3) ", and a value of 42 with
                                // extra 10 gives "42(10) ".
                                line = line + (groups[i].counts[j].value < 10 ? "0" + groups[i].counts[j].value : groups[i].counts[j].value + "") + "(" + groups[i].counts[j].extra + ") ";
                            }

                            this.resultList.addText(0, line, font);
                            // A line break and a 5-pixel spacer separate one group from the next.
                            this.resultList.newLine();
                            Widget spacer = WidgetFactory.createSpacer(5);
                            this.resultList.addItem(spacer);
                        }
                    }
                }
        }
    }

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

            // Null or blank input shows the prompt, and no request is sent.
            if ((text = this.inputField.getText()) == null || text.trim().equals(""))
            {
                this.showDialogWithText(0, "Nhập số ngày, nhỏ hơn 70, để xem thống kê quan trọng!");
                return 1;
            }

            int days;

            try
            {
                // Only 1 to 69 is accepted; 0, negatives and 70 or more get the range prompt. The
                // text is not trimmed, so " 40" fails to parse and gets the format prompt.
                if ((days = Integer.parseInt(text)) >= 70 || days <= 0)
                {
                    this.showDialogWithText(0, "Nhập số ngày, nhỏ hơn 70, để xem thống kê quan trọng!");
                    return 1;
                }
            }
            catch (Exception e)
            {
                this.showDialogWithText(0, "Nhập đúng định dạng số, vd: 40, để xem thống kê quan trọng!");
                return 1;
            }

            if (this.context.isOnline())
            {
                this.context.client.reset();
                int provinceId = LotoManager.getInstance().currentProv.id;
                // The request carries the day count and the current province's id. Connecting
                // afterwards and setting state 1 makes updateTick wait for onResult.
                this.context.client.requestImportantStats("nloto", days, provinceId);
                this.connect(false);
                this.state = 1;
            }
            else
            {
                this.showDialogWithText(0, "Đang chạy chế độ offline");
            }
        }

        // Every event is reported as handled, including commands other than send.
        return 1;
    }
}
