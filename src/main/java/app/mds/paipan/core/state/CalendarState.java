/*
 * Every field is static, so only one chart input exists at a time, and each screen reads and
 * overwrites the same values. inputJson and restoreInput form a pair: restoreInput reads back
 * exactly the keys inputJson writes. PrivateRecordStore and UserNote both store that JSON to
 * reopen a chart. getTimeText formats the entered time for records and notes.
 */
package app.mds.paipan.core.state;

import org.json.JSONException;
import org.json.JSONObject;

/** The chart input the start screen collects and the results LunarCalendar writes, shared by every chart screen. */
public class CalendarState {
    /**
     * Chooses which date fields count as the input: the solar ones when true, or the lunar ones
     * together with leapMonth when false.
     */
    public static boolean isSolar = true;
    public static int solarYear;
    public static int solarMonth;
    public static int solarDay;
    public static int solarHour;
    public static int solarMinute;
    public static int lunarYear;
    public static int lunarMonth;
    public static int lunarDay;
    public static boolean leapMonth = false;
    /**
     * 1 prints 男 in getTimeText; any other value prints 女.
     */
    public static int sex = 1;
    public static boolean lateZiHour = false;
    public static boolean summerTime = false;
    public static boolean unknownHour = false;
    public static boolean useRealSolarTime = false;
    public static boolean useLongitude = false;
    public static String longitude = "";
    public static String location = "";
    public static String question = "";
    public static String birthPlace = "";
    public static boolean vectBz = false;
    public static int showStyle = 0;

    /**
     * Where the open chart came from. UserNote.save and PrivateRecordStore.restore set these, and
     * UserNote.openNote reads fromCollection, fromNoteStore and selectedIndex to find the note
     * again.
     */
    public static boolean fromRecord = false;
    public static boolean fromNote = false;
    public static boolean fromShare = false;
    public static boolean fromCollection = false;
    public static boolean fromNoteStore = false;
    public static int selectedIndex = 0;
    public static boolean fromCustomNote = false;
    public static boolean fromRemark = false;

    public static int ageBaseYear;
    public static int trueYear;
    public static int trueMonth;
    public static int trueDay;
    public static int trueHour;
    public static int trueMinute;
    public static int trueLunarYear;
    public static int trueLunarMonth;
    public static int trueLunarDay;
    public static String locationLabel = "";
    public static String resolvedLocation = "";
    public static String legacyLongitude = "";
    public static String lunarYearText = "";
    public static String lunarMonthName = "";
    public static String lunarDayName = "";
    /**
     * The time as typed; inputJson saves these rather than solarYear to solarMinute.
     */
    public static int inputYear;
    public static int inputMonth;
    public static int inputDay;
    public static int inputHour;
    public static int inputMinute;

    public static String yearPillar = "";
    public static String monthPillar = "";
    public static String dayPillar = "";
    public static String hourPillar = "";
    public static String dayStem = "";
    public static String yearLabel = "";
    public static int termYear;
    public static String currentQi = "";

    /** The entered birth time as text, for notes and records. */
    public static String getTimeText() {
        // For example, solar 1990-5-20 at 8:30 for a man gives "公历1990年5月20日 8时30分 男", and a lunar
        // date in leap month 4 shows "农历1990年闰4月…".
        StringBuilder sb = new StringBuilder();
        if (isSolar) {
            sb.append("公历").append(solarYear).append("年").append(solarMonth).append("月").append(solarDay).append("日");
        } else {
            sb.append("农历").append(lunarYear).append("年").append(leapMonth ? "闰" : "").append(lunarMonth).append("月")
                    .append(lunarDay).append("日");
        }
        if (unknownHour) {
            sb.append(" 时辰不详");
        } else {
            // Hour and minute come from the solar fields even when the date is lunar.
            sb.append(" ").append(solarHour).append("时").append(solarMinute).append("分");
        }
        sb.append(sex == 1 ? " 男" : " 女");
        return sb.toString();
    }

    public static String buildBirthText() {
        return getTimeText();
    }

    /** The entered input (before the summer-time correction), kept to open the chart again. */
    public static JSONObject inputJson() throws JSONException {
        // The keys must match restoreInput's: a key added here without the same key there is
        // ignored on restore, and one read there without being written here makes older saved JSON
        // throw.
        return new JSONObject().put("solar", isSolar).put("year", inputYear).put("month", inputMonth)
                .put("day", inputDay).put("hour", inputHour).put("minute", inputMinute).put("lyear", lunarYear)
                .put("lmonth", lunarMonth).put("lday", lunarDay).put("leap", leapMonth).put("sex", sex)
                .put("latezi", lateZiHour).put("summer", summerTime).put("nohour", unknownHour)
                .put("realsolar", useRealSolarTime).put("uselong", useLongitude).put("longitude", longitude)
                .put("location", location).put("question", question);
    }

    /** Puts an input kept by inputJson back. */
    public static void restoreInput(JSONObject o) throws JSONException {
        // Every key is required: JSON missing one throws JSONException part way through, and the
        // fields set before it stay overwritten.
        isSolar = o.getBoolean("solar");
        // The saved input year to minute are put back into the solar fields, not the input fields.
        solarYear = o.getInt("year");
        solarMonth = o.getInt("month");
        solarDay = o.getInt("day");
        solarHour = o.getInt("hour");
        solarMinute = o.getInt("minute");
        lunarYear = o.getInt("lyear");
        lunarMonth = o.getInt("lmonth");
        lunarDay = o.getInt("lday");
        leapMonth = o.getBoolean("leap");
        sex = o.getInt("sex");
        lateZiHour = o.getBoolean("latezi");
        summerTime = o.getBoolean("summer");
        unknownHour = o.getBoolean("nohour");
        useRealSolarTime = o.getBoolean("realsolar");
        useLongitude = o.getBoolean("uselong");
        longitude = o.getString("longitude");
        location = o.getString("location");
        question = o.getString("question");
    }
}
