/*
 * Dialog button handler that calls MainActivity.openSetForm with the stored activity, whatever
 * button or dialog triggered it, as PpSetClickListener does from a view.
 */
package app.mds.paipan.core;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.MainActivity;

public class RecordStoreSetupClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RecordStoreSetupClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openSetForm(activity);
    }
}
