/*
 * Checks DateUtil's packed dates, integers written as yyyymmdd such as 20140105, against Calendar,
 * the dd/MM texts and parseDate, and checks splitString; -1 is the value for no date.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

    /**
     * Includes a leap day and the ends of years on both sides of 2000.
     */
    private static final int[] DATES = {20131225, 20140105, 20160229, 20001231, 19990101, 20240930};

    @Test
    public void packedDatesRoundTripThroughCalendarAndText() {
        for (int packed : DATES) {
            Calendar cal = DateUtil.unpackDate(packed);
            assertEquals(packed / 10000, cal.get(Calendar.YEAR));
            // Calendar months count from 0, so January reads 0 and needs the + 1 to match the
            // packed month.
            assertEquals(packed / 100 % 100, cal.get(Calendar.MONTH) + 1);
            assertEquals(packed % 100, cal.get(Calendar.DAY_OF_MONTH));
            assertEquals(packed, DateUtil.packDate(cal.getTime()));
            // formatPackedDate writes dd/MM/yyyy, so parseDate with "/" must give back the same
            // integer.
            assertEquals(packed, DateUtil.parseDate(DateUtil.formatPackedDate(packed), "/"));
        }
    }

    @Test
    public void packDateOfADateAndItsText() {
        Date d = new GregorianCalendar(2014, Calendar.FEBRUARY, 3, 23, 59).getTime();
        // The time of day, 23:59, is dropped; only the date is packed.
        assertEquals(20140203, DateUtil.packDate(d));
        assertEquals("03/02/2014", DateUtil.formatDate(d));
        assertEquals(DateUtil.packDate(new Date()), DateUtil.todayPacked());
    }

    @Test
    public void formatsPadDayAndMonthAndGiveEmptyTextForNoDate() {
        assertEquals("05/01/2014", DateUtil.formatPackedDate(20140105));
        assertEquals("05/01", DateUtil.formatDayMonth(20140105));
        // The short form keeps the last two digits of the year, so 2014 gives 14 and 2009 gives 09
        // with its zero.
        assertEquals("05/01/14", DateUtil.formatDayMonthShort(20140105));
        assertEquals("25/12/09", DateUtil.formatDayMonthShort(20091225));
        assertEquals("", DateUtil.formatPackedDate(-1));
        assertEquals("", DateUtil.formatDayMonth(-1));
        assertEquals("", DateUtil.formatDayMonthShort(-1));
    }

    @Test
    public void parseDateReadsDayMonthYearOrGivesMinusOne() {
        assertEquals(20131225, DateUtil.parseDate("25/12/2013", "/"));
        // Spaces around each part are ignored, so " 5 " and " 1 " read as day 5 and month 1.
        assertEquals(20140105, DateUtil.parseDate(" 5 - 1 - 2014 ", "-"));
        assertEquals(-1, DateUtil.parseDate("25/12", "/"));
        assertEquals(-1, DateUtil.parseDate("25/xx/2013", "/"));
    }

    @Test
    public void splitStringKeepsEmptyPartsAndMultiCharacterDelimiters() {
        // Empty parts stay, both between two delimiters and after a trailing one.
        assertArrayEquals(new String[] {"a", "", "b", ""}, DateUtil.splitString("a//b/", "/"));
        assertArrayEquals(new String[] {"x", "y"}, DateUtil.splitString("x, y", ", "));
        assertArrayEquals(new String[] {"abc"}, DateUtil.splitString("abc", ";"));
    }
}
