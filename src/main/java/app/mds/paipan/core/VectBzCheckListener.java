/*
 * Forwards each check change of its button to MainActivity.setVectBz, passing the activity given
 * at construction and the new checked state.
 */
package app.mds.paipan.core;

import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class VectBzCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public VectBzCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainActivity.setVectBz(activity, isChecked);
    }
}
