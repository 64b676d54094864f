/*
 * Base UI element that stores an offset relative to its parent, caches the resulting absolute
 * position, and holds a size, flags, a tag and an owner listener. setPosition, setSize and
 * attachTo recompute the absolute position from the parent's cached absolute position at call
 * time, so children must be updated again after their parent moves. A click focuses the widget
 * through its parent on the first tap and sends key -16, which calls activate, on the next tap.
 * dispatchEvent forwards the widget's state and tag to the owner.
 */
package unnamed;

import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;

public class Widget
{
    protected EventListener owner;
    protected int offsetX;
    protected int offsetY;
    protected int width;
    protected int height;
    protected int absoluteX;
    protected int absoluteY;
    protected int state;
    protected Object tag;
    /**
     * isInteractive requires both visible and enabled.
     */
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean focused;
    protected boolean selectable = false;
    protected Widget parent;
    protected boolean active = true;

    public Widget(final EventListener owner) {
        this.owner = owner;
    }

    public boolean isInteractive() {
        if (!this.enabled) {
            return false;
        }
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Unlike attachTo, this does not recompute the absolute position.
     */
    public final void setParent(final Widget parent) {
        this.parent = parent;
    }

    public final void attachTo(final Widget parent) {
        this.parent = parent;
        updateAbsolutePosition();
    }

    public final Widget getParent() {
        return this.parent;
    }

    public final EventListener getOwner() {
        return this.owner;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    public int getKind() {
        return 0;
    }

    public final int getX() {
        return this.offsetX;
    }

    public final int getY() {
        return this.offsetY;
    }

    public final int getBottom() {
        return this.offsetY + this.height;
    }

    public final int getRight() {
        return this.offsetX + this.width;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public final int getAbsoluteX() {
        return this.absoluteX;
    }

    public final int getAbsoluteY() {
        return this.absoluteY;
    }

    /**
     * -1 keeps the current coordinate, so setPosition(-1, 20) moves only vertically and -1 itself
     * cannot be stored as an offset.
     */
    public void setPosition(int x, int y) {
        if (x != -1) {
            this.offsetX = x;
        }
        if (y != -1) {
            this.offsetY = y;
        }
        updateAbsolutePosition();
    }

    /**
     * -1 keeps the current dimension, in the same way as setPosition.
     */
    public void setSize(int newWidth, int newHeight) {
        if (newWidth == -1) {
            newWidth = this.width;
        }
        if (newHeight == -1) {
            newHeight = this.height;
        }
        this.width = newWidth;
        this.height = newHeight;
        updateAbsolutePosition();
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public void render(final GraphicsLayer gfx) {
    }

    /**
     * This reads the parent's cached absolute position rather than recursing, so a parent
     * positioned later leaves the child stale. Example: parent at (0, 30) and offset (5, 10) give
     * (5, 40).
     */
    public void updateAbsolutePosition() {
        if (this.parent != null) {
            this.absoluteX = this.parent.absoluteX + this.offsetX;
            this.absoluteY = this.parent.absoluteY + this.offsetY;
            return;
        }
        this.absoluteX = this.offsetX;
        this.absoluteY = this.offsetY;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }

    /**
     * The ranges are half-open, so the right and bottom edges are excluded and a zero-size widget
     * contains no point.
     */
    public final boolean contains(final int x, final int y) {
        return x >= this.absoluteX && x < this.absoluteX + this.width && y >= this.absoluteY && y < this.absoluteY + this.height;
    }

    public boolean handlePress(final int x, final int y) {
        return false;
    }

    public boolean handleRelease(final int x, final int y) {
        return false;
    }

    /**
     * An unfocused widget without a parent returns false; focus is granted through the parent's
     * onChildFocus.
     */
    public boolean handleClick(final int x, final int y) {
        if (this.contains(x, y) && this.isInteractive()) {
            if (!this.focused) {
                if (this.parent != null) {
                    this.parent.onChildFocus(this);
                    return true;
                }
            }
            else {
                return this.handleKey(-16);
            }
        }
        return false;
    }

    void onChildFocus(final Widget widget) {
    }

    public void disable() {
        this.enabled = false;
    }

    public void enable() {
        this.enabled = true;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void focus() {
        this.focused = true;
    }

    public void unfocus() {
        this.focused = false;
    }

    public boolean activate() {
        return false;
    }

    protected Widget findNextFocus() {
        return null;
    }

    protected Widget findPreviousFocus() {
        return null;
    }

    /**
     * -16 is the activation key: activate's result is ignored, and the key always counts as
     * handled.
     */
    public boolean handleKey(final int key) {
        switch (key) {
            case -16: {
                this.activate();
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * The widget's own state is sent as the event value; with no owner the result is 0.
     */
    public int dispatchEvent(final int type) {
        if (this.owner != null) {
            return this.owner.onEvent(this, type, this.state, this.tag);
        }
        return 0;
    }

    public void dispose() {
    }

    public void onHide() {
    }
}
