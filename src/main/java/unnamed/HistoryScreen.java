/*
 * Shows a statistics table for the current province in a scrolling panel, reading quickStats from
 * LotoManager when mode is 0 and combinedStats when mode is 1. The caller sets the public fields
 * screenTitle, mode, type, date and label before the screen is shown, because onShow reads them to
 * build the header lines. onShow then calls buildStatsTable. That method uses a three-column
 * layout for mode 1 with type 8 or 9, and a four-column layout otherwise. onHide releases the
 * panel and the container, so each show rebuilds them from current data.
 */
package unnamed;

public final class HistoryScreen extends ShareScreen {

    private ScrollBox panel;
    public String screenTitle;
    /**
     * 0 selects quickStats and 1 selects combinedStats. Any other value builds the header but no
     * table.
     */
    public int mode;
    /**
     * Chooses the three-column layout (8 or 9) and the category name for the summary line in mode
     * 1.
     */
    public byte type;
    public String date;
    public String label;

    public HistoryScreen(int id) {
        super(20);
    }

    @Override
    public final void onShow() {
        super.onShow();
        setTitle(this.screenTitle);
        // onHide sets the container to null, so it is normally created again here. An existing
        // container is reused after removeAll.
        if (this.menu == null) {
            this.menu = new WidgetContainer(this);
        }
        TextRenderer font = this.context.getSmallFont();
        this.menu.removeAll();
        this.menu.setClearColor(-16773120);
        this.menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        this.menu.setPosition(0, getTopBarHeight());
        LotoManager manager = LotoManager.getInstance();
        TextLabel currentLabel = new TextLabel(this);
        currentLabel.setTextWithFont(manager.currentProv.name, font);
        currentLabel.setPosition(5, 5);
        this.menu.addChild(currentLabel);
        // Header lines stack 2px apart starting at y=5. With 12px-high labels, the province name
        // sits at 5, the label line at 19 in mode 1, and the date at 33, giving contentTop
        // 33+12+5=50.
        int y = 5 + currentLabel.getHeight() + 2;
        if (this.mode == 1) {
            TextLabel labelLine = new TextLabel(this);
            labelLine.setTextWithFont(this.label, font);
            labelLine.setPosition(5, y);
            this.menu.addChild(labelLine);
            y += labelLine.getHeight() + 2;
        }
        TextLabel dateLine = new TextLabel(this);
        dateLine.setTextWithFont("Từ ngày: " + this.date, font);
        dateLine.setPosition(5, y);
        this.menu.addChild(dateLine);
        int contentTop = y + dateLine.getHeight() + 5;
        DividerLine divider = WidgetFactory.createDivider(this.menu.getWidth());
        this.menu.addChild(divider);
        // The panel fills the height left below contentTop and is 5px narrower than the container.
        this.panel = WidgetFactory.createPanel(this.menu.getWidth() - 5, this.menu.getHeight() - contentTop, this);
        this.panel.setPosition(0, contentTop);
        this.panel.setInsets(1, 1, 1, 1);
        this.panel.addItem(WidgetFactory.createDivider(this.panel.getWidth()));
        this.menu.addChild(this.panel);
        resetActionBar();
        setRightLabel("Quay lại");
        buildStatsTable();
    }

