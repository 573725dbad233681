package app.mds.paipan.core;

import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

// handleStorageSwitch ticks and unticks this box itself; CompoundButton does not call a listener from within its own
// call, so that cannot loop.
public class PpHistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public PpHistoryCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainActivity.handleStorageSwitch(activity, isChecked);
    }
}
