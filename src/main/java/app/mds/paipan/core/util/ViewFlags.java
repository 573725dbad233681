package app.mds.paipan.core.util;

/** Whether SetForm was opened from a chart screen. */
public class ViewFlags {
    public static boolean fromPaipan = false;
}
