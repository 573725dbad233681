package app.util;

import android.content.Context;
import android.widget.Toast;
import app.calendar.LegacyRealtimeConverter;
import app.calendar.LocationResolver;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.calendar.SolarTimeConverter;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import java.util.Calendar;
import java.util.TimeZone;

/** Small helpers shared by the screens: messages, stored choices, summer time. */
public class ScreenHelper {
    /** China's summer-time periods: year, start month, start day, end month, end day (02:00 clock time). */
    private static final int[][] SUMMER_TIME = {
            {1986, 5, 4, 9, 14}, {1987, 4, 12, 9, 13}, {1988, 4, 10, 9, 11},
            {1989, 4, 16, 9, 17}, {1990, 4, 15, 9, 16}, {1991, 4, 14, 9, 15}};

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Chart-record storage: 1 on the device, 2 uploaded, other values unset. */
    public static int recordStorage(Context context) {
        return context.getSharedPreferences("bzotherset", Context.MODE_PRIVATE).getInt("recordstorage", 0);
    }

    /** Collection storage: 1 the old list with its popup, 2 the inline note, other values unset. */
    public static int collectStorage(Context context) {
        return context.getSharedPreferences("bzotherset", Context.MODE_PRIVATE).getInt("collectstorage", 0);
    }

    /** Stores the keep-record switch. */
    public static void saveKeepRecord(Context context, boolean on) {
        context.getSharedPreferences("bzotherset", Context.MODE_PRIVATE).edit().putBoolean("storypphistory", on).commit();
    }

    /** Whether a solar date-time, read on the clock, lies in a summer-time period. */
    public static boolean inSummerTime(BirthTime t) {
        for (int[] p : SUMMER_TIME) {
            if (p[0] == t.year) {
                long v = key(t.month, t.day, t.hour, t.minute);
                return v >= key(p[1], p[2], 2, 0) && v < key(p[3], p[4], 2, 0);
            }
        }
        return false;
    }

    /** The same for a lunar date-time; false where it cannot be converted. */
    public static boolean lunarInSummerTime(BirthTime t) {
        LunarDate d = LunarConverter.lunarToSolar(t.year, t.month, t.day, false);
        if (d == null) {
            return false;
        }
        return inSummerTime(new BirthTime(d.solarYear, d.solarMonth, d.solarDay, t.hour, t.minute));
    }

    /** Standard time for a summer-time clock reading (one hour earlier); null on failure. */
    public static BirthTime toStandardTime(BirthTime t) {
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

    /**
     * The chart of an entered time, built (its pillars land in CalendarState); null when it cannot be built. Before
     * that it fills CalendarState as WuyunForm's full chart does: the lunar date, the summer-time correction and the
     * chart time (true*, trueLunar*, locationLabel, resolvedLocation, legacyLongitude), on which the chart is built, its
     * late 子 hour split by ziHourMode (the 早晚子 mode stored in the settings, "" for none).
     */
    public static LunarCalendar buildChart(BirthTime t, int gender, String ziHourMode) {
        t = chartTime(t);
        if (t == null) {
            return null;
        }
        LunarCalendar lc = new LunarCalendar(t.year, t.month, t.day, t.hour, t.minute, gender);
        lc.splitLateZi = CalendarState.lateZiHour;
        lc.ziHourMode = ziHourMode;
        try {
            if (!lc.build()) {
                return null;
            }
            CalendarState.ageBaseYear = lc.termYear;
            return lc;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The chart's day as wall-clock ms: the birth time, one day on when its late 子 hour moved the day pillar on. */
    public static long chartDay(LunarCalendar lc) {
        return lc.birthTime + (lc.dayPillar.equals(lc.dayPillarOf(lc.birthTime)) ? 0 : 86400000L);
    }

    /** The chart time of an entered solar time: corrected for summer time, in true solar time if chosen. */
    public static BirthTime chartTime(BirthTime t) {
        CalendarState.locationLabel = "";
        CalendarState.resolvedLocation = "";
        if (t.year > 1900) {
            LunarDate d = LunarConverter.solarToLunar(t.year, t.month, t.day);
            CalendarState.lunarYear = d.lunarYear;
            CalendarState.lunarMonth = d.lunarMonth;
            CalendarState.lunarDay = d.lunarDay;
            CalendarState.leapMonth = d.leapMonth;
            CalendarState.lunarYearText = String.valueOf(d.lunarYear);
            CalendarState.lunarMonthName = d.monthName;
            CalendarState.lunarDayName = d.dayName;
        }
        CalendarState.inputYear = t.year;
        CalendarState.inputMonth = t.month;
        CalendarState.inputDay = t.day;
        CalendarState.inputHour = t.hour;
        CalendarState.inputMinute = t.minute;
        BirthTime standard = CalendarState.summerTime && inSummerTime(t) ? toStandardTime(t) : null;
        if (standard != null) {
            t = standard;
        }
        CalendarState.solarYear = t.year;
        CalendarState.solarMonth = t.month;
        CalendarState.solarDay = t.day;
        CalendarState.solarHour = t.hour;
        CalendarState.solarMinute = t.minute;
        if (CalendarState.useRealSolarTime) {
            String date = t.year + "-" + t.month + "-" + t.day + " " + t.hour + ":" + t.minute + ":01";
            String place = CalendarState.location;
            String[] parts = place.split(",");
            Calendar c = null;
            if (CalendarState.useLongitude) {
                c = new SolarTimeConverter().toTrueSolarTime(CalendarState.longitude, date, inSummerTime(t));
            } else if (parts.length > 1) {
                LocationResolver resolver = new LocationResolver();
                CalendarState.resolvedLocation = resolver.resolve(place);
                CalendarState.locationLabel = resolver.label(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
                c = new SolarTimeConverter().toTrueSolarTime(CalendarState.resolvedLocation.split(",")[0], date, inSummerTime(t));
            } else if (place.length() > 0) {
                LegacyRealtimeConverter legacy = new LegacyRealtimeConverter();
                CalendarState.locationLabel = place;
                CalendarState.legacyLongitude = legacy.longitudeText(place);
                c = legacy.toTrueSolarTime(date, place);
            }
            if (c == null) {
                return null;
            }
            t = new BirthTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        }
        if (CalendarState.unknownHour) {
            t = new BirthTime(t.year, t.month, t.day, 1, t.minute);
        }
        CalendarState.trueYear = t.year;
        CalendarState.trueMonth = t.month;
        CalendarState.trueDay = t.day;
        CalendarState.trueHour = t.hour;
        CalendarState.trueMinute = t.minute;
        if (t.year >= 1901) {
            LunarDate d = LunarConverter.solarToLunar(t.year, t.month, t.day);
            CalendarState.trueLunarYear = d.lunarYear;
            CalendarState.trueLunarMonth = d.lunarMonth;
            CalendarState.trueLunarDay = d.lunarDay;
        }
        return t;
    }

    private static long key(int month, int day, int hour, int minute) {
        return ((month * 100L + day) * 100L + hour) * 100L + minute;
    }
}
