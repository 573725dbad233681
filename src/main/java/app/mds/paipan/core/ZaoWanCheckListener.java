/*
 * Keeps the late-子-hour choice in step in two places: the in-memory CalendarState.lateZiHour flag
 * and the zaowanzi mode that Session stores.
 */
package app.mds.paipan.core;

import android.widget.CompoundButton;

import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.MainActivity;

public class ZaoWanCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public ZaoWanCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CalendarState.lateZiHour = isChecked;
        // keeps a finer late-子 mode chosen in the settings
        if (isChecked != Session.getSelectedZaoWanZi(activity)) {
            // Writes only when the two disagree: checked while "commzwz" is stored gives
            // "mpzwz24", and unchecked while any other mode is stored gives "commzwz".
            Session.setZaoWanZiMode(activity, isChecked ? "mpzwz24" : "commzwz");
        }
    }
}
