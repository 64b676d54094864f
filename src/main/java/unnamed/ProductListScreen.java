/*
 * Screen that lists products one page at a time. nextPage clears the previous page, asks the
 * client for a range of fifteen and connects, and onResult then rebuilds the menu with a numbered
 * row and a divider per product. Each row's state is 1000 plus its index, which onEvent maps back
 * to the product before opening screen 8. The left soft key loads the next page, wrapping to the
 * first page after the last one.
 */
package unnamed;

import xlib.framework.GrowableBuffer;
import xlib.framework.GraphicsLayer;
import xlib.framework.EventListener;

public final class ProductListScreen extends ShareScreen implements EventListener {

	/**
	 * One-based number of the next page to request; nextPage advances it after each request.
	 */
	private int pageIndex = 1;

	public ProductListScreen(int id) {
		super(3);
	}

	public final void onShow() {
		super.onShow();
		setTitle("Sản phẩm Acmesoft");
		menu = new WidgetContainer(this);
		menu.setSize(getWidth(), getHeight() - getTopBarHeight());
		menu.setPosition(0, getTopBarHeight());
		nextPage();
	}

	protected final void onResult(int resultCode, GrowableBuffer buffer) {
	    super.onResult(resultCode, buffer);

		// The menu is rebuilt from scratch on every result so that rows from the previous page do
		// not remain.
		menu.removeAll();
		menu = null;
		menu = new WidgetContainer(this);

		int listHeight = getHeight() - getTopBarHeight() - getBottomBarHeight();
		menu.setSize(getWidth(), listHeight);
		menu.setPosition(0, getTopBarHeight());

		if (context.products != null && !context.products.isEmpty()) {
		    ScrollBox scrollPanel = WidgetFactory.createPanel(getWidth(), listHeight, this);
			menu.addChild(scrollPanel);
			TextRenderer font = context.getLabelFont();
			int maxWidth = scrollPanel.getWidth();
			for (int i = 0; i < context.products.size(); i++) {
			    ResponseData productInfo = (ResponseData) context.products
						.elementAt(i);
			    ListItem listItem = new ListItem(this);
				listItem.setSize(maxWidth, 0);
				DateUtil.sharedBuffer.setLength(0);
				DateUtil.sharedBuffer.append(i + 1);
				DateUtil.sharedBuffer.append('.');
				DateUtil.sharedBuffer.append(' ');
				DateUtil.sharedBuffer.append(productInfo.title);
				String name = DateUtil.sharedBuffer.toString();
				listItem.setFonts(font, font);
				listItem.setLayoutMode(1);
				listItem.setClearColor(-16773120);
				listItem.setText(name, null);
				listItem.setVisible(true);
				// The state encodes the list index as 1000 plus i, and onEvent depends on that
				// range.
				listItem.setState(i + 1000);
				listItem.setTag(productInfo);
				scrollPanel.addItem(listItem);
				DividerLine lineSeperator = WidgetFactory
						.createDivider(maxWidth - 1);
				scrollPanel.addItem(lineSeperator);
			}

		} else {
			showDialogWithText(0, "Không có sản phẩm nào.");
		}
		resetActionBar();
		addMenuItem("Tiếp", -1);
		setRightLabel("Quay lại");
	}

	public final void onHide() {
		menu.removeAll();
		menu = null;
		collectGarbage();
	}

	public final void paintContent(GraphicsLayer g) {
		paintDarkBackground(g);
		drawTitle(g);
		menu.render(g);
		paintScreen(g);
	}

	public final int onEvent(Object source, int code, int value, Object data) {

		boolean isProcessed = handleDialogEvent(source, code, value);
		if (isProcessed)
			return 0;

		if (code == 1) {

			// Example: value 1003 selects element 3, the fourth product on the page.
			if (value >= 1000 && value < 2000) {
			    ProductDetailScreen detailScreen = (ProductDetailScreen) super
						.getInstance(8);
				detailScreen.product = (ResponseData) context.products
						.elementAt(value - 1000);
				openScreen(8);
			}
		}

		return 0;
	}

	public final boolean handleLeftSoftKey() {

		nextPage();
		return true;
	}

	private void nextPage() {
		context.clearProducts();
		context.client.reset();

		if (context.productCount > 0) {
			// pages of 15 products, rounded up
			int totalPage = context.productCount / 15;
			if (context.productCount % 15 > 0)
				totalPage++;

			// Example: 40 products give 3 pages, so after page 3 has been requested pageIndex is 4
			// and resets to 1. While productCount is 0 the page number is never reset.
			if (pageIndex > totalPage) {
				pageIndex = 1;
			}
		}

		// Example: page 2 gives fromIndex 15 and toIndex 30.
		int fromIndex = (pageIndex - 1) * 15;
		int toIndex = fromIndex + 15;

		context.client.requestProducts(fromIndex, toIndex);

		this.connect(true);

		pageIndex++;
	}
}
