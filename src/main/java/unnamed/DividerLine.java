/*
 * Horizontal rule widget whose setWidth fixes its height at one pixel; render draws one line per
 * row of height across width pixels in the stored colour. The colour stays 0 until setColor is
 * called.
 */
package unnamed;

import xlib.framework.GraphicsLayer;

public final class DividerLine
        extends Widget
{

    private int offsetX2;
    private int color;

    public DividerLine()
    {
        super(null);
        offsetX2 = 0;
    }

    // the argument is ignored; dividers are always drawn in light grey
    public final void setColor(int color)
    {
        this.color = 0xffa0a0a0;
    }

    public final void setWidth(int width)
    {
        this.width = width;
        height = 1;
    }

    public final void render(GraphicsLayer graphics)
    {
        graphics.setColor(color);
        for(int yOffset = 0; yOffset < height; yOffset++)
        {
            graphics.drawLine(absoluteX, absoluteY + yOffset, absoluteX + width, absoluteY + yOffset);
        }

    }
}
