package app.settings;

/** The last chart's season terms and birth time (GMT-encoded Beijing wall clock) and its date. */
public class ResultState {
    public static long springStart = 0L;
    public static long summerStart = 0L;
    public static long autumnStart = 0L;
    public static long winterStart = 0L;
    public static long springEquinox = 0L;
    public static long summerSolstice = 0L;
    public static long autumnEquinox = 0L;
    public static long winterSolstice = 0L;
    public static long birthTime = 0L;
    public static int year = 0;
    public static int month = 0;
    public static int day = 0;
}
