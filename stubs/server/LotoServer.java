/*
 * LotoServer: a stand-in for the app's own server, for local runs and tests. It is not that server.
 * It answers the app's binary protocol (HTTP POST on 127.0.0.1, path /NLotoSrv/NLotoSrv) with replies
 * computed from a small text file (stubs/server/data.txt, whose format is described at its top) and
 * from what clients sent (predictions and feedback are kept in memory only). All wording shown to the
 * user comes from the data file, so this source stays plain ASCII.
 *
 * Run:   java stubs/server/LotoServer.java [port] [datafile]     (defaults: 10001, stubs/server/data.txt)
 * Tests: HttpServer s = LotoServer.start(0, new File("stubs/server/data.txt")); ... s.stop(0);
 *        (port 0 picks a free port: s.getAddress().getPort()). Set LotoServer.paid = true to get the
 *        real 2026 reply instead of the order reply 506.
 *
 * Wire format: ints and shorts big-endian, str = u16 byte length + UTF-8 bytes, dates are ints
 * yyyymmdd in decimal (-1 = none).
 *   request body:  int 0xAABB0103, int version, int flags, str channel, str "j2me", str platform,
 *                  int versionCode, int outLen, then messages {int size (= 4 + payload length), int id, payload}
 *   response body: int 0xAABB0103, int 5, int compressed, str userName, int count, int dataLen, data =
 *                  the replies {int size, int id, payload} in request order, gzip-compressed
 *                  (compressed = 1) when larger than 512 bytes.
 * Statistics use the draws whose special prize (DB) is out; the 'loto' of a draw is the last two digits
 * of every prize value. "Absent" counts are in draws of that province.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import java.util.zip.GZIPOutputStream;

public class LotoServer implements HttpHandler {

    /** Only tests set this: true answers 2026 with the real summary instead of the order reply 506. */
    public static boolean paid = false;

    static final int MAGIC = 0xAABB0103;
    static final String PATH = "/NLotoSrv/NLotoSrv";

    static final class Province {
        int id;
        String name;
        int region;
        String weekdays;
    }

    static final class Draw {
        int prov;
        int date;
        LocalDate day;
        String[] prizes;      // DB, G1, G2 ...; values of one prize joined by '-'; "" = not out yet
        int status;           // 0 waiting, 1 live, 2 done
        int[] loto;           // last two digits of every value that is out
        boolean[] has = new boolean[100];
        int special = -1;     // last two digits of DB
        String digits;        // all values concatenated, DB first (for bridges)
    }

    static final class Stat {
        int count;
        int last = -1;
        int absent;
        int maxAbsent;
    }

    // ---- from the data file
    private final Map<String, String[]> conf = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final List<String> promos = new ArrayList<>();
    private final List<String[]> products = new ArrayList<>();
    private final Map<Integer, Province> provinces = new LinkedHashMap<>();
    private final List<String[]> drawLines = new ArrayList<>();

    // ---- from clients, in memory
    private final List<Object[]> feedback = new ArrayList<>();           // {name, text, date}
    private final Map<String, Integer> votes = new TreeMap<>();          // "prov/date/kind/number" -> votes

    // ---- per POST
    private LocalDate today;
    private Map<Integer, List<Draw>> draws;                              // per province, oldest first

    LotoServer(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            String k = f[0].trim();
            if (k.equals("province")) {
                Province p = new Province();
                p.id = Integer.parseInt(f[1].trim());
                p.name = f[2].trim();
                p.region = Integer.parseInt(f[3].trim());
                p.weekdays = f[4].trim();
                provinces.put(p.id, p);
            } else if (k.equals("draw")) {
                drawLines.add(f);
            } else if (k.equals("promo")) {
                promos.add(f[1]);
            } else if (k.equals("product")) {
                products.add(f);
            } else if (k.equals("text")) {
                texts.put(f[1], f[2]);
            } else {
                conf.put(k, f);
            }
        }
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PATH, new LotoServer(data));
        http.start();
        System.out.println("LotoServer: http://127.0.0.1:" + http.getAddress().getPort() + PATH + " data " + data);
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10001;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/data.txt"));
    }

    // =====================================================================================  HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            int code = !PATH.equals(ex.getRequestURI().getPath()) ? 404 : !"POST".equals(ex.getRequestMethod()) ? 405 : 400;
            byte[] reply = null;
            if (code == 400) {
                byte[] body = readAll(ex.getRequestBody());
                synchronized (this) {
                    reply = answer(body);
                }
            }
            if (reply == null) {
                System.out.println("rejected " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + code);
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, reply.length);     // sets Content-Length
            ex.getResponseBody().write(reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One response frame holding the replies to all the messages of one request frame; null if malformed. */
    byte[] answer(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (body.length < 12 || in.readInt() != MAGIC) {
            return null;
        }
        in.readInt();                       // version
        in.readInt();                       // flags
        String channel = str(in);
        str(in);                            // "j2me"
        String platform = str(in);
        in.readInt();                       // the client's versionCode
        int left = Math.min(in.readInt(), in.available());

        today = LocalDate.now();
        draws = buildDraws();
        Out data = new Out(0);
        int count = 0;
        while (left >= 8) {
            int size = in.readInt();
            int id = in.readInt();
            if (size < 4 || size - 4 > left - 8) {
                break;
            }
            byte[] payload = new byte[size - 4];
            in.readFully(payload);
            left -= 4 + size;
            List<Out> replies = new ArrayList<>();
            String summary;
            try {
                summary = message(id, new DataInputStream(new ByteArrayInputStream(payload)), replies);
            } catch (IOException | RuntimeException e) {
                summary = "bad payload (" + e + ")";
                replies.clear();
            }
            StringBuilder ids = new StringBuilder();
            for (Out r : replies) {
                data.i(4 + r.buf.size()).i(r.id).bytes(r.buf.toByteArray());
                ids.append(' ').append(r.id);
                count++;
            }
            System.out.println("msg " + id + ": " + summary + (ids.length() > 0 ? " -> reply" + ids : " -> no reply"));
        }

        byte[] msgs = data.buf.toByteArray();
        int compressed = 0;
        if (msgs.length > 512) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(z);
            gz.write(msgs);
            gz.close();
            msgs = z.toByteArray();
            compressed = 1;
        }
        // a stable, non-empty user name for this client
        String user = "u" + ((platform + "/" + channel).hashCode() & 0xfffff);
        return new Out(0).i(MAGIC).i(5).i(compressed).s(user).i(count).i(msgs.length).bytes(msgs).buf.toByteArray();
    }

    // =====================================================================================  messages

    /** Reads one message, adds its replies to out, returns a short summary for the log. */
    String message(int id, DataInputStream in, List<Out> out) throws IOException {
        Out o = new Out(id);
        switch (id) {
            case 2:
            case 2024: {                                   // start-up: str, int versionCode, user id/token (ignored)
                str(in);
                int version = in.readInt();
                int latest = Integer.parseInt(conf("version", 1, "1650"));
                o.i(latest).s(conf("update", 1, "")).s(conf("invite", 1, ""));
                if (id == 2) {
                    o.s("");
                }
                out.add(o);
                String lucky = conf("lucky", 1, "") + " " + joinNumbers(top(countLoto(recent(7)), 5, true), " ");
                out.add(new Out(2009).i(0).s(lucky.trim()));
                if (conf.containsKey("notice")) {
                    out.add(new Out(200).i(Integer.parseInt(conf("notice", 1, "0"))).s(conf("notice", 2, "")));
                }
                return "start-up, client version " + version + ", latest " + latest;
            }
            case 2023: {                                   // province list: str, int date the cached list was saved
                str(in);
                int saved = in.readInt();
                o.i(provListVersion()).b(Math.min(provinces.size(), 127));
                for (Province p : cap(new ArrayList<>(provinces.values()))) {
                    o.i(p.id).s(p.name).b(p.region);
                }
                out.add(o);
                return "province list (cached " + saved + "): " + provinces.size() + " provinces";
            }
            case 2000: {                                   // today's list: str, int date
                str(in);
                int date = validOr(in.readInt(), ymd(today));
                List<Draw> list = new ArrayList<>();
                int version = provListVersion() * 31 + date;
                for (List<Draw> ds : draws.values()) {
                    for (Draw d : ds) {
                        if (d.date == date) {
                            list.add(d);
                            version = version * 31 + d.prov;
                        }
                    }
                }
                o.i(version & 0x7fffffff).b(list.size());
                StringBuilder sb = new StringBuilder();
                for (Draw d : list) {
                    o.i(d.prov).b(d.status);
                    sb.append(' ').append(d.prov).append('=').append(d.status);
                }
                out.add(o);
                return "draws of " + date + ":" + sb;
            }
            case 9: {                                      // promos: str
                str(in);
                o.b(1).i(promos.size());
                for (String p : promos) {
                    o.b(1).s(p);
                }
                out.add(o);
                return promos.size() + " promo texts";
            }
            case 2001: {                                   // results: str, byte n, n x int province, int date
                str(in);
                int n = in.readByte();
                int[] ids = new int[Math.max(n, 0)];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readInt();
                }
                int date = validOr(in.readInt(), ymd(today));
                List<Draw> found = new ArrayList<>();
                for (int prov : ids) {
                    Draw last = null;
                    for (Draw d : drawsOf(prov)) {
                        if (d.date <= date) {
                            last = d;
                        }
                    }
                    if (last != null) {
                        found.add(last);
                    }
                }
                if (found.isEmpty()) {
                    String name = ids.length > 0 && provinces.containsKey(ids[0]) ? provinces.get(ids[0]).name : "";
                    out.add(o.i(1).s(text("noresult", name, fmt(date))));
                    return "results " + java.util.Arrays.toString(ids) + " on " + date + ": none";
                }
                o.i(0).s("").b(Math.min(found.size(), 127));
                StringBuilder sb = new StringBuilder();
                for (Draw d : cap(found)) {
                    writeResult(o, d);
                    sb.append(' ').append(d.prov).append('@').append(d.date).append(" status ").append(d.status);
                }
                out.add(o);
                return "results on " + date + ":" + sb;
            }
            case 2002: {                                   // advice accuracy: str, int date, int province
                str(in);
                int date = validOr(in.readInt(), ymd(today));
                int prov = in.readInt();
                List<Draw> ds = done(prov, 0, date);
                List<int[]> days = new ArrayList<>();      // {date, hits}
                for (int t = 3; t < ds.size(); t++) {
                    List<Integer> advice = top(countLoto(ds.subList(Math.max(0, t - 7), t)), 5, true);
                    int hits = 0;
                    for (int a : advice) {
                        if (ds.get(t).has[a]) {
                            hits++;
                        }
                    }
                    days.add(new int[] {ds.get(t).date, hits});
                }
                days = days.subList(Math.max(0, days.size() - 28), days.size());
                int goodDays = 0;
                int goodNumbers = 0;
                for (int[] d : days) {
                    goodDays += d[1] > 0 ? 1 : 0;
                    goodNumbers += d[1];
                }
                o.i(prov).h(goodDays).h(goodNumbers).i(days.size());
                for (int[] d : days) {
                    o.i(d[0]).b(d[1] > 0 ? 1 : 0);
                }
                for (int[] d : days) {
                    o.b(d[1]);
                }
                out.add(o);
                return "accuracy of province " + prov + ": " + goodNumbers + " numbers, " + goodDays + "/" + days.size() + " days";
            }
            case 2003: {                                   // advice: str, int province
                str(in);
                int prov = in.readInt();
                List<Draw> ds = done(prov, 0, ymd(today));
                if (refuse(prov, ds, 1, o, out)) {
                    return "advice for province " + prov + ": no data";
                }
                Map<Integer, Integer> hot = countLoto(ds.subList(Math.max(0, ds.size() - 7), ds.size()));
                List<Integer> hotList = top(hot, 5, true);
                Map<Integer, Integer> absent = new HashMap<>();
                for (int x = 0; x < 100; x++) {
                    absent.put(x, stat(ds, false, eq(x)).absent);
                }
                List<Integer> coldList = top(absent, 5, true);   // the longest absent
                StringBuilder hotText = new StringBuilder();
                for (int x : hotList) {
                    hotText.append(hotText.length() > 0 ? ", " : "").append(two(x)).append('(').append(hot.get(x)).append(')');
                }
                StringBuilder coldText = new StringBuilder();
                for (int x : coldList) {
                    coldText.append(coldText.length() > 0 ? ", " : "").append(two(x)).append('(').append(absent.get(x)).append(')');
                }
                List<Integer> pick = new ArrayList<>(hotList.subList(0, Math.min(3, hotList.size())));
                pick.addAll(coldList.subList(0, Math.min(2, coldList.size())));
                String key = text("advice.hot", Math.min(7, ds.size()), hotText) + "\n"
                        + text("advice.cold", coldText) + "\n" + text("advice.pick", joinNumbers(pick, ", "));
                out.add(o.i(0).s(key).i(prov).i(ymd(today)).s(text("advice.title", fmt(ymd(today)))));
                return "advice for province " + prov + ": pick " + pick;
            }
            case 2008: {                                   // str, int province, byte number: the client reads no reply
                str(in);
                int prov = in.readInt();
                return "number " + in.readByte() + " looked up for province " + prov;
            }
            case 2010: {                                   // one number: str, int province, str number
                str(in);
                int prov = in.readInt();
                String typed = str(in);
                int x = number(typed);
                if (x < 0) {
                    out.add(o.i(1).s(text("badnumber", typed)));
                    return "number '" + typed + "': invalid";
                }
                List<Draw> ds = done(prov, 0, ymd(today));
                if (refuse(prov, ds, 1, o, out)) {
                    return "number " + x + " for province " + prov + ": no data";
                }
                Stat s = stat(ds, false, eq(x));
                List<String> lines = new ArrayList<>();
                lines.add(text("number.count", s.count, ds.size(), fmt(ds.get(0).date)));
                lines.add(text("number.special", stat(ds, true, eq(x)).count));
                if (s.last != -1) {
                    lines.add(text("number.last", fmt(s.last)));
                }
                lines.add(text("number.absent", s.absent));
                lines.add(text("number.max", s.maxAbsent));
                Map<Integer, Integer> with = new HashMap<>();
                for (Draw d : ds) {
                    if (d.has[x]) {
                        for (int y : d.loto) {
                            if (y != x) {
                                with.merge(y, 1, Integer::sum);
                            }
                        }
                    }
                }
                if (!with.isEmpty()) {
                    lines.add(text("number.with", joinNumbers(top(with, 3, true), ", ")));
                }
                o.i(0).i(prov).s(two(x)).b(lines.size());
                for (String line : lines) {
                    o.s(line);
                }
                out.add(o);
                return "number " + two(x) + " for province " + prov + ": " + s.count + " times in " + ds.size() + " draws";
            }
            case 2011: {                                   // quick stats: str, byte n, n x byte, byte prize, int province, int from
                str(in);
                int n = Math.max(in.readByte(), 0);
                int[] xs = new int[n];
                for (int i = 0; i < n; i++) {
                    xs[i] = in.readByte();
                }
                boolean special = in.readByte() == 1;
                int prov = in.readInt();
                int from = in.readInt();
                List<Draw> ds = done(prov, from, ymd(today));
                if (refuse(prov, ds, 0, o, out)) {
                    return "quick stats, province " + prov + ": unknown";
                }
                o.i(0).i(prov).i(from).b(n);
                for (int x : xs) {
                    item(o, x, stat(ds, special, eq(x)));
                }
                out.add(o);
                return "quick stats of " + n + " numbers, province " + prov + " from " + from + ": " + ds.size() + " draws";
            }
            case 2012: {                                   // combined stats: str, byte type, byte prize, int province, int from
                str(in);
                int type = in.readByte();
                boolean special = in.readByte() == 1;
                int prov = in.readInt();
                int from = in.readInt();
                List<Draw> ds = done(prov, from, ymd(today));
                if (refuse(prov, ds, 0, o, out)) {
                    return "combined stats, province " + prov + ": unknown";
                }
                List<Integer> xs = new ArrayList<>();
                for (int x = 0; x < (type >= 8 ? 10 : 100); x++) {
                    if (inType(type, x)) {
                        xs.add(x);
                    }
                }
                o.i(0).b(type).i(prov).i(from).b(xs.size());
                for (int x : xs) {
                    IntPredicate p = type == 8 ? head(x) : type == 9 ? tail(x) : eq(x);
                    item(o, x, stat(ds, special, p));
                    if (type == 8 || type == 9) {          // the latest draws it came in: {date, hits}
                        List<int[]> recent = new ArrayList<>();
                        for (int t = ds.size() - 1; t >= 0 && recent.size() < 5; t--) {
                            int hits = hits(ds.get(t), special, p);
                            if (hits > 0) {
                                recent.add(new int[] {ds.get(t).date, hits});
                            }
                        }
                        o.b(recent.size());
                        for (int[] r : recent) {
                            o.i(r[0]).h(r[1]);
                        }
                    }
                }
                out.add(o);
                return "combined stats type " + type + (special ? " special" : " loto") + ", province " + prov + " from " + from + ": " + xs.size() + " items, " + ds.size() + " draws";
            }
            case 2013: {                                   // same weekday: str, int province, byte weeks
                str(in);
                int prov = in.readInt();
                int weeks = in.readByte();
                List<Draw> ds = new ArrayList<>();
                if (refuse(prov, ds, 0, o, out)) {
                    return "same weekday, province " + prov + ": unknown";
                }
                for (Draw d : done(prov, 0, ymd(today))) {
                    long back = today.toEpochDay() - d.day.toEpochDay();
                    if (back % 7 == 0 && back / 7 < weeks) {
                        ds.add(0, d);                      // newest first
                    }
                }
                Map<Integer, Integer> counts = countLoto(ds);
                List<String> none = new ArrayList<>();
                for (int x = 0; x < 100; x++) {
                    if (!counts.containsKey(x)) {
                        none.add(two(x));
                    }
                }
                List<String[]> rows = new ArrayList<>();
                rows.add(new String[] {text("weekday.draws"), String.valueOf(ds.size())});
                StringBuilder hot = new StringBuilder();
                for (int x : top(counts, 5, true)) {
                    hot.append(hot.length() > 0 ? ", " : "").append(two(x)).append('(').append(counts.get(x)).append(')');
                }
                rows.add(new String[] {text("weekday.hot"), hot.toString()});
                rows.add(new String[] {text("weekday.none"), String.join(" ", none)});
                for (Draw d : ds) {
                    rows.add(new String[] {fmt(d.date), text("weekday.special", d.prizes[0])});
                }
                rows = cap(rows);
                o.i(0).b(rows.size());
                for (String[] r : rows) {
                    o.s(r[0]).s(r[1]);
                }
                out.add(o);
                return "same weekday over " + weeks + " weeks, province " + prov + ": " + ds.size() + " draws";
            }
            case 2016: {                                   // important stats: str, int province, int days
                str(in);
                int prov = in.readInt();
                int days = in.readInt();
                List<Draw> ds = done(prov, ymd(today.minusDays(Math.max(days, 1) - 1)), ymd(today));
                if (refuse(prov, ds, 0, o, out)) {
                    return "important stats, province " + prov + ": unknown";
                }
                Map<Integer, Integer> counts = new HashMap<>();
                Map<Integer, Integer> absent = new HashMap<>();
                for (int x = 0; x < 100; x++) {
                    Stat s = stat(ds, false, eq(x));
                    counts.put(x, s.count);
                    absent.put(x, s.absent);
                }
                o.i(0).i(prov).i(days).b(3);
                group(o, text("important.most"), counts, top(counts, 10, true));
                group(o, text("important.least"), counts, top(counts, 10, false));
                group(o, text("important.absent"), absent, top(absent, 10, true));
                out.add(o);
                return "important stats over " + days + " days, province " + prov + ": " + ds.size() + " draws";
            }
            case 2017: {                                   // long absent: str, int province, int min absent, int date
                str(in);
                int prov = in.readInt();
                int min = in.readInt();
                int date = validOr(in.readInt(), ymd(today));
                List<Draw> ds = done(prov, 0, date);
                if (refuse(prov, ds, 0, o, out)) {
                    return "long absent, province " + prov + ": unknown";
                }
                Map<Integer, Stat> stats = new HashMap<>();
                Map<Integer, Integer> absent = new HashMap<>();
                for (int x = 0; x < 100; x++) {
                    Stat s = stat(ds, false, eq(x));
                    if (!ds.isEmpty() && s.absent >= min) {
                        stats.put(x, s);
                        absent.put(x, s.absent);
                    }
                }
                List<Integer> xs = top(absent, 100, true);
                o.i(0).i(prov).i(min).i(date).i(xs.size());
                for (int x : xs) {
                    Stat s = stats.get(x);
                    o.b(x).i(s.last).h(s.absent).h(s.maxAbsent);
                }
                out.add(o);
                return "numbers absent >= " + min + " draws, province " + prov + ": " + xs.size();
            }
            case 2018: {                                   // rhythm: str, int province, byte number, int from, byte weekday
                str(in);
                int prov = in.readInt();
                int x = in.readByte();
                int from = in.readInt();
                int weekday = in.readByte();
                if (refuse(prov, drawsOf(prov), 0, o, out)) {
                    return "rhythm, province " + prov + ": unknown";
                }
                List<int[]> rows = new ArrayList<>();      // {date, weekday, hits, draws since the previous hit}
                int since = 0;
                for (Draw d : done(prov, from, ymd(today))) {
                    if (weekday != 0 && dow(d.day) != weekday) {
                        continue;
                    }
                    int hits = hits(d, false, eq(x));
                    if (hits > 0) {
                        rows.add(new int[] {d.date, dow(d.day), hits, since});
                        since = 0;
                    } else {
                        since++;
                    }
                }
                o.i(0).i(prov).b(x).i(from).b(weekday).i(rows.size());
                for (int[] r : rows) {
                    o.i(r[0]).b(r[1]).b(r[2]).i(r[3]);
                }
                out.add(o);
                return "rhythm of " + two(x) + " on weekday " + weekday + ", province " + prov + ": " + rows.size() + " draws with it";
            }
            case 2021:                                     // str, int province, byte 0, byte number, byte prize
            case 2022: {                                   // str, int province, byte 0, byte first, byte second
                str(in);
                int prov = in.readInt();
                int zero = in.readByte();
                int a = in.readByte();
                int b = in.readByte();
                boolean pair = id == 2022;
                if (refuse(prov, drawsOf(prov), 0, o, out)) {
                    return "prediction, province " + prov + ": unknown";
                }
                if (a < 0 || a > 99 || (pair && (b < 0 || b > 99))) {
                    out.add(o.i(1).s(text("badnumber", a + (pair ? "-" + b : ""))));
                    return "prediction " + a + "/" + b + ": invalid";
                }
                String prefix = prov + "/" + ymd(today) + "/" + (pair ? "pair" : "prize" + b) + "/";
                String mine = pair ? two(Math.min(a, b)) + "-" + two(Math.max(a, b)) : two(a);
                votes.merge(prefix + mine, 1, Integer::sum);
                Map<String, Integer> tally = new HashMap<>();
                int total = 0;
                for (Map.Entry<String, Integer> e : votes.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        tally.put(e.getKey().substring(prefix.length()), e.getValue());
                        total += e.getValue();
                    }
                }
                List<String> best = new ArrayList<>(tally.keySet());
                Collections.sort(best, (p, q) -> tally.get(p).equals(tally.get(q)) ? p.compareTo(q) : tally.get(q) - tally.get(p));
                best = best.subList(0, Math.min(10, best.size()));
                String msg = pair ? text("vote.pair", two(a), two(b), total) : text("vote.number", two(a), total);
                o.i(0).i(prov).b(zero).b(a).b(b).s(msg).b(best.size());
                for (String k : best) {
                    String[] nums = k.split("-");
                    o.b(Integer.parseInt(nums[0]));
                    if (pair) {
                        o.b(Integer.parseInt(nums[1]));
                    }
                    int hundredths = tally.get(k) * 10000 / total;
                    o.i(tally.get(k)).h((hundredths / 100) << 8 | hundredths % 100);
                }
                out.add(o);
                return (pair ? "pair " : "number ") + mine + " predicted for province " + prov + ": " + total + " votes today";
            }
            case 2025: {                                   // bridges: str, int province, byte days, byte 0
                str(in);
                int prov = in.readInt();
                int days = in.readByte();
                int zero = in.readByte();
                int span = Math.max(days, 1);
                List<Draw> ds = done(prov, 0, ymd(today));
                if (refuse(prov, ds, span + 1, o, out)) {
                    return "bridges over " + days + " draws, province " + prov + ": not enough draws";
                }
                List<Draw> window = ds.subList(ds.size() - span - 1, ds.size());
                int len = 128;
                for (Draw d : window) {
                    len = Math.min(len, d.digits.length());
                }
                Draw latest = window.get(window.size() - 1);
                List<int[]> found = new ArrayList<>();     // {number from the latest draw, i, j}
                for (int i = 0; i < len && found.size() < 20; i++) {
                    for (int j = 0; j < len && found.size() < 20; j++) {
                        boolean ok = i != j;
                        for (int t = 0; ok && t < span; t++) {
                            ok = window.get(t + 1).has[pairAt(window.get(t), i, j)];
                        }
                        if (ok) {
                            found.add(new int[] {pairAt(latest, i, j), i, j});
                        }
                    }
                }
                o.i(0).i(prov).b(days).b(zero).b(found.size());
                for (int[] f : found) {
                    o.b(f[0]).b(1).b(f[1]).b(f[2]);
                }
                out.add(o);
                return "bridges over " + days + " draws, province " + prov + ": " + found.size();
            }
            case 2026: {                                   // special-prize cycles (paid): str, int province
                str(in);
                int prov = in.readInt();
                if (!paid) {
                    out.add(new Out(506).i(0).s(conf("order", 1, "")).s(conf("order", 2, "")).s(conf("order", 3, "")));
                    return "special-prize cycles, province " + prov + ": not paid, order reply";
                }
                List<Draw> ds = done(prov, 0, ymd(today));
                if (refuse(prov, ds, 0, o, out)) {
                    return "special-prize cycles, province " + prov + ": unknown";
                }
                o.i(0).i(prov).b(3);
                for (int col = 0; col < 3; col++) {        // head, tail, (head + tail) % 10 of DB's last two digits
                    o.b(10);
                    for (int dgt = 0; dgt < 10; dgt++) {
                        IntPredicate p = col == 0 ? head(dgt) : col == 1 ? tail(dgt) : sum(dgt);
                        Stat s = stat(ds, true, p);
                        o.b(dgt).i(s.last).i(s.absent).i(s.maxAbsent);
                    }
                }
                out.add(o);
                return "special-prize cycles, province " + prov + ": " + ds.size() + " draws";
            }
            case 11: {                                     // products: str, int from, int to
                str(in);
                int from = Math.max(in.readInt(), 0);
                int to = Math.min(in.readInt(), products.size());
                int n = Math.max(to - from, 0);
                o.i(products.size()).i(n);
                for (int i = from; i < to; i++) {
                    String[] p = products.get(i);
                    o.s(String.valueOf(i + 1)).s(p[1]).s(p[2]).s(p[3]).s(p[4]).s(p[5]).i(0).i(0);   // no image
                }
                out.add(o);
                return "products " + from + ".." + to + " of " + products.size();
            }
            case 12: {                                     // feedback: str, str name or email, str content; no reply
                str(in);
                String name = str(in);
                String content = str(in);
                feedback.add(new Object[] {name, content, ymd(today)});
                return "feedback #" + feedback.size() + " stored (" + content.length() + " chars)";
            }
            case 2027: {                                   // feedback list: str, int type
                str(in);
                int type = in.readInt();
                List<Object[]> list = new ArrayList<>(feedback);
                Collections.reverse(list);                 // newest first
                list = list.subList(0, Math.min(50, list.size()));
                o.i(type).b(0).i(list.size());
                for (Object[] f : list) {
                    o.s((String) f[0]).s((String) f[1]).i((Integer) f[2]);
                }
                out.add(o);
                return "feedback list: " + list.size() + " of " + feedback.size();
            }
            default:
                return "unknown message, ignored";
        }
    }

    // =====================================================================================  draws

    Map<Integer, List<Draw>> buildDraws() {
        Map<Integer, TreeMap<Integer, Draw>> byProv = new LinkedHashMap<>();
        for (String[] f : drawLines) {
            Province p = provinces.get(Integer.parseInt(f[2].trim()));
            LocalDate day = today.minusDays(Integer.parseInt(f[1].trim()));
            if (p == null || p.weekdays.indexOf((char) ('0' + dow(day))) < 0) {
                continue;
            }
            Draw d = new Draw();
            d.prov = p.id;
            d.day = day;
            d.date = ymd(day);
            d.prizes = new String[f.length - 3];
            List<Integer> loto = new ArrayList<>();
            StringBuilder digits = new StringBuilder();
            boolean any = false;
            for (int i = 3; i < f.length; i++) {
                d.prizes[i - 3] = f[i].trim();
                for (String v : d.prizes[i - 3].split("-")) {
                    if (v.matches("[0-9]{2,}")) {
                        int x = Integer.parseInt(v.substring(v.length() - 2));
                        loto.add(x);
                        d.has[x] = true;
                        digits.append(v);
                        any = true;
                        if (i == 3) {
                            d.special = x;
                        }
                    }
                }
            }
            Collections.sort(loto);
            d.loto = new int[loto.size()];
            for (int i = 0; i < d.loto.length; i++) {
                d.loto[i] = loto.get(i);
            }
            d.digits = digits.toString();
            d.status = d.special >= 0 ? 2 : any ? 1 : 0;
            byProv.computeIfAbsent(p.id, k -> new TreeMap<>()).put(d.date, d);
        }
        Map<Integer, List<Draw>> result = new LinkedHashMap<>();
        for (Province p : provinces.values()) {
            if (byProv.containsKey(p.id)) {
                result.put(p.id, new ArrayList<>(byProv.get(p.id).values()));
            }
        }
        return result;
    }

    List<Draw> drawsOf(int prov) {
        List<Draw> ds = draws.get(prov);
        return ds == null ? new ArrayList<Draw>() : ds;
    }

    /** Done draws of a province dated from..to (inclusive), oldest first. */
    List<Draw> done(int prov, int from, int to) {
        List<Draw> ds = new ArrayList<>();
        for (Draw d : drawsOf(prov)) {
            if (d.status == 2 && d.date >= from && d.date <= to) {
                ds.add(d);
            }
        }
        return ds;
    }

    /** Done draws of all provinces in the last n days. */
    List<Draw> recent(int n) {
        List<Draw> ds = new ArrayList<>();
        for (List<Draw> list : draws.values()) {
            for (Draw d : list) {
                if (d.status == 2 && !d.day.isBefore(today.minusDays(n - 1))) {
                    ds.add(d);
                }
            }
        }
        return ds;
    }

    /** Status 1 with a message when the province is unknown or has fewer than min done draws. */
    boolean refuse(int prov, List<Draw> ds, int min, Out o, List<Out> out) {
        if (!provinces.containsKey(prov)) {
            out.add(o.i(1).s(text("noprovince", prov)));
            return true;
        }
        if (ds.size() < min) {
            out.add(o.i(1).s(text("nodata")));
            return true;
        }
        return false;
    }

    static void writeResult(Out o, Draw d) {
        o.i(d.prov).i(d.date).b(d.prizes.length);
        for (int i = 0; i < d.prizes.length; i++) {
            o.b(i).s(d.prizes[i]);                 // prize 0 = DB; "" while not out
        }
        o.b(10);                                   // loto by head digit: "head: tails"
        for (int h = 0; h < 10; h++) {
            StringBuilder tails = new StringBuilder();
            for (int x : d.loto) {
                if (x / 10 == h) {
                    tails.append(tails.length() > 0 ? ", " : "").append(x % 10);
                }
            }
            o.b(h).s(tails.toString());
        }
    }

    static int pairAt(Draw d, int i, int j) {
        return (d.digits.charAt(i) - '0') * 10 + (d.digits.charAt(j) - '0');
    }

    // =====================================================================================  statistics

    static int hits(Draw d, boolean special, IntPredicate p) {
        int n = 0;
        if (special) {
            return d.special >= 0 && p.test(d.special) ? 1 : 0;
        }
        for (int x : d.loto) {
            if (p.test(x)) {
                n++;
            }
        }
        return n;
    }

    /** Appearances, last date, draws since then and longest run of draws without it. */
    static Stat stat(List<Draw> ds, boolean special, IntPredicate p) {
        Stat s = new Stat();
        int run = 0;
        for (Draw d : ds) {
            int n = hits(d, special, p);
            if (n > 0) {
                s.count += n;
                s.last = d.date;
                run = 0;
            } else {
                run++;
                s.maxAbsent = Math.max(s.maxAbsent, run);
            }
        }
        s.absent = run;
        return s;
    }

    /** ITEM: byte number, short appearances, int last date (-1 none), short draws absent. */
    static void item(Out o, int x, Stat s) {
        o.b(x).h(s.count).i(s.last).h(s.absent);
    }

    static void group(Out o, String label, Map<Integer, Integer> values, List<Integer> xs) {
        o.s(label).b(xs.size());
        for (int x : xs) {
            o.b(x).i(values.get(x));
        }
    }

    static Map<Integer, Integer> countLoto(List<Draw> ds) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Draw d : ds) {
            for (int x : d.loto) {
                counts.merge(x, 1, Integer::sum);
            }
        }
        return counts;
    }

    /** The n keys with the highest (or lowest) values, ties by the smaller number. */
    static List<Integer> top(Map<Integer, Integer> values, int n, boolean highest) {
        List<Integer> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys, (a, b) -> values.get(a).equals(values.get(b)) ? a - b
                : highest ? values.get(b) - values.get(a) : values.get(a) - values.get(b));
        return new ArrayList<>(keys.subList(0, Math.min(n, keys.size())));
    }

    static boolean inType(int type, int x) {
        int a = x / 10;
        int b = x % 10;
        switch (type) {
            case 0: return (a + b) % 2 == 0;           // even sum
            case 1: return (a + b) % 2 == 1;           // odd sum
            case 2: return a % 2 == 0 && b % 2 == 0;   // even-even
            case 3: return a % 2 == 1 && b % 2 == 1;   // odd-odd
            case 4: return a % 2 == 0 && b % 2 == 1;   // even-odd
            case 5: return a % 2 == 1 && b % 2 == 0;   // odd-even
            case 6: return a == b;                     // doubles
            case 7: return Math.abs(a - b) == 1;       // near doubles
            case 8:                                    // by head digit (x is the digit)
            case 9: return true;                       // by tail digit
            default: return false;
        }
    }

    static IntPredicate eq(int x) {
        return y -> y == x;
    }

    static IntPredicate head(int dgt) {
        return y -> y / 10 == dgt;
    }

    static IntPredicate tail(int dgt) {
        return y -> y % 10 == dgt;
    }

    static IntPredicate sum(int dgt) {
        return y -> (y / 10 + y % 10) % 10 == dgt;
    }

    // =====================================================================================  helpers

    int provListVersion() {
        int h = 17;
        for (Province p : provinces.values()) {
            h = h * 31 + (p.id + "|" + p.name + "|" + p.region).hashCode();
        }
        return h & 0x7fffffff;
    }

    String conf(String key, int field, String def) {
        String[] f = conf.get(key);
        return f != null && f.length > field ? f[field] : def;
    }

    String text(String key, Object... args) {
        String t = texts.get(key);
        return t == null ? key : String.format(t, args);
    }

    static <T> List<T> cap(List<T> list) {
        return list.subList(0, Math.min(127, list.size()));
    }

    static int number(String typed) {
        try {
            int x = Integer.parseInt(typed.trim());
            return x >= 0 && x <= 99 ? x : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String two(int x) {
        return x < 10 ? "0" + x : String.valueOf(x);
    }

    static String joinNumbers(List<Integer> xs, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int x : xs) {
            sb.append(sb.length() > 0 ? sep : "").append(two(x));
        }
        return sb.toString();
    }

    /** Calendar-style weekday: 1 Sunday, 2 Monday ... 7 Saturday. */
    static int dow(LocalDate d) {
        return d.getDayOfWeek().getValue() % 7 + 1;
    }

    static int ymd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    static int validOr(int ymd, int fallback) {
        try {
            LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100);
            return ymd;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String fmt(int ymd) {
        return String.format("%02d/%02d/%04d", ymd % 100, ymd / 100 % 100, ymd / 10000);
    }

    static String str(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A reply under construction (id + payload); also used for the response frame. Big-endian. */
    static final class Out {
        final int id;
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Out(int id) {
            this.id = id;
        }

        Out b(int v) {
            buf.write(v);
            return this;
        }

        Out h(int v) {
            v = Math.max(Math.min(v, Short.MAX_VALUE), Short.MIN_VALUE);
            return b(v >>> 8).b(v);
        }

        Out i(int v) {
            return b(v >>> 24).b(v >>> 16).b(v >>> 8).b(v);
        }

        Out bytes(byte[] v) {
            buf.write(v, 0, v.length);
            return this;
        }

        Out s(String v) {
            byte[] u = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            int n = Math.min(u.length, Short.MAX_VALUE);
            h(n);
            buf.write(u, 0, n);
            return this;
        }
    }
}
