/*
 * Dialog button handler that requests again every permission in activity.deniedPermissions;
 * Android delivers the result to the activity's onRequestPermissionsResult under the same request
 * code.
 */
package app.mds.paipan.core;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.MainActivity;

public class RequestStoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RequestStoragePermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 321 = MainActivity's PROMPT_STORAGE_REQUEST
        activity.requestPermissions(activity.deniedPermissions.toArray(new String[0]), 321);
    }
}
