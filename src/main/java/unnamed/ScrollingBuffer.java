/*
 * The tutorial / promo panel: an AlertScreen built by WidgetFactory.createTutorialPanel with a
 * message and a background but no button codes. createButton adds one standard captioned button
 * after the panel has been placed, growing the panel upwards so its bottom edge stays where it
 * is. A focusable (visible) panel waits for the user; isReady tells ShareScreen so, and
 * otherwise the panel is dropped when the promo timer runs out.
 */
package unnamed;

import xlib.framework.EventListener;

public final class ScrollingBuffer extends AlertScreen {

    public ScrollingBuffer(EventListener owner) {
        super(owner);
    }

    public final void createButton(int code) {
        int bottom = getBottom();
        addChild(WidgetFactory.createButton(code, buttonCaption(code), this));
        layoutChildren();
        setPosition(-1, bottom - height);
    }

    public final boolean isReady() {
        return visible;
    }
}
