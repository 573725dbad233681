/*
 * Spinner handler for the district list that passes every selection straight to
 * MainActivity.selectDistrict; unlike the province and city handlers, it keeps no index of its
 * own.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.MainActivity;

public class DistrictSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public DistrictSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.selectDistrict(activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
