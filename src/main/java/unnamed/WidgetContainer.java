/*
 * A widget that holds an ordered list of child widgets and passes layout, painting, keys and
 * pointer events to them. The children's order is both their paint order and their focus order.
 * Focus is kept in four fields. current is the focused child and focusIndex is the cursor that
 * traversal moves. The anchor and anchorIndex mark the first interactive child, or the child
 * passed to focusChild. Key-driven traversal starts from the anchor and, unless wrapFocus is set,
 * stops when it comes back to it. While autoSize is on, the container grows to fit each added
 * child; setSize turns it off. Focus changes travel upward through onChildFocus.
 */
package unnamed;

import java.util.Vector;
import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;
import xlib.framework.EventListener;

public class WidgetContainer extends Widget
{
    /**
     * Children are painted in this order, and focus steps through them in the same order.
     */
    protected Vector children;
    protected NineSliceBox background;
    /**
     * The child that currently has focus, or null. Traversal sets it, and removeChild clears it.
     */
    protected Widget current = null;
    /**
     * The constructor turns this on. setSize turns it off, after which addChild no longer grows
     * the container.
     */
    protected boolean autoSize = false;
    // 65793 means no clear color is set
    protected int clearColor = 65793;
    /**
     * When false, forward and backward traversal stop on reaching anchorIndex instead of cycling
     * past it.
     */
    private boolean wrapFocus = false;
    /**
     * The traversal cursor. unfocus and removeChild of the focused child reset it to anchorIndex.
     */
    int focusIndex = 0;
    int anchorIndex = 0;
    /**
     * The child where traversal starts and stops. findFirstFocusable sets it lazily, or focusChild
     * sets it directly; removeAll and removal of that child clear it.
     */
    Widget anchor;

    /**
     * A new container starts with autoSize on, state -1, room for 10 children, and visibility off.
     */
    public WidgetContainer(EventListener host)
    {
        super(host);
        this.autoSize = true;
        this.state = -1;
        this.children = new Vector(10);
        this.setVisible(false);
    }

    public int getKind()
    {
        return 3;
    }

    /**
     * The background is stretched to the container's own size, and each child's absolute position
     * is recomputed after the container's own.
     */
    public void updateAbsolutePosition()
    {
        super.updateAbsolutePosition();

        if (this.background != null)
        {
            this.background.setPosition(0, 0);
            this.background.setSize(this.width, this.height);
        }

        for (int i = 0; i < this.children.size(); ++i)
        {
            ((Widget)this.children.elementAt(i)).updateAbsolutePosition();
        }
    }

    /**
     * The new box becomes the container's background and is attached to it. render draws it after
     * the clear fill and before the children.
     */
    public final NineSliceBox createBackground(Bitmap image)
    {
        this.background = new NineSliceBox();
        this.background.setImage(image, 3);
        this.background.attachTo(this);
        return this.background;
    }

    public final void setClearColor(int color)
    {
        this.clearColor = color;
    }

    /**
     * Null and already-added widgets are ignored. With autoSize on, the size grows to reach the
     * child's right and bottom edges and never shrinks: width 100 plus a child at x 40 with width
     * 80 gives 120.
     */
    public void addChild(Widget widget)
    {
        if (widget == null)
        {
            return;
        }

        boolean alreadyAdded = false;

        if (this.children.indexOf(widget) != -1)
        {
            alreadyAdded = true;
        }

        if (!alreadyAdded)
        {
            this.children.addElement(widget);
            widget.attachTo(this);

            if (this.autoSize)
            {
                if (this.width < widget.getX() + widget.getWidth())
                {
                    this.width = widget.getX() + widget.getWidth();
                }

                if (this.height < widget.getY() + widget.getHeight())
                {
                    this.height = widget.getY() + widget.getHeight();
                }
            }
        }
    }

    public final void setAutoSize(boolean autoSize)
    {
        this.autoSize = true;
    }

    /**
     * The widget is disposed first. If it was focused, focus is cleared and the cursor goes back
     * to anchorIndex; if it was the anchor, the anchor is cleared while anchorIndex keeps its
     * value.
     */
    public void removeChild(Widget widget)
    {
        if (widget != null)
        {
            widget.dispose();

            if (widget == this.current)
            {
                this.current = null;
                this.focusIndex = this.anchorIndex;
            }

            if (widget == this.anchor)
            {
                this.anchor = null;
            }
        }

        this.children.removeElement(widget);
    }

    /**
     * Every child is disposed before the list is emptied, and the anchor and both indices are
     * reset to their starting values.
     */
    public void removeAll()
    {
        for (int i = 0; i < this.children.size(); ++i)
        {
            ((Widget)this.children.elementAt(i)).dispose();
        }

        this.children.removeAllElements();
        this.anchor = null;
        this.anchorIndex = 0;
        this.focusIndex = 0;
    }

