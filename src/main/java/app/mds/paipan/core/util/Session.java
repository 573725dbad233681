/*
 * Reads and writes chart display settings in the bzshowset preferences, with each setter
 * committing synchronously, and turns CalendarState's entered date into a solar BirthTime. Only
 * showstyle, luckss and zaowanzi have getters here; the other toggles are only written through
 * put. The zaowanzi mode is shared with ZaoWanCheckListener, which compares getSelectedZaoWanZi
 * with its checkbox before writing.
 */
package app.mds.paipan.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;

/** The chart display settings and rules, kept in the bzshowset preferences. */
public class Session {
    /** 大运 builder rule: "" or "anql" default, "as_lj", "as_simple", "as_sr". */
    public static String luckMode = "";
    /** 命宫 rule: "mg_mq", "mg_mq_offset", "mg_jieqi", "mg_nlmonth". */
    public static String palaceMode = "mg_mq";
    /** 小运 rule: 1 by gender. */
    public static int cycleMode = 0;
    public static boolean showLongitude = false;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("bzshowset", Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor and commits one boolean key.
     */
    private static void put(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static int getShowStyle(Context ctx) {
        return prefs(ctx).getInt("showstyle", 0);
    }

    public static void setShowStyle(Context ctx, int style) {
        prefs(ctx).edit().putInt("showstyle", style).commit();
    }

    public static boolean getLuckSs(Context ctx) {
        return prefs(ctx).getBoolean("luckss", false);
    }

    public static void setLuckSs(Context ctx, boolean on) {
        put(ctx, "luckss", on);
    }

    public static void setShowShenSha(Context ctx, boolean on) {
        put(ctx, "shensha", on);
    }

    public static void setShowNaYin(Context ctx, boolean on) {
        put(ctx, "nayin", on);
    }

    public static void setShowCangGan(Context ctx, boolean on) {
        put(ctx, "canggan", on);
    }

    public static void setShowShiShen(Context ctx, boolean on) {
        put(ctx, "shishen", on);
    }

    public static void setShowKongWang(Context ctx, boolean on) {
        put(ctx, "kongwang", on);
    }

    public static void setShowTaiYuan(Context ctx, boolean on) {
        put(ctx, "taiyuan", on);
    }

    public static void setShowDaYunDetail(Context ctx, boolean on) {
        put(ctx, "dayundetail", on);
    }

    public static void setShowLiuNian(Context ctx, boolean on) {
        put(ctx, "liunian", on);
    }

    public static void setShowXiaoYun(Context ctx, boolean on) {
        put(ctx, "xiaoyun", on);
    }

    public static void setShowMingGong(Context ctx, boolean on) {
        put(ctx, "minggong", on);
    }

    /** "commzwz" (no split), "mpzwz2340" or "mpzwz24". */
    public static void setZaoWanZiMode(Context ctx, String mode) {
        prefs(ctx).edit().putString("zaowanzi", mode).commit();
    }

    public static String getVariantCode(Context ctx) {
        // A missing key counts as "commzwz", so getSelectedZaoWanZi is false until a mode is
        // stored.
        return prefs(ctx).getString("zaowanzi", "commzwz");
    }

    public static boolean getSelectedZaoWanZi(Context ctx) {
        // Any stored mode other than "commzwz", including an unknown one, counts as selected.
        return !getVariantCode(ctx).equals("commzwz");
    }

    /** The entered time the chart is cast for, as a solar date-time (a lunar input is converted). */
    public static BirthTime getCurrentTime(Context ctx) {
        // For a lunar input, the date is converted with LunarConverter.lunarToSolar, while hour
        // and minute still come from the solar fields.
        if (!CalendarState.isSolar) {
            LunarDate ld = LunarConverter.lunarToSolar(CalendarState.lunarYear, CalendarState.lunarMonth,
                    CalendarState.lunarDay, CalendarState.leapMonth);
            // When the conversion gives null, this falls through to whatever the solar date fields
            // hold.
            if (ld != null) {
                return new BirthTime(ld.solarYear, ld.solarMonth, ld.solarDay, CalendarState.solarHour,
                        CalendarState.solarMinute);
            }
        }
        return new BirthTime(CalendarState.solarYear, CalendarState.solarMonth, CalendarState.solarDay,
                CalendarState.solarHour, CalendarState.solarMinute);
    }

    public static BirthTime getAccount(Context ctx) {
        return getCurrentTime(ctx);
    }
}
