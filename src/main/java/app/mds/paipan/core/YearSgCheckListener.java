/*
 * Shows the activity's yearSgEt input while its button is checked and sets it to GONE otherwise,
 * so unchecking also removes the field from the layout.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class YearSgCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public YearSgCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.yearSgEt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
