/*
 * Checkbox handler that mirrors the leap-month box into the static CalendarState.leapMonth; it
 * changes no views and keeps no state of its own, so the flag holds the box's last toggle.
 */
package app.mds.paipan.core;

import android.widget.CompoundButton;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class LeapMonthCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public LeapMonthCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CalendarState.leapMonth = isChecked;
    }
}
