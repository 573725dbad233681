/*
 * When its button becomes checked, shows the activity's xlrMobileEt field and hides xlrNumEt.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class XlrMobileCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public XlrMobileCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking changes nothing here; xlrMobileEt is hidden again only when
        // XlrNumberCheckListener's button gets checked.
        if (isChecked) {
            activity.xlrMobileEt.setVisibility(View.VISIBLE);
            activity.xlrNumEt.setVisibility(View.GONE);
        }
    }
}
