/*
 * Search text field: TextInputForm fills it with the entered text upper-cased and sets its state
 * to 1.
 */
package unnamed;

import xlib.framework.EventListener;

public final class SearchField extends TextLabel {

    public SearchField(EventListener owner) {
        super(owner);
        // empty, as TextInputForm hands the text to an lcdui TextField
        this.text = "";
    }
}
