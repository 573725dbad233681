/*
 * Builds the chart for the entered time and prints its solar and lunar dates, its current term and
 * its pillars. It then fills a ChartData from the chart and asks BaziCalculator for the year,
 * month, day and hour stars. The day and hour results also carry a direction flag, shown as 顺 or
 * 逆. A time the chart builder rejects closes the screen instead.
 */
package com.example.mls.mdspaipan.wnl;

import app.util.ScreenHelper;
import almanac.bazi.BaziCalculator;
import almanac.chart.ChartData;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import app.calendar.CalendarUtil;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.R;

/** The almanac day of the entered time: its dates, solar term, four pillars and year/month/day/hour 紫白 stars. */
public class WnlSingleForm extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wnl_single);
        BirthTime t = Session.getCurrentTime(this);
        // Unlike the other chart screens here, which pass "", this one passes the stored variant
        // code, the value SetForm matches against its 早晚子 modes.
        LunarCalendar lc = ScreenHelper.buildChart(t, CalendarState.sex, Session.getVariantCode(this));
        if (lc == null) {
            finish();
            return;
        }
        // The lunar date comes straight from the entered solar date, not from the chart's day.
        LunarDate ld = LunarConverter.solarToLunar(t.year, t.month, t.day);
        setText(R.id.wnl_single_solar_tv, "公历" + t.year + "年" + t.month + "月" + t.day + "日 " + t.hour + "时" + t.minute + "分");
        setText(R.id.wnl_single_lunar_tv, "农历" + ld.lunarYear + "年" + (ld.leapMonth ? "闰" : "") + ld.monthName + "月" + ld.dayName);
        // Once the birth time reaches the current 中气, its name is shown; before that, the 节 in
        // force is shown.
        setText(R.id.wnl_single_term_tv, "节气 " + (lc.birthTime >= lc.currentQiTime ? lc.currentQiName : lc.currentJieName));
        setText(R.id.wnl_single_pillars_tv, lc.yearPillar + "年 " + lc.monthPillar + "月 " + lc.dayPillar + "日 " + lc.hourPillar + "时");
        // The chart is filled before the calls below, which read it.
        ChartData chart = new ChartData();
        chart.currentTerms = lc.termTable.termsOfYear(t.year);
        chart.nextTerms = lc.termTable.termsOfYear(t.year - 1);
        chart.anchorTime = lc.baseDayTime;
        chart.yearGanzhi = lc.dayPillar;
        chart.monthGanzhi = lc.yearPillar;
        chart.yearCount = CalendarUtil.zhiIndex(lc.hourPillar.substring(1));
        chart.monthIndex = lc.monthIndex;
        BaziCalculator bc = new BaziCalculator();
        BaziCalculator.Result day = bc.computeFortune(t.year, t.month, t.day, chart);
        BaziCalculator.Result hour = bc.computeYearXing(t.year, t.month, t.day, chart);
        setText(R.id.wnl_single_stars_tv, "年" + star(bc.yearStemIndex(lc.termYear)) + " 月" + star(bc.computeMonthXing(chart))
                + " 日" + star(day.index) + (day.flag ? "顺" : "逆") + " 时" + star(hour.index) + (hour.flag ? "顺" : "逆"));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    // a star 1..9 and the palace it belongs to; "" for no star
    private static String star(int index) {
        // For example, 4 gives "4" plus palaceNames[3]; 0, which yearStemIndex returns for 1899 in
        // the tests, gives an empty string.
        return index < 1 || index > 9 ? "" : index + BaziCalculator.palaceNames[index - 1];
    }
}
