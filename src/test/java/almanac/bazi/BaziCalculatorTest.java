/*
 * Robolectric tests of BaziCalculator's star numbers. They cover the year star from a year, the
 * month star from the year pillar and month index, and the day star with its direction across the
 * term windows of a year. Each case builds its ChartData through chart, from a fresh TermTable.
 */
package almanac.bazi;

import static org.junit.Assert.assertEquals;

import almanac.chart.ChartData;
import app.calendar.TermTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaziCalculatorTest {
    private final BaziCalculator bc = new BaziCalculator();

    /**
     * Fills only the fields these tests need: the year's terms, the previous year's terms, an
     * anchor at 1900-01-31 00:00, and the year pillar, which goes into monthGanzhi.
     */
    private static ChartData chart(int year, String yearPillar, int monthIndex) {
        ChartData c = new ChartData();
        c.currentTerms = new TermTable().termsOfYear(year);
        c.nextTerms = new TermTable().termsOfYear(year - 1);
        c.anchorTime = new DateInfo(1900, 1, 31, 0, 0).timeMillis;
        c.monthGanzhi = yearPillar;
        c.monthIndex = monthIndex;
        return c;
    }

    // "index direction" of the day star
    private String day(ChartData c, int y, int m, int d) {
        BaziCalculator.Result r = bc.computeFortune(y, m, d, c);
        return r.index + (r.flag ? "顺" : "逆");
    }

    @Test
    public void yearStarByCentury() {
        // 1899 gives 0, a value WnlSingleForm's star prints as an empty string.
        assertEquals(1, bc.yearStemIndex(1900));
        assertEquals(4, bc.yearStemIndex(1987));
        assertEquals(1, bc.yearStemIndex(1999));
        assertEquals(9, bc.yearStemIndex(2000));
        assertEquals(9, bc.yearStemIndex(2009));
        assertEquals(4, bc.yearStemIndex(2023));
        assertEquals(0, bc.yearStemIndex(1899));
    }

    @Test
    public void monthStarByYearBranchGroup() {
        // Every case uses the same year's terms, so only the year pillar and month index change
        // the result.
        assertEquals(8, bc.computeMonthXing(chart(2024, "甲子", 1)));
        assertEquals(7, bc.computeMonthXing(chart(2024, "庚午", 2)));
        assertEquals(2, bc.computeMonthXing(chart(2024, "壬寅", 1)));
        assertEquals(9, bc.computeMonthXing(chart(2024, "乙亥", 3)));
        assertEquals(5, bc.computeMonthXing(chart(2024, "甲辰", 10)));
    }

    @Test
    public void dayStarByTermWindow() {
        ChartData c = chart(2024, "甲辰", 1);
        // day index in the sixty cycle mod 9 steps from the window's start: 癸酉 9, 乙卯 51, 乙卯 51, 辛酉 57, 戊午 54, 庚申 56
        assertEquals("1顺", day(c, 2024, 1, 10));
        assertEquals("4顺", day(c, 2024, 2, 21));
        assertEquals("1顺", day(c, 2024, 6, 20));
        assertEquals("9逆", day(c, 2024, 8, 25));
        assertEquals("6逆", day(c, 2024, 12, 20));
        assertEquals("3顺", day(c, 2024, 12, 22));
        // only the last window (the year before's 霜降) reached: backward, 己巳 5
        ChartData late = chart(2025, "乙巳", 1);
        assertEquals("1逆", day(late, 2024, 11, 1));
        // The solar entry point must give the same star and direction as computeFortune for the
        // same date.
        BaziCalculator.Result r = bc.computeFortuneBySolar(2024, 11, 1, late);
        assertEquals("1逆", r.index + (r.flag ? "顺" : "逆"));
    }
}
