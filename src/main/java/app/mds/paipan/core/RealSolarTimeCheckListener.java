/*
 * Checkbox handler for the real-solar-time option: it shows or hides rstLayout, records the flag
 * in CalendarState.useRealSolarTime, and when the box is checked restores the place saved in
 * preferences.
 */
package app.mds.paipan.core;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class RealSolarTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public RealSolarTimeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.rstLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        CalendarState.useRealSolarTime = isChecked;
        if (!isChecked) {
            // Unchecking also clears djjdCb and returns before any place lookup.
            activity.djjdCb.setChecked(false);
            return;
        }
        // the place of the last true-solar chart
        String[] place = activity.getSharedPreferences("app_set", Context.MODE_PRIVATE).getString("rtlocal", "").split(",");
        // The stored value must split into exactly three comma-separated parts; a missing or empty
        // value splits into one part and is ignored.
        if (place.length == 3) {
            activity.restoreLocation(place[0], place[1], place[2]);
        }
    }
}
