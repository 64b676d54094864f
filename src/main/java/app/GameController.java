/*
 * Runs the application as a GameThread and owns a fixed table of 31 scenes, indexed by id. The
 * first controller constructed becomes the static instance that getInstance returns. initScreens
 * is meant to be called repeatedly: for its first two calls it only records the canvas size, then
 * it builds the ResourceLoader and every scene once and shows scene 1. showScreen and getScreen
 * then look scenes up by id in that table.
 */
package app;

import unnamed.AccuracyScreen;
import unnamed.AlertScreen2;
import unnamed.BattleScreen;
import unnamed.ConfirmScreen;
import unnamed.DialogScreen;
import unnamed.FeedbackScreen;
import unnamed.Form2;
import unnamed.FrequencyScreen;
import unnamed.FrequencyStatsScreen;
import unnamed.HistoryScreen;
import unnamed.HomeScreen;
import unnamed.InventoryScreen;
import unnamed.LotoBridgeScreen;
import unnamed.NumberPredictionMenu;
import unnamed.PredictionScreen;
import unnamed.ProductDetailScreen;
import unnamed.ProductListScreen;
import unnamed.ProvinceScreen;
import unnamed.ReferralScreen;
import unnamed.ResourceLoader;
import unnamed.StatisticsMenu;
import unnamed.StatisticsScreen;
import unnamed.StatisticsScreen2;
import unnamed.StatisticsScreen3;
import unnamed.StatisticsScreen4;
import unnamed.SuggestionListScreen;
import unnamed.SummaryScreen;
import unnamed.UpdateScreen;

import xlib.framework.GameThread;
import xlib.framework.Scene;
import xlib.framework.xMidlet;

public final class GameController extends GameThread {

    /**
     * initScreens never fills slots 0, 4, 5 and 18, so they stay null.
     */
    private Scene[] screens = new Scene[31];
    public ResourceLoader context;
    private static GameController instance = null;
    private int initFrames = 0;

    public GameController(xMidlet midlet) {
        super(midlet);
        // Later instances leave the static reference pointing at the first controller.
        if(instance==null) {
            instance = this;
        }
    }

    public static GameController getInstance() {
        return instance;
    }

    public final void startGame() {
        super.startGame();
    }

    public final void stopGame() {
        super.stopGame();
    }

    public final void showScreen(int id) {
        // Ids outside 0..30 are ignored and the current scene stays unchanged.
        if(id>=0 && id<31) {
            setScene( screens[id] );
        }
    }

    public final Scene getScreen(int i) {
        // An out-of-range id yields null instead of throwing.
        if(i<0 || i>=(this.screens.length)) return null;
        return this.screens[i];
    }

    public final void initScreens() {
        // A non-null context marks setup as done, so later calls return at once.
        if(this.context!=null) {
            return;
        }
        // The first two calls only record the canvas width and height; the third call goes on to
        // build everything.
        if(this.initFrames < 2) {
            this.width = this.canvas.getWidth();
            this.height = this.canvas.getHeight();
            initFrames ++;
            return;
        }

        this.context = ResourceLoader.getInstance();
        // The screen size is copied into the loader before any scene is constructed.
        this.context.screenWidth = this.getWidth();
        this.context.screenHeight = this.getHeight();

        // Screens
        screens[1] = new UpdateScreen(1);
        screens[2] = new HomeScreen(2);
        screens[3] = new ProductListScreen(3);
        screens[7] = new FeedbackScreen(7);
        screens[6] = new ReferralScreen(6);
        screens[8] = new ProductDetailScreen(8);
        screens[9] = new ProvinceScreen(9);
        screens[11] = new BattleScreen(11);
        screens[12] = new DialogScreen(12);
        screens[13] = new AccuracyScreen(13);
        screens[14] = new InventoryScreen(14);
        screens[10] = new StatisticsScreen(10);
        screens[15] = new Form2(15);
        screens[16] = new PredictionScreen(16);
        screens[17] = new FrequencyScreen(17);
        screens[19] = new ConfirmScreen(19);
        screens[20] = new HistoryScreen(20);
        screens[21] = new StatisticsScreen3(21);
        screens[22] = new StatisticsScreen2(22);
        screens[23] = new StatisticsScreen4(23);
        screens[24] = new AlertScreen2(24);
        screens[25] = new FrequencyStatsScreen(25);
        screens[26] = new LotoBridgeScreen(26);
        screens[27] = new NumberPredictionMenu(27);
        screens[28] = new StatisticsMenu(28);
        screens[29] = new SummaryScreen(29);
        screens[30] = new SuggestionListScreen(30);
        // Scene 1 is the first scene shown once setup finishes.
        setScene( screens[1] );
    }

    public final void exitApp() {

        super.exitApp();
    }


}
