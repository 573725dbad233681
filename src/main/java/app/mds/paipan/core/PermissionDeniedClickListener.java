/*
 * Dialog button handler that calls MainActivity.denyStorage with the stored activity, whatever the
 * button or dialog; PermissionSettingsCancelListener and StorageDeniedClickListener do the same.
 */
package app.mds.paipan.core;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.MainActivity;

public class PermissionDeniedClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionDeniedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.denyStorage(activity);
    }
}
