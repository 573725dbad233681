/*
 * Spinner handler for the province list: when the province really changes, it updates
 * MainActivity's provIndex and resets the city and district, and then lets selectProvince refresh
 * the views that depend on it.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.MainActivity;

public class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public ProvinceSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // a new province drops the city and district that restoreLocation chose
        if (position != activity.provIndex) {
            activity.provIndex = position;
            activity.cityIndex = 0;
            activity.districtIndex = 0;
        }
        // selectProvince runs on every callback, including one with an unchanged position, and in
        // that case the cityIndex and districtIndex already stored are kept.
        MainActivity.selectProvince(activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
