/*
 * Shows a scrollable text panel filled from LotoManager's summary and current province. onShow
 * builds the widget tree and fills it, and onHide tears it down. Keys go to the panel before the
 * base screen, and painting gives way to a running slide transition.
 */
package unnamed;

public final class DialogScreen extends ShareScreen {

    private ScrollBox textList;
    private int      tickCount = -1;

    public DialogScreen(int id) {
        super(12);
    }

    public final void onShow() {
        super.onShow();
        setTitle("Tư vấn");
        menu = new WidgetContainer(this);
        tickCount = 0;
        int topHeight = getTopBarHeight();
        menu = new WidgetContainer(this);
        menu.setPosition(0, topHeight);
        // The container fills the space between the top and bottom bars. The scroll box covers it
        // fully, with an inset of 20 on large screens instead of 5.
        menu.setSize(getWidth(), getHeight() - topHeight - getBottomBarHeight());
        menu.setClearColor(0xFF001000);
        textList = new ScrollBox(this);
        textList.setClearColor(0xFF001000);
        int inset = 5;
        if (hasLargeScreen()) {
            inset = 20;
        }
        textList.setSize(menu.getWidth(), menu.getHeight());
        textList.setPosition(0, 0);
        textList.setInsets(2, 2, inset + 1, inset);
        textList.setThumbImage(context.getCachedImage("/scroll_thumb.png"));
        menu.addChild(textList);
        dirty = true;
        textList.refresh();
        TextRenderer font = context.getFont();
        LotoManager manager = LotoManager.getInstance();
        NamePair summary = manager.getSummary();
        ItemRecord currentProv = manager.currentProv;
        // Adds the province name and summary value as one entry, then the summary key as a second
        // entry; nothing is added when there is no summary.
        if (summary != null) {
            String text = currentProv.name + "\n" + summary.value;
            textList.addText(0, text, font);
            textList.addText(0, summary.key, font);
        }
    }

    /**
     * Empties and drops the widget tree before asking for a collection, so onShow builds a fresh
     * tree each time the screen is shown.
     */
    public final void onHide() {
        if (menu != null) {
            menu.removeAll();
        }
        menu = null;
        collectGarbage();
    }

    /**
     * The panel gets the key first; the base screen handles only keys the panel did not.
     */
    public final boolean routeMenuKey(int keyCode) {
        boolean handled = false;
        if (!(handled = menu.handleKey(keyCode))) {
            handled = super.routeMenuKey(keyCode);
        }
        return handled;
    }

    public final void updateTick() {
        if (isSlideRunning()) {
            return;
        }
        super.updateTick();
        if (tickCount < 3) {
            return;
        }
    }

    /**
     * While a slide transition paints, nothing else is drawn. Otherwise the order is background,
     * title, panel, then paintScreen last.
     */
    public final void paintContent(xlib.framework.GraphicsLayer g) {
        if (paintSlide(g)) {
            return;
        }
        paintDarkBackground(g);
        drawTitle(g);
        if (menu != null) {
            menu.render(g);
        }
        paintScreen(g);
    }

    /**
     * Returns 1 whether or not the base screen handles the dialog event.
     */
    public final int onEvent(Object sender, int eventType, int param, Object extra) {
        if (super.handleDialogEvent(sender, eventType, param)) {
            return 1;
        }
        return 1;
    }
}
