/*
 * Robolectric tests cast 八字 charts from the start screen and check BzShowForm's text views. Where
 * a value can be derived, they check it against the com.nlf.calendar library; elsewhere they use
 * fixed strings. The @Before method builds a fresh start screen for each test. chart enters the
 * date through the time-list dialogs, presses run and builds the screen started. Settings, display
 * style and check boxes are changed on the start screen or SetForm before chart is called, and the
 * next chart reads them.
 */
package com.example.mls.mdspaipan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.eightchar.DaYun;
import com.nlf.calendar.eightchar.Yun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BzShowFormTest {
    private MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void pick(View field, int row) {
        field.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list);
        list.performItemClick(null, row, row);
    }

    // enters the date and time on the start screen, presses run and opens the chart it starts
    private BzShowForm chart(int y, int m, int d, int h, int min) {
        // The year list counts down from 2050, so 1990 is row 60. Months and days are 1-based,
        // hence the minus 1. Hour and minute rows equal their values.
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        pick(a.minuteTv, min);
        a.runIv.performClick();
        return Robolectric.buildActivity(BzShowForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    // start screen → settings, as a user reaches them
    private SetForm settings() {
        a.findViewById(R.id.bz_pp_set).performClick();
        return Robolectric.buildActivity(SetForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private void style(int position) {
        a.showStyleSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BzShowForm f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    private static void assertAgrees(Lunar birth, int gender, BzShowForm f) {
        // The library's pillars must equal the pillars line joined by spaces.
        EightChar ec = birth.getEightChar();
        assertEquals(ec.getYear() + " " + ec.getMonth() + " " + ec.getDay() + " " + ec.getTime(), text(f, R.id.bz_show_pillars_tv));
        // gender 1 is used for the man and 0 for the woman. Element 1 of the luck list is compared
        // with the line after the 起运 line.
        Yun yun = ec.getYun(gender, 2);
        DaYun first = yun.getDaYun()[1];
        String luck = text(f, R.id.bz_show_luck_tv);
        assertTrue(luck, luck.startsWith("起运 " + yun.getStartYear() + "年" + yun.getStartMonth() + "月" + yun.getStartDay() + "天\n"));
        assertTrue(luck, luck.split("\n")[1].endsWith(first.getStartYear() + "年 " + first.getGanZhi()));
    }

    @Test
    public void solarManAndLunarLeapWomanAgreeWithTheLibrary() {
        BzShowForm f = chart(1990, 5, 15, 10, 30);
        assertAgrees(Solar.fromYmdHms(1990, 5, 15, 10, 30, 0).getLunar(), 1, f);
        // The lunar radio, the leap-month box and the female radio together make the next date
        // 闰四月. The library takes a leap month as negative, hence -4.
        a.timeNlRb.performClick();
        a.runMonthCb.performClick();
        a.findViewById(R.id.self_info_set_year_feman_rb).performClick();
        f = chart(2020, 4, 10, 14, 20);
        assertAgrees(Lunar.fromYmdHms(2020, -4, 10, 14, 20, 0), 0, f);
        assertTrue(text(f, R.id.bz_show_date_tv).contains("农历 2020年闰四月初十 坤造"));
    }

    @Test
    public void lateZiOptionKeepsTheDayOfA2330Birth() {
        // the library's sect 1 moves the day at 23:00, sect 2 keeps it
        EightChar ec = Solar.fromYmdHms(2000, 1, 1, 23, 30, 0).getLunar().getEightChar();
        // Library sect 1 gives 己未 and the default chart agrees. After the zaowan box is clicked,
        // the chart agrees with sect 2, which gives 戊午.
        ec.setSect(1);
        assertEquals("己未", ec.getDay());
        assertEquals(ec.getDay(), text(chart(2000, 1, 1, 23, 30), R.id.bz_show_pillars_tv).split(" ")[2]);
        a.zaowanCb.performClick();
        ec.setSect(2);
        assertEquals("戊午", ec.getDay());
        assertEquals(ec.getDay(), text(chart(2000, 1, 1, 23, 30), R.id.bz_show_pillars_tv).split(" ")[2]);
    }

    @Test
    public void dateTheChartCannotComputeShowsTheError() {
        // A year of 100 typed in the box cannot be charted. BzShowForm shows a toast instead of a
        // chart.
        a.yearSgCb.performClick();
        a.yearSgEt.setText("100");
        a.runIv.performClick();
        Robolectric.buildActivity(BzShowForm.class, shadowOf(a).getNextStartedActivity()).setup();
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analysisShowsCandidatesAndCangganChoiceChangesThem() {
        // start screen → settings → 藏干 setting before any chart is cast, as a user reaches it
        SetForm set = settings();
        set.findViewById(R.id.set_canggan_btn).performClick();
        CangganSetForm cg = Robolectric.buildActivity(CangganSetForm.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // Position 1 of each 藏干 spinner is a second ordering; for 未 it is 己乙丁.
        assertEquals("未: 己乙丁", ((Spinner) cg.findViewById(R.id.canggan_set_wei_sp)).getItemAtPosition(1));
        // Style position 3 is the one whose chart shows the 分析 lines.
        style(3);
        // 乙丑 壬午 乙酉 壬午: 丑 holds 己癸辛
        assertEquals("分析\n乙 190\n壬 190\n己 114\n癸 30\n丁 133\n辛 109", text(chart(1985, 6, 15, 12, 0), R.id.bz_show_analysis_tv));
        ((Spinner) cg.findViewById(R.id.canggan_set_chou_sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // 丑 as 己辛癸: 癸 falls to the 余气, 辛 rises to the 中气
        assertEquals("分析\n乙 190\n壬 190\n己 114\n癸 10\n丁 133\n辛 127", text(chart(1985, 6, 15, 12, 0), R.id.bz_show_analysis_tv));
    }

    @Test
    public void ssBoxesWriteThePillarsAndLuckVertically() {
        // With both boxes ticked, stems and branches go on separate rows, for the pillars and for
        // the luck table.
        a.ssCb.performClick();
        a.luckSsCb.performClick();
        BzShowForm f = chart(1990, 5, 15, 10, 30);
        assertEquals("庚 辛 庚 辛\n午 巳 辰 巳", text(f, R.id.bz_show_pillars_tv));
        // rows of age, year, stem, branch: one column a luck group
        assertEquals("起运 7年3月11天\n7岁 17岁 27岁 37岁 47岁 57岁 67岁 77岁 87岁 97岁\n"
                + "1997年 2007年 2017年 2027年 2037年 2047年 2057年 2067年 2077年 2087年\n"
                + "壬 癸 甲 乙 丙 丁 戊 己 庚 辛\n午 未 申 酉 戌 亥 子 丑 寅 卯", text(f, R.id.bz_show_luck_tv));
    }

    @Test
    public void fullScreenDropsTheTitleAndSimpleKeepsDatePillarsAndLuck() {
        // Style 1 gives a chart with no action bar, while style 2 keeps it. Style 2's luck text
        // has one line per period.
        style(1);
        assertNull(chart(1990, 5, 15, 10, 30).getActionBar());
        style(2);
        BzShowForm f = chart(1990, 5, 15, 10, 30);
        assertNotNull(f.getActionBar());
        assertEquals("阳历 1990年5月15日10时30分 乾造", text(f, R.id.bz_show_date_tv));
        assertTrue(text(f, R.id.bz_show_luck_tv).startsWith("7岁 1997年 壬午\n17岁 2007年 癸未\n"));
    }

    @Test
    public void typedNameHeadsTheDateLine() {
        a.nameEt.setText("张三");
        assertTrue(text(chart(1990, 5, 15, 10, 30), R.id.bz_show_date_tv).startsWith("张三 阳历 1990年5月15日"));
    }

    @Test
    public void palaceAndTaiyuanFollowTheirBoxesForMembersOnly() {
        // Member state 1,1 lets the 命宫 and 胎元 boxes take effect.
        AuthHelper.saveMemberState(a, 1, 1);
        SetForm set = settings();
        set.findViewById(R.id.set_minggong_cb).performClick();
        set.findViewById(R.id.set_taiyuan_cb).performClick();
        // 命宫 and 胎元 as the library's; 身宫 by LunarCalendar's own table
        assertEquals("命宫 癸未  身宫 己丑  胎元 壬申", text(chart(1990, 5, 15, 10, 30), R.id.bz_show_palace_tv));
        // Unticking 命宫 removes both 命宫 and 身宫, leaving only 胎元.
        set.findViewById(R.id.set_minggong_cb).performClick();
        assertEquals("胎元 壬申", text(chart(1990, 5, 15, 10, 30), R.id.bz_show_palace_tv));
        // a non-member's chart resets both boxes
        AuthHelper.saveMemberState(a, 0, 0);
        assertEquals("", text(chart(1990, 5, 15, 10, 30), R.id.bz_show_palace_tv));
    }
}
