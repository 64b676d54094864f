/*
 * Modal message box drawn over a screen: a message wrapped to the box width, up to two image
 * buttons in a row below it (one per non-zero button code) and a nine-slice background. The box
 * is the owner of its buttons; firing a button reports owner.onEvent(box, 1, code, null). The
 * box's state is its id, and disable() closes it. The first button has the focus, so fire presses
 * it. Each button's caption comes from its code (1 "OK", 4 "Đồng ý", 5 "Bỏ qua") and is drawn in
 * the second font of setMessage; a button is widened to fit its caption.
 */
package unnamed;

import xlib.framework.Bitmap;
import xlib.framework.EventListener;

public class AlertScreen extends WidgetContainer implements EventListener {

    private int yesCode = 0;
    private int noCode = 0;
    private Bitmap buttonImage;
    private Bitmap buttonFocusImage;
    private TextRenderer buttonFont;
    private boolean modal = false;

    public AlertScreen(EventListener owner) {
        super(owner);
    }

    public final void setButtonCodes(int yesCode, int noCode) {
        this.yesCode = yesCode;
        this.noCode = noCode;
    }

    public final void setButtonImages(Bitmap image, Bitmap focusImage) {
        this.buttonImage = image;
        this.buttonFocusImage = focusImage;
    }

    /**
     * Width must be set first. Adds the wrapped message and the buttons, then lays them out.
     */
    public final void setMessage(String text, TextRenderer font, TextRenderer buttonFont) {
        addChild(WidgetFactory.createLabel(text, font, width - 10));
        this.buttonFont = buttonFont;
        if (yesCode != 0) {
            addButton(yesCode);
        }
        if (noCode != 0) {
            addButton(noCode);
        }
        layoutChildren();
    }

    final void addButton(int code) {
        LabeledField button = new LabeledField(this);
        button.setState(code);
        String caption = buttonCaption(code);
        button.setCaption(caption, buttonFont);
        button.setPartsWithWidth(buttonImage, buttonFocusImage,
                Math.max(buttonImage.getWidth(), buttonFont.stringWidth(caption) + 10));
        addChild(button);
    }

    static String buttonCaption(int code) {
        return code == 4 ? "Đồng ý" : code == 5 ? "Bỏ qua" : "OK";
    }

    /**
     * Stacks the other children from the top with a 5 px margin, centres the buttons (type 1) in
     * one row below them, sets the height to fit and focuses the first button.
     */
    public final void layoutChildren() {
        int y = 5;
        int rowWidth = 0;
        int rowHeight = 0;
        Widget firstButton = null;
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            if (child.getKind() == 1) {
                rowWidth += child.getWidth() + 5;
                if (rowHeight < child.getHeight()) {
                    rowHeight = child.getHeight();
                }
                if (firstButton == null) {
                    firstButton = child;
                }
            } else {
                child.setPosition(5, y);
                y = child.getBottom() + 5;
            }
        }
        int x = (width - rowWidth + 5) / 2;
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            if (child.getKind() == 1) {
                child.setPosition(x, y);
                x += child.getWidth() + 5;
            }
        }
        if (rowHeight > 0) {
            y += rowHeight + 5;
        }
        setSize(-1, y);
        if (firstButton != null) {
            focusChild(firstButton);
        }
    }

    public final void setModal(boolean modal) {
        this.modal = modal;
    }

    /**
     * A modal box keeps every key.
     */
    public boolean handleKey(int key) {
        return super.handleKey(key) || modal;
    }

    /**
     * A button was fired: tell the owner its code.
     */
    public int onEvent(Object source, int type, int value, Object data) {
        if (type == 1 && owner != null) {
            return owner.onEvent(this, 1, value, null);
        }
        return 0;
    }
}
