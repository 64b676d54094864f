/*
 * Shows one product's details in a scrolling list. onShow clears the widgets and resets a paint
 * counter. paintContent advances the counter on every non-slide paint, and on the second such
 * paint it builds a container holding a scroll box. It fills the box with an optional image
 * decoded from the product bytes plus four text lines, then shows the share menu. onHide tears the
 * widgets down, and onResult passes code-8 responses to the client parser.
 */
package unnamed;

import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;
import xlib.framework.GrowableBuffer;

public final class ProductDetailScreen extends ShareScreen {
    /**
     * product must be set before the second paint after onShow; if it is null, the list is built
     * but left empty.
     */
    public ResponseData product;
    /**
     * step is -1 until onShow, then counts paints so that the widgets are built exactly once per
     * showing.
     */
    private int step = -1;
    private ScrollBox detailList;

    public ProductDetailScreen(int id) {
    	super(8);
    }

    public final void onShow() {
        super.onShow();
        setTitle("Chi tiết sản phẩm");
        // With menu null, the first paint renders no widgets, and key routing falls through to the
        // superclass until step reaches 2.
        this.menu = null;
        this.step = 0;
    }

    public final void onHide() {
        if (this.menu != null) {
            this.menu.removeAll();
        }
        this.menu = null;
        if (this.detailList != null) {
            this.detailList.refresh();
        }
        // The references are dropped so the next onShow starts from nothing, because paintContent
        // rebuilds both widgets.
        this.detailList = null;
        collectGarbage();
    }

    protected final void onResult(int resultCode, GrowableBuffer buffer) {
        if (resultCode == 8 && buffer != null) {
            this.context.client.parseResponse(buffer.getData(), buffer.size());
        }
    }

    public final boolean routeMenuKey(int key) {
        // Before step 2 there is no menu; the short-circuit skips the null widget and lets the
        // superclass handle the key.
        boolean handled = this.menu != null && this.menu.handleKey(key);
        if (!handled) {
            handled = super.routeMenuKey(key);
        }
        return handled;
    }

    public final void updateTick() {
        if (!isSlideRunning()) {
            super.updateTick();
            if (this.step < 3) {
                return;
            }
        }
    }

    // paintContent; the widgets are built on the second paint
    public final void paintContent(GraphicsLayer g) {
        // Returning here skips the step increment, so the widget build waits until the slide
        // animation has finished.
        if (paintSlide(g)) {
            return;
        }
        drawTitle(g);
        if (this.menu != null) {
            this.menu.render(g);
        }
        paintScreen(g);

        this.step++;
        // step keeps counting past 2, so this block runs only once per showing.
        if (this.step == 2) {
            int top = getTopBarHeight();
            this.menu = new WidgetContainer(this);
            this.menu.setPosition(0, top);
            this.menu.setSize(getWidth(),
                    getHeight() - top - getBottomBarHeight());
            this.menu.setClearColor(0xff001000);

            this.detailList = new ScrollBox(this);
            this.detailList.setClearColor(0xff001000);
            int pad = 5;
            // Large screens get 20 px of padding instead of 5, used in the insets below.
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
                // Any earlier entries are cleared before the image and the four text rows are
                // added.
                this.detailList.refresh();
                TextRenderer font = this.context.getFont();

                if (this.product.data != null) {
                    Bitmap image = null;
                    try {
                        // If the product bytes cannot be decoded, the exception is swallowed and
                        // the image row is simply omitted.
                        image = new Bitmap(this.product.data);
                    } catch (Exception e) {
                        // no image when the data cannot be decoded
                    }
                    if (image != null) {
                        this.detailList.addImage(0, 0, image);
                    }
                }

                // The first argument of each addText call runs from 0 to 3 in display order.
                this.detailList.addText(0, "Tên: " + this.product.title, font);
                this.detailList.addText(1, "Mô tả: " + this.product.url, font);
                this.detailList.addText(2, "Hướng dẫn: " + this.product.mimeType + ", gửi: "
                        + this.product.author, font);
                this.detailList.addText(3, "Gửi tặng : " + this.product.description, font);
            }

            showShareMenu();
            this.dialog = null;
        }
    }
}
