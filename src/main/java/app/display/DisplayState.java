package app.display;

/** The birth month's opening term, the day in it and the month index (寅 = 1), for display. */
public class DisplayState {
    public static String termName = "";
    public static int termDay = 0;
    public static int monthIndex = 0;
}
