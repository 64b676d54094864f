/*
 * Static builders that turn a few arguments into ready-configured widgets, taking fonts and cached
 * images from the shared ResourceLoader singleton. Each helper creates the widget with the given
 * EventListener, applies fonts and images, then sets its size. Caption fonts and dialog width depend on
 * whether the screen is large. Row builders also attach the new table to the given list, and
 * they take their height from a shared static row height.
 */
package unnamed;

import app.GameController;
import xlib.framework.EventListener;
import xlib.framework.GameThread;

public final class WidgetFactory {
    /**
     * Shared row height; once any row is built on a large screen it becomes 22 and stays 22
     * for all later calls.
     */
    private static int rowHeight = 20;

    static LabeledField createButton(int id, String label, EventListener listener) {
        LabeledField btn = new LabeledField(listener);
        btn.setState(id);
        TextRenderer font = null;
        if (GameController.isLargeScreen()) {
            font = ResourceLoader.getInstance().getTextFont();
        } else {
            font = ResourceLoader.getInstance().getSmallFont();
        }
        btn.setCaption(label, font);
        // The image pair is passed as the button's parts, button0 first and button1 second; the
        // sized button and the dialog use the same pair.
        btn.setParts(ResourceLoader.getInstance().getCachedImage("/button0.png"),
                ResourceLoader.getInstance().getCachedImage("/button1.png"));
        return btn;
    }

    static LabeledField createSizedButton(int id, String label, int w, EventListener listener) {
        LabeledField btn = new LabeledField(listener);
        // A width of 0 means auto: the label's width in the title font plus 10, so a 60 px label
        // gives 70, although the caption itself is drawn in a different font.
        if (w == 0) {
            w = ResourceLoader.getInstance().getBoldFont().stringWidth(label) + 10;
        }
        btn.setState(id);
        TextRenderer font = null;
        if (GameController.isLargeScreen()) {
            font = ResourceLoader.getInstance().getTextFont();
        } else {
            font = ResourceLoader.getInstance().getSmallFont();
        }

        btn.setCaption(label, font);
        btn.setPartsWithWidth(ResourceLoader.getInstance().getCachedImage("/button0.png"),
                ResourceLoader.getInstance().getCachedImage("/button1.png"), w);
        return btn;
    }

    static TextLabel createLabel(String text, TextRenderer font, int width) {
        TextLabel lbl = new TextLabel(null);
        // Width is fixed and height is passed as 0; font and text are set before measure() so that
        // measure sees both.
        lbl.setLayoutMode(1);
        lbl.setSize(width, 0);
        lbl.setFont(font);
        lbl.setText(text);
        lbl.measure();
        return lbl;
    }

    static TextLabel createPlainLabel(String text, TextRenderer font) {
        TextLabel lbl = new TextLabel(null);
        lbl.setFont(font);
        lbl.setText(text);
        lbl.measure();
        return lbl;
    }

    static ItemList2 createVerticalList(int width, int height, EventListener listener) {
        ItemList2 bar = new ItemList2(listener);
        bar.setSize(width, height);
        bar.setMode(1);
        return bar;
    }

    static ScrollBox createPanel(int width, int height, EventListener listener) {
        ScrollBox panel = new ScrollBox(listener);
        panel.setSize(width, height);
        panel.setInsets(2, 2, 10, 10);
        panel.reset(0);

        return panel;
    }

    // A scrolling list, filling the menu, of one-line items on the dark background; item i carries
    // state i, which it reports to the owner when fired. The first item is focused, and the list
    // keeps the focused item in view.
    static void createMenuList(WidgetContainer menu, String[] titles, TextRenderer font, EventListener owner) {
        ScrollBox list = createPanel(menu.getWidth() - 3, menu.getHeight(), owner);
        list.setPosition(3, 0);
        list.setThumbImage(ResourceLoader.loadImage("/scroll_thumb.png"));
        menu.addChild(list);
        int itemWidth = list.getWidth() - 10;
        for (int i = 0; i < titles.length; i++) {
            ListItem item = new ListItem(owner);
            item.setSize(itemWidth, ListItem.ITEM_HEIGHT);
            item.setFonts(font, font);
            item.setClearColor(0xff001000);
            item.setText(titles[i], null);
            item.setVisible(true);
            item.setState(i);
            list.addItem(item);
            list.addItem(createDivider(itemWidth - 1));
        }
        menu.handleKey(-2);
    }

