/*
 * Robolectric tests of the sanjiao rules. They cover ChartCalculator's numbers for a date and
 * hour, how a day splits into tens, and StemBranchUtil's lookups from number to element, relation
 * and hint. They also check the empty or false results for numbers outside the table.
 */
package app.core.paipan.base.sanjiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paipan.app.core.base.sanjiao.DayNumbers;

@RunWith(RobolectricTestRunner.class)
public class SanjiaoRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Prints the six chart numbers, then the two hht values after the slash, so each case compares
     * as one string.
     */
    private static String numbers(ChartCalculator c) {
        return c.yearNumber + " " + c.monthNumber + " " + c.dayNumber + " " + c.day22Number + " " + c.day33Number + " "
                + c.timeNumber + " / " + c.yearHht + " " + c.timeHht;
    }

    @Test
    public void theZiHourFromElevenCountsToTheNextDayUnlessSplit() {
        // 2024-02-09 is 癸卯 year's 十二月三十, the next day 甲辰 year's 正月初一.
        assertEquals("5 1 1 0 0 1 / 11 7", numbers(new ChartCalculator(2024, 2, 9, 23, false, ctx)));
        // With the split flag set, the 23 o'clock hour stays on 十二月三十, and the numbers match 22
        // o'clock except for the time number and timeHht.
        assertEquals("4 12 10 10 10 1 / 10 7", numbers(new ChartCalculator(2024, 2, 9, 23, true, ctx)));
        assertEquals("4 12 10 10 10 12 / 10 6", numbers(new ChartCalculator(2024, 2, 9, 22, false, ctx)));
    }

    @Test
    public void daysSplitIntoTens() {
        ChartCalculator c = new ChartCalculator(ctx);
        // Each row is a day followed by its expected three parts; 25 splits into 10, 10 and 5, and
        // an unused part is 0.
        int[][] expected = {{10, 10, 0, 0}, {20, 10, 10, 0}, {25, 10, 10, 5}};
        for (int[] e : expected) {
            DayNumbers dn = c.getDayNumbers(e[0]);
            assertEquals(e[1] + "," + e[2] + "," + e[3], dn.number1 + "," + dn.number2 + "," + dn.number3);
        }
        assertEquals(0, new ChartCalculator(ctx).toHht(0));
    }

    @Test
    public void numbersAreBranchesWithTheirElements() {
        assertEquals("水阳 土阴 金阳", StemBranchUtil.wuxingOf(1) + StemBranchUtil.yinyangOf(1) + " "
                + StemBranchUtil.wuxingOf(2) + StemBranchUtil.yinyangOf(2) + " "
                + StemBranchUtil.wuxingOf(9) + StemBranchUtil.yinyangOf(9));
        assertEquals(7, StemBranchUtil.numberOf("午"));
        // Restraint is one-way: 9 restrains 3, but 3 does not restrain 9.
        assertTrue(StemBranchUtil.restrains(9, 3));
        assertFalse(StemBranchUtil.restrains(3, 9));
        assertTrue(StemBranchUtil.generates(1, 3));
        // Harm holds both ways, as the pair 1 and 8 checks.
        assertTrue(StemBranchUtil.harms(1, 8) && StemBranchUtil.harms(8, 1) && StemBranchUtil.harms(10, 11));
        assertFalse(StemBranchUtil.harms(1, 7));
        // The second number's element is named first: relationText(3, 1) reads 水生木, with 1 as 水.
        assertEquals("水生木 金克木 木木比和", StemBranchUtil.relationText(3, 1) + " "
                + StemBranchUtil.relationText(3, 9) + " " + StemBranchUtil.relationText(3, 4));
        assertEquals("3、8", StemBranchUtil.numberHint("水生木"));
        // The broken-chart screen shows pillars 0, and NumberSetForm saves any number.
        assertEquals("", StemBranchUtil.wuxingOf(0) + StemBranchUtil.yinyangOf(0) + StemBranchUtil.wuxingOf(13)
                + StemBranchUtil.relationText(0, 3));
        assertFalse(StemBranchUtil.restrains(0, 3) || StemBranchUtil.generates(13, 3) || StemBranchUtil.harms(0, 9));
    }
}
