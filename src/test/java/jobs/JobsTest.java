package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.GameController;
import unnamed.ItemRecord;
import unnamed.LotoManager;
import unnamed.PredictionRecord;
import unnamed.ResourceLoader;
import unnamed.ShareScreen;
import unnamed.Widget;

/**
 * One test per job of /work/shared/JOBS.md (tNN = job NN), each through the running app: the app is
 * started once (t01 watches its start-up), every later test begins at the home menu and presses the
 * keys a user presses. Job 2 ends the app, so its test runs last (t99).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends AppDriver {

    static final File DATA = new File("stubs/server/data.txt");

    // ------------------------------------------------------------------ navigation as a user

    /** Home menu → entry i. */
    static void openHome(int i) throws Exception {
        home();
        pick(i);
    }

    /** Home → "Kết quả trực tiếp" → the province at row i → its menu (InventoryScreen 14). */
    static void openProvince(int i) throws Exception {
        openHome(0);
        waitScreen(9);
        waitFor("today's provinces", () -> shown().contains("Miền Bắc"));
        pick(i);
        waitScreen(14);
    }

    /** The province menu of Miền Bắc → entry i. */
    static void openFeature(int i) throws Exception {
        openProvince(0);
        pick(i);
    }

    /** The statistics menu of Miền Bắc → entry i. */
    static void openStats(int i) throws Exception {
        openFeature(7);
        waitScreen(28);
        pick(i);
    }

    static String dayMonth(Calendar c) {
        return new SimpleDateFormat("dd/MM").format(c.getTime());
    }

    // ------------------------------------------------------------------ jobs

    /** Job 1: offline start → network-error dialog → retry connects; new version → prompt opens Update-URL. */
    @Test
    public void t01_startUp() throws Exception {
        File newer = new File("target/jobs-data-newer.txt");
        String data = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        Files.write(newer.toPath(), data.replace("\nversion|1650", "\nversion|1651").getBytes(StandardCharsets.UTF_8));
        try {
            serve(null);                                             // no server yet: offline
            startApp();
            waitScreen(1);
            waitFor("the network-error dialog", () -> dialog() != null && dialog().getState() == 2);
            assertTrue(dialogText(), dialogText().endsWith("Đồng ý\nBỏ qua\n"));   // the buttons' captions
            serve(newer);                                            // the server is back, with a newer version
            key(FIRE);                                               // "Đồng ý": retry
            waitFor("the start-up request", () -> sent(2024) == 1 && sent(2023) == 1 && sent(2000) == 1 && sent(9) == 1);
            waitText("Đã có version mới");
            sleep(300);                                              // the user reads the prompt
            assertTrue("the new-version prompt stays until answered; " + describe(), dialogText().contains("Đã có version mới"));
            key(FIRE);                                               // "Đồng ý": download
            String updateUrl = manifest("Update-URL");
            waitFor("a platform request for " + updateUrl, () -> platformRequests.contains(updateUrl));
        } finally {
            serve(DATA);
        }
    }

    /** Job 3: today's provinces with their live status; a live draw makes the list refresh (2000). */
    @Test
    public void t03_liveProvinces() throws Exception {
        int before = sent(2000);
        openHome(0);
        waitScreen(9);
        assertTrue(LotoManager.getInstance().loaded);
        waitText("TP. Hồ Chí Minh");
        assertTrue(shown(), shown().contains("Miền Bắc") && shown().contains("Đà Nẵng"));
        ItemRecord[] today = LotoManager.getInstance().getTodayEntries();
        assertEquals("done, live, waiting", "2 1 0", today[0].flags + " " + today[1].flags + " " + today[2].flags);
        waitFor("the live list refreshed", () -> sent(2000) > before);
    }

    /** Job 4: look-up mode lists every province; a chosen date fetches that day's result (2001). */
    @Test
    public void t04_resultForDate() throws Exception {
        openHome(1);
        waitScreen(9);
        assertFalse(LotoManager.getInstance().loaded);
        waitText("Cần Thơ");
        pick(0);                                                 // Miền Bắc
        waitScreen(11);
        waitText("GĐB: 47992");                                  // today's result first
        int before = sent(2001);
        key(LSOFT);                                              // "Chọn ngày"
        Calendar day = pickDate(3, "Gui");
        waitFor("the result of the chosen day", () -> sent(2001) > before && shown().contains("ngày " + dayMonth(day)));
        waitText("GĐB: 72126");
    }

    /** Job 5: a province's result with prize lines and LOTO; a draw still running is polled again. */
    @Test
    public void t05_drawResult() throws Exception {
        openFeature(0);                                          // Miền Bắc, "Kết quả hôm nay"
        waitScreen(11);
        waitText("LOTO");
        String s = shown();
        assertTrue(s, s.contains("KQXS Miền Bắc") && s.contains("GĐB: 47992") && s.contains("G1: 81494"));
        key(RSOFT);
        waitScreen(14);
        key(RSOFT);
        waitScreen(9);
        pick(1);                                                 // Đà Nẵng, drawing now
        waitScreen(14);
        int before = sent(2001);
        pick(0);
        waitScreen(11);
        waitText("G8: 73");
        waitFor("a new poll of the running draw", 12000, () -> sent(2001) > before + 1);
    }

    /** Job 6: the province menu names the province, lists its features and goes back. */
    @Test
    public void t06_provinceMenu() throws Exception {
        openProvince(0);
        String s = shown();
        assertTrue(s, s.startsWith("Miền Bắc") && s.contains("Kết quả hôm nay") && s.contains("Tư vấn")
                && s.contains("Thống kê") && s.contains("Cầu loto") && s.contains("Quay lại"));
        key(RSOFT);
        waitScreen(9);
    }

    /** Job 7: advice for the province (2003). */
    @Test
    public void t07_advice() throws Exception {
        openFeature(1);
        waitScreen(12);
        waitText("Gợi ý:");
        assertTrue(shown(), shown().contains("Miền Bắc\nTư vấn ngày") && shown().contains("Số nóng"));
    }

    /** Job 8: how accurate the advice was (2002). */
    @Test
    public void t08_accuracy() throws Exception {
        openFeature(2);
        waitScreen(13);
        waitFor("the accuracy summary", () -> shown().matches("(?s).*Đúng \\d+ số / \\d+ ngày.*Đúng \\d+ ngày / \\d+ ngày.*"));
        assertEquals(1, LotoManager.getInstance().accuracy.provinceId);
        assertTrue(shown(), shown().matches("(?s).*\\n\\d\\d/\\d\\d.*"));   // day cells
    }

    /** Job 9: analyse one number (2008, 2010). */
    @Test
    public void t09_analyseNumber() throws Exception {
        openFeature(3);
        ShareScreen screen = waitScreen(16);
        typeInto(get(screen, "inputField"), "27");
        int before = sent(2010);
        key(LSOFT);                                              // "Gửi"
        waitText("Gan cực đại");
        assertTrue(shown(), shown().contains("Soi số:27"));
        assertTrue(sent(2010) > before && sent(2008) > 0);
        assertTrue(shown(), shown().matches("(?s).*Về \\d+ lần trong \\d+ kỳ.*"));
        int first = sent(2010);
        keys(DOWN, DOWN);                                        // into the result, then back to the field
        typeInto(get(screen, "inputField"), "14");
        key(LSOFT);
        waitFor("the second number sent", () -> sent(2010) > first);
    }

    /** Job 10: the lucky numbers of the day (text of reply 2009). */
    @Test
    public void t10_luckyNumbers() throws Exception {
        openFeature(4);
        waitScreen(17);
        waitText("Số lộc hôm nay:");
        assertTrue(shown().contains(ResourceLoader.getInstance().luckyNumbersText));
    }

    /** Job 11: predict a number for the special prize (2021); kept locally, the same again refused. */
    @Test
    public void t11_predictNumber() throws Exception {
        openFeature(5);
        ShareScreen screen = waitScreen(27);
        typeInto(get(screen, "firstNumberField"), "27");
        focus(get(screen, "optionRadio"));
        key(FIRE);                                               // the first prize choice
        key(LSOFT);
        waitText("Đã ghi nhận dự đoán số 27");
        assertEquals(27, LotoManager.getInstance().numberVotes.items[0].number);   // the most predicted today
        PredictionRecord p = (PredictionRecord) LotoManager.getInstance().predictions.lastElement();
        assertEquals(27, p.firstNumber);
        assertEquals(1, p.provinceId);
        int before = sent(2021);
        int kept = LotoManager.getInstance().predictions.size();
        key(LSOFT);                                              // the same prediction again
        waitFor("the duplicate refused", () -> dialog() != null);
        assertEquals(before, sent(2021));
        assertEquals(kept, LotoManager.getInstance().predictions.size());
        key(FIRE);
    }

    /** Job 12: predict a pair (lô xiên 2, 2022). */
    @Test
    public void t12_predictPair() throws Exception {
        openFeature(6);
        ShareScreen screen = waitScreen(27);
        typeInto(get(screen, "firstNumberField"), "12");
        typeInto(get(screen, "secondNumberField"), "34");
        key(LSOFT);
        waitText("Đã ghi nhận dự đoán cặp 12-34");
        assertEquals(1, LotoManager.getInstance().pairVotes.provinceId);
        assertTrue(shown().contains("12-34"));
    }

    /** Job 13: the statistics menu of the province: seven entries, titled with the province. */
    @Test
    public void t13_statisticsMenu() throws Exception {
        openFeature(7);
        ShareScreen screen = waitScreen(28);
        assertEquals("Miền Bắc", get(screen, "title"));
        Widget list = (Widget) get(get(screen, "listScroll"), "content");
        assertEquals(7, ((java.util.Vector<?>) get(list, "children")).stream().filter(c -> c instanceof unnamed.ListItem).count());
        key(RSOFT);
        waitScreen(14);
    }

    /** Job 14: quick statistics for chosen numbers (2011) shown by HistoryScreen mode 0. */
    @Test
    public void t14_quickStatistics() throws Exception {
        openStats(0);
        ShareScreen screen = waitScreen(19);
        typeInto(get(screen, "numberField"), "12 34");
        key(LSOFT);
        ShareScreen history = waitScreen(20);
        assertEquals(0, get(history, "mode"));
        waitText("SL chưa về");
        String s = shown();
        assertTrue(s, s.startsWith("Thống kê nhanh") && s.contains("Miền Bắc") && s.contains("\n12\n") && s.contains("\n34\n"));
    }

    /** Job 15: combined statistics of one type, for loto, from a chosen date (2012) → HistoryScreen mode 1. */
    @Test
    public void t15_combinedStatistics() throws Exception {
        openStats(1);
        ShareScreen screen = waitScreen(21);
        focus(get(screen, "typeButton"));
        key(FIRE);
        choose(6);                                               // "6.TK bo kep"
        key(LSOFT);
        waitText("Bạn chưa chọn giải!");                         // no prize yet
        key(FIRE);
        focus(get(screen, "prizeChoiceList"));
        keys(DOWN, FIRE);                                        // "Lô"
        focus(get(screen, "dateButton"));
        key(FIRE);
        Calendar from = pickDate(20, "OK");
        key(LSOFT);
        waitScreen(20);
        waitText("SL chưa về");
        String s = shown();
        assertTrue(s, s.contains("TK bo kep - Lô") && s.contains("Từ ngày: " + dayMonth(from)) && s.contains(" xuất hiện "));
        key(RSOFT);
        waitScreen(21);
        assertEquals("TK bo kep", ((unnamed.TextLabel) get(screen, "typeField")).getText());   // the choice is kept
    }

    /** Job 16: same-weekday statistics over the chosen number of weeks (2013). */
    @Test
    public void t16_sameWeekday() throws Exception {
        openStats(2);
        ShareScreen screen = waitScreen(22);
        focus(get(screen, "toggleButton"));
        key(FIRE);
        choose(1);                                               // "8 Tuan"
        key(LSOFT);
        waitText("Về nhiều nhất:");
        assertTrue(shown(), shown().contains("Số kỳ:") && shown().contains("8 Tuan"));
    }

    /** Job 17: important statistics over N days; N outside 1..70 is refused. */
    @Test
    public void t17_importantStatistics() throws Exception {
        openStats(3);
        ShareScreen screen = waitScreen(23);
        typeInto(get(screen, "inputField"), "80");
        int before = sent(2016);
        key(LSOFT);
        waitText("nhỏ hơn 70");
        key(FIRE);
        typeInto(get(screen, "inputField"), "30");
        key(LSOFT);
        waitText("Lâu chưa về (số kỳ)");
        assertEquals(before + 1, sent(2016));
        assertTrue(shown(), shown().contains("Về nhiều nhất") && shown().matches("(?s).*\\d\\d\\(\\d+\\) .*"));
    }

    /** Job 18: long-absent numbers (2017). */
    @Test
    public void t18_longAbsent() throws Exception {
        openStats(4);
        waitScreen(24);
        waitText("Gan cực đại");
        assertEquals(1, LotoManager.getInstance().absentNumbers.provinceId);
        assertTrue(LotoManager.getInstance().absentNumbers.rows.length > 0);
    }

    /** Job 19: frequency and rhythm of one number on all weekdays (2018). */
    @Test
    public void t19_rhythm() throws Exception {
        openStats(5);
        ShareScreen screen = waitScreen(25);
        typeInto(get(screen, "numberField"), "27");
        focus(get(screen, "weekdayItem"));
        key(FIRE);
        choose(0);                                               // "0.Tat ca"
        key(LSOFT);
        waitText("Tổng xuất hiện");
        assertTrue(shown(), shown().contains("SNhip XH"));
        int before = sent(2018);
        focus(get(screen, "weekdayItem"));
        key(FIRE);
        choose(2);                                               // "2.T2"
        key(LSOFT);
        waitFor("the totals of the earlier query gone", () -> sent(2018) > before && !shown().contains("Tổng xuất hiện"));
    }

    /** Job 20: special-prize cycle summary (2026): paid → the three tables; unpaid → the order form, which back leaves. */
    @Test
    public void t20_cycleSummary() throws Exception {
        openFeature(7);
        waitScreen(28);
        try {
            setPaid(true);
            pick(6);
            waitScreen(29);
            waitText("Thống kê đầu đặc biệt");
            assertEquals(1, LotoManager.getInstance().board.provinceId);
            assertTrue(shown(), shown().contains("Thống kê đuôi đặc biệt") && shown().contains("Gan cực đại"));
        } finally {
            setPaid(false);
        }
        key(RSOFT);
        waitScreen(28);
        pick(6);
        waitScreen(15);
        waitText("Soạn DK TK gửi 8000");
        key(RSOFT);                                              // "Quay lại" leaves it for the statistics menu
        waitScreen(28);
        sleep(1500);
        assertTrue(describe(), current() instanceof unnamed.StatisticsMenu);
    }

    /** Job 21: loto bridges (2025). */
    @Test
    public void t21_bridges() throws Exception {
        int before = sent(2025);
        openFeature(8);
        waitScreen(26);
        waitFor("the bridges", () -> sent(2025) > before && (shown().contains("Vị trí") || shown().contains("Không có cầu loto nào.")));
        assertEquals(1, LotoManager.getInstance().bridges.id);
    }

    /** Job 22: the order form sends the server's text to the server's number by SMS, then goes on. */
    @Test
    public void t22_orderSms() throws Exception {
        openStats(6);
        waitScreen(15);
        String before = sms();
        key(LSOFT);                                              // "Gửi"
        waitText("Gửi thành công");
        assertTrue(sms(), sms().startsWith(before) && sms().substring(before.length()).matches("(sms://)?8000 DK TK\n"));
        key(FIRE);
        waitScreen(28);                                          // goes on to the statistics menu
        key(RSOFT);
        waitScreen(14);                                          // whose back is the province menu again
    }

    /** Job 23: products, 15 a page (11); "Tiếp" asks for the next page, wrapping to the first. */
    @Test
    public void t23_products() throws Exception {
        openHome(3);
        waitScreen(3);
        waitText("3. Trò chơi Cờ Tướng");
        assertTrue(shown().contains("1. Hình nền Hoa Sen"));
        int before = sent(11);
        key(LSOFT);                                              // "Tiếp"
        waitFor("the next page", () -> sent(11) > before && shown().contains("1. Hình nền Hoa Sen"));
    }

    /** Job 24: the detail of a product. */
    @Test
    public void t24_productDetail() throws Exception {
        openHome(3);
        waitScreen(3);
        waitText("1. Hình nền Hoa Sen");
        pick(0);
        waitScreen(8);
        waitText("Tên: Hình nền Hoa Sen");
        assertTrue(shown(), shown().contains("Mô tả: Bộ hình nền hoa sen") && shown().contains("8000"));
    }

    /** Job 25: feedback: empty email, then empty content refused; sent (12), thanked, back home. */
    @Test
    public void t25_feedback() throws Exception {
        openHome(4);
        ShareScreen screen = waitScreen(7);
        focus(get(screen, "sendButton"));
        key(FIRE);
        waitText("Bạn hãy nhập email");
        key(FIRE);
        typeInto(get(screen, "emailField"), "an@example.com");
        focus(get(screen, "sendButton"));
        key(FIRE);
        waitText("Bạn chưa nhập nội dung");
        key(FIRE);
        typeInto(get(screen, "contentField"), "Thêm thống kê theo tháng");
        int before = sent(12);
        focus(get(screen, "sendButton"));
        key(FIRE);
        waitText("Cảm ơn Bạn đã gửi góp ý");
        assertEquals(before + 1, sent(12));
        key(FIRE);
        waitScreen(2);
    }

    /** Job 26: about the app, and back to the form. */
    @Test
    public void t26_about() throws Exception {
        openHome(4);
        waitScreen(7);
        key(LSOFT);                                              // "Giới thiệu"
        waitText("-Version 1.6.50-");
        assertTrue(shown(), shown().contains("-nLoto-") && shown().contains("Góp ý"));
        key(LSOFT);                                              // "Góp ý"
        waitText("Xem góp ý");
    }

    /** Job 27: others' feedback (2027): what another phone sent is listed with its sender. */
    @Test
    public void t27_readFeedback() throws Exception {
        postFeedback("binh@example.com", "Ứng dụng rất hữu ích");
        openHome(4);
        ShareScreen screen = waitScreen(7);
        focus(get(screen, "viewButton"));
        key(FIRE);
        waitScreen(30);
        waitText("binh@example.com (");
        assertTrue(shown(), shown().contains("Ứng dụng rất hữu ích"));
    }

    /** Another phone sends feedback (message 12) to the stand-in, in the app's wire format. */
    static void postFeedback(String name, String text) throws Exception {
        java.io.ByteArrayOutputStream msg = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream m = new java.io.DataOutputStream(msg);
        m.writeUTF("nloto");
        m.writeUTF(name);
        m.writeUTF(text);
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream b = new java.io.DataOutputStream(body);
        b.writeInt(0xAABB0103);
        b.writeInt(5);
        b.writeInt(0);
        b.writeUTF("nloto");
        b.writeUTF("j2me");
        b.writeUTF("other phone");
        b.writeInt(1650);
        b.writeInt(8 + msg.size());
        b.writeInt(4 + msg.size());
        b.writeInt(12);
        b.write(msg.toByteArray());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + PORT + "/NLotoSrv/NLotoSrv").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.toByteArray());
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Job 28: invite a friend by SMS; a short number is refused. */
    @Test
    public void t28_invite() throws Exception {
        openHome(5);
        ShareScreen screen = waitScreen(6);
        typeInto(get(screen, "phoneInput"), "12345");
        key(LSOFT);
        waitText("Chưa đủ số điện thoại");
        key(FIRE);
        typeInto(get(screen, "phoneInput"), "0912345678");
        System.setProperty("sms.out", "target");                 // a folder: the message cannot be written
        try {
            key(LSOFT);
            waitText("Lỗi! Không gửi được SMS!");
            key(FIRE);
        } finally {
            System.setProperty("sms.out", SMS.getPath());
        }
        String before = sms();
        key(LSOFT);
        waitText("Gửi tin nhắn thành công.");
        assertTrue(sms(), sms().startsWith(before) && sms().substring(before.length())
                .matches("(sms://)?0912345678 Mời bạn cài ứng dụng xem kết quả xổ số trực tiếp trên điện thoại.\n"));
        key(FIRE);
        waitScreen(2);
    }

    /** Job 29: the statistics list. */
    @Test
    public void t29_statisticsList() throws Exception {
        openHome(2);
        waitScreen(10);
        waitText("Danh sách thống kê");
        assertTrue(shown(), shown().contains("TK1"));
        key(RSOFT);
        waitScreen(2);
    }

    /** Job 30: a field is edited in the phone's text form, which starts from its text and hands it back. */
    @Test
    public void t30_textInput() throws Exception {
        openHome(5);
        ShareScreen screen = waitScreen(6);
        unnamed.InputField field = (unnamed.InputField) get(screen, "phoneInput");
        typeInto(field, "0987");
        focus(field);
        key(FIRE);
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) waitForm();
        assertEquals("Text input", form.getTitle());
        javax.microedition.lcdui.TextField text = (javax.microedition.lcdui.TextField) form.get(1);
        assertEquals("0987", text.getString());
        assertEquals(javax.microedition.lcdui.TextField.NUMERIC, text.getConstraints() & 0xffff);
        text.setString("098765");
        command("OK");
        waitFor("the canvas", AppDriver::canvasShown);
        assertEquals("098765", field.getText());
    }

    /** Job 31: the server's notice (200) is shown as a dialog; the promo overlay (reply 9) opens on the home menu. */
    @Test
    public void t31_noticeAndPromo() throws Exception {
        assertTrue(dialogsSeen.toString(), dialogsSeen.stream().anyMatch(d -> d.endsWith("Máy chủ thử nghiệm: dữ liệu chỉ dùng để kiểm tra.\nOK")));
        openHome(2);
        waitScreen(10);
        key(RSOFT);
        waitScreen(2);
        waitFor("the promo overlay", () -> get(current(), "overlay") != null);
        StringBuilder sb = new StringBuilder();
        texts((Widget) get(current(), "overlay"), sb);
        assertTrue(sb.toString(), sb.toString().contains("Xem kết quả xổ số trực tiếp mỗi ngày.")
                || sb.toString().contains("Gửi góp ý để chúng tôi") || sb.toString().contains("Thống kê lô gan"));
        assertTrue(sb.toString(), sb.toString().endsWith("OK\n"));
        key(FIRE);                                               // closes it
        waitFor("the overlay closed", () -> get(current(), "overlay") == null);
        assertTrue(current() instanceof unnamed.HomeScreen);
    }

    /** Job 32: what the app stored (province list, today's list, predictions, settings) is read back on restart. */
    @Test
    public void t32_keptAcrossRestarts() throws Exception {
        home();
        java.lang.reflect.Constructor<LotoManager> c = LotoManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        LotoManager restarted = c.newInstance();
        restarted.loadAll();
        assertEquals(4, restarted.getProvEntries().length);
        assertEquals("Miền Bắc", restarted.getProvEntries()[0].name);
        restarted.loaded = true;
        ItemRecord[] today = LotoManager.getInstance().getTodayEntries();
        assertEquals(today.length, restarted.getTodayEntries().length);
        assertEquals("Đà Nẵng", restarted.getTodayEntries()[1].name);
        assertEquals(today[1].flags, restarted.getTodayEntries()[1].flags);
        assertEquals(LotoManager.getInstance().predictions.size(), restarted.predictions.size());
        assertTrue(restarted.predictions.size() >= 2);
        ResourceLoader live = ResourceLoader.getInstance();
        java.lang.reflect.Field instance = ResourceLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            ResourceLoader again = new ResourceLoader();
            assertEquals(live.userName, again.userName);
            assertFalse(again.userName.isEmpty());
        } finally {
            instance.set(null, live);
        }
    }

    /** Job 2 (runs last): the home menu lists the six entries; its right soft key "Thoát" ends the app. */
    @Test
    public void t99_homeMenuAndExit() throws Exception {
        home();
        String s = shown();
        for (String entry : new String[] {"Kết quả trực tiếp", "Tra cứu kết quả", "Danh sách thống kê", "Sản phẩm",
                "Góp ý - Giới thiệu", "Giới thiệu cho bạn bè", "Thoát"}) {
            assertTrue(s, s.contains(entry));
        }
        key(RSOFT);
        waitFor("the app ended", () -> !GameController.getInstance().isAlive());
    }
}
