/*
 * Dialog button handler that calls MainActivity.openStorageSettings with the stored activity,
 * ignoring which button was pressed and which dialog it came from.
 */
package app.mds.paipan.core;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.MainActivity;

public class OpenStorageSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public OpenStorageSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openStorageSettings(activity);
    }
}
