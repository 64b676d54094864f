/*
 * Feedback screen that swaps one container between a feedback form and an about page, and sends
 * the form through the shared client. The constructor always passes 7 to the superclass and
 * ignores its own id argument. onShow creates the container between the top and bottom bars and
 * builds the form. The action-bar item and the form's two buttons arrive in onEvent, which can
 * rebuild either page, validate and send, or open screen 30. A successful send result shows a
 * dialog tagged with backId, and confirming that dialog in onCommandEvent returns to the previous
 * screen.
 */
package unnamed;

public final class FeedbackScreen extends ShareScreen  {
  /**
   * Dialog state given to the thank-you dialog so that onCommandEvent can recognise it and
   * navigate back.
   */
  private int backId = 201;

  /**
   * Command codes for the single action-bar item; the form shows aboutId and the about page shows
   * formId, so the item toggles between the two pages.
   */
  private int aboutId = 199;
  private int formId = 200;

  private static String introTitle="Giới thiệu";
  private static String feedbackTitle ="Góp ý";

  private InputField emailField;
  private InputField contentField;
  private LabeledField sendButton;
  private LabeledField viewButton;

  public FeedbackScreen(int id) {
      super(7);
  }

    
    public final void onShow() {
      super.onShow();
      setTitle(introTitle);
      resetActionBar();
      // The container is rebuilt on every show because onHide sets it to null, and paintContent
      // and buildForm both depend on it.
      this.menu = new WidgetContainer(this);
      this.menu.setPosition(0, getTopBarHeight());
      this.menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
      this.menu.setClearColor(-16773120);
      buildForm();
    }