    /**
     * The cursor goes back to anchorIndex, so the next traversal restarts from the anchor.
     */
    public final void unfocus()
    {
        super.unfocus();

        if (this.current != null)
        {
            this.current.unfocus();
            this.focusIndex = this.anchorIndex;
        }
    }

    /**
     * A disabled container draws nothing. All drawing happens inside a clip set to the container's
     * bounds, which is popped at the end.
     */
    public void render(GraphicsLayer graphics)
    {
        if (!this.isEnabled())
        {
            return;
        }
        else
        {
            graphics.pushClip(this.absoluteX, this.absoluteY, this.width, this.height, true);

            // The clear color fills the bounds unless it is the 65793 sentinel.
            if (this.clearColor != 65793)
            {
                graphics.setColor(this.clearColor);
                graphics.fillRect(this.absoluteX, this.absoluteY, this.width, this.height);
            }

            if (this.background != null)
            {
                this.background.setPosition(0, 0);
                this.background.render(graphics);
            }

            Widget focused = null;

            int i;
            Widget child;

            // the focused child is painted after its siblings, children of kind 13 on top of all
            for (i = 0; i < this.children.size(); ++i)
            {
                if ((child = (Widget)this.children.elementAt(i)).isEnabled() && child.getKind() != 13)
                {
                    if (child.isFocused())
                    {
                        focused = child;
                    }
                    else
                    {
                        child.render(graphics);
                    }
                }
            }

            if (focused != null)
            {
                focused.render(graphics);
            }

            i = 0;

            // The second pass draws only kind-13 children, after every other child including the
            // focused one.
            while (true)
            {
                if (i < this.children.size())
                {
                    if ((child = (Widget)this.children.elementAt(i)).isEnabled() && child.getKind() == 13)
                    {
                        child.render(graphics);
                    }

                    ++i;
                    continue;
                }

                graphics.popClip();
                break;
            }
        }
    }

