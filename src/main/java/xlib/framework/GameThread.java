/*
 * Runs the game loop on its own thread. Canvas callbacks on the platform's event thread only
 * append to per-kind IntList queues, and each iteration of run drains them into the current Scene,
 * calls update, then forces a repaint that the canvas routes back to paintLayer. Scene changes are
 * deferred through pendingScene so that switches happen on the loop thread. The constructor
 * records itself as the singleton, so getInstance, isLargeScreen and startGame need it to have
 * run first.
 */
package xlib.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

// Main game-loop thread. Singleton. Owns the Canvas, runs the scene
// thread loop, and pumps a queue of OS events into the active Scene.
public class GameThread extends Thread {

	// memory tier: 0 = low, 1 = default, 2 = normal, 3 = high
	private static int memoryLevel = 1;

	// set on pointer release / on a letter key press
	public static boolean pointerPending = false;
	public static boolean textPending = false;

	private static GameThread instance = null;

	private xMidlet midlet;
	protected GameCanvas canvas;
	protected int width;
	protected int height;
	private volatile boolean paused;
	private Scene pendingScene;
	private Scene currentScene = null;
	private int frameDelay = 30;
	// never read
	private Bitmap overlay = null;
	private GraphicsLayer layer = null;
	private boolean ready = false;
	private int lastKey = 999;
	private IntList keyPressQueue = new IntList();
	private IntList keyReleaseQueue = new IntList();
	private IntList keyRepeatQueue = new IntList();
	private IntList pointerDragQueue = new IntList();
	private IntList pointerPressQueue = new IntList();
	private IntList pointerReleaseQueue = new IntList();
	private volatile boolean stopped = false;

	public GameThread(xMidlet midlet) {
		this.midlet = midlet;
		long freeMem = Runtime.getRuntime().freeMemory();
		// Example: 2,000,000 bytes free falls in the third band and gives tier 2 before the
		// screen-size step.
		if (freeMem < 1024000L) memoryLevel = 0;
		else if (freeMem < 1843200L) memoryLevel = 1;
		else if (freeMem < 3145728L) memoryLevel = 2;
		else memoryLevel = 3;
		if (this.width <= 320 && this.height <= 320) memoryLevel++;
		this.canvas = new GameCanvas(this);
		String model = System.getProperty("microedition.platform");
		System.out.print("MODEL: " + model);
		instance = this;
	}

	public static boolean isLargeScreen() {
		if (instance.canvas != null) {
			int canvasW = instance.canvas.getWidth();
			int canvasH = instance.canvas.getHeight();
			// Reduces to a width above 320 and a height of at least 320: 360x640 is large, 320x480
			// is not.
			if ((canvasW > 320 && canvasH >= 320) || (canvasH > 320 && canvasW > 320)) return true;
			return false;
		}
		return false;
	}

	// Hook called at the start of every canvas paint. Empty here.
	public void initScreens() {}

