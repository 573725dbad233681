/*
 * Radio-group handler that records in the shared CalendarState whether the solar calendar is
 * chosen, and adjusts the form to match.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.RadioGroup;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class CalendarTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public CalendarTypeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CalendarState.isSolar = activity.timeYalRb.isChecked();
        // The runMonthLayout row is shown only for the non-solar choice and is removed with GONE
        // when solar is picked.
        activity.runMonthLayout.setVisibility(CalendarState.isSolar ? View.GONE : View.VISIBLE);
        // also fires in onCreate, before a date is set
        if (activity.birthYear > 0) {
            activity.updateXialingshiVisibility();
        }
    }
}