    /**
     * A container counts as interactive only when it is enabled and at least one child is
     * interactive, so an empty container is skipped by focus traversal.
     */
    public boolean isInteractive()
    {
        if (!this.isEnabled())
        {
            return false;
        }
        else
        {
            for (int i = 0; i < this.children.size(); ++i)
            {
                if (((Widget)this.children.elementAt(i)).isInteractive())
                {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * With no usable current child, focus jumps to the anchor, which getAnchor finds lazily.
     * Otherwise the cursor moves forward with wraparound until it finds an interactive child,
     * reaches anchorIndex (without wrapFocus), or completes a full lap. Take [label, A (anchor,
     * 1), B (2)] with A focused: the cursor reaches 2 and returns B. The next call wraps to 0 (the
     * label), then hits 1 and breaks. B is unfocused, current becomes null, and the
     * non-interactive label is returned, which handleKey treats as failure.
     */
    protected Widget findNextFocus()
    {
        Widget previous = this.current;
        Widget candidate = null;

        if ((previous == null || !previous.isInteractive()) && this.getAnchor() != null)
        {
            this.current = this.anchor;
            this.current.focus();
            return this.current;
        }
        else
        {
            int startIndex = this.focusIndex;

            do
            {
                ++this.focusIndex;

                if (this.focusIndex >= this.children.size())
                {
                    this.focusIndex = 0;
                }

                if (this.focusIndex == this.anchorIndex && !this.wrapFocus)
                {
                    break;
                }

                // The found child becomes current, but it is not focused here. handleKey focuses
                // it through onChildFocus.
                if ((candidate = (Widget)this.children.elementAt(this.focusIndex)).isInteractive())
                {
                    this.current = candidate;

                    if (previous != this.current && previous != null)
                    {
                        previous.unfocus();
                    }

                    return candidate;
                }
            }
            while (this.focusIndex != startIndex);

            if (this.current != null)
            {
                this.current.unfocus();
                this.current = null;
            }

            return candidate;
        }
    }

    /**
     * With no usable current child, focus goes to the interactive child found by stepping
     * backwards from the anchor, and a focused anchor is unfocused. Otherwise the cursor steps
     * backwards with wraparound. A step that starts at anchorIndex ends the search when wrapFocus
     * is off. Take the anchor at 1 and current at 2: the cursor moves to 1 and returns it. The
     * next call starts at 1, so it sets focusIndex back to 1, unfocuses the current child and
     * returns the last candidate.
     */
    protected Widget findPreviousFocus()
    {
        Widget previous = this.current;
        Widget candidate = null;

        if ((previous == null || !previous.isInteractive()) && this.lastFocusable() != null)
        {
            this.current = this.lastFocusable();
            this.current.focus();

            if (this.anchor != null && this.anchor != this.current && this.anchor.isFocused())
            {
                this.anchor.unfocus();
            }

            this.focusIndex = this.findPreviousIndex();
            return this.current;
        }
        else
        {
            boolean passedAnchor = false;

            do
            {
                if (this.focusIndex == this.anchorIndex)
                {
                    passedAnchor = true;
                }

                --this.focusIndex;

                if (this.focusIndex < 0)
                {
                    this.focusIndex = this.children.size() - 1;

                    // When the list is empty, the cursor goes to -1; focus is cleared and null is
                    // returned.
                    if (this.focusIndex < 0)
                    {
                        if (this.current != null)
                        {
                            this.current.unfocus();
                            this.current = null;
                        }

                        return candidate;
                    }
                }

                if (passedAnchor && !this.wrapFocus)
                {
                    this.focusIndex = this.anchorIndex;
                    break;
                }

                if ((candidate = (Widget)this.children.elementAt(this.focusIndex)).isInteractive())
                {
                    this.current = candidate;

                    if (previous != this.current && previous != null)
                    {
                        previous.unfocus();
                    }

                    return candidate;
                }
            }
            while (true);

            if (this.current != null)
            {
                this.current.unfocus();
                this.current = null;
            }

            return candidate;
        }
    }

    /**
     * Activates whatever child sits at the cursor. When the cursor is out of range, including on
     * an empty list, it returns false.
     */
    public final boolean activate()
    {
        Widget child;

        if ((child = this.focusIndex >= 0 && this.focusIndex < this.children.size() ? (Widget)this.children.elementAt(this.focusIndex) : null) == null)
        {
            return false;
        }
        else
        {
            child.activate();
            return true;
        }
    }

    /**
     * Finds the anchor lazily on first use; it stays null if no child is interactive.
     */
    final Widget getAnchor()
    {
        if (this.anchor == null)
        {
            this.findFirstFocusable();
        }

        return this.anchor;
    }

    /**
     * Walks backwards from anchorIndex with wraparound. It returns the first interactive child's
     * index, or anchorIndex if it comes back there first; an empty list gives -1. With 3 children
     * and the anchor at 0, it checks 2 and then 1.
     */
    private int findPreviousIndex()
    {
        if (this.children.size() == 0)
        {
            return -1;
        }
        else
        {
            int index = this.anchorIndex;

            do
            {
                --index;

                if (index < 0)
                {
                    index = this.children.size() - 1;
                }

                if (index == this.anchorIndex)
                {
                    return index;
                }
            }
            while (!((Widget)this.children.elementAt(index)).isInteractive());

            return index;
        }
    }

    private Widget lastFocusable()
    {
        int index;
        return (index = this.findPreviousIndex()) >= 0 && index < this.children.size() ? (Widget)this.children.elementAt(index) : null;
    }

    /**
     * Works only while no anchor is set. The first interactive child in list order sets the
     * anchor, anchorIndex and the cursor. If none is found, all three stay unchanged.
     */
    final Widget findFirstFocusable()
    {
        if (this.anchor == null)
        {
            for (int i = 0; i < this.children.size(); ++i)
            {
                Widget child;

                if ((child = (Widget)this.children.elementAt(i)).isInteractive())
                {
                    this.anchor = child;
                    this.anchorIndex = i;
                    this.focusIndex = i;
                    break;
                }
            }
        }

        return this.anchor;
    }

    /**
     * A widget that is not a child is ignored. Otherwise it becomes the anchor, the cursor
     * position and the current child, and it is focused.
     */
    public final void focusChild(Widget widget)
    {
        int index;

        if ((index = this.children.indexOf(widget)) < 0 || index >= this.children.size())
        {
            return;
        }

        this.focusIndex = index;
        this.anchorIndex = index;
        this.anchor = widget;
        this.current = widget;
        this.current.focus();
    }

    /**
     * Focusing a container picks its anchor lazily, but only if some child can take focus.
     */
    public void focus()
    {
        super.focus();

        if (this.isInteractive() && this.anchor == null)
        {
            this.findFirstFocusable();
        }
    }

    /**
     * A disabled container refuses all keys. The focused child gets the key first. Keys -8 and -2
     * move focus forward, and -4 and -1 move it backward. When a move fails, the container
     * unfocuses itself and returns false, so its parent can move on.
     */
    public boolean handleKey(int key)
    {
        if (!this.isEnabled())
        {
            return false;
        }
        else
        {
            if (this.current != null)
            {
                if (this.current.handleKey(key))
                {
                    return true;
                }
            }

            Widget next;

            switch (key)
            {
                case -8:
                case -2:
                    if ((next = this.findNextFocus()) != null && next.isInteractive())
                    {
                        // onChildFocus focuses the new child and tells the ancestors; the child's
                        // own findNextFocus then lets a nested container pick its inner focus.
                        this.onChildFocus(next);
                        next.findNextFocus();
                        this.current = next;
                        return true;
                    }

                    this.unfocus();
                    return false;

                case -4:
                case -1:
                    if ((next = this.findPreviousFocus()) != null && next.isInteractive())
                    {
                        this.onChildFocus(next);
                        next.findPreviousFocus();
                        this.current = next;
                        return true;
                    }

                    this.unfocus();
                    return false;

                default:
                    if (this.current != null)
                    {
                        if (this.current.handleKey(key))
                        {
                            return true;
                        }
                    }

                    // digit keys are offered to the other interactive children
                    if (key >= 48 && key <= 57)
                    {
                        // The other interactive children are tried in list order, and the first
                        // that accepts the digit ends the search.
                        int i = 0;

                        while (true)
                        {
                            if (i < this.children.size())
                            {
                                next = (Widget)this.children.elementAt(i);

                                if (next != this.current && next.isInteractive())
                                {
                                    if (!next.handleKey(key))
                                    {
                                        ++i;
                                        continue;
                                    }

                                    return true;
                                }

                                ++i;
                                continue;
                            }

                            return false;
                        }
                    }

                    return false;
            }
        }
    }

    public final void setWrapFocus(boolean wrap)
    {
        this.wrapFocus = wrap;
    }

    /**
     * -1 keeps the current value for that dimension, so setSize(-1, 50) changes only the height.
     * Any call turns autoSize off.
     */
    public void setSize(int newWidth, int newHeight)
    {
        if (newHeight == -1)
        {
            newHeight = this.height;
        }

        if (newWidth == -1)
        {
            newWidth = this.width;
        }

        super.setSize(newWidth, newHeight);
        this.autoSize = false;
    }

    /**
     * Does nothing if the widget is already current and focused. Otherwise it moves focus to the
     * widget and sets the cursor to the widget's index (0 if it is not a child). It then calls the
     * parent so every ancestor's current child points along this path.
     */
    public final void onChildFocus(Widget widget)
    {
        if (widget == this.current && widget.isFocused())
        {
            return;
        }
        else
        {
            if (this.current != null)
            {
                this.current.unfocus();
            }

            widget.focus();
            this.current = widget;
            int index = 0;

            for (int i = 0; i < this.children.size(); ++i)
            {
                if (this.children.elementAt(i) == widget)
                {
                    index = i;
                    break;
                }
            }

            this.focusIndex = index;

            if (this.parent != null)
            {
                this.parent.onChildFocus(this);
            }
        }
    }

    /**
     * A disabled container refuses clicks. Children are offered the click in order, and the first
     * that accepts stops the loop. The parent is told this container has focus only if the point
     * also lies inside its bounds.
     */
    public boolean handleClick(int x, int y)
    {
        if (!this.isEnabled())
        {
            return false;
        }
        else
        {
            boolean hit = false;

            for (int i = 0; i < this.children.size(); ++i)
            {
                if (((Widget)this.children.elementAt(i)).handleClick(x, y))
                {
                    hit = true;
                    break;
                }
            }

            if (hit && this.contains(x, y) && this.parent != null)
            {
                this.parent.onChildFocus(this);
            }

            return hit;
        }
    }

    /**
     * Only an enabled container that contains the point passes the release on; the first child
     * that accepts it makes the result true.
     */
    public final boolean handleRelease(int x, int y)
    {
        if (this.isEnabled() && this.contains(x, y))
        {
            int i = 0;

            while (true)
            {
                if (i < this.children.size())
                {
                    if (!((Widget)this.children.elementAt(i)).handleRelease(x, y))
                    {
                        ++i;
                        continue;
                    }

                    break;
                }

                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The press goes to children only when the point lies inside the container; the first child
     * that accepts it makes the result true.
     */
    public final boolean handlePress(int x, int y)
    {
        boolean handled = false;

        if (this.contains(x, y))
        {
            int i = 0;

            while (true)
            {
                if (i < this.children.size())
                {
                    if (!((Widget)this.children.elementAt(i)).handlePress(x, y))
                    {
                        ++i;
                        continue;
                    }

                    handled = true;
                }

                return handled;
            }
        }
        else
        {
            return handled;
        }
    }
}
