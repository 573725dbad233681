package com.example.mls.mdspaipan.qm;

import app.util.ScreenHelper;

import almanac.bazi.BaziCalculator;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.calendar.CalendarUtil;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.calendar.TermRecord;
import app.mds.paipan.core.qimen.QmTypeStore;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 奇门 plate (转盘) of the entered time. The 局 comes from the typed number ("qm_num" 1-9), or by the stored
 * method: 0 阴盘 (year branch + lunar month + lunar day + hour branch), 1 拆补 (the term in force and the 元 of the
 * day's 符头), 3 置闰 (the term the 符头's 15-day block belongs to). 阳遁 runs from 冬至 to 夏至.
 */
public class QmActivity extends Activity {
    static final long DAY = 86400000L;
    static final String YI = "戊己庚辛壬癸丁丙乙";
    static final String DOORS = " 休死伤杜 开惊生景";
    static final String[] STARS = {"", "天蓬", "天芮", "天冲", "天辅", "天禽", "天心", "天柱", "天任", "天英"};
    static final String[] GODS = {"值符", "腾蛇", "太阴", "六合", "白虎", "玄武", "九地", "九天"};
    // the eight outer palaces clockwise
    public static final int[] RING = {1, 8, 3, 4, 9, 2, 7, 6};
    // 上元局 of each term from 立春 (k = 0); 中/下元 add 6/3 in 阳遁, 3/6 in 阴遁 (mod 9)
    static final String UPPER = "891345456987219765654123";
    static final int[] IDS = {R.id.qm_palace1, R.id.qm_palace2, R.id.qm_palace3, R.id.qm_palace4, R.id.qm_palace5,
            R.id.qm_palace6, R.id.qm_palace7, R.id.qm_palace8, R.id.qm_palace9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm);
        TextView info = (TextView) findViewById(R.id.qm_info_tv);
        LunarCalendar lc = ScreenHelper.buildChart(Session.getCurrentTime(this), CalendarState.sex, "");
        if (lc == null) {
            info.setText("不支持的时间");
            return;
        }
        QmTypeStore store = new QmTypeStore(this);
        store.load();
        int num = getIntent().getIntExtra("qm_num", -1);
        List<long[]> terms = terms(lc, lc.year - 6, lc.year);
        int j = 0;
        while (terms.get(j + 1)[0] <= lc.birthTime) {
            j++;
        }
        int k = (int) terms.get(j)[1];
        int dayIndex = CalendarUtil.indexOfPillar(lc.dayPillar);
        int ju;
        String method;
        if (num > 0) {
            ju = num;
            method = "报数 " + termName(k);
        } else if (store.qmType == 0) {
            LunarDate d = LunarConverter.fromMillis(ScreenHelper.chartDay(lc));
            ju = (Math.floorMod(d.lunarYear - 4, 12) + d.lunarMonth + d.lunarDay
                    + CalendarUtil.indexOfBranch(lc.hourPillar.substring(1)) + 1) % 9 + 1;
            method = "阴盘 " + termName(k);
        } else {
            if (store.qmType == 3) {
                k = zhirunTerm(terms, Math.floorDiv(ScreenHelper.chartDay(lc), DAY) - dayIndex % 15);
            }
            ju = ju(k, dayIndex);
            method = (store.qmType == 3 ? "置闰 " : "拆补 ") + termName(k) + "上中下".charAt(dayIndex % 15 / 5) + "元";
        }
        boolean yang = isYang(k);
        String[] cells = plate(ju, yang, lc.hourPillar);
        info.setText(lc.year + "年" + lc.month + "月" + lc.day + "日" + lc.hour + "时" + lc.minute + "分 " + lc.yearPillar
                + " " + lc.monthPillar + " " + lc.dayPillar + " " + lc.hourPillar + "\n" + method + " "
                + (yang ? "阳遁" : "阴遁") + ju + "局 " + cells[0]);
        for (int p = 1; p <= 9; p++) {
            ((TextView) findViewById(IDS[p - 1])).setText(cells[p]);
        }
    }

    /** The terms of the years from..to (each from its 春分) as {wall-clock ms, k}, k counted from 立春 = 0. */
    static List<long[]> terms(LunarCalendar lc, int from, int to) {
        List<long[]> list = new ArrayList<>();
        for (int y = from; y <= to; y++) {
            List<TermRecord> t = lc.termTable.termsOfYear(y);
            for (int i = 0; i < 24; i++) {
                list.add(new long[] {t.get(i).date.getTime(), (i + 3) % 24});
            }
        }
        return list;
    }

    static String termName(int k) {
        return k % 2 == 0 ? CalendarUtil.jieNames[k / 2] : CalendarUtil.qiNames[k / 2];
    }

    static boolean isYang(int k) {
        return k >= 21 || k <= 8;
    }

    /** The 局 of term k on a day of the sixty cycle: the 元 of its 符头 (甲子/己卯/甲午/己酉 上元). */
    static int ju(int k, int dayIndex) {
        return (UPPER.charAt(k) - '1' + (isYang(k) ? 6 : 3) * (dayIndex % 15 / 5)) % 9 + 1;
    }

    /**
     * 置闰: the term k of the block whose 上元 符头 falls on day f. Blocks take the terms in turn from the term nearest
     * a block about five years earlier (any start meets the true sequence at its next 闰); a 芒种 or 大雪 whose 符头
     * comes 9 or more days before it is used for a second block.
     */
    static int zhirunTerm(List<long[]> terms, long f) {
        long s = f - 15 * 120;
        int j = 0;
        while (Math.abs(day(terms, j + 1) - s) < Math.abs(day(terms, j) - s)) {
            j++;
        }
        for (; s < f; s += 15) {
            long k = terms.get(j)[1];
            if (!((k == 8 || k == 20) && day(terms, j) - s >= 9)) {
                j++;
            }
        }
        return (int) terms.get(j)[1];
    }

    private static long day(List<long[]> terms, int j) {
        return Math.floorDiv(terms.get(j)[0], DAY);
    }

    /**
     * The cells of palaces 1-9 and, at 0, the 值符 and 值使. 地盘: 戊己庚辛壬癸丁丙乙 from palace ju on, by palace
     * number forward in 阳遁, backward in 阴遁. The 值符 star (of the palace holding the hour's 旬首 仪) moves to the
     * hour stem's palace and the others turn with it; the 值使 door moves from the 旬首 palace one palace per hour
     * of the 旬; 天禽 and the centre go with 坤; the 八神 start at the 值符, clockwise in 阳遁.
     */
    static String[] plate(int ju, boolean yang, String hourPillar) {
        String[] earth = new String[10];
        for (int i = 0; i < 9; i++) {
            earth[step(ju, i, yang)] = YI.substring(i, i + 1);
        }
        int h = CalendarUtil.indexOfPillar(hourPillar);
        String lead = YI.substring(h / 10, h / 10 + 1);
        String stem = h % 10 == 0 ? lead : hourPillar.substring(0, 1);
        int xun = palaceOf(earth, lead);
        int from = fold(xun);
        int to = fold(palaceOf(earth, stem));
        int starShift = pos(to) - pos(from);
        int doorShift = pos(fold(step(xun, h % 10, yang))) - pos(from);
        String[] cells = new String[10];
        for (int i = 0; i < 8; i++) {
            int p = RING[i];
            int s = RING[(i - starShift + 16) % 8];
            int d = RING[(i - doorShift + 16) % 8];
            cells[p] = BaziCalculator.palaceNames[p - 1] + p + "\n" + GODS[((yang ? i - pos(to) : pos(to) - i) + 16) % 8]
                    + "\n" + STARS[s] + " " + earth[s] + (s == 2 ? earth[5] : "") + "\n" + DOORS.charAt(d) + "门 " + earth[p];
        }
        cells[5] = "中5\n\n" + STARS[5] + "\n" + earth[5];
        cells[0] = "值符" + STARS[from] + " 值使" + DOORS.charAt(from) + "门";
        return cells;
    }

    private static int step(int palace, int n, boolean yang) {
        return Math.floorMod(palace - 1 + (yang ? n : -n), 9) + 1;
    }

    private static int palaceOf(String[] earth, String stem) {
        int p = 1;
        while (!earth[p].equals(stem)) {
            p++;
        }
        return p;
    }

    private static int fold(int palace) {
        return palace == 5 ? 2 : palace;
    }

    private static int pos(int palace) {
        int i = 0;
        while (RING[i] != palace) {
            i++;
        }
        return i;
    }
}
