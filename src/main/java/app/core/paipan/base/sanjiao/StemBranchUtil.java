package app.core.paipan.base.sanjiao;

import app.calendar.CalendarUtil;

/**
 * The 三角 numbers 1..12 are the branches 子..亥: each has that branch's element and yin/yang. Any other number has
 * neither ("") and no relation.
 */
public class StemBranchUtil {
    private static final String ELEMENTS = "木火土金水";
    private static final String[] HETU = {"3、8", "2、7", "5、10", "4、9", "1、6"};

    public static String wuxingOf(int n) {
        return n < 1 || n > 12 ? "" : CalendarUtil.zhiWuxing(CalendarUtil.branches[n - 1]);
    }

    public static String yinyangOf(int n) {
        return n < 1 || n > 12 ? "" : n % 2 == 1 ? "阳" : "阴";
    }

    /** 子 = 1 … 亥 = 12; 0 for anything else. */
    public static int numberOf(String branch) {
        return CalendarUtil.zhiIndex(branch) + 1;
    }

    /** a's element restrains (克) b's. */
    public static boolean clashes(String a, String b) {
        int i = ELEMENTS.indexOf(a);
        return a.length() == 1 && b.length() == 1 && i >= 0 && ELEMENTS.charAt((i + 2) % 5) == b.charAt(0);
    }

    /** a's element generates (生) b's. */
    public static boolean combines(String a, String b) {
        int i = ELEMENTS.indexOf(a);
        return a.length() == 1 && b.length() == 1 && i >= 0 && ELEMENTS.charAt((i + 1) % 5) == b.charAt(0);
    }

    public static boolean restrains(int a, int b) {
        return clashes(wuxingOf(a), wuxingOf(b));
    }

    public static boolean generates(int a, int b) {
        return combines(wuxingOf(a), wuxingOf(b));
    }

    /** The branches harm each other (六害: 子未 丑午 寅巳 卯辰 申亥 酉戌). */
    public static boolean harms(int a, int b) {
        return a >= 1 && a <= 12 && b >= 1 && b <= 12 && (a + b == 9 || a + b == 21);
    }

    /** How the pillar's element stands to n's, e.g. "水生木", "金克木", "木木比和"; "" when either has none. */
    public static String relationText(int pillar, int n) {
        String p = wuxingOf(pillar);
        String q = wuxingOf(n);
        if (p.length() == 0 || q.length() == 0) {
            return "";
        }
        if (p.equals(q)) {
            return p + q + "比和";
        }
        if (combines(p, q)) {
            return p + "生" + q;
        }
        if (combines(q, p)) {
            return q + "生" + p;
        }
        return clashes(p, q) ? p + "克" + q : q + "克" + p;
    }

    /** The 河图 numbers of the element a relation text ends on ("木" gives "3、8"); "" when it names none. */
    public static String numberHint(String qx) {
        for (int i = qx.length() - 1; i >= 0; i--) {
            int e = ELEMENTS.indexOf(qx.charAt(i));
            if (e >= 0) {
                return HETU[e];
            }
        }
        return "";
    }
}
