/*
 * Editable text field of the forms: a framed TextLabel, focusable by default, with an optional
 * caption drawn to its left and an input mode (0 any text, 2 digits only). Firing it (key -16, or
 * a click when it has the focus) sends event 9 to the owner, which opens TextInputForm; the form
 * writes the text back with setText. isActive is true while a field has the focus, so the Scene
 * leaves typed letters alone.
 */
package unnamed;

import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;

public final class InputField extends TextLabel {

    private static InputField focusedField = null;
    private String label = null;
    private TextRenderer labelFont;
    // the lcdui TextField constraints TextInputForm edits the text with (0 any, 2 numeric)
    int inputMode = 0;

    public InputField(EventListener owner) {
        super(owner);
        setVisible(true);
        // an empty field in the input font, as a screen may add it to a list, which measures it,
        // before it sets the text and font; TextInputForm hands the text to an lcdui TextField
        this.text = "";
        this.font = ResourceLoader.getInstance().getFont();
    }

    public static boolean isActive() {
        return focusedField != null;
    }

    public final void setLabel(String label, TextRenderer font) {
        this.label = label;
        this.labelFont = font;
    }

    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public final void focus() {
        super.focus();
        focusedField = this;
    }

    public final void unfocus() {
        super.unfocus();
        if (focusedField == this) {
            focusedField = null;
        }
    }

    public final boolean handleKey(int key) {
        if (key == -16) {
            dispatchEvent(9);
            return true;
        }
        return false;
    }

    public final void render(GraphicsLayer g) {
        super.render(g);
        // frame: orange when focused, grey otherwise
        g.setColor(isFocused() ? 0xFFFFB400 : 0xFFB0B0B0);
        g.drawRect(absoluteX, absoluteY, width - 1, height - 1);
        if (label != null) {
            labelFont.drawTextAligned(g, label, absoluteX - 2, absoluteY, 24);
        }
    }
}