    /**
     * Clears the container and lays out the form. Each field sits at x=50 with 5px of margin on
     * the right. The content field takes all remaining height except 40px, which is left for the
     * buttons. With a 300px-high container and a 20px email field, top is 10+25=35 and the content
     * height is 300-35-40=225.
     */
    private void buildForm() {
      this.menu.removeAll();
      // The action-bar labels are reset before the new menu item is added, so the item from the
      // page shown before does not stay.
      this.actionBar.labelsWidth = 0;
      addMenuItem(introTitle,this.aboutId);
      setTitle("Gửi góp ý");
      TextRenderer titleFont = this.context.getBoldFont();
      TextRenderer smallFont = this.context.getSmallFont();
      this.emailField = new InputField(this);
      this.emailField.setFont(titleFont);
      this.emailField.setSize(this.menu.getWidth() - 50 - 5, smallFont.getHeight() + 5);
      this.emailField.setPosition(50, 10);
      this.emailField.setLabel("Email:", smallFont);
      this.emailField.setInputMode(0);
      this.menu.addChild(this.emailField);
      // Places the content field 5px below the email field, which starts at y=10.
      int top = 10 + (this.emailField.getHeight() + 5);
      this.contentField = new InputField(this);
      this.contentField.setFont(titleFont);
      int contentHeight = this.menu.getHeight() - top - 40;
      this.contentField.setSize(this.menu.getWidth() - 50 - 5, contentHeight);
      this.contentField.setPosition(50, top);
      this.contentField.setLabel("N.dung", smallFont);
      this.contentField.setInputMode(0);
      // The field is measured before getBottom is read below, so the buttons are placed under its
      // final size.
      this.contentField.measure();
      this.menu.addChild(contentField);
      int buttonY = this.contentField.getBottom() + 10;
      xlib.framework.Bitmap button0 = this.context.loadImage("/button0.png");
      xlib.framework.Bitmap button1 = this.context.loadImage("/button1.png");
      this.sendButton = new LabeledField(this);
      this.sendButton.setCaption("Gửi", smallFont);
      this.sendButton.setPosition(this.menu.getWidth() / 3, buttonY);
      this.sendButton.setParts(button0, button1);
      this.menu.addChild(sendButton);
      this.viewButton = new LabeledField(this);
      this.viewButton.setCaption("Xem góp ý", smallFont);
      // Division binds tighter than the shift, so for a 240px-wide container the send button sits
      // at 80 and this button at (240/3)<<1 = 160.
      this.viewButton.setPosition(this.menu.getWidth() / 3 << 1, buttonY);
      this.viewButton.setParts(button0, button1);
      this.menu.addChild(viewButton);
      // Focus starts on the email field so that key input goes to it first.
      this.menu.onChildFocus(emailField);
    }

    
    /**
     * Dropping the container here means onShow must rebuild it before the next paint or key event.
     */
    public final void onHide() {
      this.menu = null;
      System.gc();
    }

    
    public final void paintContent(xlib.framework.GraphicsLayer g) {
      g.pushClip(0, 0, getWidth(), getHeight(), false);
      drawTitle(g);
      this.menu.render(g);
      paintScreen(g);
      g.popClip();
    }

    
    /**
     * Result code 8 with a non-null buffer counts as a completed send. Any pending loader is
     * cleared whatever the result.
     */
    protected final void onResult(int resultCode, xlib.framework.GrowableBuffer buffer) {
      super.onResult(resultCode, buffer);
      if (this.loader != null) {
        this.loader = null;
      }
      if ((resultCode == 8) && (buffer != null)) {
        resetConnection();
        // The backId tag makes confirming this dialog return to the previous screen through
        // onCommandEvent.
        showDialogWithText(this.backId, "Cảm ơn Bạn đã gửi góp ý cho chúng tôi. Mọi góp ý hữu ích sẽ được cập nhật trong phiên bản sắp tới!");
      }
    }

    
    /**
     * Calls the superclass first. If it does not consume the event, a backId dialog triggers
     * goBack. This method itself always returns false.
     */
    public final boolean onCommandEvent(AlertScreen dialog, int button) {
      if (super.onCommandEvent(dialog, button)) {
        return true;
      }
      if (dialog.getState() == this.backId) {
        goBack();
      }
      return false;
    }

    
    /**
     * Dialog events are consumed first. Then the action-bar codes swap pages, and the two button
     * sources are checked independently of those codes. The method always returns 0.
     */
    public final int onEvent(Object source, int code, int arg, Object data) {
      if (handleDialogEvent(source, code, arg)) {
        return 0;
      }
      if ((code == this.aboutId) || (code == this.formId)) {
        if (code == this.aboutId) {
          // about page
          this.menu.removeAll();
          this.actionBar.labelsWidth = 0;
          addMenuItem(feedbackTitle, this.formId);
          ScrollBox list = new ScrollBox(this);
          list.setRowHeight(20);
          list.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
          list.setPosition(0, 0);
          list.setClearColor(-16773120);
          this.menu.addChild(list);
          int listWidth = list.getWidth();
          list.getHeight();
          NineSliceBox liveBadge = new NineSliceBox(ResourceLoader.loadImage("/tructiep.png"));
          liveBadge.setSize(listWidth - 2, liveBadge.getHeight());
          
          // The badge and the two labels after it are added to the list hidden. Only the text
          // labels and spacers further down are shown.
          liveBadge.setVisible(false);
          list.addItem(WidgetFactory.createSpacer(10));
          list.addItem(liveBadge);
          list.setThumbImage(this.context.loadImage("/scroll_thumb.png"));
          TextRenderer titleFont = this.context.getTextFont();
          TextLabel appName =WidgetFactory.createPlainLabel("-nLoto-", titleFont);
          appName.setSize(listWidth - 2, appName.getHeight());
          appName.setAnchor(1);
          appName.setVisible(false);
          
          // Right-aligns the name label against the badge's right edge, directly below the badge.
          appName.setPosition(liveBadge.getRight() - appName.getWidth() - 1, liveBadge.getBottom());
          list.addItem(appName);
          int bottom = appName.getBottom();
          TextLabel versionLabel = WidgetFactory.createPlainLabel("-Version " + "1.6.50" + "-", titleFont);
          versionLabel.setSize(listWidth - 2, versionLabel.getHeight());
          versionLabel.setAnchor(1);
          
          versionLabel.setVisible(false);
          versionLabel.setPosition(liveBadge.getRight() - versionLabel.getWidth() - 1, bottom);
          list.addItem(versionLabel);
          list.addItem(WidgetFactory.createSpacer(16));
          TextLabel publisherLabel = WidgetFactory.createLabel("   Phát hành bởi công ty cổ phần Acme", this.context.getTextFont(), getWidth() - 4);
          
          list.addItem(publisherLabel);
          publisherLabel.setVisible(true);
          list.addItem(WidgetFactory.createSpacer(16));
          TextRenderer textFont = this.context.getTextFont();
          TextLabel label = WidgetFactory.createLabel("   Powered by Globex", textFont, getWidth() - 4);
          
          list.addItem(label);
          label.setVisible(true);
          list.addItem(WidgetFactory.createSpacer(6));
          TextLabel yearLabel = WidgetFactory.createPlainLabel("------2013-----", textFont);
          yearLabel.setSize(list.getWidth(), -1);
          yearLabel.setAnchor(17);
          list.addItem(yearLabel);
        } else {
          buildForm();
        }
      }
      if (source == this.sendButton) {
        if (this.context.isOnline()) {
          // The client is reset before validation, so a failed check still leaves it reset.
          this.context.client.reset();
          String email = this.emailField.getText();
          // An empty or null email moves focus back to the email field and shows an untagged
          // dialog (state -1). Empty content is handled the same way below.
          if ((email == null) || (email.equals(""))) {
            this.sendButton.unfocus();
            this.menu.onChildFocus(this.emailField);
            showDialogWithText(-1, "Bạn hãy nhập email. Nếu không có hãy nhập tên bạn!");
          } else {
            String text = this.contentField.getText();
            if ((text == null) || (text.equals(""))) {
              this.sendButton.unfocus();
              this.menu.onChildFocus(this.contentField);
              showDialogWithText(-1, "Bạn chưa nhập nội dung góp ý để cải tiến trong phiên bản tới của NLOTO!");
            } else {
              // Sends the content first and the email second, then connect starts the request
              // whose reply comes back through onResult.
              this.context.client.sendFeedback("nloto", this.contentField.getText(),
                this.emailField.getText());
              connect(false);
            }
          }
        } else {
          // When offline, a dialog with state 0 is shown instead of sending.
          showDialogWithText(0, "Đang chạy chế độ offline");
        }
      }
      else if (source == this.viewButton)
      {
          openScreen(30);
      }
      return 0;
    }

    
    /**
     * The superclass gets the key first, and the container is consulted only if it exists.
     */
    public final boolean routeMenuKey(int key) {
      if (super.routeMenuKey(key)) {
        return true;
      }
      if (this.menu != null) {
        return this.menu.handleKey(key);
      }
      return false;
    }
}
