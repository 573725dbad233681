/*
 * Click handler that sets lunarState.qmType to 1 and saves it at once; QmYinClickListener and
 * QmZhirunClickListener do the same with 0 and 3.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class QmYangClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public QmYangClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lunarState.qmType = 1;
        activity.lunarState.save();
    }
}
