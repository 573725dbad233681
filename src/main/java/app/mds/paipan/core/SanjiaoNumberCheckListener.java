/*
 * Checkbox handler that shows sanjiaoNumberLayout when checked and removes it with GONE otherwise,
 * so the hidden row takes no space; it records no state, only visibility.
 */
package app.mds.paipan.core;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.MainActivity;

public class SanjiaoNumberCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public SanjiaoNumberCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.sanjiaoNumberLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
