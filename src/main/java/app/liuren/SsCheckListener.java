/*
 * Reacts to a toggle on DaliurenForm by showing or hiding that form's ss_ll panel, so the panel's
 * visibility always follows the box's checked state.
 */
package app.liuren;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;

/** Shows or hides the 神煞 panel. */
public class SsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DaliurenForm form;

    public SsCheckListener(DaliurenForm form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // GONE rather than INVISIBLE, so a hidden panel also gives up its space in the layout.
        form.ss_ll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
