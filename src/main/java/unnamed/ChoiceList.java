package unnamed;

import java.util.Vector;

import xlib.framework.GraphicsLayer;
import xlib.framework.EventListener;
import xlib.framework.Bitmap;

public final class ChoiceList
        extends WidgetContainer
{

    private int topMargin = 5;
    private int itemSpacing = 5;
    private Bitmap metrics;
    private Vector items;
    private int focusIndex;
    private int cursorIndex;

    public ChoiceList(EventListener owner)
    {
        super(owner);
        items = new Vector();
        focusIndex = -1;
        cursorIndex = 0;
        visible = true;
    }

    public final void setMetrics(TextRenderer font, Bitmap metrics)
    {
        this.metrics = metrics;
    }

    private boolean commitSelection()
    {
        focusIndex = cursorIndex;
        dispatchEvent(2);
        return true;
    }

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
                    focusIndex = i;
                    cursorIndex = focusIndex;
                    return true;
                }
            }

        }
        return false;
    }

    public final boolean handleKey(int keyCode)
    {
        if(!isEnabled())
            return false;
        switch(keyCode)
        {
        case -16: 
        case 55:
            return commitSelection();

        case -1:
        case -4:
            cursorIndex--;
            boolean wrapped = false;
            if(cursorIndex < 0)
            {
                cursorIndex = items.size() - 1;
                wrapped = true;
            }
            if(cursorIndex == focusIndex)
            {
                cursorIndex--;
                if(cursorIndex < 0)
                {
                    cursorIndex = items.size() - 1;
                    wrapped = true;
                }
            }
            return !wrapped;

        case -2:
        case -8:
            cursorIndex++;
            wrapped = false;
            if(cursorIndex >= items.size())
            {
                cursorIndex = 0;
                wrapped = true;
            }
            if(cursorIndex == focusIndex)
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

    public final int dispatchEvent(int type)
    {
        if(owner != null)
        {
            Object selectedItem = null;
            if(items != null && !items.isEmpty() && focusIndex >= 0 && focusIndex <= items.size() - 1)
                selectedItem = items.elementAt(focusIndex);
            return owner.onEvent(this, type, state, selectedItem);
        } else
        {
            return 0;
        }
    }

    public final void render(GraphicsLayer graphics)
    {
        super.render(graphics);
        if(items == null)
            return;
        int totalItems = items.size();
        int highlightWidth = metrics.getHeight();
        int itemHeight = metrics.getHeight();
        for(int i = 0; i < totalItems; i++)
        {
            Widget child = (Widget)children.elementAt(i);
            child.render(graphics);
            int top = child.absoluteY;
            if(i == focusIndex)
                graphics.drawRegion(metrics, absoluteX, top, highlightWidth, highlightWidth, itemHeight, 0);
            else
            if(i == cursorIndex)
            {
                if(isFocused())
                    graphics.drawRegion(metrics, absoluteX, top, highlightWidth, highlightWidth, itemHeight << 1, 0);
                else
                    graphics.drawRegion(metrics, absoluteX, top, highlightWidth, highlightWidth, 0, 0);
            } else
            {
                graphics.drawRegion(metrics, absoluteX, top, highlightWidth, highlightWidth, 0, 0);
            }
        }

    }

    public final void updateAbsolutePosition()
    {
        super.updateAbsolutePosition();
    }

    public final void addItem(TextLabel label, Object value)
    {
        int labelHeight = metrics.getWidth() / 3;
        int insertY = itemSpacing;
        int insertX = topMargin + labelHeight;
        Widget lastChild = null;
        if(children.size() > 0)
            lastChild = (Widget)children.lastElement();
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
        if(label.getHeight() < metrics.getHeight())
            label.setSize(label.getWidth(), metrics.getHeight());
        int labelWidth = label.getWidth();
        int rightEdge = labelHeight + labelWidth;
        if(width < rightEdge)
            width = rightEdge;
        height += label.getHeight();
    }

    public final boolean isInteractive()
    {
        return visible;
    }

    public final boolean handleClick(int pointerX, int pointerY)
    {
        if(!contains(pointerX, pointerY))
            return false;
        metrics.getHeight();
        metrics.getHeight();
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
            focusIndex = i;
            commitSelection();
            return true;
        }

        return false;
    }
}
