package com.example.mls.mdspaipan.zw;

import app.util.ScreenHelper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.calendar.CalendarUtil;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.R;

/**
 * The 紫微 chart of the entered birth: the twelve palaces with their stems (五虎遁 from the lunar year's stem) and
 * names, 命宫 and 身宫, the 五行局 of the 命宫's 纳音 and the fourteen main stars, from the lunar date and hour
 * (a leap month counts as its month).
 */
public class ZwView extends Activity {
    static final String[] NAMES = {"命宫", "兄弟", "夫妻", "子女", "财帛", "疾厄", "迁移", "交友", "官禄", "田宅", "福德", "父母"};
    static final String[] STARS = {"紫微", "天机", "太阳", "武曲", "天同", "廉贞", "天府", "太阴", "贪狼", "巨门", "天相",
            "天梁", "七杀", "破军"};
    // branches from 紫微 for its group, from 天府 for the rest
    static final int[] OFFSETS = {0, -1, -3, -4, -5, -8, 0, 1, 2, 3, 4, 5, 6, 10};
    // the 纳音 element of each pair of the sixty cycle; it repeats after thirty
    static final String NAYIN = "金火木土金火水土金木水土火木水";
    static final int[] IDS = {R.id.zw_palace0, R.id.zw_palace1, R.id.zw_palace2, R.id.zw_palace3, R.id.zw_palace4,
            R.id.zw_palace5, R.id.zw_palace6, R.id.zw_palace7, R.id.zw_palace8, R.id.zw_palace9, R.id.zw_palace10,
            R.id.zw_palace11};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zw);
        TextView info = (TextView) findViewById(R.id.zw_info_tv);
        LunarCalendar lc = ScreenHelper.buildChart(Session.getCurrentTime(this), CalendarState.sex, "");
        if (lc == null) {
            info.setText("不支持的时间");
            return;
        }
        LunarDate d = LunarConverter.fromMillis(ScreenHelper.chartDay(lc));
        String year = CalendarUtil.ganzhi[Math.floorMod(d.lunarYear - 4, 60)];
        String hour = lc.hourPillar.substring(1);
        int life = lifeBranch(d.lunarMonth, CalendarUtil.indexOfBranch(hour));
        int body = bodyBranch(d.lunarMonth, CalendarUtil.indexOfBranch(hour));
        String[] cells = new String[12];
        for (int b = 0; b < 12; b++) {
            cells[b] = pillar(year, b) + " " + NAMES[Math.floorMod(life - b, 12)] + (b == body ? " 身宫" : "") + "\n";
        }
        int ju = ju(pillar(year, life));
        int[] stars = stars(ziwei(ju, d.lunarDay));
        for (int i = 0; i < 14; i++) {
            cells[stars[i]] += STARS[i] + " ";
        }
        for (int b = 0; b < 12; b++) {
            ((TextView) findViewById(IDS[b])).setText(cells[b].trim());
        }
        info.setText("农历" + year + "年" + (d.leapMonth ? "闰" : "") + d.monthName + "月" + d.dayName + hour + "时\n命宫"
                + pillar(year, life) + " 身宫" + pillar(year, body) + "\n" + "水木金土火".charAt(ju - 2)
                + "二三四五六".charAt(ju - 2) + "局");
    }

    /** The palace of branch b (子 = 0) with its stem. */
    static String pillar(String yearPillar, int b) {
        String branch = CalendarUtil.branches[b];
        return CalendarUtil.palaceStems[CalendarUtil.stemRow(yearPillar.substring(0, 1))][CalendarUtil.branchColumn(branch)]
                + branch;
    }

    /** 命宫: from 寅 forward to the lunar month, then back to the hour (子 = 0). */
    static int lifeBranch(int month, int hour) {
        return Math.floorMod(month + 1 - hour, 12);
    }

    /** 身宫: from 寅 forward to the lunar month, then forward to the hour. */
    static int bodyBranch(int month, int hour) {
        return (month + 1 + hour) % 12;
    }

    /** The 五行局 number of the 命宫 pillar: 水二 木三 金四 土五 火六. */
    static int ju(String lifePillar) {
        return "水木金土火".indexOf(NAYIN.charAt(CalendarUtil.indexOfPillar(lifePillar) / 2 % 15)) + 2;
    }

    /**
     * 紫微's branch: the day plus the fewest x that make it a multiple of ju gives the quotient q; from 寅 count q
     * palaces, then x more forward if x is even, back if odd.
     */
    static int ziwei(int ju, int day) {
        int x = (ju - day % ju) % ju;
        return Math.floorMod(1 + (day + x) / ju + (x % 2 == 0 ? x : -x), 12);
    }

    /** The branches of the fourteen stars; 天府 mirrors 紫微 across 寅-申. */
    static int[] stars(int ziwei) {
        int[] at = new int[14];
        for (int i = 0; i < 14; i++) {
            at[i] = Math.floorMod((i < 6 ? ziwei : 4 - ziwei) + OFFSETS[i], 12);
        }
        return at;
    }
}
