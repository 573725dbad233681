/*
 * One instance is both the button's click listener and the list's item listener. onClick rebuilds
 * the list on every click from selectDayArray for the current year, month and calendar type, and
 * keeps the dialog in activity.dayDialog so that onItemClick can close it after writing the day
 * back to birthDay and dayTv.
 */
package app.mds.paipan.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;

// The day picker: a list of the days of the chosen month; a click on a day takes it.
public class DayClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public DayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Recomputed on each click because the number of days depends on year, month and calendar
        // type; the array is kept on the activity.
        activity.days = activity.selectDayArray(activity.birthYear, activity.birthMonth, CalendarState.isSolar, false);
        View view = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_time_list);
        listView.setDividerHeight(0);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, activity.days));
        // Scrolls so the current day is in view; for example, day 15 maps to row 14 because rows
        // are zero-based.
        listView.setSelection(activity.birthDay - 1);
        listView.setOnItemClickListener(this);
        activity.dayDialog = new AlertDialog.Builder(activity).setTitle("选择出生日").setView(view)
                .setNegativeButton("取消", null).create();
        activity.dayDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.birthDay = position + 1;
        activity.dayTv.setText("" + activity.birthDay);
        activity.dayDialog.dismiss();
        // Runs after birthDay has changed, so the visibility it computes reflects the new date.
        activity.updateXialingshiVisibility();
    }
}
