package unnamed;

import app.GameController;

/*
 * The main menu that UpdateScreen opens: today's draws live, a result looked up by province and
 * date, the statistics list, products, feedback and about, and inviting a friend. The right soft
 * key ends the app.
 */
public final class HomeScreen extends ShareScreen
{
    private String itemTitles[] =
    {
        "Kết quả trực tiếp", "Tra cứu kết quả", "Danh sách thống kê", "Sản phẩm", "Góp ý - Giới thiệu", "Giới thiệu cho bạn bè"
    };
    private int itemScreens[] =
    {
        9, 9, 10, 3, 7, 6
    };

    public HomeScreen(int id)
    {
        super(2);
    }

    public final void onShow()
    {
        super.onShow();
        setTitle("Xổ số");
        menu = new WidgetContainer(this);
        menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
        menu.setPosition(0, getTopBarHeight());
        menu.setClearColor(0xff001000);
        WidgetFactory.createMenuList(menu, itemTitles, context.getLabelFont(), this);
        resetActionBar();
        setRightLabel("Thoát");
        updatePromoMode(true);
    }

    public final void onHide()
    {
        super.onHide();
        menu.removeAll();
        menu = null;
    }

    public final int onEvent(Object source, int type, int index, Object params)
    {
        if(super.handleDialogEvent(source, type, index))
            return 1;
        if(type == 1 && source instanceof ListItem)
        {
            LotoManager.getInstance().loaded = index == 0;
            openScreen(itemScreens[index]);
        }
        return 1;
    }

    public final boolean canHandleBack()
    {
        GameController.getInstance().exitApp();
        return true;
    }
}
