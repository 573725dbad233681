/*
 * checkVersion posts the installed versionCode to the server. When the reply reports a higher
 * version, it keeps the download address in apkUrl and calls responseHandler.onNewVersion.
 * startDownload later reads apkUrl on a new thread, copies the package into update.apk and
 * launches an install intent. responseHandler must be assigned before either call, and
 * startDownload needs the apkUrl from a successful check.
 */
package app.mds.paipan.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.mds.paipan.core.util.ServerClient;
import app.mds.paipan.core.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

// App update: asks the server for the newest version, downloads its package and hands it to the installer.
public class UpdateHelper {
    public final Context context;
    /**
     * Receives onNewVersion and onDownloadFailed; stays null until it is assigned.
     */
    public UpdateResponseListener responseHandler = null;
    /**
     * Set only by checkVersion when the server reports a higher version; read by startDownload.
     */
    public String apkUrl = null;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    // Synchronous: call off the UI thread.
    public void checkVersion() {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            ServerClient client = new ServerClient(context);
            String res = client.post(client.baseUrl + "/bzpp/app/QueryVersion", "v_code=" + installed);
            // A null reply ends the check without any callback.
            if (res == null) {
                return;
            }
            JSONObject json = new JSONObject(res);
            // Example: with installed 12, a reply with r_code 0 and v_code 13 stores the url and
            // notifies the listener; v_code 12 or a non-zero r_code does nothing.
            if (json.getInt("r_code") == 0 && json.getInt("v_code") > installed) {
                apkUrl = json.getString("url");
                responseHandler.onNewVersion();
            }
        } catch (Exception e) {
            // Any failure, such as a missing JSON key or an unknown package, is only logged, and
            // no callback fires.
            e.printStackTrace();
        }
    }

    public void startDownload() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File apk = new File(new StoragePaths().getNewDir(), "update.apk");
                    // try-with-resources closes both streams before the installer starts, so
                    // update.apk is complete when it is handed over.
                    try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the stored context may not be an Activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure during the download or the install launch is reported through
                    // onDownloadFailed, called on this worker thread.
                    responseHandler.onDownloadFailed();
                }
            }
        }.start();
    }
}
