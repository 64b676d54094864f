package unnamed;

public final class DialogScreen extends ShareScreen {

    private ScrollBox scrollBar;
    private int      tickCount = -1;

    public DialogScreen(int type) {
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
        menu.setSize(getWidth(), getHeight() - topHeight - getBottomBarHeight());
        menu.setClearColor(0xFF001000);
        scrollBar = new ScrollBox(this);
        scrollBar.setClearColor(0xFF001000);
        int inset = 5;
        if (hasLargeScreen()) {
            inset = 20;
        }
        scrollBar.setSize(menu.getWidth(), menu.getHeight());
        scrollBar.setPosition(0, 0);
        scrollBar.setInsets(2, 2, inset + 1, inset);
        scrollBar.setTrackImage(context.getCachedImage("/scroll_thumb.png"));
        menu.addChild(scrollBar);
        dirty = true;
        scrollBar.refresh();
        TextRenderer font = context.getFont();
        LotoManager manager = LotoManager.getInstance();
        NamePair summary = manager.getSummary();
        ItemRecord currentProv = manager.currentProv;
        if (summary != null) {
            String s = currentProv.name + "\n" + summary.value;
            scrollBar.addText(0, s, font);
            scrollBar.addText(0, summary.key, font);
        }
    }

    public final void onHide() {
        if (menu != null) {
            menu.removeAll();
        }
        menu = null;
        collectGarbage();
    }

    public final boolean routeMenuKey(int i) {
        boolean handled = false;
        if (!(handled = menu.handleKey(i))) {
            handled = super.routeMenuKey(i);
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

    public final void paintContent(xlib.framework.GraphicsLayer canvas) {
        if (paintSlide(canvas)) {
            return;
        }
        paintDarkBackground(canvas);
        drawTitle(canvas);
        if (menu != null) {
            menu.render(canvas);
        }
        paintScreen(canvas);
    }

    public final int onEvent(Object sender, int eventType, int param, Object extra) {
        if (super.handleDialogEvent(sender, eventType, param)) {
            return 1;
        }
        return 1;
    }
}