    public static Table createRow(int cols, int width, ItemList2 list) {
        // The row shares the list's owner and is appended to the list here, so callers do not add
        // it themselves.
        Table row = new Table(list.getOwner());
        row.allocateBars(cols);
        if (GameThread.isLargeScreen()) {
            rowHeight = 22;
        }

        row.setSize(width, rowHeight);
        list.addChild(row);

        return row;
    }

    public static Table createScaledRow(int cols, int width, ItemList2 list, int scale) {
        Table row = new Table(list.getOwner(), scale);
        row.allocateBars(cols);
        if (GameThread.isLargeScreen()) {
            rowHeight = 22;
        }

        // Height scales with the row height; for example, scale 2 on a large screen gives 44.
        row.setSize(width, rowHeight * scale);
        list.addChild(row);
        return row;
    }

    public static DividerLine createDivider(int width) {
        DividerLine div = new DividerLine();
        div.setColor(0xffa0a0a0);
        div.setWidth(width);
        div.setVisible(false);
        return div;
    }

    static AlertScreen createDialog(EventListener listener, String message, int yesEvent, int noEvent) {
        AlertScreen dialog = new AlertScreen(listener);

        // Width is 200, or 275 on large screens, capped at screen width minus 10; on a 176-pixel
        // screen it becomes 166.
        int width = 200;
        if (GameThread.isLargeScreen()) {
            width = 275;
        }
        if (width > ResourceLoader.getInstance().getScreenWidth()-10 ) {
            width = ResourceLoader.getInstance().getScreenWidth()-10;
        }

        dialog.setSize(width, 0);
        dialog.setButtonCodes(yesEvent, noEvent);
        dialog.setButtonImages(ResourceLoader.getInstance().getCachedImage("/button0.png"),
                ResourceLoader.getInstance().getCachedImage("/button1.png"));

        dialog.setMessage(message, ResourceLoader.getInstance().getTextFont(),
                ResourceLoader.getInstance().getTextFont());
        dialog.createBackground(ResourceLoader.getInstance().getCachedImage("/dialog.png"));
        dialog.findFirstFocusable();

        // Centring uses getWidth and getHeight only after all content is set; a 176-pixel screen
        // with a 166-pixel dialog gives x = 5.
        dialog.setPosition((ResourceLoader.getInstance().getScreenWidth() - dialog.getWidth()) / 2,
                (ResourceLoader.getInstance().getScreenHeight() - dialog.getHeight()) / 2);
        dialog.setModal(true);
        return dialog;
    }

    static Widget createSpacer(int h) {
        Widget spacer = new Widget(null);
        // The spacer is hidden and 1 pixel wide, so only its height h counts.
        spacer.setSize(1, h);
        spacer.setVisible(false);
        return spacer;
    }

    static ScrollingBuffer createTutorialPanel(EventListener listener, String header, int width) {
        ScrollingBuffer panel = new ScrollingBuffer(listener);
        panel.setSize(width, 0);
        panel.setMessage(header, ResourceLoader.getInstance().getTextFont(), ResourceLoader.getInstance().getTextFont());
        
        panel.createBackground(ResourceLoader.getInstance().getCachedImage("/tuto_bg.png"));
        // Children are laid out after the heading and background are set, and the panel is made
        // modal before it is returned.
        panel.layoutChildren();
        
        panel.setModal(true);
        return panel;
    }

}
