/*
 * Draws a row widget that splits its width into labelled columns, called bars, with separator
 * lines and a frame. When not focused, the row is rendered once into a bitmap from ImageCache and
 * that bitmap is drawn each frame, re-rendering only when marked stale or missing. When focused,
 * it paints live with a two-pixel highlight frame. The bitmap goes back to ImageCache when the row
 * is off screen. A first click focuses the row; a second passes key -16 to the parent, and this
 * row answers -16 by notifying its owner.
 */
package unnamed;

import app.GameController;
import xlib.framework.EventListener;
import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;

public final class Table extends WidgetContainer {

    /**
     * X position where the next bar starts, equal to the sum of widths added so far.
     */
    private int barOffset = 0;
    private int barCount = 0;
    /**
     * allocateBars must be called before setColumn, which reads bars.length.
     */
    private Widget[] bars;
    private int fillColor = -5197648;
    private int borderColor = -19456;
    public boolean showSeparators = true;
    private boolean cacheEnabled = false;
    private NineSliceBox background = null;
    private byte barStyle = 1;
    private boolean needsRedraw = true;
    private Bitmap cachedImage;

    public Table(EventListener owner) {
        super(owner);
        setVisible(true);
    }

    public Table(EventListener owner, int barStyle) {
        super(owner);
        setVisible(true);
        this.barStyle = (byte) barStyle;
    }

    public final void allocateBars(int count) {
        bars = new Widget[count];
    }

    /**
     * Widths are percentages of the current width, so setSize must come first. Bars beyond the
     * allocated count are dropped.
     */
    public final void setColumn(int id, int widthPercent, TextRenderer font, int anchor) {
        if (barCount >= bars.length) {
            return;
        }

        // A bar that would leave less than 4% of the width stretches to the right edge
        int barWidth = (widthPercent * width) / 100;
        // Example: width 200 gives a minimum of 8. After a 50% bar (100 px), a 48% bar (96) would
        // end at 196, past 192, so it becomes 100 and ends at 200.
        int minBarWidth = (width << 2) / 100;
        if (barOffset + barWidth > width - minBarWidth) {
            barWidth = width - barOffset;
        }

        TextLabel label = new TextLabel(null);
        label.attachTo(this);
        label.setState(id);
        label.setAnchor(anchor);
        label.setOffset(3);
        label.setFont(font);
        label.setStyle(0xFF001000);

        if (barStyle > 1) {
            label.setLayoutMode(1);
        }

        addChild(label);
        label.setSize(barWidth, height);
        label.setPosition(barOffset, 0);
        barOffset += barWidth;
        bars[barCount++] = label;
    }

