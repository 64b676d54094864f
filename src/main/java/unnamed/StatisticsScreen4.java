package unnamed;

import xlib.framework.Graphics;
import xlib.framework.Message;

public final class StatisticsScreen4 extends ShareScreen
{
    private InputField inputField;
    private ListView resultList;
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
        this.menu.setSize(this.getScreenWidth(), this.getScreenHeight() - this.getHeaderHeight() - this.getFooterHeight());
        this.menu.setPosition(0, this.getHeaderHeight());
        TextLabel label;
        (label = new TextLabel(this)).setTextWithFont("Số ngày (< 70)", this.context.getLabelFont());
        label.setPosition(5, 5);
        this.menu.addChild(label);
        int inputTop = 5 + (label.getHeight() + 2);
        int listTop = inputTop;
        TextRenderer font = this.context.getInputFont();
        this.inputField = new InputField(this);
        this.menu.addChild(this.inputField);
        this.inputField.setPosition(5, inputTop);
        this.inputField.setFont(font);
        this.inputField.setSize(150, font.getHeight() + 4);
        this.inputField.setInputConstraints(2);
        listTop += this.inputField.getHeight() + 5;
        this.menu.focusChild(this.inputField);
        this.resultList = new ListView(this);
        this.resultList.setClearColor(-16773120);
        byte thumbWidth = 5;

        if (this.isTouchEnabled())
        {
            thumbWidth = 20;
        }

        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight());
        this.resultList.setPosition(5, listTop);
        this.resultList.setPadding(2, 2, thumbWidth + 1, thumbWidth);
        this.resultList.setSize(this.menu.getWidth(), this.menu.getHeight() - listTop);
        this.resultList.setScrollThumb(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.resultList);
        StatisticsScreen4 screen = this;
        ShareScreen.clearSoftKeys();
        screen.setLeftSoftKey("Gửi", SEND_COMMAND);
        screen.setRightSoftKey("Quay lại");
    }

    public final void onHide()
    {
        if (this.resultList != null)
        {
            this.resultList.clearItems();
        }

        this.resultList = null;

        if (this.menu != null)
        {
            this.menu.removeAll();
        }

        this.menu = null;
        collectGarbage();
    }

    protected final void onMessage(int type, Message message)
    {
        super.onMessage(type, message);

        if (this.loader != null)
        {
            this.loader = null;
        }

        if (type == 8 && message != null)
        {
            this.dismissLoader();

            if (!this.context.client.getErrorMessage().equals(""))
            {
                this.showDialogWithText(0, this.context.client.getErrorMessage());
                this.state = 0;
            }

            if (this.context.sessionStatus == 1)
            {
                this.state = 0;
                this.selectTab(15);
            }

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
                this.state = 0;
                LotoManager manager;

                if ((manager = LotoManager.getInstance()).category != null && manager.category.id == manager.currentProv.id)
                {
                    StatisticsScreen4 screen = this;
                    this.resultList.clearItems();
                    LotoManager lotoManager = LotoManager.getInstance();
                    TextRenderer font = screen.context.getSmallFont();
                    DividerLine divider = WidgetFactory.createBox(screen.resultList.getWidth());
                    screen.resultList.addItem(divider);

                    if (lotoManager.category != null && lotoManager.category.groups != null)
                    {
                        Group[] groups = lotoManager.category.groups;

                        for (int i = 0; i < groups.length; ++i)
                        {
                            screen.resultList.addText(0, groups[i].label, font);
                            String line = "";

                            // each entry is "number(count) ", numbers padded to two digits
                            for (int j = 0; j < groups[i].size; ++j)
                            {
                                line = line + (groups[i].counts[j].number < 10 ? "0" + groups[i].counts[j].number : groups[i].counts[j].number + "") + "(" + groups[i].counts[j].count + ") ";
                            }

                            screen.resultList.addText(0, line, font);
                            screen.resultList.newLine();
                            Widget spacer = WidgetFactory.createSpacer(5);
                            screen.resultList.addItem(spacer);
                        }
                    }
                }
        }
    }

    public final void render(Graphics graphics)
    {
        this.drawFrame(graphics);
        this.menu.paint(graphics);
        this.drawSoftKeys(graphics);
        this.drawHeader(graphics);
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

    public final boolean onKeyEvent(AlertScreen alert, int key)
    {
        alert.dismiss();

        if (alert.getResult() == 13)
        {
            this.canHandleBack();
        }

        return false;
    }

    public final int onEvent(Object source, int command, int arg, Object data)
    {
        if (super.handleCommonEvent(source, command, arg))
        {
            return 1;
        }

        if (command == SEND_COMMAND)
        {
            String text;

            if ((text = this.inputField.getText()) == null || text.trim().equals(""))
            {
                this.showDialogWithText(0, "Nhập số ngày, nhỏ hơn 70, để xem thống kê quan trọng!");
                return 1;
            }

            int days;

            try
            {
                if ((days = Integer.parseInt(text)) > 70 || days <= 0)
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

            StatisticsScreen4 screen = this;

            if (this.context.isOnline())
            {
                screen.context.client.clearError();
                int provinceId = LotoManager.getInstance().currentProv.id;
                screen.context.client.requestImportantStats("nloto", days, provinceId);
                screen.connect(false);
                screen.state = 1;
            }
            else
            {
                screen.showDialogWithText(0, "Đang chạy chế độ offline");
            }
        }

        return 1;
    }
}
