/*
 * Handles a row click in the hour picker: the row index is taken as the hour, shown in hourTv and
 * stored in CalendarState.solarHour, and then the dialog is closed.
 */
package app.mds.paipan.core;

import app.util.ScreenHelper;

import android.view.View;
import android.widget.AdapterView;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;

public class HourItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public HourItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hourTv.setText("" + position);
        CalendarState.solarHour = position;
        activity.hourDialog.dismiss();
        // Hour 23 can trigger the 早晚子 reminder. hourAlertCount cycles through 0 to 4, so the toast
        // shows on the first pick of 23 and then on every fifth pick after that.
        if (position == 23) {
            if (activity.hourAlertCount == 0) {
                ScreenHelper.showToast(activity, "23点，请注意“早晚子”设置");
            }
            activity.hourAlertCount = (activity.hourAlertCount + 1) % 5;
        }
    }
}
