/*
 * Startup screen that shows a logo and a "connecting" label, then sends refresh, province-list,
 * today's-list and promo requests over one connection. updateTick moves state from 0 to 2, calls
 * startUpdate on the next tick, then waits in 3. While online, onResult moves 3 to 4 unless an app
 * update is offered, and the following tick shows the update notice once and sets 5. Offline
 * results show a network-error loader or open screen 2; back and most dialog buttons lead to
 * screen 2, while accepting the update prompt opens the manifest's Update-URL.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import app.GameController;
import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class UpdateScreen extends ShareScreen {
	private NineSliceBox logoView;
	/**
	 * 0 just shown, 2 ready to send, 3 waiting for a result, 4 result received, 5 notice shown.
	 */
	private int state;
	private TextLabel statusLabel;

	public UpdateScreen(int id) {
		super(1);
		logoView = null;
		statusLabel = null;
	}

	public final void onShow() {
		String platform = System.getProperty("microedition.platform");
		System.out.print("MODEL: " + platform);
		GameController.isLargeScreen();
		super.onShow();
		resetActionBar();
		actionBar.bgColor = 0;
		setRightLabel("Hủy");
		state = 0;
		Bitmap logo = context.loadImage("/logo.png");
		logoView = new NineSliceBox(this, logo, 0);
		// Centres the logo on the whole screen from the bitmap's size.
		logoView.setPosition((getWidth() - logo.getWidth()) / 2,
				(getHeight() - logo.getHeight()) / 2);
		menu = new WidgetContainer(this);
		menu.setSize(0, 0);
		menu.setPosition(0, getTopBarHeight());
		menu.setAutoSize(true);
		menu.addChild(logoView);
		TextLabel label;
		(label = WidgetFactory.createPlainLabel("Đang kết nối ...", context.getBoldFont())).setSize(
				getWidth(), -1);
		label.setAnchor(17);
		label.setPosition(0, logoView.getBottom() + 8);
		menu.addChild(label);
		statusLabel = label;
		// When the context is already online, the status label is disabled at once.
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
			String notice;
			if ((notice = context.updateNotice) == null
					|| notice.equals("")) {
				// An empty or null notice is replaced by a fixed farewell message.
				notice = "Chúc bạn may mắn! Hãy gửi góp ý cho chúng tôi để cập nhật trong phiên bản sắp tới!";
			}
			showDialogWithText(-1, notice);
			return;
		case 0:
			// Requests are sent on the second tick, not the first.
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

	public final boolean routeMenuKey(int keyCode) {
		if (menu != null) {
			return menu.handleKey(keyCode);
		}
		return false;
	}

	private void startUpdate() {
		context.client.reset();
		context.client.clearServerStatus();
		context.client.sendRefresh();
		int today = DateUtil.todayPacked();
		LotoManager manager = LotoManager.getInstance();
		int listFlags = 0;
		if (manager.provList != null) {
			// Sends the stored province list's flags, or 0 when no list has been stored.
			listFlags = manager.provList.flags;
		}
		context.client.requestProvinceList(listFlags);
		context.client.requestTodayList(today);
		context.client.requestPromo("nloto");
		// All the requests are queued before a single connect(true).
		connect(true);
		state = 3;
	}

	protected final void onResult(int resultCode, GrowableBuffer response) {
		// The status label is disabled on any result.
		statusLabel.disable();
		super.onResult(resultCode, response);
		if (context.isOnline()) {
			// An available app update takes precedence over the normal state change.
			if (context.hasUpdate()) {
				showLoader(14, "Đã có version mới. Click Đồng ý để tải về!");
				return;
			}
			if (state == 3) {
				state = 4;
				return;
			}
		} else {
			// If no bytes at all were received, an error loader (state 2) is shown; a partial
			// offline response goes straight to screen 2.
			if (context.client.getReceivedBytes() <= 0) {
				showLoader(2, context.getString("S_NETWORK_ERROR"));
				return;
			}
			openScreen(2);
		}
	}

	public final boolean onCommandEvent(AlertScreen alert, int button) {
		super.onCommandEvent(alert, button);
		// State 14 is the update prompt; button 4 opens the manifest URL, and if no handler exists
		// screen 2 opens.
		if (alert.getState() == 14) {
			if (button == 4) {
				try {
					String url;
					if ((url = ResourceLoader.readManifestValue("Update-URL")) != null
							&& !url.equals("")) {
						GameController.getInstance().getMidlet().platformRequest(url);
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
		// State 2 is the network-error loader; button 4 retries the whole request sequence.
		if (alert.getState() == 2) {
			if (button == 4) {
				startUpdate();
			} else {
				openScreen(2);
			}
		}
		return true;
	}

	public final int onEvent(Object source, int type, int value, Object data) {
		if (super.handleDialogEvent(source, type, value)) {
			return 1;
		}
		if (type == 1 && value == 1) {
			openScreen(2);
		}
		// 5557 reports a failed SMS and offers a resend; 5556 reports success.
		if (type == 5557 || type == 5556) {
			dialog.disable();
			if (type == 5557) {
				showLoader(12, "Lỗi! Không gửi được SMS, bạn có muốn gửi lại không?");
			} else {
				showDialogWithText(0, "Gửi thành công. Bạn hãy chờ tin nhắn trả về!");
			}
		}
		return 1;
	}

	/**
	 * Back resets the client before leaving for screen 2.
	 */
	public final boolean canHandleBack() {
		context.client.reset();
		openScreen(2);
		return true;
	}
}
