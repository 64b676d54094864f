/*
 * Shows a scrolling menu of statistics entries for the current province, one list item per entry,
 * built from three parallel arrays of ids, titles and icons. Each item carries its id as state,
 * and a type-1 event with that id opens the matching statistics screen. After the first render
 * that follows onShow, the menu gets key -2 once, and navigation keys keep the selected item
 * scrolled into view. The full screen is repainted only while dirty is set.
 */
package unnamed;

import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;

public final class StatisticsMenu extends ShareScreen
{
    /**
     * Ids, titles and icons are read by the same index, so the three arrays must keep the same
     * length and order.
     */
    private int itemIds[] = 
    {
        6, 7, 8, 9, 10, 11, 12
    };
    private String itemTitles[] = 
    {
        "Th\u1ED1ng k\u00EA nhanh", "Th\u1ED1ng k\u00EA t\u1ED5ng h\u1EE3p", "Th\u1ED1ng k\u00EA theo ng\u00E0y", "Th\u1ED1ng k\u00EA quan tr\u1ECDng", "Th\u1ED1ng k\u00EA loto khan", "Th\u1ED1ng k\u00EA TS nh\u1ECBp", "T\u1ED5ng h\u1EE3p chu k\u1EF3 \u0111\u1EB7c bi\u1EC7t"
    };
    private String itemIcons[] = 
    {
        "/tk_nhanh.png", "/tk_tonghop.png", "/tk_theongay.png", "/tk_quantrong.png", "/tk_lokhan.png", "/tk_tsnhip.png", "/tk_quantrong.png"
    };
    private ScrollBox listScroll;
    /**
     * Holds the icon loaded last in onShow; each item gets its own icon as it is built.
     */
    private Bitmap iconImage;
    private TextRenderer listFont;
    /**
     * Set by onShow so that paintContent sends a single key -2 to the menu after the first render,
     * and only when the list has items.
     */
    private boolean selectNext;

    /**
     * The id argument is unused; the superclass always receives 28.
     */
    public StatisticsMenu(int id)
    {
        super(28);
    }

    public final void onShow()
    {
        super.onShow();
        setTitle(LotoManager.getInstance().currentProv.name);
        listFont = context.getLabelFont();
        LotoManager.getInstance();
        menu = new WidgetContainer(this);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        menu.setClearColor(0xff001000);
        listScroll = new ScrollBox(this);
        listScroll.setActive(false);
        listScroll.setPosition(3, 0);
        listScroll.setSize(menu.getWidth() - 3, menu.getHeight());
        listScroll.reset(0);
        listScroll.setThumbImage(context.loadImage("/scroll_thumb.png"));
        menu.addChild(listScroll);
        for(int i = 0; i < itemIds.length; i++)
        {
            iconImage = context.loadImage(itemIcons[i]);
            // Items are 10 pixels narrower than the scroll box, and the divider after each is one
            // pixel narrower still.
            int itemWidth = listScroll.getWidth() - 5 - 5;
            ListItem item;
            (item = new ListItem(this)).setSize(itemWidth, ListItem.ITEM_HEIGHT);
            item.setFonts(listFont, listFont);
            item.setLayoutMode(3);
            item.setClearColor(0xff001000);
            item.setTextWithIcon(itemTitles[i], null, iconImage);
            item.setVisible(true);
            // This stored id is what onEvent receives as index when the item fires.
            item.setState(itemIds[i]);
            listScroll.addItem(item);
            listScroll.addItem(WidgetFactory.createDivider(itemWidth - 1));
        }

        dirty = true;
        selectNext = true;
    }

    public final void onHide()
    {
        if(menu != null)
            menu.removeAll();
        menu = null;
    }

    public final void updateTick()
    {
        if(isSlideRunning())
            return;
    }

    public final void paintContent(GraphicsLayer g)
    {
        if(paintSlide(g))
            return;
        // A dirty frame repaints the whole screen; otherwise the repaint region is empty.
        if(dirty)
            g.setRepaintRegion(0, 0, width, height, false);
        else
            g.setRepaintRegion(0, 0, 0, 0, false);
        dirty = false;
        paintDarkBackground(g);
        drawTitle(g);
        if(menu != null)
        {
            menu.render(g);
            if(selectNext)
            {
                selectNext = false;
                if(listScroll.getContent().getItemCount() > 0)
                    menu.handleKey(-2);
            }
        }
        paintScreen(g);
    }

    public final void setRepeatKey(int key)
    {
    }

    public final boolean routeMenuKey(int key)
    {
        boolean handled = menu.handleKey(key);
        // For these navigation keys the selected widget, if any, is scrolled into view, and the
        // key counts as handled even if the menu ignored it.
        if(key == -1 || key == -2 || key == -4 || key == -8)
        {
            Widget w = listScroll.getContent().getSelected();
            if(w != null)
            {
                listScroll.scrollTo(w);
                handled = true;
            }
        }
        return handled;
    }

    public final boolean routeClick(int x, int y)
    {
        if(menu != null && menu.handleClick(x, y))
            return true;
        return false;
    }

    public final int onEvent(Object source, int type, int index, Object params)
    {
        if(super.handleDialogEvent(source, type, index))
            return 1;
        // Indexes 6 to 12 are the ids set on the items; any other index opens nothing.
        if(type == 1)
            switch(index)
            {
            case 6:
                openScreen(19);
                break;

            case 7:
                openScreen(21);
                break;

            case 8:
                openScreen(22);
                break;

            case 9:
                openScreen(23);
                break;

            case 10:
                openScreen(24);
                break;

            case 11:
                openScreen(25);
                break;

            case 12:
                openScreen(29);
                break;
            }
        return 1;
    }
}
