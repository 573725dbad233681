package app.mds.paipan.core;

import com.example.mls.mdspaipan.MainActivity;

// Tells MainActivity's handler what UpdateHelper found: 1006 a newer version, 1008 its download failed.
public class UpdateResponseListener {
    public final MainActivity activity;

    public UpdateResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onNewVersion() {
        activity.handler.sendEmptyMessage(1006);
    }

    public void onDownloadFailed() {
        activity.handler.sendEmptyMessage(1008);
    }
}
