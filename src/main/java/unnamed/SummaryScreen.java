/*
 * Screen showing statistics for the current province. onShow builds a title, a divider and a
 * scroll panel, and when online sends a request for the province and sets step to 1. onResult
 * handles event 8 by showing any error, diverting to screen 15 when messageCount is 1, and
 * otherwise advancing step to 2. updateTick then fills the panel once from LotoManager's board and
 * returns step to 0.
 */
package unnamed;

import app.GameController;
import xlib.framework.GrowableBuffer;
import xlib.framework.GraphicsLayer;

public final class SummaryScreen
        extends ShareScreen
{

    /**
     * Values are 0 for idle, 1 for waiting on the reply and 2 for a reply ready to render.
     * updateTick sets it back to 0 after one render attempt.
     */
    private int step;
    private ScrollBox listView;

    public SummaryScreen(int screenId)
    {
        super(29);
    }

    public final void onShow()
    {
        super.onShow();
        setTitle("Tổng hợp chu kỳ đặc biệt");
        if(menu == null)
            menu = new WidgetContainer(this);
        TextRenderer mainFont = context.getBoldFont();
        menu.removeAll();
        menu.setClearColor(-16773120);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        LotoManager lotoManager = LotoManager.getInstance();
        TextLabel provinceName = new TextLabel(this);
        provinceName.setTextWithFont(lotoManager.currentProv.name, mainFont);
        provinceName.setPosition(5, 5);
        menu.addChild(provinceName);
        // yOffset is the top of the list panel: a 5 px margin, plus the title height, plus a 2 px
        // gap.
        int yOffset = 5;
        yOffset += provinceName.getHeight() + 2;
        DividerLine border = WidgetFactory.createDivider(menu.getWidth());
        menu.addChild(border);
        // The panel is 5 px narrower than the menu and fills the height left under the title.
        listView = WidgetFactory.createPanel(menu.getWidth() - 5, menu.getHeight() - yOffset, this);
        listView.setPosition(0, yOffset);
        listView.setInsets(1, 1, 1, 1);
        DividerLine listBorder = WidgetFactory.createDivider(listView.getWidth());
        listView.addItem(listBorder);
        menu.addChild(listView);
        resetActionBar();
        setRightLabel("Quay lại");
        if(context.isOnline())
        {
            context.client.reset();
            int provId = LotoManager.getInstance().currentProv.id;
            context.client.sendStringInt("nloto", provId);
            connect(false);
            step = 1;
        } else
        {
            showDialogWithText(0, "Đang chạy chế độ offline");
        }
    }

    /**
     * Setting menu to null makes onShow's null check create a fresh container the next time the
     * screen opens.
     */
    public final void onHide()
    {
        if(listView != null)
            listView.refresh();
        listView = null;
        if(menu != null)
            menu.removeAll();
        menu = null;
        collectGarbage();
    }

    protected final void onResult(int eventId, GrowableBuffer data)
    {
        super.onResult(eventId, data);
        if(loader != null)
            loader = null;
        if(eventId == 8)
        {
            // A null buffer leaves step unchanged, so updateTick keeps waiting at 1.
            if(data == null)
                return;
            resetConnection();
            String responseMessage = context.client.getErrorMessage();
            // An error sets step to 0, so the step check below does not advance and nothing is
            // rendered.
            if(!responseMessage.equals(""))
            {
                showDialogWithText(0, context.client.getErrorMessage());
                step = 0;
            }
            // A messageCount of 1 also stops rendering, and opens screen 15 with 28 as its next
            // screen.
            if(context.messageCount == 1)
            {
                step = 0;
                Form2 orderForm = (Form2)GameController.getInstance().getScreen(15);
                orderForm.setNextScreen(28);
                openScreen(15);
            }
            if(step == 1)
                step = 2;
        }
    }

    public final void updateTick()
    {
        super.updateTick();
        switch(step)
        {
        // Still waiting, so nothing happens until onResult moves step on.
        case 1:
            return;

        case 2:
            LotoManager lotoManager = LotoManager.getInstance();
            // The board must exist and belong to the current province. Otherwise step returns to 0
            // without drawing, and the panel keeps only its top divider.
            if(lotoManager.board != null && lotoManager.board.provinceId == lotoManager.currentProv.id)
            {
                CellTable cellTable = lotoManager.board;
                if(cellTable != null && cellTable.provinceId == lotoManager.currentProv.id && cellTable.cells != null)
                {
                    BitmapFont boldFont = this.context.getBitmapFont(0);
                    TextRenderer regularFont = this.context.getSmallFont();
                    this.listView.refresh();
                    ItemList2 list = this.listView.getContent();
                    DividerLine topSeparator = WidgetFactory.createDivider(this.listView.getWidth());
                    this.listView.addItem(topSeparator);
                    String sectionTitle = null;
                    // Titles exist only for the first three indexes, so any further block would
                    // repeat the previous title.
                    for(int idx = 0; idx < cellTable.cells.length; idx++)
                    {
                        switch(idx)
                        {
                        case 0:
                            sectionTitle = "Thống kê đầu đặc biệt";
                            break;

                        case 1:
                            sectionTitle = "Thống kê đuôi đặc biệt";
                            break;

                        case 2:
                            sectionTitle = "Thống kê tổng (đầu + đuôi)";
                            break;
                        }
                        Table titleRow = WidgetFactory.createScaledRow(1, this.listView.getWidth(), list, 2);
                        // The header and data column widths 20, 40, 20 and 20 sum to 100, the same
                        // total as the title row's single column.
                        titleRow.setColumn(0, 100, regularFont, 3);
                        titleRow.setCell(0, sectionTitle, regularFont);
                        Table colHeader = WidgetFactory.createScaledRow(4, this.listView.getWidth(), list, 2);
                        colHeader.setColumn(0, 20, regularFont, 3);
                        colHeader.setCell(0, "số", regularFont);
                        colHeader.setColumn(1, 40, regularFont, 3);
                        colHeader.setCell(1, "Gần nhất", regularFont);
                        colHeader.setColumn(2, 20, regularFont, 3);
                        colHeader.setCell(2, "SN chưa về", regularFont);
                        colHeader.setColumn(3, 20, regularFont, 3);
                        colHeader.setCell(3, "Gan cực đại", regularFont);
                        // Ten rows are read per block, so each cells[idx] needs at least ten
                        // entries.
                        for(int rowIdx = 0; rowIdx < 10; rowIdx++)
                        {
                            Table dataRow = WidgetFactory.createRow(4, this.listView.getWidth(), list);
                            Cell cell = cellTable.cells[idx][rowIdx];
                            dataRow.setColumn(0, 20, boldFont, 3);
                            dataRow.setCell(0, "" + cell.number, boldFont);
                            dataRow.setColumn(1, 40, boldFont, 3);
                            dataRow.setCell(1, "" + cell.latest, boldFont);
                            dataRow.setColumn(2, 20, boldFont, 3);
                            dataRow.setCell(2, "" + cell.absentDays, boldFont);
                            dataRow.setColumn(3, 20, boldFont, 3);
                            dataRow.setCell(3, "" + cell.maxAbsent, boldFont);
                        }

                    }

                    DividerLine bottomSeparator = WidgetFactory.createDivider(this.listView.getWidth());
                    this.listView.addItem(bottomSeparator);
                }
            }
            step = 0;
            break;
        }
    }

    public final void paintContent(GraphicsLayer g)
    {
        paintDarkBackground(g);
        menu.render(g);
        paintScreen(g);
        drawTitle(g);
    }

    /**
     * The menu gets the key first, and the base screen sees only keys the menu did not use.
     */
    public final boolean routeMenuKey(int key)
    {
        boolean handled = menu.handleKey(key);
        if(!handled)
            handled = super.routeMenuKey(key);
        return handled;
    }

    /**
     * Closing a dialog in state 13 also calls canHandleBack; any other dialog is only disabled.
     */
    public final boolean onCommandEvent(AlertScreen alert, int commandId)
    {
        alert.disable();
        if(alert.getState() == 13)
            canHandleBack();
        return false;
    }

    /**
     * Every event is reported as handled, whether or not the dialog consumed it.
     */
    public final int onEvent(Object source, int action, int code, Object extra)
    {
        boolean consumed = super.handleDialogEvent(source, action, code);
        if(consumed)
            return 1;
        return 1;
    }
}