	public void run() {
		while (!this.stopped) {
			try {
				if (!instance.paused) {
					if (this.pendingScene != null) {
						if (this.currentScene != null) this.currentScene.onHide();
						this.currentScene = this.pendingScene;
						this.currentScene.width = this.width;
						this.currentScene.height = this.height;
						this.pendingScene = null;
						this.currentScene.onShow();
					}
					if (this.currentScene != null && !this.paused) {
						try {
							// When any event was delivered, continue skips update, the repaint and
							// the sleep, so queued input is drained without frame delay.
							if (this.dispatchEvents()) continue;
							this.currentScene.updateTick();
						} catch (Throwable t) {
							// A scene exception is printed and the loop keeps running.
							t.printStackTrace();
						}
					}
					instance.canvas.repaint();
					instance.canvas.serviceRepaints();
				}
				// The delay between iterations is floored at 20 ms.
				if (this.frameDelay < 20) this.frameDelay = 20;
				try {
					Thread.sleep(this.frameDelay);
				} catch (Throwable t) {}
				Thread.yield();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static GameThread getInstance() {
		return instance;
	}

	public void startGame() {
		// Starts the singleton rather than this object; a Thread can be started only once.
		instance.start();
	}

	public void stopGame() {
		// The loop exits after finishing its current iteration, while the scene is hidden here on
		// the caller's thread.
		this.stopped = true;
		if (this.currentScene != null) {
			this.currentScene.onHide();
			this.currentScene = null;
		}
	}

	public final void paintLayer(GraphicsLayer layer) {
		if (this.currentScene != null) this.currentScene.paintContent(layer);
	}

	public final void pause() {
		if (!this.paused) this.paused = true;
	}

	public final void resumeGame() {
		if (this.paused) this.paused = false;
	}

	public final void queueKeyPressed(int key) {
		// A press equal to the last pressed key is dropped until a release resets lastKey, so only
		// one press per key is queued between releases.
		if (key == this.lastKey) return;
		synchronized (this.keyPressQueue) { this.keyPressQueue.add(key); }
		this.lastKey = key;
	}

	public final void queueKeyReleased(int key) {
		// A release whose press the canvas never saw (it went to a native form, whose command
		// then showed the canvas again) is dropped.
		if (this.lastKey == 999) return;
		this.lastKey = 999;
		synchronized (this.keyReleaseQueue) { this.keyReleaseQueue.add(key); }
	}

	public final void queueKeyRepeated(int key) {
		synchronized (this.keyRepeatQueue) { this.keyRepeatQueue.add(key); }
	}

	public final void setScene(Scene scene) {
		if (scene == this.currentScene) return;
		// Only recorded here; the switch happens at the start of the next loop iteration, and a
		// later call before then replaces this one.
		this.pendingScene = scene;
	}

	public void exitApp() {
		this.midlet.exit();
	}

	public final int getWidth() { return this.width; }
	public final int getHeight() { return this.height; }
	public final MIDlet getMidlet() { return this.midlet; }
	public final Canvas getCanvas() { return this.canvas; }

	public final void queuePointerDragged(int x, int y) {
		// Packs both coordinates into one int: x=100, y=200 gives 6553800, which dispatchEvents
		// splits with >>16 and &65535.
		synchronized (this.pointerDragQueue) { this.pointerDragQueue.add((x << 16) | y); }
	}
	public final void queuePointerPressed(int x, int y) {
		synchronized (this.pointerPressQueue) { this.pointerPressQueue.add((x << 16) | y); }
	}
	public final void queuePointerReleased(int x, int y) {
		pointerPending = true;
		synchronized (this.pointerReleaseQueue) { this.pointerReleaseQueue.add((x << 16) | y); }
	}

	/**
	 * Per call, hands at most one key press to setRepeatKey and one key release to dispatchKey,
	 * discards one repeat, replays every queued drag, then delivers the oldest pointer press and
	 * release and empties those two queues. Scene callbacks run while the queue's lock is held, so
	 * the canvas thread blocks on that queue until they return.
	 */
	private boolean dispatchEvents() {
		boolean handled = false;
		if (this.keyPressQueue.size > 0) {
			synchronized (this.keyPressQueue) {
				int key = this.keyPressQueue.get(0);
				this.keyPressQueue.removeFirst(0);
				this.currentScene.setRepeatKey(key);
				handled = true;
			}
		}
		if (this.keyReleaseQueue.size > 0) {
			synchronized (this.keyReleaseQueue) {
				int key = this.keyReleaseQueue.get(0);
				this.keyReleaseQueue.removeFirst(0);
				this.currentScene.dispatchKey(key);
				handled = true;
			}
		}
		if (this.keyRepeatQueue.size > 0) {
			synchronized (this.keyRepeatQueue) { this.keyRepeatQueue.removeFirst(0); }
		}
		while (this.pointerDragQueue.size > 0) {
			synchronized (this.pointerDragQueue) {
				int packed = this.pointerDragQueue.get(0);
				this.pointerDragQueue.removeFirst(0);
				this.currentScene.onPointerDragged(packed >> 16, packed & 65535);
				handled = true;
			}
		}
		if (this.pointerPressQueue.size > 0) {
			synchronized (this.pointerPressQueue) {
				int packed = this.pointerPressQueue.get(0);
				this.pointerPressQueue.removeFirst(0);
				this.currentScene.onPointerPress(packed >> 16, packed & 65535);
				this.pointerPressQueue.size = 0;
				handled = true;
			}
		}
		if (this.pointerReleaseQueue.size > 0) {
			synchronized (this.pointerReleaseQueue) {
				int packed = this.pointerReleaseQueue.get(0);
				this.pointerReleaseQueue.removeFirst(0);
				this.currentScene.onPointerClick(packed >> 16, packed & 65535);
				this.pointerReleaseQueue.size = 0;
				handled = true;
			}
		}
		return handled;
	}

	public static boolean isPointerPending() {
		return pointerPending;
	}

	public static boolean hasPaymentManager() {
		try {
			// Reports whether the named payment class can be loaded on this device.
			Class.forName("com.nokia.mid.payment.IAPClientPaymentManager");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
