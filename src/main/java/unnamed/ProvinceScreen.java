package unnamed;

import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class ProvinceScreen extends ShareScreen {
	private ScrollBox listView;
	private TextRenderer font;
	private int downloadState;
	private boolean needsScroll;
	private Bitmap waitingIcon;
	private Bitmap doneIcon;
	private LotoManager updateInfo;
	private int startTime;

	public ProvinceScreen(int i) {
		super(9);
		new FrameTimer(30000);
		downloadState = 0;
	}

	public final boolean onCommandEvent(AlertScreen alert, int i) {
		if (super.onCommandEvent(alert, i)) {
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
		downloadState = 0;
		setTitle("Danh sách tỉnh");
		font = context.getFont();
		showShareMenu();
		updateInfo = LotoManager.getInstance();
		menu = new WidgetContainer(this);
		menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
		menu.setPosition(0, getTopBarHeight());
		menu.setClearColor(-16773120);
		listView = new ScrollBox(this);
		listView.setActive(false);
		listView.setPosition(3, 0);
		listView.setSize(menu.getWidth() - 3, menu.getHeight());
		listView.reset(0);
		listView.setTrackImage(context.loadImage("/scroll_thumb.png"));
		menu.addChild(listView);
		buildItems();
		showShareMenu();
	}

	protected final void onResult(int i, GrowableBuffer response) {
		super.onResult(i, response);
		if (loader != null) {
			loader = null;
		}
		if (i == 8 && response != null) {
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
		if (updateInfo.loaded) {
			records = updateInfo.getTodayEntries();
		} else {
			records = updateInfo.getProvEntries();
		}
		if (records != null && records.length > 0) {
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
				item.setLayoutMode(3);
				item.setClearColor(-16773120);
				if (icon == null) {
					item.setTextWithView(record.name, null, directingView);
				} else {
					item.setTextWithIcon(record.name, null, icon);
				}
				item.setVisible(true);
				item.setState(604);
				item.setTag(record);
				listView.setChild(item);
				listView.setChild(WidgetFactory.createBox(rowWidth - 1));
			}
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
			if (updateInfo.loaded) {
				if (refreshTimer == null) {
					refreshTimer = new FrameTimer(30000);
					ItemRecord[] records;
					if ((records = updateInfo.getTodayEntries()) == null) {
						return;
					}
					if (hasNewVersion(records)) {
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
			if (updateInfo.loaded) {
				ItemRecord[] records;
				if ((records = updateInfo.getTodayEntries()) != null) {
					if (!hasNewVersion(records)) {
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
			(battleScreen = (BattleScreen) getInstance(11)).resultData = updateInfo.currentDraw;
			battleScreen.setReturnScreen(9);
			openScreen(11);
			return;
		}
	}

	private static boolean hasNewVersion(ItemRecord[] records) {
		for (int i = 0; i < records.length; i++) {
			if (records[i].flags == 1) {
				return true;
			}
		}
		return false;
	}

	private void startDownload() {
		if (context.isOnline()) {
			downloadState = 2;
			context.client.reset();
			startTime = DateUtil.todayPacked();
			context.client.sendIdRequest(startTime);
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
				if (listView.getScrollBar().getItemCount() > 0) {
					menu.handleKey(-2);
				}
			}
		}
		paintScreen(graphics);
	}

	public final void setRepeatKey(int i) {
	}

	public final boolean routeMenuKey(int i) {
		boolean flag = menu.handleKey(i);
		if (i == -1 || i == -2 || i == -4 || i == -8) {
			Widget selected;
			if ((selected = listView.getScrollBar().getSelected()) != null) {
				listView.scrollTo(selected);
				return true;
			}
		}
		return flag;
	}

	public final boolean routeClick(int i, int j) {
		if (menu != null) {
			return menu.handleClick(i, j);
		}
		return false;
	}

	public final int onEvent(Object obj, int i, int j, Object obj2) {
		if (super.handleDialogEvent(obj, i, j)) {
			return 1;
		}
		if (i == 1 && j == 604) {
			ItemRecord record = (ItemRecord) ((Widget) obj).getTag();
			updateInfo.currentProv = record;
			if (updateInfo.loaded) {
				InventoryScreen inventoryScreen;
				(inventoryScreen = (InventoryScreen) getInstance(14)).setReturnScreen(9);
				openScreen(14);
			} else {
				ItemRecord selected = updateInfo.currentProv;
				startTime = DateUtil.todayPacked();
				if (updateInfo.isCurrentDrawMatch() && selected.flags != 1) {
					downloadState = 5;
				} else if (context.isOnline()) {
					downloadState = 4;
					context.client.reset();
					int[] ids;
					(ids = new int[1])[0] = selected.id;
					context.client.sendIntArray(ids, startTime);
					connect(false);
				} else {
					showDialogWithText(0, "Đang chạy chế độ offline");
				}
			}
		}
		return 1;
	}
}
