/*
 * A loopback HTTP server that serves notices and a version with its APK from a data file, stores
 * uploaded chart records in memory, and answers every member query the same way. handle() reads
 * the form body, picks a reply by path under one lock, counts each path in hits, and replies 404
 * with no body to any unknown path.
 */
package mdsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, on the loopback address. Answers the calls the app makes: notices and the current
 * version from a data file (lines "notice id note_at type text", "version code apkfile"), chart records uploaded,
 * listed and cleared (kept in memory), member state always "not a member".
 * Run: java stubs/mdsstub/MdsServer.java [port, default 18080] [data file, default stubs/mdsstub/data.txt]
 */
public class MdsServer implements HttpHandler {
    public final File data;
    public final List<Map<String, String>> records = new ArrayList<>();
    public final Map<String, Integer> hits = new HashMap<>();
    public HttpServer server;

    public MdsServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = new MdsServer(new File(args.length > 1 ? args[1] : "stubs/mdsstub/data.txt"))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("mds stub on port " + port);
    }

    /** Starts on the port (0 = any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        byte[] body = null;
        synchronized (this) {
            if (path.equals("/bzpp/user/QueryPPShowMsg")) {
                body = notice(Integer.parseInt(form.getOrDefault("l_id", "0"))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/bzpp/app/QueryVersion")) {
                String[] v = line("version");
                body = (v == null ? "{\"r_code\":1}" : "{\"r_code\":0,\"v_code\":" + v[1] + ",\"url\":" + q("http://"
                        + ex.getRequestHeaders().getFirst("Host") + "/bzpp/app/Download") + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/bzpp/app/Download")) {
                String[] v = line("version");
                File apk = v == null || v.length < 3 ? null : new File(data.getParentFile(), v[2]);
                body = apk != null && apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
            } else if (path.equals("/bzpp/user/SharePP")) {
                form.put("at", "" + System.currentTimeMillis());
                records.add(form);
                body = "{\"r_code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/bzpp/user/QuerySharePP")) {
                StringBuilder sb = new StringBuilder("{\"r_code\":0,\"list\":[");
                for (Map<String, String> r : records) {
                    sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"t\":").append(r.get("t"))
                            .append(",\"title\":").append(q(r.get("title"))).append(",\"time\":").append(q(r.get("time")))
                            .append(",\"at\":").append(r.get("at")).append("}");
                }
                body = sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/bzpp/user/ClearSharePP")) {
                records.clear();
                body = "{\"r_code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/member/QueryBzSingleMemberState")) {
                body = "{\"r_code\":0,\"uidi\":0,\"m_state\":0,\"prem_state\":0}".getBytes(StandardCharsets.UTF_8);
            }
            // The path is counted even when no reply matches it.
            hits.merge(path, 1, Integer::sum);
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // The newest notice after the app's last seen id.
    private String notice(int lastId) throws IOException {
        String[] best = null;
        for (String l : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = l.trim().split("\\s+", 5);
            if (f[0].equals("notice") && f.length == 5 && Integer.parseInt(f[1]) > lastId
                    && (best == null || Integer.parseInt(f[1]) > Integer.parseInt(best[1]))) {
                best = f;
            }
        }
        return best == null ? "{\"r_code\":1}" : "{\"r_code\":0,\"id\":" + best[1] + ",\"note_at\":" + best[2]
                + ",\"n_c_type\":" + best[3] + ",\"n_c\":" + q(best[4]) + "}";
    }

    private String[] line(String key) throws IOException {
        String[] found = null;
        for (String l : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = l.trim().split("\\s+");
            if (f[0].equals(key)) {
                found = f;
            }
        }
        return found;
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return sb.append('"').toString();
    }
}
