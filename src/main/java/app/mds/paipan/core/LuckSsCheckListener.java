/*
 * Switch handler that forwards the new checked state, together with the activity, to
 * MainActivity.setHourSwitch; this class stores nothing itself.
 */
package app.mds.paipan.core;

import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class LuckSsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public LuckSsCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainActivity.setHourSwitch(activity, isChecked);
    }
}
