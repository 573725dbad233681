/*
 * Each submit starts a new thread that builds a form body from kind, the chart type and the
 * URL-encoded texts, then posts it to /bzpp/user/SharePP on ServerClient's base address. post's
 * result is dropped, so a failed send gives the caller no sign.
 */
package app.mds.paipan.core.util;

import android.content.Context;
import java.net.URLEncoder;

/** Sends a chart record to the server, off the UI thread. */
public class ShareTask {
    public static boolean recordEnabled = false;
    public static boolean done = false;

    private final Context context;
    private final int kind;

    public ShareTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /** chartType 6 大六壬, 2 三角. */
    public void submit(final int chartType, final String title, final String timeText, final String extra) {
        new Thread() {
            @Override
            public void run() {
                ServerClient client = new ServerClient(context);
                // kind comes from the constructor and chartType from each call; for example, kind
                // 1, chartType 6 and title "a b" give "k=1&t=6&title=a+b&time=…".
                String body = "k=" + kind + "&t=" + chartType + "&title=" + enc(title)
                        + "&time=" + enc(timeText) + "&extra=" + enc(extra);
                client.post(client.baseUrl + "/bzpp/user/SharePP", body);
            }
        }.start();
    }

    private static String enc(String s) {
        try {
            // A null text is sent as an empty value, so a null title gives "title=" in the body.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
