/*
 * Handles a row click in the month picker: it stores the one-based month on the activity and shows
 * it, and pulls the day back into range when needed.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class MonthItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public MonthItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.birthMonth = position + 1;
        activity.monthTv.setText("" + activity.birthMonth);
        activity.monthDialog.dismiss();
        // If the current day no longer fits, checkDayRange is called; for example, day 31 exceeds
        // a new month whose day array has 30 entries.
        if (activity.birthDay > activity.selectDayArray(activity.birthYear, activity.birthMonth, CalendarState.isSolar, false).length) {
            MainActivity.checkDayRange(activity);
        }
        activity.updateXialingshiVisibility();
    }
}
