/*
 * Applies a year picked from the list: stores it in the activity's birthYear, shows it in yearTv,
 * closes yearDialog and then calls updateXialingshiVisibility.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.MainActivity;

public class YearItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public YearItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list runs downward from 2050: position 0 is 2050 and position 30 is 2020.
        activity.birthYear = 2050 - position;
        activity.yearTv.setText("" + activity.birthYear);
        activity.yearDialog.dismiss();
        // Runs after birthYear is set, so the update sees the new year.
        activity.updateXialingshiVisibility();
    }
}
