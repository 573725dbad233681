/*
 * Click listener that sets the form's mode to its modeClick value, then calls updateInputMode.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ClickModeClick implements View.OnClickListener {
    public final BzReConInput form;

    public ClickModeClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.mode = form.modeClick;
        form.updateInputMode();
    }
}
