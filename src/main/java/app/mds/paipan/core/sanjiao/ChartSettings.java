/*
 * Static fields shared by the start screen and by UserNote's captureChart and restoreChart, plus a
 * text form of the typed numbers.
 */
package app.mds.paipan.core.sanjiao;

/** The 三角 numbers typed on the start screen (inputtype 1). */
public class ChartSettings {
    public static int yearNum;
    public static int monthNum;
    public static int day1Num;
    public static int day2Num;
    public static int day3Num;
    public static int hourNum;
    public static int age = 2;
    public static int gender = 1;

    /** The typed numbers as text. */
    public static String buildNumberText() {
        StringBuilder sb = new StringBuilder();
        sb.append(yearNum).append(" ").append(monthNum).append(" ").append(day1Num);
        // Second and third day numbers of zero or less are left out: year 12, month 3, day1 5,
        // day2 7, day3 0 and hour 9 give "12 3 5,7 9".
        if (day2Num > 0) {
            sb.append(",").append(day2Num);
        }
        if (day3Num > 0) {
            sb.append(",").append(day3Num);
        }
        sb.append(" ").append(hourNum);
        return sb.toString();
    }
}