    private void buildStatsTable() {
        // Head/tail layout: only combinedStats is used. Nothing is drawn if that data is missing,
        // belongs to another province, or has no items.
        if (this.mode == 1 && (this.type == 8 || this.type == 9)) {
            LotoManager manager = LotoManager.getInstance();
            Section section = manager.combinedStats;
            if (section == null || section.provinceId != manager.currentProv.id || section.items == null) {
                return;
            }
            BitmapFont bitmapFont = this.context.getBitmapFont(0);
            TextRenderer font = this.context.getBoldFont();
            this.panel.refresh();
            ItemList2 list = this.panel.getContent();
            Table table = WidgetFactory.createScaledRow(3, this.panel.getWidth(), list, 2);
            // The column widths sum to 100 in both layouts (20+30+50 here, 20+20+40+20 below).
            table.setColumn(0, 20, font, 3);
            table.setCell(0, this.type == 8 ? " Đầu số" : " Đít số", font);
            table.setColumn(1, 30, font, 3);
            table.setCell(1, "SL xuất hiện", font);
            table.setColumn(2, 50, font, 3);
            table.setCell(2, "Tần xuất gần nhất", font);
            // The number is shown without zero padding in this layout. The third cell joins every
            // entry as day/month with its extra count, and each entry ends with ", ", including
            // the last.
            for (int idx = 0; idx < section.items.length; idx++) {
                Table row = WidgetFactory.createScaledRow(3, this.panel.getWidth(), list, 4);
                DrawRecord entry = section.items[idx];
                row.setColumn(0, 20, bitmapFont, 3);
                row.setCell(0, entry.number + "", bitmapFont);
                row.setColumn(1, 30, bitmapFont, 3);
                row.setCell(1, "" + entry.count, bitmapFont);
                String numbers = "";
                if (entry.entries != null && entry.entries.length > 0) {
                    for (int j = 0; j < entry.entries.length; j++) {
                        numbers = numbers + DateUtil.formatDayMonth(entry.entries[j].value) + " (" + entry.entries[j].extra + " nháy), ";
                    }
                }
                row.setColumn(2, 50, font, 17);
                row.setCell(2, numbers, font);
            }
            DividerLine divider = WidgetFactory.createDivider(this.panel.getWidth());
            this.panel.addItem(divider);
            return;
        }
        // Four-column layout for every other case. An unknown mode leaves section null, so only
        // the header stays visible.
        LotoManager manager = LotoManager.getInstance();
        Section section = null;
        if (this.mode == 0) {
            section = manager.quickStats;
        } else if (this.mode == 1) {
            section = manager.combinedStats;
        }
        if (section != null && section.provinceId == manager.currentProv.id && section.items != null) {
            BitmapFont bitmapFont = this.context.getBitmapFont(0);
            TextRenderer font = this.context.getBoldFont();
            this.panel.refresh();
            ItemList2 list = this.panel.getContent();
            DividerLine divider = WidgetFactory.createDivider(this.panel.getWidth());
            this.panel.addItem(divider);
            // Summary line for mode 1 with types other than 8 and 9. Counts 3, 5 and 2 give total
            // 10. The line is added only when describeType returns a non-blank name and total is
            // above zero.
            if (this.mode == 1 && this.type != 8 && this.type != 9) {
                int total = 0;
                for (int k = 0; k < section.items.length; k++) {
                    total += section.items[k].count;
                }
                String name = describeType(this.type);
                if (name != null && !name.trim().equals("") && total > 0) {
                    list.addChild(WidgetFactory.createSpacer(5));
                    list.addChild(WidgetFactory.createPlainLabel(describeType(this.type) + " xuất hiện " + total + " lần", font));
                }
            }
            Table table = WidgetFactory.createScaledRow(4, this.panel.getWidth(), list, 2);
            table.setColumn(0, 20, font, 3);
            table.setCell(0, " Bộ số", font);
            table.setColumn(1, 20, font, 3);
            table.setCell(1, "SL Xuất hiện", font);
            table.setColumn(2, 40, font, 3);
            table.setCell(2, "Gần nhất", font);
            table.setColumn(3, 20, font, 3);
            table.setCell(3, "SL chưa về", font);
            for (int idx = 0; idx < section.items.length; idx++) {
                Table row = WidgetFactory.createRow(4, this.panel.getWidth(), list);
                DrawRecord entry = section.items[idx];
                row.setColumn(0, 20, bitmapFont, 3);
                // Pads single digits, so 7 shows as "07" and 12 stays "12".
                row.setCell(0, entry.number < 10 ? "0" + entry.number : "" + entry.number, bitmapFont);
                row.setColumn(1, 20, bitmapFont, 3);
                row.setCell(1, "" + entry.count, bitmapFont);
                row.setColumn(2, 40, bitmapFont, 3);
                row.setCell(2, entry.dateText, bitmapFont);
                row.setColumn(3, 20, bitmapFont, 3);
                row.setCell(3, "" + entry.lastSeen, bitmapFont);
            }
            DividerLine bottomDivider = WidgetFactory.createDivider(this.panel.getWidth());
            this.panel.addItem(bottomDivider);
        }
    }

    @Override
    public final void onHide() {
        if (this.panel != null) {
            this.panel.refresh();
        }
        this.panel = null;
        if (this.menu != null) {
            this.menu.removeAll();
        }
        this.menu = null;
        collectGarbage();
    }

    @Override
    public final void updateTick() {
        super.updateTick();
    }

    @Override
    public final void paintContent(xlib.framework.GraphicsLayer g) {
        // The background is painted first and the title last, so the title is drawn over the
        // content.
        paintDarkBackground(g);
        this.menu.render(g);
        paintScreen(g);
        drawTitle(g);
    }

    @Override
    public final boolean routeMenuKey(int key) {
        // The container gets the key before the superclass, which is the reverse of the order in
        // FeedbackScreen. This assumes onShow has already created the container.
        boolean handled = this.menu.handleKey(key);
        if (!handled) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    @Override
    public final int onEvent(Object source, int eventType, int eventValue, Object data) {
        // The dialog handler still runs for its side effects, but both paths return 1.
        if (super.handleDialogEvent(source, eventType, eventValue)) {
            return 1;
        }
        return 1;
    }

    /**
     * Maps types 0 to 7 to category names. Types 8, 9 and any unmatched value return an empty
     * string, which stops the summary line from being added.
     */
    private static String describeType(byte type) {
        String text = "";
        switch (type) {
            case 0:
                text = "Tổng chẵn";
                break;
            case 1:
                text = "Tổng lẻ";
                break;
            case 2:
                text = "Bộ chẵn chẵn";
                break;
            case 3:
                text = "Bộ lẻ lẻ";
                break;
            case 4:
                text = "Bộ chẵn lẻ";
                break;
            case 5:
                text = "Bộ lẻ chẵn";
                break;
            case 6:
                text = "Bộ kép";
                break;
            case 7:
                text = "Bộ sát kép";
                break;
            case 8:
                text = "";
                break;
            case 9:
                text = "";
                break;
        }
        return text;
    }
}
