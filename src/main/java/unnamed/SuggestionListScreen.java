/*
 * Fetches the suggestion list from the server when shown and lists each entry as a text block
 * followed by a divider. pendingState works as a small state machine. onShow sends the request and
 * sets it to 1. onResult moves it to 2 unless the server reported an error. updateTick then fills
 * the list once and returns it to 0. When the context is offline, a dialog is shown and nothing is
 * requested.
 */
package unnamed;

public final class SuggestionListScreen extends ShareScreen implements xlib.framework.EventListener {
    private ScrollBox feedbackList; private int feedbackType; private int pendingState;

    public SuggestionListScreen(int id) {
        super(30);
    }

    public final void onShow() {
        super.onShow();
        this.setTitle("Danh sách góp ý");
        // The feedback type is fixed at 1 before the request is built.
        this.feedbackType = 1;
        int topSize = this.getTopBarHeight();
        this.menu = new WidgetContainer(this);
        this.menu.setPosition(0, topSize);
        this.menu.setSize(this.getWidth(), this.getHeight() - topSize - this.getBottomBarHeight());
        this.menu.setClearColor(-16773120);
        //
        this.feedbackList = new ScrollBox(this);
        this.feedbackList.setClearColor(-16773120);
        // Larger screens get a 20 pixel margin instead of 5, passed to the list's insets.
        int margin = 5;
        if (this.hasLargeScreen()) {
            margin = 20;
        }
        this.feedbackList.setSize(this.menu.getWidth(), this.menu.getHeight());
        this.feedbackList.setPosition(0, 0);
        this.feedbackList.setInsets(2, 2, margin + 1, margin);
        // set scroll
        this.feedbackList.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
        this.menu.addChild(this.feedbackList);
        this.resetActionBar();
        this.setRightLabel("Quay lại");
        // call server to get comment list
        if (this.context.isOnline()) {
            // The client is reset so the request starts without fields from an earlier exchange.
            this.context.client.reset();
            this.context.client.requestFeedbackList("nloto", this.feedbackType);
            this.connect(false);
            this.pendingState = 1;
        } else {
            this.showDialogWithText(0, "Đang chạy chế độ offline");
        }
    }

    @Override
    protected void onResult(int resultCode, xlib.framework.GrowableBuffer buffer) {
        super.onResult(resultCode, buffer);
        if (this.loader != null) {
            this.loader = null;
        }
        if (resultCode == 8 && buffer != null) {
            this.resetConnection();
            // show the server's error message, if any
            if (!this.context.client.getErrorMessage().equals("")) {
                this.showDialogWithText(0, this.context.client.getErrorMessage());
                // Clearing the state here stops the list from being filled for a failed request.
                this.pendingState = 0;
            }
            if (this.pendingState == 1) {
                this.pendingState = 2;
            }
        }
    }

    @Override
    public void updateTick() {
        super.updateTick();
        int i = 0;
        switch (this.pendingState) {
        case 0:
            break;
        case 1:
            break;
        case 2: {
            // The state is cleared first, so every break below leaves the screen idle and the list
            // is built once per reply.
            this.pendingState = 0;
            LotoManager manager = LotoManager.getInstance();
            ProductArray comments = manager.suggestions;
            // A null list shows nothing; an empty one shows a dialog instead of rows.
            if (comments == null) {
                break;
            } else if (comments.items == null || comments.items.length == 0) {
                this.showDialogWithText(0, "Không có góp ý nào.");
                break;
            }
            //
            comments = manager.suggestions;
            // Populate each suggestion into one line
            if (this.feedbackList == null) {
                break;
            }
            this.feedbackList.refresh();
            TextRenderer font = this.context.getLabelFont();
            for (i = 0; i < comments.items.length; i++) {
                // Each entry is shown as "key (label):" followed by a line break and the value.
                String text = comments.items[i].key + " (" + comments.items[i].label + "):\r\n" + comments.items[i].value;
                this.feedbackList.addText(0, text, font);
                DividerLine separator = WidgetFactory.createDivider(this.feedbackList.getWidth() - 1);
                this.feedbackList.addItem(separator);
            }
        }
        break;
        default:
            break;
        }
    }
    /**
     * onShow builds a new menu each time, so the old one is emptied and dropped here.
     */
    public void onHide() {
        this.menu.removeAll();
        this.menu = null;
        this.collectGarbage();
    }

    @Override
    public void paintContent(xlib.framework.GraphicsLayer g) {
        this.drawTitle(g);
        this.menu.render(g);
        this.paintScreen(g);
    }

}
