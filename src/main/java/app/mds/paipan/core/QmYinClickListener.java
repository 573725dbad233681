/*
 * Click handler that sets lunarState.qmType to 0 and saves it immediately, so no further step is
 * needed; the sibling handlers use 1 and 3.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class QmYinClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public QmYinClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lunarState.qmType = 0;
        activity.lunarState.save();
    }
}
