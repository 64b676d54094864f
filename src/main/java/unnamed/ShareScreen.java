/*
 * Base screen that holds the parts shared by these screens: a title bar, a bottom ActionBar, a
 * loader and a dialog, a promo overlay, held-key repeat and a horizontal slide transition.
 * connect() sends the client's handshake frame on the shared socket connection. When handleEvent
 * gets result 8 it sets replyReady, and the next updateTick passes the connection's input buffer
 * to the overridable onResult, which acceptReply helps check. Keys and clicks go first to the
 * overlay, the loader and the dialog, then to the action bar, and only then to the menu.
 * openScreen and goBack switch screens, starting the target's slide and recording where to return.
 */
package unnamed;

import app.GameController;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;
import xlib.framework.GrowableBuffer;
import xlib.framework.Platform;
import xlib.framework.Scene;

public class ShareScreen 
extends Scene
implements EventHandler, EventListener
{			
	/** Set when the screen needs a repaint */
	public static  boolean dirty = true;

	public ResourceLoader context;
	
	private int screenId;
	private boolean silent;
	/**
	 * This is static, so onShow on a large screen raises it to 28 for every instance.
	 */
	public static int barHeight = 20;
	AlertScreen loader;
	public AlertScreen dialog;
	private AlertScreen overlay;
	String title;
	FrameTimer refreshTimer;

	private FrameTimer repeatTimer = new FrameTimer (500); // repeated key timer
	private int repeatKey = 0; // timer input repeater
	
	WidgetContainer menu = null;
	public ActionBar actionBar = null;
	
	/**
	 * Set in handleEvent on result 8 and consumed by updateTick, so the reply is parsed on the
	 * tick rather than inside the connection callback.
	 */
	private boolean replyReady;
	private int slideOffset = 0;
	private int slideStart;
	private int slideDirection;
	private static FrameTimer slideTimer = new FrameTimer (300);
	/**
	 * A single bitmap is shared by all instances. It is created on the first slide that has enough
	 * memory and is kept afterwards.
	 */
	private static Bitmap slideImage = null;
	/**
	 * Cleared when memory is still too low after a garbage collection. From then on, startSlide
	 * never slides.
	 */
	private static boolean slideSupported = true;
	private int slideState = -1; // -1 = not sliding, 0 = render bg, 1 = running

	private static FrameTimer promoTimer = new FrameTimer (5000);
	private boolean promoEnabled = false;
	/**
	 * Counts ticks from onShow. At 3, paintScreen builds the overlay and raises the count to 4,
	 * which stops both the counting and any rebuild.
	 */
	private int promoStage = 0;
	
	public ShareScreen(int screenId) 
	{
		
		super (
			ResourceLoader.getInstance().screenWidth,
			ResourceLoader.getInstance().screenHeight
		  );	
		

		context = ResourceLoader.getInstance();
		this.screenId = screenId;	
	
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public int onEvent(Object source, int eventType, int eventValue,
			Object eventData) {
		// Returns 1 when handleDialogEvent consumed the event, and 0 otherwise.
		if (handleDialogEvent (source, eventType, eventValue)) {
			return 1;
		}
		return 0;		
	} // end event handler
	
	
	
	public static void showScreen(int id) {
		GameController.getInstance().showScreen(id);
	}

	public static ShareScreen getInstance (int id)
	{
		return (ShareScreen) GameController.getInstance().getScreen(id);
	}

	public final void connect(boolean silent) 
	{
		// A reply that updateTick has not yet handled blocks a new request.
		if (replyReady) return;
		
		SocketConnection conn = context.getConnection();
		// The shared connection is pointed at this screen and reset before sending, so its results
		// arrive here.
		conn.setListener(this);
		conn.reset();	
		
		this.silent = silent;
		// A silent request shows no loader dialog, and paintStatus then shows only the network
		// indicator.
		if (!this.silent) {
			loader = WidgetFactory.createDialog (this, context.getString ("S_CONTACTING"), 
					2, 0);	
			loader.setState (1);
		}
		context.client.sendHandshake();
		GrowableBuffer payload = context.client.getFrameBuffer();
		
		// The client fills its frame buffer, and the first size() bytes of it are sent to
		// serverUrl.
		conn.connect(context.serverUrl, payload.getData(), 0, payload.size());
	}

	public final void paintStatus(GraphicsLayer g) 
	{
		// render connection status
		SocketConnection conn = context.getConnection();
		// Nothing is drawn while the connection is idle, no reply is pending and the client is
		// online.
		if (conn.isIdle() && !replyReady && context.isOnline()) {
			return;
		}

		if (!conn.isIdle()) {
			context.netIndicator.render (g);
		}
		
		if (!silent && loader != null) {
			loader.render (g);
		}
	}

	public final boolean handleDialogEvent (Object source, int eventType, int eventValue) {

		if (source == loader) 
		{
			SocketConnection conn = context.getConnection();
			// cancel pressed on the loader
			if (eventType == 1 
					&& eventValue == 2)
			{
				conn.reset();
				if (loader.getState() == 1) {
					onCommandEvent(loader, eventValue);					
				}
				loader = null;
				return true;
			}
		}
		// This case does not return, so the event still falls through to the later checks.
		if (source == dialog) {
			if (eventType == 1) {
				onCommandEvent(dialog, eventValue);
			}
		}

		if (source == actionBar)
		{
			// Action bar taps become soft keys: the left half sends -32 and the right half sends
			// -64.
			if (eventType == 2000) 
			{
				if (eventValue == 0) {
					this.handleSoftKey (-32);
				}
				else if (eventValue == 1) {
					this.handleSoftKey (-64);
				}
			}
		}
		// A finished TextInputForm hands the display back to the game canvas. Event type 9 from
		// any source instead opens a form for that widget in place of the canvas.
		if (source instanceof TextInputForm && eventType == 1)
		{
			//end edit mode
			GameController controller = GameController.getInstance();
			Display display = Display.getDisplay (controller.getMidlet());
			display.setCurrent (controller.getCanvas());
			return true;
		}

		if (eventType == 9){
			
			GameController controller = GameController.getInstance();
			Display display = Display.getDisplay (controller.getMidlet());
			display.setCurrent (new TextInputForm ((Widget) source, this));
			return true;
		}
		
		return false;
	} // end handle dialog


	/**
	 * Handle UI callback once dialog is closed
	 */
	public boolean onCommandEvent (AlertScreen dialog, int eventValue)
	{
		// The base version only disables the dialog and reports the command as not handled.
		dialog.disable();
		return false;
	}
	
	public final void handleEvent(int sessionId, int resultCode, Object data,
			int size) {
		
		// Results 4, 6 and 7 reset the connection and call onResult at once with a null buffer.
		// Result 8 only flags the reply for updateTick and drops the loader, and all other codes
		// are ignored.
		switch (resultCode) {
			case 0:
				return;
			case 1:
				return;
			case 3:
			case 5:
				return;
			case 4:
			case 6:
			case 7:
				resetConnection();
				this.onResult(resultCode, null);
				return;
			case 8:
				replyReady = true;
				loader = null;
				break;
			default:
				break;
		}
		
	} // end handle event	
	
	/**
	 * For a screen that sent a request: true when the reply arrived and can be shown. Otherwise
	 * the server's error text is shown, or the order form opens when the server asked for it.
	 */
	final boolean acceptReply (int resultCode, GrowableBuffer buffer)
	{
		// The loader is dropped for every result. A non-empty error message from the client opens
		// a state-0 dialog. A messageCount of 1 opens screen 15 instead, and both cases return
		// false.
		loader = null;
		if (resultCode != 8 || buffer == null) return false;
		resetConnection();
		if (!context.client.getErrorMessage().equals("")) {
			showDialogWithText (0, context.client.getErrorMessage());
			return false;
		}
		if (context.messageCount == 1) {
			openScreen (15);
			return false;
		}
		return true;
	}

	protected void onResult (int resultCode, GrowableBuffer buffer)
	{
		// The base version parses only a successful reply that comes with a buffer.
		if (resultCode == 8 && buffer != null)
		{
			context.client.parseResponse (buffer.getData(), buffer.size());
		}
	}
	
		
	/**
	 * Resets the connection
	 */
	final void resetConnection()
	{
		context.getConnection().reset();
	}
		
	/**
	 * Check if event should be blocked by a dialog of this screen
	 * @return true if event is blocked
	 */
	public final boolean isBlocking (int eventValue) {

		// Any loader or dialog that is present blocks the event, whether it is enabled or not, and
		// dirty is set in every case.
		dirty = true;
		
		if (loader != null) {
			return true;
		}
		
		if (dialog != null) {
			return true;
		}
		
		return false;
	}

	protected final boolean handleKey (int keyCode) {

		// Any key press cancels the held-key repeat.
		repeatKey = 0;
		
		dirty = true;

		// An interactive overlay swallows every key, and keys -256, -128 or -16 also close it.
		if (overlay != null && overlay.isEnabled() && overlay.isInteractive()) {
			if (keyCode == -256 || keyCode == -128 || keyCode == -16) {
				// close
				overlay = null;
			}
			return true;
		}

		if ( loader != null && loader.isEnabled()) {
			// capture input keys and process locally
			loader.handleKey(keyCode);
			return true;
		}

		if ( dialog != null && dialog.isEnabled()) {
			dialog.handleKey (keyCode);
			return true;
		}

		// Only a focused action bar gets the key at this point.
		if (actionBar != null && actionBar.isFocused())
		{
			return actionBar.handleKey (keyCode);
		}

		return false;
	}
		
	/**
	 * Route key to in screen menu
	 */
	public boolean routeMenuKey (int keyCode)
	{
		if (menu != null) 
			return menu.handleKey (keyCode);
		else
			return false;
	}
	
	
	protected final boolean handleSoftKey (int keyCode){

		// The shown ActionBar.handleKey returns false, so the key always reaches the mapping
		// below. Keys -64, -256 and -128 mean back, and -32 means the left soft key.
		if (actionBar != null && actionBar.handleKey (keyCode)) 
		{
			return true;
		}
		if (keyCode == -64
				|| keyCode == -256 || keyCode == -128) 
		{ 
			return canHandleBack();
		}
		else if (keyCode == -32)
		{
			return this.handleLeftSoftKey();
		}

		return false;
	}
	
	
	public final void resetActionBar()
	{
		if (actionBar != null) {
			// An existing bar keeps its labels and index and only has its width total cleared and
			// is disabled. A missing bar is created.
			actionBar.labelsWidth = 0;
			actionBar.disable();
		} else {
			actionBar = new ActionBar (this);
		}
	}

	public final void paintDarkBackground ( GraphicsLayer g ) 
	{						
		g.setColor (0xFF001000);
		g.fillRect (0, 0, getWidth(), getHeight());		
	}
	
	public final void drawContent (GraphicsLayer g)
	{
		g.setColor (0xFF001000);
		g.fillRect (0, getTopBarHeight(), getWidth(), getHeight() - getTopBarHeight());
	}

	public final void paintLightBackground (GraphicsLayer g)
	{
		g.setColor (0xFFFFFFFF);
		g.fillRect (0, 0, getWidth(), getHeight());
	}
	
	public final void addMenuItem (String label, int index)
	{
		// The action bar must already exist, as onShow or resetActionBar leaves it.
		actionBar.enable();

		// Example: a label 40 pixels wide gives 44, which is raised to the minimum of 60 and added
		// to labelsWidth.
		int width = actionBar.labelFont.stringWidth(label) + 4;
		
		if (width < actionBar.minLabelWidth) {
		    width = actionBar.minLabelWidth;
		}
	    // An index of -1 makes the left soft key open screen 6 instead of firing a select event.
	    actionBar.index = index;
	    actionBar.leftLabel = label;
	    actionBar.labelsWidth += width;
	 
		actionBar.enable();
	}


	public final void setRightLabel (String label)
	{
	    actionBar.enable();
	    
	    int width = actionBar.labelFont.stringWidth(label) + 4;
		
		if (width < actionBar.minLabelWidth) {
		    width = actionBar.minLabelWidth;
		}
	    actionBar.rightLabel = label;
	    actionBar.labelsWidth += width;
	   
		actionBar.enable();
	}

	public final void showDialogWithText ( int state, String text)
	{
		dialog = WidgetFactory.createDialog (this, text, 1, 0);			
		dialog.setState (state);
	}
	
	public final void showLoader (int state, String text) 
	{		
		if (loader != null) loader.disable();		
		// The new dialog is stored as the dialog, not the loader, so key and click routing treat
		// it as the dialog.
		dialog = WidgetFactory.createDialog (this, text, 4, 5);
		dialog.setState (state);

	}
	
	
	final int getTopBarHeight()
	{
		// Without a title there is no top bar, so drawContent fills from y = 0.
		if (title == null) return 0;
		return barHeight;
		
	}
	
	final int getBottomBarHeight() {
		if (actionBar != null) {
			return actionBar.getHeight();
		} else {
			return 0;
		}
	}
	
	void drawTitle (GraphicsLayer g)
	{
		if (title == null) return;
		
		// These are the same colours as the ActionBar's defaults.
		g.setColor (0xFFFF7000);
		g.fillRect (0, 0, getWidth(), barHeight - 1);

		g.setColor (0xFF3B3B3B);
		g.drawLine (0, barHeight -2, getWidth(), barHeight -2);

		TextRenderer tr = context.getBoldFont();
		int y = (barHeight - tr.getHeight()) / 2;

		tr.drawText (g, title, 3, y);

		// draw current time
		String time = DateUtil.currentTime();
		// The current time is right-aligned 5 pixels from the right edge, on the same baseline as
		// the title.
		tr.drawText (g, time, getWidth() - tr.stringWidth(time) - 5, y);
		
	}

	private int returnScreenId = -1;
	
	final void setReturnScreen (int id)
	{
		returnScreenId = id;
	}
	
	final void openScreen (int id)
	{
		// The target, if it is a ShareScreen, slides in from the right and records this screen as
		// its return screen before it is shown.
		ShareScreen target = ShareScreen.getInstance (id);
		if (target != null) {
			target.startSlide (1);
			target.setReturnScreen(this.screenId);
		}
		GameController.getInstance().showScreen (id);
	}

	final boolean goBack ()
	{
		// -1 means there is no return screen, and then the back key is not handled here.
		if (returnScreenId != -1) {
			ShareScreen target = ShareScreen.getInstance (returnScreenId);
			if (target != null) {
				target.startSlide (-1);
			}
			GameController.getInstance().showScreen (returnScreenId);
			return true;
		}
		return false;
	}
	
	/**
	 * Show a dialog for the pending request queue code
	 */
	final void showServerNotice ()
	{
		if (context.client == null) return;
		// a notice waits until the dialog on screen is answered
		if (dialog != null && dialog.isEnabled()) return;

		if (context.client.getServerCode() > 0) {
			int code = context.client.getServerCode();
			String arguments = context.client.getServerText();
			context.client.clearServerStatus();
			
			switch (code) {

				case 1:
				case 2:
				case 3:
				case 5:
					showDialogWithText (11, arguments);
					return;
				case 4:
					showDialogWithText (15, arguments);
					return;
				case 6:
					// nothing
					return;
				case 7:
					showDialogWithText (11, arguments);
					break;
				case 9:
					showDialogWithText (11, arguments);
					return;
				default:					
			}
		}		
		
	}
	
	
	public void updateTick ()
	{
		// Each tick runs in this order: pending notice, finished reply, key repeat, connection
		// flush, promo count.
		showServerNotice();
		
		// handle the reply
		if (replyReady) {
			// The reply is parsed on the tick from the connection's input buffer, and the
			// connection is reset afterwards.
			replyReady = false;
			onResult (8, context.getConnection().getInputBuffer());
			dirty = true;
			resetConnection();
		}

		// repeat the held key
		if (repeatKey != 0) {
			if (repeatTimer.isExpired() && (dialog == null || !dialog.isEnabled())) {
				// repeatKey is saved and restored around dispatchKey because key handling clears
				// it. A held key therefore fires every 500 ms while no dialog is enabled.
				int keyPressed = repeatKey;
				dispatchKey (repeatKey);
				repeatTimer.restartWithDuration (500);
				repeatKey = keyPressed;
				dirty = true;
			}
		}

		context.getConnection().flushPending();
		
		if (promoStage < 3) promoStage++;
	}

	
	public boolean handleLeftSoftKey()
	{
		// This always returns false, whether it fired the select event or opened screen 6.
		if (actionBar.index != -1) {
			actionBar.fireSelect();
		} else if (actionBar.leftLabel != null) {
			openScreen (6);
		}	
		return false;
	}

	public boolean canHandleBack()
	{
		// Short-circuiting means goBack runs only when no loader or dialog is enabled. The result
		// is true only if it actually switched screens.
		if (loader != null && loader.isEnabled() || 
			dialog != null && dialog.isEnabled() ||
			!goBack()) 
		{
			return false;
		} 
		return true;
	}
	
	public final void showShareMenu()
	{
		resetActionBar();
		// Index -1 makes the left key open screen 6.
		addMenuItem ("Chia s\u1ebb", -1);
		setRightLabel ("Quay l\u1ea1i");
	}

	public void onShow()
	{
		// a reply that ended while the screen was away is not read now: the shared buffer may
		// hold another screen's reply by then
		replyReady = false;
		// Each showing gets a new, disabled bar placed at the bottom edge. addMenuItem or
		// setRightLabel enables it.
		actionBar = new ActionBar (this);
		actionBar.setPosition (0, getHeight() - actionBar.getHeight());
		actionBar.disable();
		
		// Widths from 479 up switch the shared title bar height to 28.
		if (hasLargeScreen()) {
			barHeight = 28;
		}
		

		repeatKey = 0;

		if (promoEnabled) {
			promoStage = 0;
		}

	}

	
	public void onHide()
	{
	    repeatKey = 0;
		SocketConnection conn = context.getConnection();
		// Leaving the screen resets the shared connection, dropping any request in flight.
		conn.reset();
		
		if (overlay != null) overlay = null;
	}

	/**
	 * The plain screen: the slide while it runs, else background, title, the menu, and the soft
	 * keys with dialogs on top.
	 */
	public void paintContent (GraphicsLayer g)
	{
		// A running slide draws the whole frame itself.
		if (paintSlide (g)) return;
		paintDarkBackground (g);
		drawTitle (g);
		menu.render (g);
		paintScreen (g);
	}

	public final void paintScreen (GraphicsLayer g)
	{

		// Paint order puts the action bar first, then status, the dialog and the overlay on top.
		g.pushClip (0, 0, getWidth(), getHeight(), false);
		
		if (actionBar != null) actionBar.render (g);
		paintStatus(g);
		if (dialog != null) dialog.render (g);

		if (promoEnabled) {
			
			if (overlay != null) {
				overlay.render(g);
			}
			
			if (promoStage == 3) {
				
				RecordList rl = RecordList.getInstance();
				Renderable record;
				if (rl.records != null && rl.records.size() > 0) {
					// The records are shown in rotation. With 3 records and version 5, record 2 is
					// shown and version becomes 3.
					rl.version %= rl.records.size();
					record = (Renderable) rl.records.elementAt(rl.version);
					rl.version++;
				}
				else {
					record = null;
				}
				
				String msg;				
				if (record != null) msg = ((MessageResponse) record).text;
				else msg = "http://portal.example";
				
				if (overlay == null || !overlay.isEnabled()) {
					overlay = WidgetFactory.createTutorialPanel(this, msg, getWidth() - 20);
					overlay.setPosition (10, getHeight() - overlay.getHeight() - 2);
					// Screens up to 220 pixels wide make the overlay visible at once.
					if ( getWidth() <= 220) {
						overlay.setVisible(true);
					}
					((ScrollingBuffer)overlay).createButton (1);
				}
				promoTimer.restart();
				promoStage++;
			}
			
			// The overlay is disposed once the promo timer expires, unless it reports ready.
			if (overlay != null && !((ScrollingBuffer)overlay).isReady() && promoTimer.isExpired()) {
				overlay.dispose();
				overlay = null;
			}			
				
		}
		
		g.popClip();
	}

	
	public static void collectGarbage()
	{
		long available = Runtime.getRuntime().freeMemory();
		// Collects garbage only when free memory is below 700 KiB.
		if (available < 700 * 1024) {
			System.gc();
		}
	}
	
	public void setRepeatKey (int keyCode) 
	{
		repeatKey = keyCode;
		repeatTimer.restartWithDuration(500);	
		System.out.println("====================repeatkey1");

	}

 	public final boolean paintSlide (GraphicsLayer g)
	{
		dirty = true;
		// Returns false when no slide is running, and the caller then paints normally.
		if (slideImage == null || slideState == -1) return false;
		
		if (slideState == 0) {
			slideOffset = 0;

			GraphicsLayer cg = slideImage.getLayer();
			cg.pushClip(0, 0, getWidth(), getHeight(), false);
			// slideState is set to -1 for the nested paintContent, so that call draws the screen
			// into slideImage instead of re-entering the slide.
			slideState = -1;
			paintContent(cg);
			cg.popClip();
			slideState = 1;
			slideTimer.restart();
		} 

		// Pixels per second times elapsed milliseconds. For example, width 240 over 300 ms gives
		// 800, and 150 ms elapsed gives 120 pixels. Past the width, the slide stops and is
		// clamped.
		slideOffset = (getWidth() * 1000 / slideTimer.getDuration());
		
		slideOffset = slideOffset * slideTimer.elapsed() / 1000;
		if (slideOffset > getWidth()) {
			slideState = -1;
			slideOffset = getWidth();
			repeatKey = 0;
		}
		
		int x;
		if (slideDirection == -1) {
			// Direction -1 starts at -width and moves right, and direction 1 starts at +width and
			// moves left. Both end at x = 0.
			x = slideStart + slideOffset;
		} else {
			x = slideStart - slideOffset;
		}
		g.drawImage (slideImage, x, 0, Graphics.TOP | Graphics.LEFT);
		return true;
	}

	void startSlide (int direction) {

		if (!slideSupported) 
		{
			slideState = -1;
			return;	
		}

		long available = Runtime.getRuntime().freeMemory();

		// Four bytes per pixel, and three times that must be free. For example, 240×320 needs
		// 307200 bytes, so 921600 must be free.
		int reqMem = getWidth() * getHeight() << 2;
			
		slideDirection = direction;

		slideState = 0;
		if (slideImage == null) {

			if (available < reqMem * 3) {
				System.gc ();

				available = Runtime.getRuntime().freeMemory();
				if (available < reqMem * 3) {
					slideSupported = false;
					slideState = -1;
					return;
				}
			}			
			slideImage = Bitmap.create (getWidth(), getHeight());
			
		}
		if (direction == -1) { // From Left to Right
			slideStart = -getWidth();
		} else {
			slideStart = getWidth();
		}

		slideTimer.restart();
	}

	public final boolean isSlideRunning() {
		return slideState >= 0;
	}


	public boolean routeClick (int x, int y)
	{
		if (menu != null) {
			return menu.handleClick (x, y);	
		}
		return false;	
	}
	

	public final void onPointerClick (int x, int y)
	{
		boolean consumeInput = false; 

		// intentChecked is static, so settings are saved on the first click of the run only.
		if (!intentChecked) {
			intentChecked = true;
			context.saveSettings();
			Platform.getLaunchData().indexOf ("intent");
		} // end check intent

		
		repeatKey = 0;
		
		if ( loader != null && loader.isEnabled()) {
			loader.handleClick(x, y);
			consumeInput = true;
		} else if (dialog != null && dialog.isEnabled()) {
			dialog.handleClick (x, y);
			consumeInput = true;
		} else if (overlay != null && overlay.isEnabled() && overlay.isInteractive()) {
			
			// Unlike a key, a click closes the overlay only when it lands inside it, but any click
			// is still consumed.
			if (overlay.contains(x, y)) {
				overlay = null;
			}	
			consumeInput = true;
			
		} else if (actionBar != null && actionBar.handleClick (x, y)) {
			consumeInput = true;
		}

		if (consumeInput) return;
		
		// The menu sees the click only if nothing above consumed it.
		if (routeClick (x, y)) {
			return;
		}
	}	
	
	public static boolean intentChecked = false;

	public final boolean hasLargeScreen () {
		// Widths from 479 up count as large.
		return width >= 479;
	}
	
	
	public final void showDialog (String text) 
	{		
		dialog = WidgetFactory.createDialog (this, text, 0, 0);
		dialog.setState (0);
	}

	public final void onPointerPress (int x, int y) 
	{
		if (menu != null) {
			menu.handlePress (x, y);
		}
	}
	
	public final void onPointerRelease (int x, int y) 
	{
		dirty = true;
		if (menu != null) {
			menu.handleRelease (x, y);
		}
	}

	public final void updatePromoMode (boolean onOff) 
	{
		RecordList recordList = RecordList.getInstance();
		
		// Promo is enabled only when the RecordList mode is 1, and nothing here disables it.
		if (recordList.mode == 1) {
			promoEnabled = true;
		}
	}

	public static void resetPromoTimer(int interval) {
		// The timer is static, so the interval applies to every instance.
		promoTimer.restartWithDuration(interval);
	}
	
}