    /**
     * Only children whose getKind() is 4 are matched by id. Returns null when none match.
     */
    public final TextLabel findBarById(int id) {
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] != null && bars[i].getKind() == 4) {
                TextLabel label = (TextLabel) bars[i];
                if (label != null && label.getState() == id) {
                    return label;
                }
            }
        }
        return null;
    }

    public final void setCell(int id, String text) {
        TextLabel label;
        if ((label = findBarById(id)) != null) {
            label.setText(text);
        }
    }

    public final void setFirstBarText(int id, String text) {
        TextLabel label;
        if ((label = findBarById(0)) != null) {
            label.setText(text);
        }
        needsRedraw = true;
    }

    /**
     * Marks the bitmap stale so the next paint re-renders it.
     */
    public final void setCell(int id, String text, TextRenderer font) {
        TextLabel label;
        if ((label = findBarById(id)) != null) {
            label.setTextWithFont(text, font);
        }
        needsRedraw = true;
    }

    // Frees the cached image while the table is off screen; returns true when off screen
    private boolean releaseCachedImage() {
        int bottom = GameController.getInstance().getHeight();

        // Counts as on screen when any part overlaps 0 to the screen height.
        if (absoluteY + height < 0 || absoluteY > bottom) {
            if (cachedImage != null) {
                Bitmap img = cachedImage;
                cachedImage = null;
                ImageCache.getInstance().releaseImage(img);
            }
            return true;
        }

        return false;
    }

    /**
     * Off-screen rows paint nothing. For a re-render, the row is detached and moved to 0,0 so the
     * bars draw at the bitmap origin. The offset fields and the parent are restored afterwards.
     */
    public final void render(GraphicsLayer g) {
        if (!releaseCachedImage()) {
            if (needsRedraw || cachedImage == null) {
                needsRedraw = false;

                int oldX = offsetX;
                int oldY = offsetY;
                Widget oldParent = parent;

                attachTo(null);
                setPosition(0, 0);

                try {
                    // Reuses the existing bitmap unless the row's size changed.
                    if (cachedImage == null || cachedImage.getWidth() != width || cachedImage.getHeight() != height) {
                        disposeImage();
                        cachedImage = ImageCache.getInstance().obtainImage(width, height);
                    }

                    if (cachedImage != null) {
                        GraphicsLayer layer = cachedImage.getLayer();
                        layer.pushClip(0, 0, width, height, false);
                        paintBars(layer, 0, 0, true);
                        layer.finish();
                    }
                } catch (Throwable e) {
                }

                offsetX = oldX;
                offsetY = oldY;
                attachTo(oldParent);
            }

            // Anchor 20 is TOP|LEFT. With no bitmap, for example after a failed render, the row
            // paints live instead.
            if (!isFocused() && cachedImage != null) {
                g.drawImage(cachedImage, absoluteX, absoluteY, 20);
            } else {
                paintBars(g, absoluteX, absoluteY, false);
            }
        }
    }

    /**
     * Draws a separator at the left edge of every bar except the first, from y+1 to y+height-2.
     * The frame then uses the last bar's height.
     */
    private void paintBars(GraphicsLayer graphics, int x, int y, boolean isCache) {
        int borderWidth = width - 1;
        int borderHeight = height;

        super.render(graphics);

        if (showSeparators && bars != null) {
            for (int i = 0; i < bars.length; i++) {
                Widget bar = bars[i];

                if (i != 0 && bar != null) {
                    int lineX = bar.getAbsoluteX();
                    // The frame below also takes the height of the last bar
                    borderHeight = bar.getHeight();

                    graphics.setColor(fillColor);
                    graphics.drawLine(lineX, y + 1, lineX, y + borderHeight - 2);
                }
            }
        }

        // The bitmap and unfocused rows get a one-pixel fill-colored frame. A focused row gets two
        // nested borderColor rectangles.
        if (isCache || !isFocused()) {
            graphics.setColor(fillColor);
            graphics.drawRect(absoluteX, y, borderWidth, borderHeight);
        } else {
            graphics.setColor(borderColor);
            graphics.drawRect(absoluteX, y, borderWidth, borderHeight);
            graphics.drawRect(absoluteX + 1, y + 1, borderWidth - 1, borderHeight - 1);
        }
    }

    /**
     * Returning null keeps focus from moving between bars, so the row is one focus stop.
     */
    protected final Widget findNextFocus() {
        return null;
    }

    protected final Widget findPreviousFocus() {
        return null;
    }

    public final boolean isInteractive() {
        return visible;
    }

    /**
     * Key -16 reports event 1 to the owner with the row's state and tag.
     */
    public final boolean handleKey(int keyCode) {
        if (keyCode == -16 && getOwner() != null) {
            owner.onEvent(this, 1, state, tag);
            return true;
        }
        return false;
    }

    public final void onHide() {
        if (cachedImage != null) {
            releaseCachedImage();
        }
    }

    /**
     * After moving, a row now off screen gives its bitmap back at once.
     */
    public final void updateAbsolutePosition() {
        super.updateAbsolutePosition();
        releaseCachedImage();
    }

    public final void disposeImage() {
        if (cachedImage != null) {
            Bitmap img = cachedImage;
            cachedImage = null;
            ImageCache.getInstance().releaseImage(img);
            System.out.println("==============DISPOSE image");
        }
    }

    public final int getKind() {
        return 15;
    }

    public final boolean handleClick(int x, int y) {
        if (contains(x, y)) {
            if (!isFocused()) {
                parent.onChildFocus(this);
            } else {
                parent.handleKey(-16);
            }
            return true;
        }
        return false;
    }
}
