/*
 * Lists statistics tags from the lottery manager as rows with a page icon, falling back to a
 * single "TK1" entry when none are stored. onShow builds the container and list, buildItems fills
 * them, and paintContent selects the first row once. Every onResult rebuilds the rows. When state
 * is 20, a successful result moves it to 21, and updateTick then opens screen 11 with the current
 * draw.
 */
package unnamed;

import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class StatisticsScreen extends ShareScreen {
	private ScrollBox listView;
	private TextRenderer font;
	/**
	 * 20 awaiting a result, 21 result ready, -1 after screen 11 has been opened.
	 */
	private int state;
	private boolean needsScroll;
	private Bitmap pageIcon;
	private LotoManager lotoManager;

	public StatisticsScreen(int id) {
		super(10);
		state = 0;
	}

	public final boolean onCommandEvent(AlertScreen alert, int i) {
		if (super.onCommandEvent(alert, i)) {
			return true;
		}
		return true;
	}

	public final void onShow() {
		super.onShow();
		if (pageIcon == null) {
			pageIcon = context.loadImage("/page.png");
		}
		setTitle("Danh sách thống kê");
		font = context.getFont();
		lotoManager = LotoManager.getInstance();
		menu = new WidgetContainer(this);
		menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
		menu.setPosition(0, getTopBarHeight());
		listView = new ScrollBox(this);
		listView.setActive(false);
		listView.setPosition(3, 0);
		listView.setSize(menu.getWidth() - 3, menu.getHeight());
		listView.reset(0);
		listView.setThumbImage(context.loadImage("/scroll_thumb.png"));
		menu.addChild(listView);
		buildItems();
	}

	/**
	 * Rows are rebuilt after every result, whatever the code.
	 */
	protected final void onResult(int i, GrowableBuffer response) {
		super.onResult(i, response);
		if (i == 8 && response != null) {
			resetConnection();
			if (state == 20) {
				state = 21;
				if (loader != null) {
					loader = null;
				}
			}
		}
		buildItems();
	}

	private void buildItems() {
		listView.refresh();
		Tag[] tags;
		if ((tags = lotoManager.getLegacyList()) == null || tags.length <= 0) {
			// fall back to a single default entry
			Tag tag;
			(tag = new Tag()).label = "TK1";
			tag.value = -1;
			(tags = new Tag[1])[0] = tag;
		}
		if (tags != null && tags.length > 0) {
			int rowWidth;
			// Runs at least once, because tags is non-empty here; with a list width of 200 the row
			// width is 190, and with a 20 px icon each item is 170 px wide.
			for (int itemWidth = (rowWidth = listView.getWidth() - 5 - 5) - pageIcon.getWidth(), k = 0;;) {
				ListItem item;
				(item = new ListItem(this)).setSize(itemWidth, 0);
				item.setFonts(font, font);
				// One wrapped line per label.
				item.setLayoutMode(1);
				item.setClearColor(-1);
				item.setTextWithIcon(tags[k].label, null, pageIcon);
				item.setVisible(true);
				item.setState(604);
				item.setTag(tags[k]);
				listView.addItem(item);
				// A divider after each row, matching the province list layout.
				listView.addItem(WidgetFactory.createDivider(rowWidth - 1));
				if (++k >= tags.length) {
					break;
				}
			}
			showShareMenu();
			needsScroll = true;
		} else {
			showDialogWithText(0, "Không có thống kê nào.");
		}
	}

	/**
	 * Discards the menu without calling the superclass's onHide.
	 */
	public final void onHide() {
		if (menu != null) {
			menu.removeAll();
		}
		menu = null;
	}

	public final void updateTick() {
		if (isSlideRunning()) {
			return;
		}
		super.updateTick();
		switch (state) {
		case 21:
			// Moving to -1 makes the screen switch fire only once.
			state = -1;
			BattleScreen battleScreen;
			(battleScreen = (BattleScreen) getInstance(11)).resultData = lotoManager.currentDraw;
			battleScreen.setReturnScreen(9);
			openScreen(11);
			return;
		}
	}

	public final void paintContent(GraphicsLayer graphics) {
		if (paintSlide(graphics)) {
			return;
		}
		if (dirty) {
			graphics.setRepaintRegion(0, 0, width, height, false);
		} else {
			graphics.setRepaintRegion(0, 0, 0, 0, false);
		}
		dirty = false;
		drawTitle(graphics);
		drawContent(graphics);
		if (menu != null) {
			menu.render(graphics);
			if (needsScroll) {
				needsScroll = false;
				if (listView.getContent().getItemCount() > 0) {
					// Focuses the first row once the list has been painted.
					menu.handleKey(-2);
				}
			}
		}
		paintScreen(graphics);
	}

	public final void setRepeatKey(int key) {
	}

	public final boolean routeMenuKey(int key) {
		boolean handled = menu.handleKey(key);
		// The navigation keys -1, -2, -4 and -8 scroll the selected row into view.
		if (key == -1 || key == -2 || key == -4 || key == -8) {
			Widget selected;
			if ((selected = listView.getContent().getSelected()) != null) {
				listView.scrollTo(selected);
				return true;
			}
		}
		return handled;
	}

	public final boolean routeClick(int x, int y) {
		if (menu != null) {
			return menu.handleClick(x, y);
		}
		return false;
	}

	/**
	 * Apart from dialog events, every event, including row selection, is consumed with no action.
	 */
	public final int onEvent(Object source, int eventType, int eventValue, Object eventData) {
		if (super.handleDialogEvent(source, eventType, eventValue)) {
			return 1;
		}
		return 1;
	}
}
