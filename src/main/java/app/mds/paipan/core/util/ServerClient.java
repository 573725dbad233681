/*
 * post sends a UTF-8 form body and returns the UTF-8 response text, blocking the calling thread
 * for up to the 5 s connect and 10 s read timeouts; ShareTask calls it from its own thread.
 */
package app.mds.paipan.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Form POSTs to the app's server. Its address is the app_set "server_url" setting, else the system property
// mds.server, else this machine.
public class ServerClient {
    public String baseUrl;

    public ServerClient(Context context) {
        // The address is read once here, so a server_url saved later takes effect only in a new
        // ServerClient.
        baseUrl = context.getSharedPreferences("app_set", Context.MODE_PRIVATE)
                .getString("server_url", System.getProperty("mds.server", "http://localhost:18080"));
    }

    // Synchronous; the response text, or null on any failure.
    public String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            // url is a full address; ShareTask passes baseUrl plus a path.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status other than 200 counts as failure, so other 2xx answers also return null
            // and their body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
                while ((n = in.read(buf)) > 0) {
                    res.write(buf, 0, n);
                }
            }
            return res.toString("UTF-8");
        } catch (Exception e) {
            // Any exception, such as a malformed url, a refused connection or a timeout, becomes
            // null, so callers cannot tell the causes apart.
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, after the response has been read or abandoned.
                conn.disconnect();
            }
        }
    }
}
