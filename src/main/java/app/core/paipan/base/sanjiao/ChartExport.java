package app.core.paipan.base.sanjiao;

/** The 三角 chart's setting, sent with a record or a collection. */
public class ChartExport {
    public static int year;
    public static int inputType;

    public static String buildSetText() {
        return "{\"year\":" + year + ",\"inputtype\":" + inputType + "}";
    }
}
