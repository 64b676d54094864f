package unnamed;

import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class FrequencyScreen extends ShareScreen
{
    private ScrollBox resultList;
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
        int top = this.getTopBarHeight();
        screen.menu = new WidgetContainer(screen);
        screen.menu.setPosition(0, top);
        screen.menu.setSize(screen.getWidth(), screen.getHeight() - top - screen.getBottomBarHeight());
        screen.menu.setClearColor(-16773120);
        screen.resultList = new ScrollBox(screen);
        screen.resultList.setClearColor(-16773120);
        byte thumbWidth = 5;

        if (screen.hasLargeScreen())
        {
            thumbWidth = 20;
        }

        screen.resultList.setSize(screen.menu.getWidth(), screen.menu.getHeight());
        screen.resultList.setPosition(0, 0);
        screen.resultList.setBounds(2, 2, thumbWidth + 1, thumbWidth);
        screen.resultList.setTrackImage(screen.context.loadImage("/scroll_thumb.png"));
        screen.menu.addChild(screen.resultList);
        TextRenderer font = screen.context.getLabelFont();
        screen.resultList.addText(0, screen.context.luckyNumbersText, font);

        screen.resultList.refresh();
        TextRenderer textFont = screen.context.getLabelFont();
        String text = screen.context.luckyNumbersText;
        screen.resultList.addText(0, text, textFont);
        this.startSlide(1);
    }

    public final void onHide()
    {
        this.menu.removeAll();
        this.menu = null;
        collectGarbage();
    }

    protected final void onResult(int type, GrowableBuffer message)
    {
        super.onResult(type, message);

        if (type == 8 && message != null)
        {
            this.resetConnection();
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

    public final void paintContent(GraphicsLayer graphics)
    {
        if (this.paintSlide(graphics))
        {
            return;
        }

        this.paintDarkBackground(graphics);
        this.drawTitle(graphics);

        if (this.menu != null)
        {
            this.menu.render(graphics);
        }

        this.paintScreen(graphics);
    }

    public final int onEvent(Object source, int command, int arg, Object data)
    {
        if (super.handleDialogEvent(source, command, arg))
        {
            return 1;
        }
        else
        {
            return 1;
        }
    }
}
