package unnamed;

import xlib.framework.Graphics;
import xlib.framework.Message;

public final class FrequencyScreen extends ShareScreen
{
    private ListView resultList;
    private int phase = -1;

    public FrequencyScreen(int screenId)
    {
        super(17);
    }

    public final void onShow()
    {
        super.onShow();
        this.setTitle("Số lộc");
        this.menu = new WidgetContainer(this);
        this.phase = 0;
        FrequencyScreen screen = this;
        int top = this.getHeaderHeight();
        screen.menu = new WidgetContainer(screen);
        screen.menu.setPosition(0, top);
        screen.menu.setSize(screen.getScreenWidth(), screen.getScreenHeight() - top - screen.getFooterHeight());
        screen.menu.setClearColor(-16773120);
        screen.resultList = new ListView(screen);
        screen.resultList.setClearColor(-16773120);
        byte thumbWidth = 5;

        if (screen.isTouchEnabled())
        {
            thumbWidth = 20;
        }

        screen.resultList.setSize(screen.menu.getWidth(), screen.menu.getHeight());
        screen.resultList.setPosition(0, 0);
        screen.resultList.setPadding(2, 2, thumbWidth + 1, thumbWidth);
        screen.resultList.setScrollThumb(screen.context.loadImage("/scroll_thumb.png"));
        screen.menu.addChild(screen.resultList);
        TextRenderer font = screen.context.getLabelFont();
        screen.resultList.addText(0, screen.context.luckyNumbersText, font);

        screen.resultList.clearItems();
        TextRenderer textFont = screen.context.getLabelFont();
        String text = screen.context.luckyNumbersText;
        screen.resultList.addText(0, text, textFont);
        this.startSlide();
    }

    public final void onHide()
    {
        this.menu.removeAll();
        this.menu = null;
        collectGarbage();
    }

    protected final void onMessage(int type, Message message)
    {
        super.onMessage(type, message);

        if (type == 8 && message != null)
        {
            this.dismissLoader();
        }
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

    public final void updateTick()
    {
        if (this.isSlideRunning())
        {
            return;
        }
        else
        {
            super.updateTick();

            if (this.phase < 3)
            {
                return;
            }
        }
    }

    public final void render(Graphics graphics)
    {
        if (this.drawSlide(graphics))
        {
            return;
        }

        this.drawBackground(graphics);
        this.drawHeader(graphics);

        if (this.menu != null)
        {
            this.menu.paint(graphics);
        }

        this.drawFooter(graphics);
        this.drawSoftKeys(graphics);
    }

    public final int onEvent(Object source, int command, int arg, Object data)
    {
        if (super.handleCommonEvent(source, command, arg))
        {
            return 1;
        }
        else
        {
            return 1;
        }
    }
}
