/*
 * Every check change applies the new state to all twelve dp_zhi labels at once, reading the form's
 * fields at the moment of the change.
 */
package app.liuren;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;

/** Shows or hides the twelve earth-plate labels. */
public class DpCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DaliurenForm form;

    public DpCheckListener(DaliurenForm form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DaliurenForm f = form;
        // The array is rebuilt on each change, so all twelve fields must be non-null by then.
        TextView[] views = {f.dp_zhi0_tv, f.dp_zhi1_tv, f.dp_zhi2_tv, f.dp_zhi3_tv, f.dp_zhi4_tv, f.dp_zhi5_tv,
                f.dp_zhi6_tv, f.dp_zhi7_tv, f.dp_zhi8_tv, f.dp_zhi9_tv, f.dp_zhi10_tv, f.dp_zhi11_tv};
        for (TextView view : views) {
            // INVISIBLE keeps each label's layout space, so hiding the labels does not shift the
            // rest of the plate.
            view.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
