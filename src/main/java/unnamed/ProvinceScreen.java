/*
 * Shows the province list as ListItem rows with status icons, and polls the server for today's
 * list while a draw is in progress. The field downloadState links the steps: startDownload sets 2,
 * a successful onResult turns 2 into 3, and updateTick then rebuilds the rows and restarts the
 * refresh timer. Selecting a row opens screen 14, or sets 4 or 5; on state 5, updateTick hands the
 * current draw to screen 11. onShow sets manager and listView, which updateTick and buildItems
 * rely on.
 */
package unnamed;

import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class ProvinceScreen extends ShareScreen {
	private ScrollBox listView;
	private TextRenderer font;
	/**
	 * 0 idle, 2 today's list requested, 3 list received, 4 results requested, 5 results ready to
	 * show.
	 */
	private int downloadState;
	private boolean needsScroll;
	private Bitmap waitingIcon;
	private Bitmap doneIcon;
	private LotoManager manager;
	private int requestDate;

	public ProvinceScreen(int id) {
		super(9);
		new FrameTimer(30000);
		downloadState = 0;
	}

	/**
	 * Consumes every command, whether or not the superclass handled it.
	 */
	public final boolean onCommandEvent(AlertScreen alert, int button) {
		if (super.onCommandEvent(alert, button)) {
			return true;
		}
		return true;
	}

	public final void onShow() {
		super.onShow();
		if (waitingIcon == null) {
			waitingIcon = context.loadImage("/waiting.png");
		}
		if (doneIcon == null) {
			doneIcon = context.loadImage("/done.png");
		}
		// Reset on every show, so a request left from an earlier visit does not advance this one.
		downloadState = 0;
		setTitle("Danh sách tỉnh");
		font = context.getFont();
		showShareMenu();
		manager = LotoManager.getInstance();
		menu = new WidgetContainer(this);
		menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
		menu.setPosition(0, getTopBarHeight());
		menu.setClearColor(-16773120);
		listView = new ScrollBox(this);
		listView.setActive(false);
		listView.setPosition(3, 0);
		listView.setSize(menu.getWidth() - 3, menu.getHeight());
		listView.reset(0);
		listView.setThumbImage(context.loadImage("/scroll_thumb.png"));
		menu.addChild(listView);
		buildItems();
		showShareMenu();
	}

	/**
	 * Only result code 8 with a body advances the state; if the context is offline, the state
	 * drops to 0 first, so the response is ignored.
	 */
	protected final void onResult(int resultCode, GrowableBuffer response) {
		super.onResult(resultCode, response);
		if (loader != null) {
			loader = null;
		}
		if (resultCode == 8 && response != null) {
			resetConnection();
			if (!context.isOnline()) {
				downloadState = 0;
			}
			if (downloadState == 2) {
				downloadState = 3;
				return;
			}
			if (downloadState == 4) {
				downloadState = 5;
			}
		}
	}

	private void buildItems() {
		listView.refresh();
		ItemRecord[] records;
		// Today's entries are used once the manager has loaded; before that, the stored province
		// entries are used.
		if (manager.loaded) {
			records = manager.getTodayEntries();
		} else {
			records = manager.getProvEntries();
		}
		if (records != null && records.length > 0) {
			// List width less 5 px on each side; each item's width is further reduced by its
			// icon's width.
			int rowWidth = listView.getWidth() - 5 - 5;
			for (int k = 0; k < records.length; k++) {
				ItemRecord record = records[k];
				ImageView directingView = null;
				Bitmap icon;
				int iconWidth;
				// flags: 0 waiting, 1 in progress (animated), otherwise done
				if (record.flags == 0) {
					iconWidth = (icon = waitingIcon).getWidth();
				} else if (record.flags == 1) {
					icon = null;
					iconWidth = (directingView = new ImageView(context.loadImage("/directing.png"), 8, 8)).getWidth();
				} else {
					iconWidth = (icon = doneIcon).getWidth();
				}
				ListItem item;
				(item = new ListItem(this)).setSize(rowWidth - iconWidth, ListItem.ITEM_HEIGHT);
				item.setFonts(font, font);
				// Up to three wrapped lines per province name.
				item.setLayoutMode(3);
				item.setClearColor(-16773120);
				if (icon == null) {
					item.setTextWithView(record.name, null, directingView);
				} else {
					item.setTextWithIcon(record.name, null, icon);
				}
				item.setVisible(true);
				// 604 is the value that ListItem sends back on selection, and onEvent matches it.
				item.setState(604);
				item.setTag(record);
				listView.addItem(item);
				// A divider follows every row, so the list holds two items per record.
				listView.addItem(WidgetFactory.createDivider(rowWidth - 1));
			}
			// Selecting the first row is deferred to paintContent, after the rows exist.
			needsScroll = true;
		} else {
			showDialogWithText(0, "Đang cập nhật...");
		}
	}

	public final void onHide() {
		super.onHide();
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
		switch (downloadState) {
		case 0:
			if (manager.loaded) {
				// On the first tick after loading, a 30 s timer is created and a download starts
				// at once if any draw is in progress; otherwise the screen waits for the timer to
				// expire.
				if (refreshTimer == null) {
					refreshTimer = new FrameTimer(30000);
					ItemRecord[] records;
					if ((records = manager.getTodayEntries()) == null) {
						return;
					}
					if (hasDrawInProgress(records)) {
						startDownload();
					}
				}
				if (refreshTimer.isExpired()) {
					startDownload();
				}
			}
			break;
		case 3:
			downloadState = 0;
			if (manager.loaded) {
				ItemRecord[] records;
				if ((records = manager.getTodayEntries()) != null) {
					if (!hasDrawInProgress(records)) {
						// Polls every 60 s when no draw is live and every 30 s while one is.
						refreshTimer.restartWithDuration(60000);
					} else {
						refreshTimer.restartWithDuration(30000);
					}
				}
				buildItems();
				return;
			}
			break;
		case 5:
			downloadState = 0;
			BattleScreen battleScreen;
			(battleScreen = (BattleScreen) getInstance(11)).resultData = manager.currentDraw;
			battleScreen.setReturnScreen(9);
			openScreen(11);
			return;
		}
	}

	private static boolean hasDrawInProgress(ItemRecord[] records) {
		for (int i = 0; i < records.length; i++) {
			if (records[i].flags == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Online, this sets state 2 and requests today's list for today's packed date; offline, it
	 * only shows a dialog and the state stays 0.
	 */
	private void startDownload() {
		if (context.isOnline()) {
			downloadState = 2;
			context.client.reset();
			requestDate = DateUtil.todayPacked();
			context.client.requestTodayList(requestDate);
			connect(true);
			return;
		}
		showDialogWithText(0, "Đang chạy chế độ offline");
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
					// Sends key -2 once to the menu so that the first row gets focus.
					menu.handleKey(-2);
				}
			}
		}
		paintScreen(graphics);
	}

	public final void setRepeatKey(int keyCode) {
	}

	public final boolean routeMenuKey(int keyCode) {
		boolean handled = menu.handleKey(keyCode);
		// After any of the keys -1, -2, -4 or -8, the selected row is scrolled into view and the
		// key counts as handled.
		if (keyCode == -1 || keyCode == -2 || keyCode == -4 || keyCode == -8) {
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

	public final int onEvent(Object source, int type, int value, Object data) {
		if (super.handleDialogEvent(source, type, value)) {
			return 1;
		}
		if (type == 1 && value == 604) {
			ItemRecord record = (ItemRecord) ((Widget) source).getTag();
			manager.currentProv = record;
			// Once today's list has loaded, the row leads to screen 14; otherwise this screen's
			// results for the province are fetched or reused.
			if (manager.loaded) {
				getInstance(14).setReturnScreen(9);
				openScreen(14);
			} else {
				ItemRecord selected = manager.currentProv;
				requestDate = DateUtil.todayPacked();
				// If the cached draw matches and that province is not in progress, it is shown at
				// once through state 5 without any network request.
				if (manager.isCurrentDrawMatch() && selected.flags != 1) {
					downloadState = 5;
				} else if (context.isOnline()) {
					downloadState = 4;
					context.client.reset();
					int[] ids;
					(ids = new int[1])[0] = selected.id;
					context.client.requestResults(ids, requestDate);
					connect(false);
				} else {
					showDialogWithText(0, "Đang chạy chế độ offline");
				}
			}
		}
		return 1;
	}
}
