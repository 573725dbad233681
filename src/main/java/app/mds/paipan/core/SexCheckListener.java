/*
 * Radio-group handler that ignores checkedId and reads sexManRb directly, storing 1 in
 * CalendarState.sex when that button is checked and 0 for any other choice.
 */
package app.mds.paipan.core;

import android.widget.RadioGroup;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class SexCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public SexCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CalendarState.sex = activity.sexManRb.isChecked() ? 1 : 0;
    }
}
