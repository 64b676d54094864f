/*
 * Lays its children out end to end, stacked vertically in mode 1 and side by side in mode 0, and
 * grows its own size to cover them. Adding places each child after the last one, and removing
 * rebuilds the layout by re-adding the remaining children in order. Rendering clips to the list,
 * hides children out of view, and draws the focused child last so it sits on top and becomes the
 * selection.
 */
package unnamed;

import java.util.Vector;

public class ItemList2 extends WidgetContainer {

	int mode;
	private int scrollOffset = 0;
	private int lastPos = 0;
	private Widget header = null;
	private Widget footer = null;

	public ItemList2(xlib.framework.EventListener owner) {
		super(owner);
		this.mode = 1;
	}

	public final int getKind() {
		return 6;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Ignores a widget already present. In vertical mode the new child goes at x 0 just below the
	 * previous child, and the list's height grows to reach its bottom; the first child also sets
	 * the width while it is 0. Horizontally the roles swap, except the first child keeps its own
	 * x.
	 */
	public final void addChild(Widget widget) {
		Widget prev = null;
        int position;
        if (this.children.size() > 0) {
            prev = (Widget) this.children.lastElement();
        }
        if (this.children.contains(widget)) {
            return;
        }
        super.addChild(widget);
		if (this.mode == 1) {
            if (prev != null) {
                position = prev.getY() + prev.getHeight();
            } else {
                position = 0;
            }
			widget.setPosition(0, position);
			if (this.height < this.nextItemPosition()) {
				this.height = this.nextItemPosition();
			}
			if (this.width == 0) {
				this.width = widget.getWidth();
			}
		} else {
            if (prev != null) {
                position = prev.getX() + prev.getWidth();
            } else {
                position = widget.getX();
            }
            widget.setPosition(position, 0);
            if (this.width < this.nextItemPosition()) {
				this.width = this.nextItemPosition();
			}
			if (this.height == 0) {
				this.height = widget.getHeight();
			}
		}
	}

	/**
	 * Passing -1 for either dimension keeps its current value.
	 */
	public final void setSize(int width, int height) {
		autoSize = true;
        if (height == -1) {
            height = this.height;
        }
        if (width == -1) {
            width = this.width;
        }
        super.setSize(width, height);
	}

	/**
	 * Returns the far edge of the last child along the layout axis, or 0 when the list is empty.
	 */
	private int nextItemPosition() {
		if (this.children.size() == 0) {
			return 0;
		}
		Widget last = (Widget) this.children.lastElement();
        int position;
        if (this.mode == 0) {
            position = last.getX() + last.getWidth();
        } else {
            position = last.getY() + last.getHeight();
        }
		return position;
	}

	public final int getItemCount() {
		if (this.children != null) {
            return this.children.size();
        }
        return 0;
	}

	/**
	 * render updates current to the focused child it draws, so this returns that child.
	 */
	public final Widget getSelected() {
		return this.current;
	}

	/**
	 * Resets the height as well as the scroll state, so the next added child starts at the top.
	 */
	public final void removeAll() {
		super.removeAll();
		this.height = 0;
		this.current = null;
        this.scrollOffset = 0;
        this.lastPos = 0;
		this.footer = null;
	}

	/**
	 * Rebuilds the list without the given widget, matched by identity. The remaining children are
	 * re-added, which repositions them so no gap remains. Height restarts at 0 and grows back, but
	 * width is not reset.
	 */
	public final void removeChild(Widget widget) {
		Vector kept = new Vector(this.children.size());
		for (int i = 0; i < this.children.size(); i++) {
			Widget child = (Widget) this.children.elementAt(i);
			if (widget == child) {
				continue;
			}
			kept.addElement(child);
		}
		this.children.removeAllElements();
		this.height = 0;
		for (int i = 0; i < kept.size(); i++) {
			this.addChild((Widget) kept.elementAt(i));
		}
	}

	public void render(xlib.framework.GraphicsLayer canvas) {
		if (!this.isEnabled()) {
			return;
		}
		canvas.pushClip(absoluteX, absoluteY, width, height, true);
		if (clearColor != 0x10101) {
			canvas.setColor(clearColor);
			canvas.fillRect(absoluteX, absoluteY, width, height);
		}
		if (background != null) {
			background.setPosition(this.offsetX, this.offsetY);
			background.render(canvas);
		}
		Widget focused = null;
		int size = this.children.size();
		// Children whose top is below this line are told to hide. The line is the screen height,
		// or 4 pixels past the header's height from the list's top when a header is set.
		int bottom = xlib.framework.GameThread.getInstance().getHeight();
		if (header != null) {
			bottom = absoluteY + header.getHeight() + 4;
		}
		for (int i = 0; i < size; i++) {
			Widget child;
			// A child whose bottom is above the screen top is also told to hide.
			if ((child = (Widget) children.elementAt(i)).getAbsoluteY() + child.getHeight() < 0) {
				child.onHide();
			}
			if (child.getAbsoluteY() > bottom) {
				child.onHide();
			}
		}
		// Drawing skips children above the screen and stops at the first child that starts below
		// it, which relies on children being ordered top to bottom.
		for (int i = 0; i < size; i++) {
			Widget child;
			if ((child = (Widget) children.elementAt(i)).getAbsoluteY() + child.getHeight() < 0) {
				continue;
			}
			if (child.getAbsoluteY() > xlib.framework.GameThread.getInstance().getHeight()) {
				break;
			}
			if (child.isEnabled()) {
				if (child.isFocused()) {
					focused = child;
				} else {
					child.render(canvas);
				}
			}
		}
		// The focused child is drawn after all the others so it overlaps its neighbours.
		if (focused != null) {
			focused.render(canvas);
			current = focused;
		}
		canvas.popClip();
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public final Widget getItem(int i) {
		if (i < 0 || children == null || this.children.size() <= i) {
            return null;
        }
        return (Widget) this.children.elementAt(i);
    }
}
