package app.calendar;

import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The 24 solar terms from the March equinox of a year: entry i is the Sun at 15°·i, 0 春分 … 18
 * 冬至, 19 小寒 … 23 惊蛰 of the next year. Odd entries are the 节 that open a month.
 */
public class TermTable {
    private static final int MIN_YEAR = 1799;
    private static final int MAX_YEAR = 2151;
    // keys of the lunar library's table for the lunar year that holds July 1
    private static final String[] KEYS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
            "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "DONG_ZHI", "XIAO_HAN", "DA_HAN", "LI_CHUN", "YU_SHUI", "JING_ZHE"};

    /** A new list on each call; null for a year outside MIN_YEAR..MAX_YEAR. */
    public List<TermRecord> termsOfYear(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return null;
        }
        Map<String, Solar> table = Solar.fromYmd(year, 7, 1).getLunar().getJieQiTable();
        List<TermRecord> terms = new ArrayList<>();
        for (String key : KEYS) {
            // the library's Julian day counts Beijing wall-clock days; 2440587.5 is 1970-01-01 00:00
            terms.add(new TermRecord(new Date(Math.round((table.get(key).getJulianDay() - 2440587.5) * 86400000L))));
        }
        return terms;
    }
}
