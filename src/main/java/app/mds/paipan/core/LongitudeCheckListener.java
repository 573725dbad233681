/*
 * Checkbox handler that shows the jdLayout input row when checked and hides it otherwise, and
 * records the same flag in CalendarState.useLongitude so the view and the state agree.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class LongitudeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public LongitudeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.jdLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        CalendarState.useLongitude = isChecked;
    }
}
