/*
 * Builds a LunarCalendar from the session's birth time and the static CalendarState settings, then
 * fills the chart screen in one pass of onCreate. It fills the date line, the four pillars, the
 * 命宫/胎元 line, the luck pillars and, for style 3, the ScoreCalculator candidates. If the time is
 * missing or the build fails, a toast is shown and nothing else is filled, saved or shared. A
 * chart that builds is saved to PrivateRecordStore and may be submitted through ShareTask.
 */
package com.example.mls.mdspaipan.pp;

import app.util.ScreenHelper;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import app.calendar.Candidate;
import app.calendar.Cell;
import app.calendar.LunarCalendar;
import app.calendar.ScoreCalculator;
import app.calendar.TermGroup;
import app.calendar.Tile;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.PrivateRecordStore;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.util.ShareTask;
import com.example.mls.mdspaipan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 八字 chart of the entered birth data. Show style 1 (全屏) drops the title bar, 2 (精简) keeps only the date line,
 * the pillars and the luck pillars, 3 (分析) adds ScoreCalculator's candidates.
 */
public class BzShowForm extends Activity {
    /**
     * Set only when a chart time exists; every later read of it in onCreate runs after a
     * successful build.
     */
    public LunarCalendar chart = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // it afterwards.
        if (CalendarState.showStyle == 1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_bz_show_form);
        // the chart time as WuyunForm's: summer time and true solar time applied, hour 1 when none was chosen
        BirthTime t = ScreenHelper.chartTime(Session.getCurrentTime(this));
        boolean ok = false;
        if (t != null) {
            chart = new LunarCalendar(t.year, t.month, t.day, t.hour, t.minute, CalendarState.sex);
            chart.splitLateZi = CalendarState.lateZiHour;
            chart.ziHourMode = Session.getVariantCode(this);
            try {
                // A false return from build and a thrown RuntimeException are both treated as bad
                // data.
                ok = chart.build();
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        if (!ok) {
            ScreenHelper.showToast(this, "数据有误");
            return;
        }
        // Saving comes after the build check, so a chart that fails is never stored.
        PrivateRecordStore.save(CalendarState.question);
        // The static done flag keeps this screen from submitting again for as long as the flag
        // stays set.
        if (ShareTask.recordEnabled && !ShareTask.done) {
            new ShareTask(this, 1).submit(1, CalendarState.question, CalendarState.getTimeText(), "");
            ShareTask.done = true;
        }
        StringBuilder sb = new StringBuilder("阳历 ").append(CalendarState.inputYear).append("年").append(CalendarState.inputMonth)
                .append("月").append(CalendarState.inputDay).append("日");
        if (CalendarState.question.length() > 0) {
            sb.insert(0, CalendarState.question + " ");
        }
        if (!CalendarState.unknownHour) {
            sb.append(CalendarState.inputHour).append("时").append(CalendarState.inputMinute).append("分");
        }
        // This line uses t, the adjusted chart time, not the entered one; 精简 leaves it out, as it
        // does the lunar line below.
        if (CalendarState.useRealSolarTime && CalendarState.showStyle != 2) {
            sb.append("\n真太阳时 ").append(t.year).append("年").append(t.month).append("月").append(t.day).append("日")
                    .append(t.hour).append("时").append(t.minute).append("分");
        }
        // The lunar date line appears only for entered years after 1900.
        if (CalendarState.inputYear > 1900 && CalendarState.showStyle != 2) {
            sb.append("\n农历 ").append(CalendarState.lunarYearText).append("年").append(CalendarState.leapMonth ? "闰" : "")
                    .append(CalendarState.lunarMonthName).append("月").append(CalendarState.lunarDayName);
        }
        ((TextView) findViewById(R.id.bz_show_date_tv)).setText(sb.append(CalendarState.sex == 1 ? " 乾造" : " 坤造"));
        // When the hour is unknown, the string ends in a space, so it is trimmed before splitting.
        // Without the trim, an empty fourth item would reach vertical, and its substring would
        // fail.
        String four = chart.yearPillar + " " + chart.monthPillar + " " + chart.dayPillar + " "
                + (CalendarState.unknownHour ? "" : chart.hourPillar);
        ((TextView) findViewById(R.id.bz_show_pillars_tv))
                .setText(CalendarState.vectBz ? vertical(Arrays.asList(four.trim().split(" "))) : four);
        // 命宫/身宫 and 胎元 as their boxes in SetForm say; none under 精简
        SharedPreferences show = getSharedPreferences("bzshowset", MODE_PRIVATE);
        // When 胎元 is off, this text ends in spaces, which the trim below removes.
        String palace = show.getBoolean("minggong", false) ? "命宫 " + chart.lifePalace + "  身宫 " + chart.bodyPalace + "  " : "";
        palace += show.getBoolean("taiyuan", false) ? "胎元 " + chart.conceptionPillar : "";
        if (CalendarState.showStyle != 2) {
            ((TextView) findViewById(R.id.bz_show_palace_tv)).setText(palace.trim());
        }
        sb = new StringBuilder("起运 ").append(chart.rawLuckYears).append("年").append(chart.rawLuckMonths).append("月")
                .append(chart.rawLuckDays).append("天");
        // When the chart starts with the month pillar, the first group is skipped, but ages still
        // count from startAge: with startAge 3, groups 1 and 2 read 3岁 and 13岁.
        int first = chart.startsWithMonthPillar() ? 1 : 0;
        List<String> ages = new ArrayList<>();
        List<String> years = new ArrayList<>();
        List<String> pillars = new ArrayList<>();
        boolean luckSs = Session.getLuckSs(this);
        for (int i = first; i < chart.groups.size(); i++) {
            TermGroup g = chart.groups.get(i);
            ages.add(chart.startAge + 10 * (i - first) + "岁");
            years.add(g.calendarYear + "年");
            pillars.add(g.pillar);
            if (!luckSs) {
                // i - first indexes the entries just added to the three lists.
                sb.append("\n").append(ages.get(i - first)).append(" ").append(years.get(i - first)).append(" ").append(g.pillar);
            }
        }
        // In this layout, ages, years and pillars each take one row, with the pillars in vertical
        // form. Under 精简, the shown text drops its 起运 line by cutting after the first newline.
        // With no groups there is no newline, so indexOf gives -1 and the whole text stays.
        if (luckSs) {
            sb.append("\n").append(TextUtils.join(" ", ages)).append("\n").append(TextUtils.join(" ", years)).append("\n")
                    .append(vertical(pillars));
        }
        ((TextView) findViewById(R.id.bz_show_luck_tv)).setText(CalendarState.showStyle == 2 ? sb.substring(sb.indexOf("\n") + 1) : sb);
        // The analysis needs all four pillars, so it is skipped when the hour is unknown.
        if (CalendarState.showStyle == 3 && !CalendarState.unknownHour) {
            String[] p = {chart.yearPillar, chart.monthPillar, chart.dayPillar, chart.hourPillar};
            Cell[] cells = new Cell[4];
            Tile[] tiles = new Tile[4];
            for (int i = 0; i < 4; i++) {
                // Each pillar is a stem character followed by a branch character; each Tile also
                // gets the stored 中气 choice for its branch.
                cells[i] = new Cell(p[i].substring(0, 1));
                String branch = p[i].substring(1, 2);
                tiles[i] = new Tile(branch, CangganSetForm.selectionOf(this, branch));
            }
            sb = new StringBuilder("分析");
            for (Candidate c : new ScoreCalculator(cells[0], cells[1], cells[2], cells[3], tiles[0], tiles[1], tiles[2], tiles[3])
                    .buildCandidates()) {
                sb.append("\n").append(c.name).append(" ").append(c.score);
            }
            ((TextView) findViewById(R.id.bz_show_analysis_tv)).setText(sb);
        }
    }

    /** The vertical (竖式) form of pillars: their stems in one row above their branches, one column a pillar. */
    private static String vertical(List<String> pillars) {
        StringBuilder stems = new StringBuilder();
        StringBuilder branches = new StringBuilder();
        // Separators go only between items, so 甲子 and 乙丑 give "甲 乙" above "子 丑".
        for (String p : pillars) {
            stems.append(stems.length() > 0 ? " " : "").append(p.substring(0, 1));
            branches.append(branches.length() > 0 ? " " : "").append(p.substring(1, 2));
        }
        return stems + "\n" + branches;
    }
}
