package app.mds.paipan.core.util;

/** Chart records kept on the device. */
public class PrivateRecordStore {
    public static boolean recordEnabled = false;
    public static boolean recordSaved = false;
}
