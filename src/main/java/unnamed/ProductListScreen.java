package unnamed;

import xlib.framework.DataBuffer;
import xlib.framework.Painter;
import xlib.framework.ResultListener;

public final class ProductListScreen extends ShareScreen implements ResultListener {

	private int pageIndex = 1;

	public ProductListScreen(int id) {
		super(3);
	}

	public final void onShow() {
		super.onShow();
		setTitle("Sản phẩm Acmesoft");
		menu = new WidgetContainer(this);
		menu.setSize(getScreenWidth(), getScreenHeight() - getTitleHeight());
		menu.setPosition(0, getTitleHeight());
		nextPage();
	}

	protected final void onEvent(int aCmdEvent, DataBuffer aResponseMsg) {
	    super.onEvent(aCmdEvent, aResponseMsg);

		ProductListScreen self = this;
		self.menu.removeAll();
		self.menu = null;
		self.menu = new WidgetContainer(self);

		int yOffset = self.getScreenHeight() - self.getTitleHeight() - self.getCommandBarHeight();
		self.menu.setSize(self.getScreenWidth(), yOffset);
		self.menu.setPosition(0, self.getTitleHeight());

		if (self.context.products != null && !self.context.products.isEmpty()) {
		    ScrollBox scrollPanel = WidgetFactory.createPanel(getScreenWidth(), yOffset, self);
			menu.addChild(scrollPanel);
			TextRenderer font = context.getNormalFont();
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
				listItem.setMode2(1);
				listItem.setBackgroundColor(-16773120);
				listItem.setText(name, null);
				listItem.setSelectable(true);
				listItem.setId(i + 1000);
				listItem.setData(productInfo);
				scrollPanel.setChild(listItem);
				DividerLine lineSeperator = WidgetFactory
						.createBox(maxWidth - 1);
				scrollPanel.setChild(lineSeperator);
			}

		} else {
			showDialogWithText(0, "Không có sản phẩm nào.");
		}
		self.showActionBar();
		self.setCommand("Tiếp", -1);
		self.setBackCommand("Quay lại");
	}

	public final void onHide() {
		menu.removeAll();
		menu = null;
		collectGarbage();
	}

	public final void paintContent(Painter g) {
		paintBackground(g);
		paintTitleBar(g);
		menu.paint(g);
		paintCommandBar(g);
	}

	public final int handleResult(Object obj, int code, int state, Object arg) {

		boolean isProcessed = handleCommonResult(obj, code, state);
		if (isProcessed)
			return 0;

		if (code == 1) {

			if (state >= 1000 && state < 2000) {
			    ProductDetailScreen scrDetail = (ProductDetailScreen) super
						.findScreen(8);
				scrDetail.product = (ResponseData) context.products
						.elementAt(state - 1000);
				selectTab(8);
			}
		}

		return 0;
	}

	public final boolean handleBack() {

		nextPage();
		return true;
	}

	private void nextPage() {
		context.clearProducts();
		context.request.reset();

		if (context.productCount > 0) {
			// pages of 15 products, rounded up
			int totalPage = context.productCount / 15;
			if (context.productCount % 15 > 0)
				totalPage++;

			if (pageIndex > totalPage) {
				pageIndex = 1;
			}
		}

		int fromIndex = (pageIndex - 1) * 15;
		int toIndex = fromIndex + 15;

		context.request.addRange(fromIndex, toIndex);

		this.connect(true);

		pageIndex++;
	}
}
