package jobs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

import app.GameController;
import unnamed.ResourceLoader;
import unnamed.ShareScreen;
import unnamed.TextLabel;
import unnamed.Widget;
import xlib.framework.GameThread;
import xlib.framework.Scene;

/**
 * Runs the app once per JVM in MicroEmulator's headless device against the stand-in server on
 * 10001 and drives it as a user does: device key codes through the emulator's DisplayAccess,
 * native forms through their commands. Everything waits by polling with a timeout.
 */
public abstract class AppDriver {

    static final int UP = -1, DOWN = -2, FIRE = -5, LSOFT = -6, RSOFT = -7;
    static final File SMS = new File("target/jobs-sms.txt");
    static final List<String> platformRequests = new CopyOnWriteArrayList<>();
    /** The server port of the app's manifest. */
    static final int PORT = 10001;
    static HttpServer server;
    static boolean started;
    /** The stand-in's log lines "msg ID: ..." (one per message the app sent), in order. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Every dialog text the app showed since start-up, as "Screen: text". */
    static final List<String> dialogsSeen = new CopyOnWriteArrayList<>();

    /** The stand-in server on 10001 with the given data file (replacing a running one). */
    static void serve(File data) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        server = data == null ? null
                : (HttpServer) Class.forName("LotoServer").getMethod("start", int.class, File.class)
                        .invoke(null, PORT, data);
    }

    static void setPaid(boolean paid) throws Exception {
        Class.forName("LotoServer").getField("paid").setBoolean(null, paid);
    }

    /** Starts the app the way the emulator does, unless it runs already; waits for its screens. */
    static void startApp() throws Exception {
        if (started) {
            return;
        }
        started = true;
        SMS.delete();
        System.setProperty("sms.out", SMS.getPath());
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(out, true, "UTF-8") {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("msg ")) {
                    requests.add(line);
                }
                super.println(line);
            }
        });
        Message.addListener((level, title, text, t) -> {
            if (text != null && text.contains("handle the following URL: ")) {
                platformRequests.add(text.substring(text.indexOf("URL: ") + 5));
            }
        });
        // The manifest as the MIDlet's descriptor: under surefire another jar's manifest comes first
        // on the class path.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "app.MainMidlet"});
        waitFor("GameController built its screens", () -> GameController.getInstance() != null
                && GameController.getInstance().context != null && current() != null);
        Thread recorder = new Thread(() -> {
            String last = "";
            while (true) {
                try {
                    String now = dialog() == null ? "" : current().getClass().getSimpleName() + ": " + dialogText().trim();
                    if (!now.equals(last) && !now.isEmpty()) {
                        dialogsSeen.add(now);
                    }
                    last = now;
                } catch (RuntimeException e) {
                    // between screens
                }
                sleep(5);
            }
        });
        recorder.setDaemon(true);
        recorder.start();
    }

    static String manifest(String key) throws Exception {
        try (FileInputStream in = new FileInputStream("src/main/resources/META-INF/MANIFEST.MF")) {
            return new Manifest(in).getMainAttributes().getValue(key);
        }
    }

    /** Starts the server and the app if needed, then returns to the home menu. */
    static void home() throws Exception {
        if (server == null) {
            serve(new File("stubs/server/data.txt"));
        }
        startApp();
        for (int i = 0; i < 12 && !(current() instanceof unnamed.HomeScreen && canvasShown() && !dialogOpen()); i++) {
            if (!canvasShown()) {
                command(null);
            } else if (dialogOpen()) {
                key(FIRE);
            } else if (current() instanceof unnamed.UpdateScreen) {
                waitFor("the start-up reply", () -> dialogOpen() || !(current() instanceof unnamed.UpdateScreen));
            } else if (!(current() instanceof unnamed.HomeScreen)) {
                key(RSOFT);
            }
            sleep(300);
        }
        if (!(current() instanceof unnamed.HomeScreen && canvasShown() && !dialogOpen())) {
            // Keys cannot leave this screen (an app fault the test before reports): reset between tests.
            System.out.println("home(): stuck on " + describe() + "\nhome(): resetting to the home menu");
            if (!canvasShown()) {
                display().setCurrent(GameThread.getInstance().getCanvas());
            }
            for (String f : new String[] {"dialog", "loader"}) {
                if (get(current(), f) != null) {
                    ((Widget) get(current(), f)).disable();
                }
            }
            GameController.getInstance().showScreen(2);
        }
        waitScreen(2);
        closePromo();
    }

    /**
     * On showing the home menu the app opens its promo overlay for a few seconds; on this small
     * screen it takes the keys, and fire closes it. Waits for it and closes it, as a user does.
     */
    static void closePromo() {
        Scene home = current();
        if (!(Boolean) get(home, "promoEnabled")) {
            return;
        }
        waitFor("the promo overlay", () -> (Integer) get(home, "promoStage") > 3);
        Widget overlay = (Widget) get(home, "overlay");
        if (overlay != null && overlay.isEnabled() && overlay.isInteractive()) {
            key(FIRE);
            waitFor("the promo overlay closed", () -> get(home, "overlay") == null);
        }
    }

    // ------------------------------------------------------------------ keys and waiting

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** One key press and release, as the device sends them. */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sleep(120);
    }

    /** How many messages with this id the app has sent to the stand-in so far. */
    static int sent(int id) {
        int n = 0;
        for (String r : requests) {
            n += r.startsWith("msg " + id + ":") ? 1 : 0;
        }
        return n;
    }

    /** Moves the focus with down (then up) until the widget has it, as a user does. */
    static void focus(Object widget) {
        Widget w = (Widget) widget;
        for (int i = 0; i < 10 && !w.isFocused(); i++) {
            key(DOWN);
        }
        for (int i = 0; i < 10 && !w.isFocused(); i++) {
            key(UP);
        }
        assertTrue("focus reaches " + w.getClass().getSimpleName(), w.isFocused());
    }

    /** Focuses the field, then fills it through the text form. */
    static void typeInto(Object field, String text) {
        focus(field);
        type(text);
    }

    /** Picks entry i of the current screen's list: moves the focus to it with the arrow keys, then fire. */
    static void pick(int i) {
        focus(item(i));
        key(FIRE);
    }

    /** Entry i (a ListItem) of the current screen's list. */
    static Widget item(int i) {
        List<Widget> items = new java.util.ArrayList<>();
        collect((Widget) get(current(), "menu"), unnamed.ListItem.class, items);
        return items.get(i);
    }

    static void collect(Widget w, Class<?> type, List<Widget> into) {
        if (type.isInstance(w)) {
            into.add(w);
        } else if (w instanceof unnamed.WidgetContainer) {
            for (Object c : (Vector<?>) get(w, "children")) {
                collect((Widget) c, type, into);
            }
        }
    }

    static void keys(int... codes) {
        for (int c : codes) {
            key(c);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier cond) {
        waitFor(what, 15000, cond);
    }

    static void waitFor(String what, long timeout, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // state not there yet
            }
            sleep(20);
        }
        fail("timed out waiting for: " + what + "; " + describe());
    }

    /** Waits until the screen with this id is the current one, then for its entry slide (300 ms). */
    static <T extends ShareScreen> T waitScreen(int id) {
        Scene s = GameController.getInstance().getScreen(id);
        waitFor("screen " + id + " (" + s.getClass().getSimpleName() + ")", () -> current() == s && canvasShown());
        sleep(350);
        @SuppressWarnings("unchecked")
        T t = (T) s;
        return t;
    }

    /** Waits until the current screen shows the text (in its title, widgets, soft keys or dialog). */
    static void waitText(String text) {
        waitFor("text '" + text + "'", () -> shown().contains(text));
    }

    // ------------------------------------------------------------------ what the screen holds

    static Scene current() {
        return GameController.getInstance() == null ? null : (Scene) get(GameController.getInstance(), "currentScene");
    }

    static boolean canvasShown() {
        return display().getCurrent() == GameThread.getInstance().getCanvas();
    }

    static Widget dialog() {
        Widget d = current() == null ? null : (Widget) get(current(), "dialog");
        return d != null && d.isEnabled() ? d : null;
    }

    static boolean dialogOpen() {
        return dialog() != null || loaderOpen();
    }

    static boolean loaderOpen() {
        Widget l = current() == null ? null : (Widget) get(current(), "loader");
        return l != null && l.isEnabled();
    }

    /** The current screen and what it shows (not for the two screens whose texts are kept escaped). */
    static String describe() {
        Scene s = current();
        boolean hidden = s instanceof unnamed.NumberPredictionMenu || s instanceof unnamed.StatisticsMenu;
        return "screen " + (s == null ? null : s.getClass().getSimpleName()) + (canvasShown() ? "" : " (under a native form)")
                + (hidden ? "" : " shows:\n" + shown());
    }

    /** Everything the current screen shows as text: title, widgets, soft keys, dialog. */
    static String shown() {
        Scene s = current();
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(get(s, "title")).append('\n');
        texts((Widget) get(s, "menu"), sb);
        Object bar = get(s, "actionBar");
        if (bar != null && ((Widget) bar).isEnabled()) {
            sb.append("[").append(get(bar, "leftLabel")).append(" | ").append(get(bar, "rightLabel")).append("]\n");
        }
        if (dialog() != null) {
            sb.append("DIALOG: ");
            texts(dialog(), sb);
        }
        return sb.toString();
    }

    /** The text of the open dialog, "" when none. */
    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        texts(dialog(), sb);
        return sb.toString();
    }

    static void texts(Widget w, StringBuilder sb) {
        if (w == null || !w.isEnabled()) {
            return;
        }
        if (w instanceof TextLabel && ((TextLabel) w).getText() != null) {
            sb.append(((TextLabel) w).getText()).append('\n');
        }
        Object lines = w instanceof unnamed.ListItem ? get(w, "lines") : null;
        if (lines != null) {
            for (Object line : (Vector<?>) lines) {
                sb.append(line).append(' ');
            }
            sb.append('\n');
            return;
        }
        if (w instanceof unnamed.LabeledField && get(w, "caption") != null) {
            sb.append(get(w, "caption")).append('\n');
        }
        Object children = w instanceof unnamed.WidgetContainer ? get(w, "children") : null;
        if (children != null) {
            for (Object c : (Vector<?>) children) {
                texts((Widget) c, sb);
            }
        }
    }

    /** Reads a field of the object or of one of its superclasses. */
    static Object get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(o.getClass() + " has no field " + name);
    }

    // ------------------------------------------------------------------ native forms

    /** The native form on the display, or null when the game canvas is shown. */
    static Displayable form() {
        Displayable d = display().getCurrent();
        return d == GameThread.getInstance().getCanvas() ? null : d;
    }

    static Displayable waitForm() {
        waitFor("a native form", () -> form() != null);
        return form();
    }

    /**
     * Presses the form's command with this label (null: its back command), as the soft key
     * under it does, then waits until the game canvas is back.
     */
    static void command(String label) {
        Displayable f = form();
        Command chosen = null;
        for (Object o : display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (label == null ? c.getCommandType() == Command.BACK || c.getCommandType() == Command.CANCEL
                    : c.getLabel().equals(label)) {
                chosen = c;
            }
        }
        assertTrue("form " + f.getTitle() + " has command " + label, chosen != null);
        display().commandAction(chosen, f);
        sleep(200);
    }

    /** Fills the focused text field through its text form, as a user types it and presses OK. */
    static void type(String text) {
        key(FIRE);
        Displayable f = waitForm();
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) f;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof javax.microedition.lcdui.TextField) {
                ((javax.microedition.lcdui.TextField) form.get(i)).setString(text);
            }
        }
        command("OK");
        waitFor("the canvas after text input", AppDriver::canvasShown);
        sleep(100);
    }

    /** Chooses entry i of the form's choice group and presses OK. */
    static void choose(int i) {
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) waitForm();
        for (int k = 0; k < form.size(); k++) {
            if (form.get(k) instanceof javax.microedition.lcdui.ChoiceGroup) {
                ((javax.microedition.lcdui.ChoiceGroup) form.get(k)).setSelectedIndex(i, true);
            }
        }
        command("OK");
        waitFor("the canvas after the choice", AppDriver::canvasShown);
    }

    /** Sets the form's date field to the day daysBack days ago and presses the command. */
    static java.util.Calendar pickDate(int daysBack, String command) {
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) waitForm();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysBack);
        for (int k = 0; k < form.size(); k++) {
            if (form.get(k) instanceof javax.microedition.lcdui.DateField) {
                ((javax.microedition.lcdui.DateField) form.get(k)).setDate(day.getTime());
            }
        }
        command(command);
        waitFor("the canvas after the date", AppDriver::canvasShown);
        return day;
    }

    static String sms() throws Exception {
        return SMS.exists() ? new String(Files.readAllBytes(SMS.toPath()), StandardCharsets.UTF_8) : "";
    }
}
