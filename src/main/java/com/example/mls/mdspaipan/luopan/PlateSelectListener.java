/*
 * Serves both FeiXingForm spinners: any pick redraws the plate. The position is not needed,
 * because showPlate reads the current selection of both spinners.
 */
package com.example.mls.mdspaipan.luopan;

import android.view.View;
import android.widget.AdapterView;

public class PlateSelectListener implements AdapterView.OnItemSelectedListener {
    public final FeiXingForm activity;

    public PlateSelectListener(FeiXingForm activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.showPlate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
