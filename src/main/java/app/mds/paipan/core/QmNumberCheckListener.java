/*
 * Checkbox handler that switches the qmNumEt field between VISIBLE and INVISIBLE; INVISIBLE keeps
 * the field's space in the layout, unlike the GONE used by the other panel toggles here.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class QmNumberCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public QmNumberCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.qmNumEt.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }
}
