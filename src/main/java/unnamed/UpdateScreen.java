package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import app.GameController;
import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class UpdateScreen extends ShareScreen {
	private NineSliceBox logoView;
	private int state;
	private TextLabel statusLabel;

	public UpdateScreen(int i) {
		super(1);
		logoView = null;
		statusLabel = null;
	}

	public final void onShow() {
		String s = System.getProperty("microedition.platform");
		System.out.print(new StringBuffer().append("MODEL: ").append(s).toString());
		GameController.isLargeScreen();
		super.onShow();
		resetActionBar();
		ActionBar bar = actionBar;
		bar.bgColor = 0;
		setRightLabel("Hủy");
		state = 0;
		Bitmap logo = context.loadImage("/logo.png");
		logoView = new NineSliceBox(this, logo, 0);
		logoView.setPosition((getWidth() - logo.getWidth()) / 2,
				(getHeight() - logo.getHeight()) / 2);
		menu = new WidgetContainer(this);
		menu.setSize(0, 0);
		menu.setPosition(0, getTopBarHeight());
		menu.setDirty(true);
		menu.addChild(logoView);
		TextLabel label;
		(label = WidgetFactory.createPlainLabel("Đang kết nối ...", context.getBoldFont())).setSize(
				getWidth(), -1);
		label.setAnchor(17);
		label.setPosition(0, logoView.getBottom() + 8);
		menu.addChild(label);
		statusLabel = label;
		if (context.isOnline()) {
			statusLabel.disable();
		}
	}

	public final void onHide() {
		if (menu != null) {
			menu.removeAll();
			menu = null;
		}
		System.gc();
	}

	public final void updateTick() {
		super.updateTick();
		switch (state) {
		case 4:
			state = 5;
			String s;
			if ((s = context.updateNotice) == null
					|| s.equals("")) {
				s = "Chúc bạn may mắn! Hãy gửi góp ý cho chúng tôi để cập nhật trong phiên bản sắp tới!";
			}
			showDialogWithText(-1, s);
			return;
		case 0:
			state = 2;
			return;
		case 2:
			startUpdate();
			state = 3;
			return;
		case 3:
			return;
		}
	}

	public final void paintContent(GraphicsLayer graphics) {
		paintDarkBackground(graphics);
		menu.render(graphics);
		paintScreen(graphics);
	}

	public final boolean routeMenuKey(int i) {
		if (menu != null) {
			return menu.handleKey(i);
		}
		return false;
	}

	private void startUpdate() {
		context.client.reset();
		context.client.clearServerStatus();
		context.client.sendRefresh();
		int i = DateUtil.todayPacked();
		LotoManager manager = LotoManager.getInstance();
		int j = 0;
		if (manager.provList != null) {
			j = manager.provList.flags;
		}
		context.client.sendIdRequestAlt(j);
		context.client.sendIdRequest(i);
		context.client.sendStringCommand("nloto");
		connect(true);
		state = 3;
	}

	protected final void onResult(int i, GrowableBuffer response) {
		statusLabel.disable();
		super.onResult(i, response);
		if (context.isOnline()) {
			if (context.hasUpdate()) {
				showLoader(14, "Đã có version mới. Click Đồng ý để tải về!");
				return;
			}
			if (state == 3) {
				state = 4;
				return;
			}
		} else {
			if (context.client.getReceivedBytes() <= 0) {
				showLoader(2, context.getString("S_NETWORK_ERROR"));
				return;
			}
			openScreen(2);
		}
	}

	public final boolean onCommandEvent(AlertScreen alert, int i) {
		super.onCommandEvent(alert, i);
		if (alert.getState() == 14) {
			if (i == 4) {
				try {
					String s;
					if ((s = ResourceLoader.readManifestValue("Update-URL")) != null
							&& !s.equals("")) {
						GameController.getInstance().getMidlet().platformRequest(s);
					}
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
					openScreen(2);
				}
			} else {
				openScreen(2);
			}
		} else if (alert.getState() == 1) {
			openScreen(2);
		} else if (alert.getState() == 15) {
			openScreen(2);
		}
		if (alert.getState() == 2) {
			if (i == 4) {
				startUpdate();
			} else {
				openScreen(2);
			}
		}
		return true;
	}

	public final int onEvent(Object obj, int i, int j, Object obj2) {
		if (super.handleDialogEvent(obj, i, j)) {
			return 1;
		}
		if (i == 1 && j == 1) {
			openScreen(2);
		}
		if (i == 5557 || i == 5556) {
			dialog.disable();
			if (i == 5557) {
				showLoader(12, "Lỗi! Không gửi được SMS, bạn có muốn gửi lại không?");
			} else {
				showDialogWithText(0, "Gửi thành công. Bạn hãy chờ tin nhắn trả về!");
			}
		}
		return 1;
	}

	public final boolean canHandleBack() {
		context.client.reset();
		openScreen(2);
		return true;
	}
}
