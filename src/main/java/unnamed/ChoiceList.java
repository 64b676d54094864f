/*
 * Radio-style choice list in which each added label becomes a child widget stacked vertically,
 * with its value stored in items at the same index, so child i and items element i describe the
 * same choice. Keys move a cursor index, and a key or a click commits it as the selected index.
 * Committing notifies the owner listener with event type 2 and the selected value. Rendering draws
 * each child, then a frame of the radio bitmap at its left, picking the frame from selection,
 * cursor and focus.
 */
package unnamed;

import java.util.Vector;

import xlib.framework.GraphicsLayer;
import xlib.framework.EventListener;
import xlib.framework.Bitmap;

public final class ChoiceList
        extends WidgetContainer
{

    /**
     * leftMargin and itemSpacing are the pixel offsets addItem uses for the first label's x
     * position and for the gap above each label.
     */
    private int leftMargin = 5;
    private int itemSpacing = 5;
    /**
     * Frames sit side by side at x offsets 0, h and 2h, where h is the image height, and addItem
     * takes a third of the width as the mark width. addItem, render and handleClick all read its
     * size, so it must be set before any of them runs.
     */
    private Bitmap radioImage;
    private Vector items;
    /**
     * -1 means nothing is selected, while cursorIndex starts at 0 and tracks the highlighted row
     * independently of the selection.
     */
    private int selectedIndex;
    private int cursorIndex;

    public ChoiceList(EventListener owner)
    {
        super(owner);
        items = new Vector();
        selectedIndex = -1;
        cursorIndex = 0;
        visible = true;
    }

    public final void setRadioImage(TextRenderer font, Bitmap radioImage)
    {
        this.radioImage = radioImage;
    }

    /**
     * Makes the cursor row the selection and reports it to the owner through dispatchEvent(2). It
     * always returns true, so a commit key counts as consumed.
     */
    private boolean commitSelection()
    {
        selectedIndex = cursorIndex;
        dispatchEvent(2);
        return true;
    }

    /**
     * Finds the first item whose stored value, cast to Integer, equals value, and moves both
     * selection and cursor there without notifying the owner. When no item matches it returns
     * false and leaves the state unchanged.
     */
    public final boolean selectValue(int value)
    {
        if(items != null)
        {
            int totalItems = items.size();
            for(int i = 0; i < totalItems; i++)
            {
                Integer itemValue = (Integer)items.elementAt(i);
                if(itemValue.intValue() == value)
                {
                    selectedIndex = i;
                    cursorIndex = selectedIndex;
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns false when disabled, for any key not listed, or when the cursor wrapped past either
     * end. It returns true for a commit or an in-range move.
     */
    public final boolean handleKey(int keyCode)
    {
        if(!isEnabled())
            return false;
        switch(keyCode)
        {
        case -16: 
        case 55:
            return commitSelection();

        // Moving back skips the selected row, since that row is already marked. Example with three
        // items, selected 2 and cursor 0: the decrement gives -1, which wraps to 2, equals the
        // selection and so steps to 1, and the method returns false because the first step
        // wrapped.
        case -1:
        case -4:
            cursorIndex--;
            boolean wrapped = false;
            if(cursorIndex < 0)
            {
                cursorIndex = items.size() - 1;
                wrapped = true;
            }
            if(cursorIndex == selectedIndex)
            {
                cursorIndex--;
                if(cursorIndex < 0)
                {
                    cursorIndex = items.size() - 1;
                    wrapped = true;
                }
            }
            return !wrapped;

        // Mirror of the backward case. With three items, selected 0 and cursor 2, the cursor steps
        // to 3, wraps to 0, skips the selected row to 1, and returns false.
        case -2:
        case -8:
            cursorIndex++;
            wrapped = false;
            if(cursorIndex >= items.size())
            {
                cursorIndex = 0;
                wrapped = true;
            }
            if(cursorIndex == selectedIndex)
            {
                cursorIndex++;
                if(cursorIndex >= items.size())
                {
                    cursorIndex = 0;
                    wrapped = true;
                }
            }
            return !wrapped;
        }
        return false;
    }

    /**
     * Sends the type, this widget's state and the value at selectedIndex to the owner. The value
     * is null when nothing is selected or the index is out of range, and 0 is returned when there
     * is no owner.
     */
    public final int dispatchEvent(int type)
    {
        if(owner != null)
        {
            Object selectedItem = null;
            if(items != null && !items.isEmpty() && selectedIndex >= 0 && selectedIndex <= items.size() - 1)
                selectedItem = items.elementAt(selectedIndex);
            return owner.onEvent(this, type, state, selectedItem);
        } else
        {
            return 0;
        }
    }

    /**
     * Relies on children and items having the same length and order, as addItem keeps them. The
     * frame at x offset h marks the selected row, 2h marks the cursor row while focused, and 0 is
     * used for every other row.
     */
    public final void render(GraphicsLayer graphics)
    {
        super.render(graphics);
        if(items == null)
            return;
        int totalItems = items.size();
        int markSize = radioImage.getHeight();
        int frameStep = radioImage.getHeight();
        for(int i = 0; i < totalItems; i++)
        {
            Widget child = (Widget)children.elementAt(i);
            child.render(graphics);
            int top = child.absoluteY;
            if(i == selectedIndex)
                graphics.drawRegion(radioImage, absoluteX, top, markSize, markSize, frameStep, 0);
            else
            if(i == cursorIndex)
            {
                if(isFocused())
                    graphics.drawRegion(radioImage, absoluteX, top, markSize, markSize, frameStep << 1, 0);
                else
                    graphics.drawRegion(radioImage, absoluteX, top, markSize, markSize, 0, 0);
            } else
            {
                graphics.drawRegion(radioImage, absoluteX, top, markSize, markSize, 0, 0);
            }
        }

    }

    public final void updateAbsolutePosition()
    {
        super.updateAbsolutePosition();
    }

    /**
     * Stacks the new label below the last child, or for the first label at itemSpacing from the
     * top and at leftMargin plus one mark width from the left. Example: a bitmap 48 wide gives a
     * mark width of 16, so the first label goes to (21, 5).
     */
    public final void addItem(TextLabel label, Object value)
    {
        int markWidth = radioImage.getWidth() / 3;
        int insertY = itemSpacing;
        int insertX = leftMargin + markWidth;
        Widget lastChild = null;
        if(children.size() > 0)
            lastChild = (Widget)children.lastElement();
        // A label already present is ignored, which keeps children and items the same length.
        if(children.contains(label))
            return;
        if(lastChild != null)
        {
            insertY = lastChild.getY() + lastChild.getHeight() + itemSpacing;
            insertX = lastChild.getX();
        }
        super.addChild(label);
        label.setPosition(insertX, insertY);
        items.addElement(value);
        // Labels shorter than the bitmap are stretched to its height so each row fits a full mark,
        // and the list height then grows by that adjusted label height.
        if(label.getHeight() < radioImage.getHeight())
            label.setSize(label.getWidth(), radioImage.getHeight());
        int labelWidth = label.getWidth();
        int rightEdge = markWidth + labelWidth;
        if(width < rightEdge)
            width = rightEdge;
        height += label.getHeight();
    }

    public final boolean isInteractive()
    {
        return visible;
    }

    /**
     * The per-row hit test uses the list's left edge rather than the child's, so a click on the
     * mark beside a label also selects it. Edges are inclusive, and the first matching row becomes
     * both cursor and selection before the owner is notified.
     */
    public final boolean handleClick(int pointerX, int pointerY)
    {
        if(!contains(pointerX, pointerY))
            return false;
        radioImage.getHeight();
        radioImage.getHeight();
        int totalItems = children.size();
        for(int i = 0; i < totalItems; i++)
        {
            Widget child = (Widget)children.elementAt(i);
            int childTop = child.getAbsoluteY();
            int childLeft = absoluteX;
            int childRight = child.getAbsoluteX() + child.getWidth();
            int childBottom = child.getAbsoluteY() + child.getHeight();
            if(pointerX < childLeft || pointerX > childRight || pointerY < childTop || pointerY > childBottom)
                continue;
            cursorIndex = i;
            selectedIndex = i;
            commitSelection();
            return true;
        }

        return false;
    }
}
