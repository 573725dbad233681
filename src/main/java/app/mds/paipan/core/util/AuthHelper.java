/*
 * Reads and writes the membership state in the authapp_bz preferences. The checks read the stored
 * m_state on each call, not the cached memberType, which only checkMemberState, load and
 * saveMemberState refresh.
 */
package app.mds.paipan.core.util;

import app.util.ScreenHelper;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Membership as the member server last sent it (m_state: 0 none, 1 member, 2 expired, 3 trial). Nothing local grants
 * it: no key, no trial clock.
 */
public class AuthHelper {
    public static int memberType = 0;
    public static int loadCount = 0;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("authapp_bz", 0);
    }

    public static void checkMemberState(Context ctx) {
        memberType = prefs(ctx).getInt("m_state", 0);
    }

    public static void load(Context ctx) {
        checkMemberState(ctx);
    }

    public static boolean isInTrial(Context ctx) {
        // Only 3 counts as trial and only 1 as paid, so isAllowed is false for 0, 2 and any other
        // value.
        return prefs(ctx).getInt("m_state", 0) == 3;
    }

    public static boolean isPaidMember(Context ctx) {
        return prefs(ctx).getInt("m_state", 0) == 1;
    }

    public static boolean isAllowed(Context ctx) {
        return isPaidMember(ctx) || isInTrial(ctx);
    }

    public static void saveMemberState(Context ctx, int mState, int premState) {
        // commit writes synchronously before memberType changes; prem_state is stored here but not
        // read by this class.
        prefs(ctx).edit().putInt("m_state", mState).putInt("prem_state", premState).commit();
        memberType = mState;
    }

    public static void showUnauthorized(Context ctx) {
        ScreenHelper.showToast(ctx, "非会员不能使用此功能");
    }

    public static void showExpired(Context ctx) {
        ScreenHelper.showToast(ctx, "会员已过期");
    }
}
