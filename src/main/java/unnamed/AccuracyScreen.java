/*
 * Shows the server's accuracy record for the current province as a grid of four cells per row.
 * onShow lays out the legend, the two summary labels and the grid panel. It then requests accuracy
 * data for today's packed date and sets stage to 1. onResult parses a code 8 reply and, when the
 * context is online, moves stage from 1 to 2. The next updateTick reads LotoManager's accuracy
 * block, fills the labels and rows, and returns stage to 0; data for another province is dropped.
 */
package unnamed;

public final class AccuracyScreen extends ShareScreen {
    /**
     * Screen showing how accurate the advice is: the numbers and days that
     * were right or wrong.
     */
    private ScrollBox gridPanel; private ItemList2 scrollPane; private TextLabel correctLabel; private TextLabel wrongLabel; private int stage = 0; private int gap = 2;

    public AccuracyScreen(int id) {
        super(13);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.setTitle("Độ chính xác của tư vấn");
        this.showShareMenu();
        // position menu
        int topBarHeight = this.getTopBarHeight();
        this.menu = new WidgetContainer(this);
        this.menu.setPosition(0, topBarHeight);
        this.menu.setSize(this.getWidth(), this.getHeight()
                - topBarHeight - this.getBottomBarHeight());
        this.menu.setClearColor(-16773120);
        TextRenderer font = this.context.getTextFont();
        // /////////////////////////////////////////////////////////////////////////////////////
        int y = this.gap;
        this.scrollPane = new ItemList2(this);
        this.scrollPane.setSize(this.menu.getWidth(), 0);
        this.scrollPane.setAutoSize(true);

        // The two legend rows share one layout: a 15% colour cell and an 85% caption, with the
        // colour cell using the same style as the grid cells it explains.
        Table legendTable = WidgetFactory.createRow(2, this.scrollPane.getWidth(), this.scrollPane);

        legendTable.showSeparators = false;
        legendTable.setColumn(0, 15, font, 3);
        legendTable.setColumn(1, 85, font, 4);
        legendTable.setCell(1, ": Đúng");
        legendTable.findBarById(0).setStyle(16344877);
        legendTable.setVisible(false);
        this.scrollPane.addChild(legendTable);
        ///
        legendTable = WidgetFactory.createRow(2, this.scrollPane.getWidth(), this.scrollPane);
        legendTable.showSeparators = false;
        legendTable.setColumn(0, 15, font, 3);
        legendTable.setColumn(1, 85, font, 4);
        legendTable.setCell(1, ": Sai");
        legendTable.findBarById(0).setStyle(14999774);
        legendTable.setVisible(false);
        this.scrollPane.addChild(legendTable);
        DividerLine divider = WidgetFactory.createDivider(this.scrollPane.getWidth());
        this.scrollPane.addChild(divider);
        this.menu.addChild(this.scrollPane);
        // scrollPane auto-sizes to its children, so its height is read only after both legend rows
        // and the divider have been added.
        y += this.scrollPane.getHeight() + this.gap;
        // summary label
        this.correctLabel = new TextLabel(this);
        this.correctLabel = WidgetFactory.createPlainLabel("", font);
        this.correctLabel.setVisible(false);
        this.correctLabel.setPosition(0, y);
        this.menu.addChild(this.correctLabel);
        y += this.correctLabel.getHeight();
        this.wrongLabel = new TextLabel(this);
        this.wrongLabel = WidgetFactory.createPlainLabel("", font);
        this.wrongLabel.setVisible(false);
        this.wrongLabel.setPosition(0, y);
        this.menu.addChild(this.wrongLabel);
        y += this.wrongLabel.getHeight();
        // The grid panel takes whatever height remains below the labels, so it must be created
        // after y has passed both of them.
        this.gridPanel = WidgetFactory.createPanel(this.menu.getWidth(), this.menu.getHeight() - y, this);
        this.gridPanel.setInsets(1, 1, 1, 1);
        this.gridPanel.setPosition(0, y);
        this.menu.addChild(this.gridPanel);
        this.stage = 0;
        // request the accuracy data from the server
        this.context.client.reset();
        LotoManager manager = LotoManager.getInstance();
        ItemRecord prov = manager.currentProv;
        int today = DateUtil.todayPacked();
        this.context.client.requestAccuracy(prov.id, today);
        this.connect(true);
        // Stage 1 means waiting for the reply; updateTick does nothing until onResult moves it to
        // 2.
        this.stage = 1;
    }

