/*
 * Redraws the owning BzPaiPanForm's 八宅 plate for the palace name shown at the picked spinner
 * position; when the selection is cleared, the plate stays as it was.
 */
package com.example.mls.mdspaipan.luopan;

import android.view.View;
import android.widget.AdapterView;

public class HouseSelectListener implements AdapterView.OnItemSelectedListener {
    public final BzPaiPanForm activity;

    public HouseSelectListener(BzPaiPanForm activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.showPlate((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
