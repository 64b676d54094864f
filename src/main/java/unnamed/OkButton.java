/*
 * The OK item of TextInputForm: an lcdui CustomItem of a fixed preferred size that draws an OK
 * button and submits the form when it is pressed with the pointer or the fire key.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

public final class OkButton extends CustomItem {

    private TextInputForm form;
    private int prefWidth;
    private int prefHeight;

    public OkButton(TextInputForm form, String label, int width, int height, CommandListener listener) {
        super(label);
        this.form = form;
        this.prefWidth = width;
        this.prefHeight = height;
    }

    protected int getMinContentWidth() {
        return prefWidth;
    }

    protected int getMinContentHeight() {
        return prefHeight;
    }

    protected int getPrefContentWidth(int height) {
        return prefWidth;
    }

    protected int getPrefContentHeight(int width) {
        return prefHeight;
    }

    protected void paint(Graphics g, int w, int h) {
        g.setColor(0xFF7000);
        g.fillRect(0, 0, w, h);
        g.setColor(0x3B3B3B);
        g.drawRect(0, 0, w - 1, h - 1);
        g.drawString("OK", w / 2, (h - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE) {
            form.submit();
        }
    }

    protected void pointerPressed(int x, int y) {
        form.submit();
    }
}
