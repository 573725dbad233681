/*
 * Shows the activity's xlrExtraLayout while its button is checked and sets it to GONE when
 * unchecked, so the hidden layout takes no space.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class XlrExtraCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public XlrExtraCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.xlrExtraLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
