/*
 * Background thread that runs activity.helper.checkVersion, whose blocking network call must not
 * run on the UI thread.
 */
package app.mds.paipan.core;

import com.example.mls.mdspaipan.MainActivity;

public class UpdateCheckThread extends Thread {
    public final MainActivity activity;

    public UpdateCheckThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.helper.checkVersion();
    }
}
