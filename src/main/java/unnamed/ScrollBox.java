/*
 * Scrolling list viewport: a WidgetContainer holding one vertical ItemList2, the content, inside
 * left/top/right/bottom insets. The content's y is the scroll position (top inset minus the
 * scrolled distance), and a thumb image at the right edge shows it. Keys go to the content, so
 * focus moves between its rows. An active box (the default) also scrolls itself: it keeps the
 * focused row in view and, when no row takes an up/down key, scrolls by one row height; once the
 * focus has left its rows, it scrolls only, and returns false at the end, so the owner moves the
 * focus on. Screens that scroll with scrollTo themselves call setActive(false).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import xlib.framework.Bitmap;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;

public final class ScrollBox extends WidgetContainer {

    private ItemList2 content;
    private Bitmap thumbImage;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int rowHeight = 10;

    public ScrollBox(EventListener owner) {
        super(owner);
        content = new ItemList2(owner);
        content.setMode(1);
        addChild(content);
    }

    public final void setSize(int w, int h) {
        super.setSize(w, h);
        content.setSize(width - left - right, -1);
    }

    public final void setInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        content.setSize(width - left - right, -1);
        content.setPosition(left, top);
    }

    public final void setThumbImage(Bitmap image) {
        this.thumbImage = image;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public final ItemList2 getContent() {
        return content;
    }

    /**
     * Scrolls to the given distance from the top.
     */
    public final void reset(int position) {
        content.setPosition(left, top - position);
    }

    /**
     * Removes (and disposes) all content and scrolls back to the top.
     */
    public final void refresh() {
        content.removeAll();
        reset(0);
    }

    public final void addItem(Widget widget) {
        content.addChild(widget);
    }

    /**
     * Appends the text wrapped to the content width; id becomes the label's state.
     */
    public final void addText(int id, String text, TextRenderer font) {
        TextLabel label = WidgetFactory.createLabel(text, font, content.getWidth());
        label.setState(id);
        content.addChild(label);
    }

    /**
     * Appends the image as a NineSliceBox of the given mode (0 draws it centred at its own size).
     */
    public final void addImage(int id, int mode, Bitmap image) {
        NineSliceBox box = new NineSliceBox(image, mode);
        box.setState(id);
        content.addChild(box);
    }

    public final void newLine() {
        content.addChild(WidgetFactory.createSpacer(rowHeight));
    }

    /**
     * Moves the content the least distance that shows the whole widget (a child of the content).
     */
    public final void scrollTo(Widget widget) {
        int y = content.getY();
        if (y + widget.getY() < top) {
            y = top - widget.getY();
        } else if (y + widget.getBottom() > height - bottom) {
            y = height - bottom - widget.getBottom();
        }
        content.setPosition(left, y);
    }

    private boolean scrollBy(int distance) {
        int y = content.getY() - distance;
        int lowest = height - bottom - content.getHeight();
        if (y < lowest) {
            y = lowest;
        }
        if (y > top) {
            y = top;
        }
        if (y == content.getY()) {
            return false;
        }
        content.setPosition(left, y);
        return true;
    }

    public final boolean isInteractive() {
        if (active) {
            return isEnabled();
        }
        return super.isInteractive();
    }

    protected final Widget findNextFocus() {
        return content.findNextFocus();
    }

    protected final Widget findPreviousFocus() {
        return content.findPreviousFocus();
    }

    public final boolean handleKey(int key) {
        if ((content.current != null || !active) && content.handleKey(key)) {
            if (active && content.current != null) {
                scrollTo(content.current);
            }
            return true;
        }
        if (active && (key == -1 || key == -2)) {
            return scrollBy(key == -1 ? -rowHeight : rowHeight);
        }
        return false;
    }

    public final void render(GraphicsLayer g) {
        super.render(g);
        int viewHeight = height - top - bottom;
        int range = content.getHeight() - viewHeight;
        if (isEnabled() && thumbImage != null && range > 0) {
            int y = (viewHeight - thumbImage.getHeight()) * (top - content.getY()) / range;
            g.drawImage(thumbImage, absoluteX + width - thumbImage.getWidth(), absoluteY + top + y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
