package unnamed;

import xlib.framework.Painter;
import xlib.framework.Picture;
import xlib.framework.Response;

public final class ProductDetailScreen extends ShareScreen {
    public ResponseData product;
    private int step = -1;
    private ListView detailList;

    public ProductDetailScreen(int selectedIndex) {
    	super(8);
    }

    // onShow
    public final void onShow() {
        super.onShow();
        setTitle("Chi tiết sản phẩm");
        this.menu = null;
        this.step = 0;
    }

    // onHide
    public final void onHide() {
        this.menu.removeAll();
        this.menu = null;
        this.detailList.clear();
        this.detailList = null;
        collectGarbage();
    }

    // onEvent
    protected final void onEvent(int event, Response result) {
        if (event == 8 && result != null) {
            this.context.dataSource.update(result.getType(), result.getData());
        }
    }

    // routeMenuKey
    public final boolean routeMenuKey(int key) {
        boolean handled = this.menu.handleKey(key);
        if (!handled) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    // updateTick
    public final void updateTick() {
        if (!isSlideRunning()) {
            super.updateTick();
            if (this.step < 3) {
                return;
            }
        }
    }

    // paintContent; the widgets are built on the second paint
    public final void paintContent(Painter gfx) {
        if (paintLoading(gfx)) {
            return;
        }
        paintTitle(gfx);
        paintActionBar(gfx);
        if (this.menu != null) {
            this.menu.render(gfx);
        }
        paintFooter(gfx);
        paintOverlay(gfx);

        this.step++;
        if (this.step == 2) {
            int top = getTopOffset();
            this.menu = new WidgetContainer(this);
            this.menu.setPosition(0, top);
            this.menu.setSize(getScreenWidth(),
                    getScreenHeight() - top - getBottomOffset());
            this.menu.setBgColor(0xff001000);

            this.detailList = new ListView(this);
            this.detailList.setBgColor(0xff001000);
            int pad = 5;
            if (hasLargeScreen()) {
                pad = 20;
            }
            this.detailList.setSize(this.menu.getWidth(), this.menu.getHeight());
            this.detailList.setPosition(0, 0);
            this.detailList.setInsets(2, 2, pad + 1, pad);
            this.detailList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
            this.menu.addChild(this.detailList);

            // fill the detail list with the product data
            if (this.detailList != null && this.product != null) {
                this.detailList.clear();
                TextRenderer font = this.context.getFont();

                if (this.product.data != null) {
                    Picture image = null;
                    try {
                        image = new Picture(this.product.data);
                    } catch (Exception e) {
                        // no image when the data cannot be decoded
                    }
                    if (image != null) {
                        this.detailList.setItemImage(0, 0, image);
                    }
                }

                this.detailList.setItemText(0, "Tên: " + this.product.title, font);
                this.detailList.setItemText(1, "Mô tả: " + this.product.url, font);
                this.detailList.setItemText(2, "Hướng dẫn: " + this.product.mimeType + ", gửi: "
                        + this.product.author, font);
                this.detailList.setItemText(3, "Gửi tặng : " + this.product.description, font);
            }

            showShareMenu();
            this.dialog = null;
        }
    }
}
