/*
 * When its button becomes checked, shows the activity's xlrNumEt field and hides xlrMobileEt.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class XlrNumberCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public XlrNumberCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking changes nothing here; xlrNumEt is hidden again only when
        // XlrMobileCheckListener's button gets checked.
        if (isChecked) {
            activity.xlrNumEt.setVisibility(View.VISIBLE);
            activity.xlrMobileEt.setVisibility(View.GONE);
        }
    }
}
