/*
 * Checks LunarCalendar and TermTable against fixed times and against the com.nlf.calendar library.
 * The tests cover term instants, the year and month pillars on both sides of a term minute, and
 * the direction of the first luck pillar by year polarity and gender. Each chart goes through
 * built, which fails the test if build returns false.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Solar;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class LunarCalendarRulesTest {

    /**
     * Formatting in GMT keeps the expected strings independent of the machine's time zone.
     */
    private static String gmt(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(ms);
    }

    private static LunarCalendar built(int y, int m, int d, int h, int mi, int gender) {
        LunarCalendar lc = new LunarCalendar(y, m, d, h, mi, gender);
        assertEquals(true, lc.build());
        return lc;
    }

    private static String libraryPillars(int y, int m, int d, int h, int mi) {
        // Sect 1 is set on the library's EightChar before its four pillars are read, so they serve
        // as the reference.
        EightChar ec = Solar.fromYmdHms(y, m, d, h, mi, 1).getLunar().getEightChar();
        ec.setSect(1);
        return ec.getYear() + ec.getMonth() + ec.getDay() + ec.getTime();
    }

    @Test
    public void termsStartAtTheMarchEquinoxInBeijingTimeAsGmt() {
        List<TermRecord> terms = new TermTable().termsOfYear(2024);
        assertEquals(24, terms.size());
        // Index 18 falls in late December and index 21 in the next February, so one year's list
        // runs past New Year.
        assertEquals("2024-03-20 11:06:12", gmt(terms.get(0).date.getTime()));
        assertEquals("2024-12-21 17:20:20", gmt(terms.get(18).date.getTime()));
        assertEquals("2025-02-03 22:10:13", gmt(terms.get(21).date.getTime()));
        // Clearing a returned list must not shrink what a later lookup returns.
        terms.clear();
        assertEquals(24, new TermTable().termsOfYear(2024).size());
        assertNull(new TermTable().termsOfYear(1700));
    }

    @Test
    public void yearAndMonthTurnAtSpringStartAndAtEachJie() {
        // 立春 2024-02-04 16:26:53, 惊蛰 2024-03-05 10:22:31, 大雪 1803-12-08 07:59:46
        int[][] times = {{2024, 2, 4, 16, 26}, {2024, 2, 4, 16, 27}, {2024, 3, 5, 10, 22}, {2024, 3, 5, 10, 23},
                {1803, 12, 8, 7, 59}, {1803, 12, 8, 8, 0}, {2000, 1, 1, 23, 30}};
        for (int[] t : times) {
            // Each pair of times sits one minute on either side of a term, so a pillar that turns
            // a minute early or late fails.
            LunarCalendar lc = built(t[0], t[1], t[2], t[3], t[4], 1);
            assertEquals(libraryPillars(t[0], t[1], t[2], t[3], t[4]), lc.yearPillar + lc.monthPillar + lc.dayPillar + lc.hourPillar);
        }
        LunarCalendar before = built(2024, 2, 4, 16, 26, 1);
        assertEquals("癸卯乙丑", before.yearPillar + before.monthPillar);
    }

    @Test
    public void luckRunsForwardForYangMaleAndYinFemaleElseBackward() {
        // 1984 甲子 is a yang year, 1985 乙丑 a yin one
        int[][] cases = {{1984, 1, 1}, {1984, 0, -1}, {1985, 1, -1}, {1985, 0, 1}};
        for (int[] c : cases) {
            LunarCalendar lc = built(c[0], 6, 15, 12, 0, c[1]);
            TermGroup first = lc.groups.get(lc.startsWithMonthPillar() ? 1 : 0);
            // Adding 60 keeps the index non-negative when stepping back from 甲子, index 0, to 59.
            int expected = (CalendarUtil.indexOfPillar(lc.monthPillar) + c[2] + 60) % 60;
            assertEquals(CalendarUtil.ganzhi[expected], first.pillar);
            assertEquals(Solar.fromYmdHms(c[0], 6, 15, 12, 0, 1).getLunar().getEightChar().getYun(c[1]).getDaYun()[1].getGanZhi(),
                    first.pillar);
        }
    }
}
