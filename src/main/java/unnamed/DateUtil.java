/*
 * packFields is the base: packDate and todayPacked feed it from Calendar, whose months count from
 * 0 (hence the +1 and -1), and unpackDate splits a packed value back into a Calendar. Each format
 * method turns -1 into "" and builds on formatDayMonth. parseDate uses splitString, so its text
 * must have at least three separated parts.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/*
 * Dates as the app and its server exchange them: a packed int yyyymmdd (20131225), -1 for none.
 * Texts are dd/mm/yyyy, with dd/mm and dd/mm/yy short forms. Also the app's version code, sent in
 * every request and compared with the latest version the server reports.
 */
public final class DateUtil {

    public static StringBuffer sharedBuffer = new StringBuffer(1024);

    /**
     * Indexed by DAY_OF_WEEK - 1; Calendar.SUNDAY is 1, so index 0 is Sunday.
     */
    private static final String[] WEEKDAYS = { "Chủ nhật", "thứ 2", "thứ 3", "thứ 4", "thứ 5", "thứ 6", "thứ 7" };

    public static int versionCode() {
        return 1650;
    }

    public static int packFields(int year, int month, int day) {
        // Example: 2013, 12, 25 gives 20131225; the fields are not range-checked.
        return year * 10000 + month * 100 + day;
    }

    public static int packDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return packFields(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public static int todayPacked() {
        return packDate(new Date());
    }

    /**
     * Example: 20131225 sets year 2013, MONTH 11 and day 25; the time of day stays the current one
     * from getInstance.
     */
    public static Calendar unpackDate(int packed) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, packed / 10000);
        cal.set(Calendar.MONTH, packed / 100 % 100 - 1);
        cal.set(Calendar.DAY_OF_MONTH, packed % 100);
        return cal;
    }

    private static String twoDigits(int n) {
        // Pads single digits, so 5 gives "05".
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public static String formatDayMonth(int packed) {
        if (packed == -1) return "";
        // Example: 20131225 gives "25/12".
        return twoDigits(packed % 100) + "/" + twoDigits(packed / 100 % 100);
    }

    public static String formatPackedDate(int packed) {
        if (packed == -1) return "";
        // The year is not padded: 20131225 gives "25/12/2013".
        return formatDayMonth(packed) + "/" + packed / 10000;
    }

    public static String formatDayMonthShort(int packed) {
        if (packed == -1) return "";
        // Two-digit year: 20131225 gives "25/12/13" and 20050105 gives "05/01/05".
        return formatDayMonth(packed) + "/" + twoDigits(packed / 10000 % 100);
    }

    public static String formatDate(Date date) {
        return formatPackedDate(packDate(date));
    }

    public static String today() {
        return formatDate(new Date());
    }

    public static String dateThirtyDaysAgo() {
        // The L makes the product long; thirty days is 2,592,000,000 ms, which would overflow int.
        return formatDate(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
    }

    // "25/12/2013" with separator "/" gives 20131225; text that does not parse gives -1.
    public static int parseDate(String text, String separator) {
        String[] parts = splitString(text, separator);
        // The dd/mm short form gives -1, and parts past the third are ignored; day and month are
        // not range-checked.
        if (parts.length < 3) return -1;
        try {
            return packFields(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Every occurrence splits, and empty parts are kept: "a,,b" with "," gives "a", "" and "b";
     * text without the delimiter gives one part.
     */
    public static String[] splitString(String s, String delimiter) {
        java.util.Vector parts = new java.util.Vector();
        int from = 0;
        int at;
        while ((at = s.indexOf(delimiter, from)) >= 0) {
            parts.addElement(s.substring(from, at));
            from = at + delimiter.length();
        }
        parts.addElement(s.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String currentTime() {
        Calendar cal = Calendar.getInstance();
        // Example: 9:05 gives "09:05".
        return twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE));
    }

    public static String weekdayName() {
        return WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
