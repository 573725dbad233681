/*
 * Mirrors the ppUULogin preferences in static fields: loadLoginInfo copies the account keys into
 * them, saveUid writes one back, and isLoggedIn checks the stored values directly. saveNoteTime
 * compares server-sent times with the stored ones to set the has-new flags, then keeps the later
 * time of each pair.
 */
package app.mds.paipan.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in account as stored in ppUULogin, and the notice flags. */
public class LoginInfo {
    public static String mobile = "";
    public static String password = "";
    public static String deviceCodeStr = "";
    public static int uid = 0;
    public static long deviceCode = 0L;
    public static boolean hasNewNotice = false;
    public static boolean hasNewMessage = false;
    public static boolean hasNewReply = false;
    public static boolean hasNewArticle = false;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("ppUULogin", 0);
    }

    /** Stores the latest times of messages, replies, articles and notices; a later time than the stored one is new. */
    public static void saveNoteTime(Context ctx, long messageAt, long replyAt, long articleAt, long otherAt, long noteAt) {
        SharedPreferences sp = prefs(ctx);
        // The flags are computed before the write below, so they compare against the previous
        // times. For example, with messageAt 100 stored, passing 150 sets hasNewMessage and stores
        // 150, while passing 90 clears the flag and keeps 100.
        hasNewMessage = messageAt > sp.getLong("messageAt", 0L);
        hasNewReply = replyAt > sp.getLong("replyAt", 0L);
        // Articles and the otherAt time share one flag: a newer time in either sets it.
        hasNewArticle = articleAt > sp.getLong("articleAt", 0L) || otherAt > sp.getLong("otherAt", 0L);
        hasNewNotice = noteAt > sp.getLong("noteAt", 0L);
        // Math.max keeps a stored time from moving backwards, so a smaller time passed later
        // cannot lower the mark and make items already seen count as new.
        sp.edit().putLong("messageAt", Math.max(messageAt, sp.getLong("messageAt", 0L)))
                .putLong("replyAt", Math.max(replyAt, sp.getLong("replyAt", 0L)))
                .putLong("articleAt", Math.max(articleAt, sp.getLong("articleAt", 0L)))
                .putLong("otherAt", Math.max(otherAt, sp.getLong("otherAt", 0L)))
                .putLong("noteAt", Math.max(noteAt, sp.getLong("noteAt", 0L))).commit();
    }

    public static void saveUid(int id, Context ctx) {
        uid = id;
        prefs(ctx).edit().putInt("uidi", id).commit();
    }

    public static void loadLoginInfo(Context ctx) {
        SharedPreferences sp = prefs(ctx);
        mobile = sp.getString("mmbilel", "");
        password = sp.getString("pwwdw", "");
        uid = sp.getInt("uidi", 0);
        deviceCode = sp.getLong("dcode", 0L);
        deviceCodeStr = sp.getString("dcodstr", "");
    }

    public static boolean isLoggedIn(Context ctx) {
        SharedPreferences sp = prefs(ctx);
        // Needs both the loginFlag value "isLogon" and a stored mobile of at least two characters;
        // a flag without a mobile counts as logged out.
        return "isLogon".equals(sp.getString("loginFlag", "")) && sp.getString("mmbilel", "").length() > 1;
    }

    /** A signed-in user's state is asked again at each start. */
    public static boolean shouldQueryState(Context ctx) {
        return isLoggedIn(ctx);
    }
}
