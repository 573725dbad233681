package app.mds.paipan.core.state;

/** The chart input the start screen collects and the results LunarCalendar writes, shared by every chart screen. */
public class CalendarState {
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
            sb.append(" ").append(solarHour).append("时").append(solarMinute).append("分");
        }
        sb.append(sex == 1 ? " 男" : " 女");
        return sb.toString();
    }

    public static String buildBirthText() {
        return getTimeText();
    }
}
