/*
 * Spinner handler for the city list that keeps MainActivity's cityIndex and districtIndex in step
 * with the selection, then lets selectCity refresh the views that depend on it.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.MainActivity;

public class CitySelectedListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public CitySelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only a real change resets the district to 0; selecting the same city again, as happens
        // when a saved place is restored, keeps the stored district.
        if (position != activity.cityIndex) {
            activity.cityIndex = position;
            activity.districtIndex = 0;
        }
        MainActivity.selectCity(activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
