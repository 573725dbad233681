package a.b.k;

import android.content.Context;
import android.widget.Toast;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import java.util.Calendar;
import java.util.TimeZone;

/** Small helpers shared by the screens: messages, stored choices, summer time. */
public class r {
    /** China's summer-time periods: year, start month, start day, end month, end day (02:00 clock time). */
    private static final int[][] SUMMER_TIME = {
            {1986, 5, 4, 9, 14}, {1987, 4, 12, 9, 13}, {1988, 4, 10, 9, 11},
            {1989, 4, 16, 9, 17}, {1990, 4, 15, 9, 16}, {1991, 4, 14, 9, 15}};

    public static void b(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Chart-record storage: 1 on the device, 2 uploaded, other values unset. */
    public static int H0(Context context) {
        return context.getSharedPreferences("bzotherset", 0).getInt("recordstorage", 0);
    }

    /** Collection storage: 1 the old list with its popup, 2 the inline note, other values unset. */
    public static int s0(Context context) {
        return context.getSharedPreferences("bzotherset", 0).getInt("collectstorage", 0);
    }

    /** Stores the keep-record switch. */
    public static void M1(Context context, boolean on) {
        context.getSharedPreferences("bzotherset", 0).edit().putBoolean("storypphistory", on).commit();
    }

    /** Whether a solar date-time, read on the clock, lies in a summer-time period. */
    public static boolean U0(BirthTime t) {
        for (int[] p : SUMMER_TIME) {
            if (p[0] == t.year) {
                long v = key(t.month, t.day, t.hour, t.minute);
                return v >= key(p[1], p[2], 2, 0) && v < key(p[3], p[4], 2, 0);
            }
        }
        return false;
    }

    /** The same for a lunar date-time; false where it cannot be converted. */
    public static boolean T0(BirthTime t) {
        LunarDate d = LunarConverter.lunarToSolar(t.year, t.month, t.day, false);
        if (d == null) {
            return false;
        }
        return U0(new BirthTime(d.solarYear, d.solarMonth, d.solarDay, t.hour, t.minute));
    }

    /** Standard time for a summer-time clock reading (one hour earlier); null on failure. */
    public static BirthTime X1(BirthTime t) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            c.clear();
            c.set(t.year, t.month - 1, t.day, t.hour, t.minute);
            c.add(Calendar.HOUR_OF_DAY, -1);
            return new BirthTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } catch (Exception e) {
            return null;
        }
    }

    /** The chart of that time, built (its pillars land in CalendarState); null when it cannot be built. */
    public static LunarCalendar i(BirthTime t, int gender) {
        LunarCalendar lc = new LunarCalendar(t.year, t.month, t.day, t.hour, t.minute, gender);
        lc.splitLateZi = CalendarState.lateZiHour;
        try {
            return lc.build() ? lc : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long key(int month, int day, int hour, int minute) {
        return ((month * 100L + day) * 100L + hour) * 100L + minute;
    }
}
