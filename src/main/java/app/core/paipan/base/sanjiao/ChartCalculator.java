package app.core.paipan.base.sanjiao;

import android.content.Context;

import app.calendar.LunarConverter;
import app.calendar.LunarDate;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import paipan.app.core.base.sanjiao.DayNumbers;

/**
 * The six 三角 numbers of a date, from its lunar date: the year's branch (子 = 1 … 亥 = 12), the lunar month, the lunar
 * day split into up to three day numbers, and the hour's branch. Each has a 后天 number, the opposite (冲) branch.
 */
public class ChartCalculator {
    /** Day splits the user set (bzotherset/set_sanjiaonumber); days without an entry split by default. */
    public ArrayList<DayNumbers> numbersList = new ArrayList<DayNumbers>();

    public int yearNumber, monthNumber, dayNumber, day22Number, day33Number, timeNumber;
    public int yearHht, monthHht, dayHht, day22Hht, day33Hht, timeHht;

    public ChartCalculator(Context ctx) {
        String s = ctx.getSharedPreferences("bzotherset", Context.MODE_PRIVATE).getString("set_sanjiaonumber", "");
        try {
            JSONArray array = new JSONArray(s.length() > 0 ? s : "[]");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DayNumbers dn = new DayNumbers();
                dn.day = obj.getInt("n");
                dn.number1 = obj.getInt("n1");
                dn.number2 = obj.getInt("n2");
                dn.number3 = obj.getInt("n3");
                numbersList.add(dn);
            }
        } catch (Exception e) {
            numbersList.clear();
        }
    }

    /** lateZiHour keeps 23 o'clock on its own day; otherwise the 子 hour from 23 o'clock counts to the next day. */
    public ChartCalculator(int y, int m, int d, int h, boolean lateZiHour, Context ctx) {
        this(ctx);
        if (y < 1901) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        if (h == 23 && !lateZiHour) {
            c.add(Calendar.DATE, 1);
        }
        LunarDate ld = LunarConverter.solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        yearNumber = ((ld.lunarYear - 4) % 12 + 12) % 12 + 1;
        monthNumber = ld.lunarMonth;
        DayNumbers dn = getDayNumbers(ld.lunarDay);
        dayNumber = dn.number1;
        day22Number = dn.number2;
        day33Number = dn.number3;
        timeNumber = (h + 1) / 2 % 12 + 1;
        yearHht = toHht(yearNumber);
        monthHht = toHht(monthNumber);
        dayHht = toHht(dayNumber);
        day22Hht = toHht(day22Number);
        day33Hht = toHht(day33Number);
        timeHht = toHht(timeNumber);
    }

    /** The opposite branch's number; 0 stays 0. */
    public int toHht(int n) {
        return n <= 0 ? 0 : (n + 5) % 12 + 1;
    }

    /** The first stored entry for the day, or the default: the day in tens, e.g. 25 = 10, 10, 5. */
    public DayNumbers getDayNumbers(int day) {
        for (int i = 0; i < numbersList.size(); i++) {
            if (numbersList.get(i).day == day) {
                return numbersList.get(i);
            }
        }
        DayNumbers dn = new DayNumbers();
        dn.day = day;
        dn.number1 = Math.min(day, 10);
        dn.number2 = Math.max(Math.min(day - 10, 10), 0);
        dn.number3 = Math.max(day - 20, 0);
        return dn;
    }
}
