package app.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.Calendar;
import java.util.TimeZone;

/** Gregorian and lunar dates, through the lunar library. */
public class LunarConverter {
    public static LunarDate solarToLunar(int year, int month, int day) {
        return new LunarDate(Solar.fromYmd(year, month, day).getLunar());
    }

    public static LunarDate fromSolar(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }

    /** ms is a wall clock encoded as GMT milliseconds. */
    public static LunarDate fromMillis(long ms) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(ms);
        return solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** null when the lunar year has no such month or day. */
    public static LunarDate lunarToSolar(int year, int month, int day, boolean leap) {
        try {
            return new LunarDate(Lunar.fromYmd(year, leap ? -month : month, day));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 0 when the year has no leap month. */
    public static int getLeapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }

    public static int getLeapMonthDays(int lunarYear) {
        int leap = getLeapMonth(lunarYear);
        return leap == 0 ? 0 : LunarMonth.fromYm(lunarYear, -leap).getDayCount();
    }

    /** Days of a Gregorian month, or of a (non-leap) lunar month; 0 for no such lunar month. */
    public static int getMonthDays(int year, int month, boolean isSolar) {
        if (isSolar) {
            return SolarUtil.getDaysOfMonth(year, month);
        }
        LunarMonth lunarMonth = LunarMonth.fromYm(year, month);
        return lunarMonth == null ? 0 : lunarMonth.getDayCount();
    }
}
