/*
 * Click handler that calls MainActivity.openSetForm with the stored activity, the same call that
 * RecordStoreSetupClickListener makes from a dialog button.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class PpSetClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PpSetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.openSetForm(activity);
    }
}
