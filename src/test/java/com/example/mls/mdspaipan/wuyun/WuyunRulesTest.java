/*
 * Checks the time rules behind the 五运 chart: true solar time from longitude and date, the
 * summer-time window and its one-hour shift, and the shared state that WuyunForm and
 * ScreenHelper.buildChart fill. enter() writes the input into static CalendarState fields, and
 * chartTime() reads back what a run left there. Because the state is static, each case calls
 * enter() again before its run.
 */
package com.example.mls.mdspaipan.wuyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.ScreenHelper;
import android.content.Intent;
import app.calendar.SolarTimeConverter;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WuyunRulesTest {

    /**
     * Folds a Calendar into minutes since midnight, so assertEquals with a delta of 1 allows one
     * minute either way.
     */
    private static int minuteOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Test
    public void trueSolarTimeIsFourMinutesADegreeFrom120EastPlusTheEquationOfTime() {
        SolarTimeConverter converter = new SolarTimeConverter();
        // equation of time: about +16.4 min on 3 Nov, -14.2 min on 11 Feb
        assertEquals(12 * 60 + 16, minuteOfDay(converter.toTrueSolarTime("120.00", "2020-11-3 12:0:01", false)), 1);
        assertEquals(11 * 60 + 46, minuteOfDay(converter.toTrueSolarTime("120", "2021-2-11 12:0:01", false)), 1);
        // 10 degrees west: 40 minutes earlier, and about -3.3 min on 1 Jan: back into the old year
        Calendar c = converter.toTrueSolarTime("110.0", "2020-1-1 0:10:01", false);
        // Calendar.MONTH starts at 0, so "2019-11-31" is 31 December 2019: 0:10 less 40 minutes
        // and about 3 more gives 23:27 on the day before.
        assertEquals("2019-11-31", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE));
        assertEquals(23 * 60 + 27, minuteOfDay(c), 1);
        // An empty longitude gives null rather than a time.
        assertNull(converter.toTrueSolarTime("", "2020-1-1 0:10:01", false));
    }

    @Test
    public void summerTimeRunsFrom2amToTheLastDays2amAndIsMovedOneHourBack() {
        // The window opens at 2:00 on 10 April and ends at 2:00 on 11 September in 1988; 1992 has
        // none.
        assertFalse(ScreenHelper.inSummerTime(new BirthTime(1988, 4, 10, 1, 59)));
        assertTrue(ScreenHelper.inSummerTime(new BirthTime(1988, 4, 10, 2, 0)));
        assertTrue(ScreenHelper.inSummerTime(new BirthTime(1988, 9, 11, 1, 59)));
        assertFalse(ScreenHelper.inSummerTime(new BirthTime(1988, 9, 11, 2, 0)));
        assertFalse(ScreenHelper.inSummerTime(new BirthTime(1992, 7, 1, 12, 0)));
        // Moving 0:30 on 1 May back one hour crosses into 30 April.
        BirthTime t = ScreenHelper.toStandardTime(new BirthTime(1988, 5, 1, 0, 30));
        assertEquals("1988-4-30 23:30", t.year + "-" + t.month + "-" + t.day + " " + t.hour + ":" + t.minute);
    }

    /**
     * Sets every input field that a run reads; the pillars are cleared so a run must fill them.
     */
    private static void enter(String location) {
        CalendarState.isSolar = true;
        CalendarState.solarYear = 1988;
        CalendarState.solarMonth = 7;
        CalendarState.solarDay = 15;
        CalendarState.solarHour = 8;
        CalendarState.solarMinute = 30;
        CalendarState.summerTime = true;
        CalendarState.useRealSolarTime = true;
        CalendarState.useLongitude = false;
        CalendarState.location = location;
        CalendarState.yearPillar = "";
        CalendarState.hourPillar = "";
    }

    /**
     * Puts the shown clock time, the true solar date and time, the true lunar date, the place and
     * both pillars into one string, so two runs can be compared.
     */
    private static String chartTime() {
        return CalendarState.solarHour + ":" + CalendarState.solarMinute + " " + CalendarState.trueYear + "-"
                + CalendarState.trueMonth + "-" + CalendarState.trueDay + " " + CalendarState.trueHour + ":"
                + CalendarState.trueMinute + " " + CalendarState.trueLunarMonth + "/" + CalendarState.trueLunarDay + " "
                + CalendarState.locationLabel + CalendarState.resolvedLocation + " " + CalendarState.yearPillar
                + CalendarState.hourPillar;
    }

    @Test
    public void otherChartsGetWuyunsChartTimeThroughRi() {
        enter("北京市,北京市,东城区");
        // start_flag 0 builds the chart from CalendarState, and setup() runs that at once.
        Robolectric.buildActivity(WuyunForm.class, new Intent().putExtra("start_flag", 0)).setup();
        String wuyun = chartTime();
        // 8:30 summer time is 7:30; 116.42E is 14.3 min and 15 Jul's equation of time about 6 min behind
        assertEquals("7:30 1988-7-15 7:9 6/2 北京市北京市东城区116.42 戊辰壬辰", wuyun);
        enter("北京市,北京市,东城区");
        // The same input is entered again, so buildChart matching WuyunForm's state shows both
        // take the chart time the same way.
        assertNotNull(ScreenHelper.buildChart(Session.getCurrentTime(RuntimeEnvironment.getApplication()), 1, ""));
        assertEquals(wuyun, chartTime());

        // An empty place fails both ways: WuyunForm shows "数据有误" and buildChart returns null.
        enter("");
        Robolectric.buildActivity(WuyunForm.class, new Intent().putExtra("start_flag", 0)).setup();
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
        enter("");
        assertNull(ScreenHelper.buildChart(Session.getCurrentTime(RuntimeEnvironment.getApplication()), 1, ""));
    }
}
