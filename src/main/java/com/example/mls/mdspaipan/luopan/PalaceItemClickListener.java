/*
 * Hands the position of a clicked grid item to the owning BzJiuGongInputView's openPlate; the
 * clicked view and the id are not used.
 */
package com.example.mls.mdspaipan.luopan;

import android.view.View;
import android.widget.AdapterView;

public class PalaceItemClickListener implements AdapterView.OnItemClickListener {
    public final BzJiuGongInputView activity;

    public PalaceItemClickListener(BzJiuGongInputView activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openPlate(position);
    }
}
