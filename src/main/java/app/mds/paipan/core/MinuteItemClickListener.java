/*
 * Handles a row click in the minute picker; the zero-based row index is the minute itself, so row
 * 0 is minute 0.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class MinuteItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public MinuteItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same value goes to minuteTv and to CalendarState.solarMinute, and then minuteDialog,
        // which must already be set, is closed.
        activity.minuteTv.setText("" + position);
        CalendarState.solarMinute = position;
        activity.minuteDialog.dismiss();
    }
}
