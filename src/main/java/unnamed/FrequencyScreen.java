/*
 * Shows the context's lucky-numbers text in a scroll list that fills the screen, then plays a
 * slide over it (startSlide(1)). onShow builds a container between the top and bottom bars and
 * puts the list inside it. While the slide runs, updateTick returns early and paintContent paints
 * only the slide. Keys reach the container first and reach the base screen only if no child takes
 * them. onHide disposes the children and drops the container, which the next onShow rebuilds.
 */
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
        int top = this.getTopBarHeight();
        this.menu = new WidgetContainer(this);
        this.menu.setPosition(0, top);
        this.menu.setSize(this.getWidth(), this.getHeight() - top - this.getBottomBarHeight());
        this.menu.setClearColor(-16773120);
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
        this.resultList.setPosition(0, 0);
        this.resultList.setInsets(2, 2, thumbWidth + 1, thumbWidth);
        this.resultList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.resultList);
        TextRenderer font = this.context.getLabelFont();
        this.resultList.addText(0, this.context.luckyNumbersText, font);

        this.resultList.refresh();
        TextRenderer textFont = this.context.getLabelFont();
        this.resultList.addText(0, this.context.luckyNumbersText, textFont);
        this.startSlide(1);
    }

    public final void onHide()
    {
        // removeAll disposes each child before the container reference is cleared; paintContent
        // checks for that null.
        this.menu.removeAll();
        this.menu = null;
        collectGarbage();
    }

    protected final void onResult(int type, GrowableBuffer message)
    {
        super.onResult(type, message);

        // Only a type-8 result that carries a message resets the connection.
        if (type == 8 && message != null)
        {
            this.resetConnection();
        }
    }

    public final boolean routeMenuKey(int key)
    {
        boolean handled;

        // The container and its focused child get the key first; the base screen's routing runs
        // only when they return false.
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
        // When paintSlide returns true, the slide has covered the frame, so the background, title
        // and list are not painted.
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
        // The event is reported as handled (1) whatever the dialog handler returned.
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