    @Override
    public void onHide() {
        // The panel and menu are dropped because onShow rebuilds every widget each time the screen
        // is shown.
        if (this.gridPanel != null) {
            this.gridPanel.refresh();
            this.gridPanel = null;
        }
        this.menu.removeAll();
        this.menu = null;
        this.collectGarbage();
    }

    @Override
    protected void onResult(int resultCode, xlib.framework.GrowableBuffer buffer) {
        // Only code 8 with a buffer is treated as a reply to parse; the loader is cleared and the
        // stage check runs for any code.
        if (resultCode == 8) {
            if (buffer != null) {
                this.context.client.parseResponse(buffer.getData(), buffer.size());
            }
        }
        if (this.loader != null) {
            this.loader = null;
        }
        // The step to stage 2 happens only while online and only from stage 1, so a reply that
        // arrives while idle does not rebuild the grid.
        if (this.context.isOnline()) {
            if (this.stage == 1) {
                this.stage = 2;
            }
        }
    }

    public boolean routeMenuKey(int key) {
        boolean handled = false;
        // The menu gets the key first; the superclass sees it only if no menu widget handled it.
        handled = this.menu.handleKey(key);
        if (!handled) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    @Override
    public void updateTick() {
        // While the slide transition runs, neither the base tick nor the stage machine advances.
        if (this.isSlideRunning()) {
            return;
        }
        super.updateTick();
        switch (this.stage) {
        case 0:
            break;
        case 1:
            break;
        case 2: {
            this.gridPanel.refresh();
            LotoManager manager = LotoManager.getInstance();
            // A missing block, or one for another province, ends the stage without drawing, so a
            // stale reply never fills the grid.
            if (manager.accuracy == null || manager.accuracy.provinceId != manager.currentProv.id) {
                this.stage = 0;
                break;
            }
            Block accuracy = manager.accuracy;
            // Update text
            this.correctLabel.setText("Đúng " + accuracy.hitNumbers + " số / " + manager.accuracy.items.length + " ngày");
            this.wrongLabel.setText("Đúng " + accuracy.hitDays + " ngày / " + manager.accuracy.items.length + " ngày");

            // cells per row
            int columns = 4;
            int rowCount = 0;
            if (manager.accuracy.items != null) {
                // One extra row is always counted, but the loop also stops when items run out.
                // With 10 items this gives 3 rows of 4, 4 and 2 cells, and the last 2 cells get
                // the filler style. With 8 items, 3 rows are counted but only 2 are built.
                rowCount = manager.accuracy.items.length / columns + 1;
            }
            // First line
            int index = 0;
            Table currentTable;
            String cellContent;
            BitmapFont font = this.context.getBitmapFont(0x06);
            ItemList2 gridList = this.gridPanel.getContent();
            for (int i = 0; i < rowCount && index < accuracy.items.length; i++) {
                currentTable = WidgetFactory.createRow(columns, this.gridPanel.getWidth(), gridList);
                for (int c = 0; c < columns; c++) {
                    currentTable.setColumn(c, 25, font, 3);
                    if (index >= accuracy.items.length) {
                        currentTable.findBarById(c).setStyle(16344877);
                    } else {
                        // Active items show "text:count" in the style used for the Đúng legend;
                        // other items show only their text in the Sai style.
                        if (accuracy.items[index].active) {
                            cellContent = accuracy.items[index].text + ":" + accuracy.items[index].count;
                            currentTable.setCell(c, cellContent, font);
                            currentTable.findBarById(c).setStyle(16344877);
                        } else {
                            cellContent = accuracy.items[index].text;
                            currentTable.setCell(c, cellContent, font);
                            currentTable.findBarById(c).setStyle(14999774);
                        }
                        index++;
                    }
                }
                currentTable.setVisible(false);
            }
            this.stage = 0;
        }
        break;
        }
    }

    @Override
    public void paintContent(xlib.framework.GraphicsLayer g) {
        // While the slide is painting, the normal screen content is skipped for that frame.
        if (this.paintSlide(g)) {
            return;
        }
        // draw background
        this.paintDarkBackground(g);
        // draw menu
        if (this.menu != null) {
            this.menu.render(g);
        }
        // The title is drawn after the menu so it stays on top of any menu content.
        this.drawTitle(g);
        this.paintScreen(g);
    }
}
