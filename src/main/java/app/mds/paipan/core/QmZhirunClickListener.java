/*
 * Click handler that sets lunarState.qmType to 3 and saves it immediately, so no further step is
 * needed; the sibling handlers use 0 and 1.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class QmZhirunClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public QmZhirunClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lunarState.qmType = 3;
        activity.lunarState.save();
    }
}
