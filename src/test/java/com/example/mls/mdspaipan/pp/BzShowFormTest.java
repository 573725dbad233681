package com.example.mls.mdspaipan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        pick(a.minuteTv, min);
        a.runIv.performClick();
        return Robolectric.buildActivity(BzShowForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static String text(BzShowForm f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    private static void assertAgrees(Lunar birth, int gender, BzShowForm f) {
        EightChar ec = birth.getEightChar();
        assertEquals(ec.getYear() + " " + ec.getMonth() + " " + ec.getDay() + " " + ec.getTime(), text(f, R.id.bz_show_pillars_tv));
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
        // 命宫 and 胎元 as the library's; 身宫 by LunarCalendar's own table
        assertEquals("命宫 癸未  身宫 己丑  胎元 壬申", text(f, R.id.bz_show_palace_tv));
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
        a.yearSgCb.performClick();
        a.yearSgEt.setText("100");
        a.runIv.performClick();
        Robolectric.buildActivity(BzShowForm.class, shadowOf(a).getNextStartedActivity()).setup();
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analysisShowsCandidatesAndCangganChoiceChangesThem() {
        a.showStyleSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // 乙丑 壬午 乙酉 壬午: 丑 holds 己癸辛
        assertEquals("分析\n乙 190\n壬 190\n己 114\n癸 30\n丁 133\n辛 109", text(chart(1985, 6, 15, 12, 0), R.id.bz_show_analysis_tv));
        // start screen → settings → 藏干 setting, as a user reaches it
        a.findViewById(R.id.bz_pp_set).performClick();
        SetForm set = Robolectric.buildActivity(SetForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.set_canggan_btn).performClick();
        CangganSetForm cg = Robolectric.buildActivity(CangganSetForm.class, shadowOf(set).getNextStartedActivity()).setup().get();
        ((Spinner) cg.findViewById(R.id.canggan_set_chou_sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // 丑 as 己辛癸: 癸 falls to the 余气, 辛 rises to the 中气
        assertEquals("分析\n乙 190\n壬 190\n己 114\n癸 10\n丁 133\n辛 127", text(chart(1985, 6, 15, 12, 0), R.id.bz_show_analysis_tv));
    }
}
