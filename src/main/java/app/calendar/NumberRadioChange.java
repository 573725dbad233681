/*
 * Shows the form's number input while the radio is checked and hides it when unchecked. INVISIBLE
 * keeps the hidden field's layout space, so nothing around it shifts.
 */
package app.calendar;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class NumberRadioChange implements CompoundButton.OnCheckedChangeListener {
    public final BzReConInput form;

    public NumberRadioChange(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        form.numInput.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
}
