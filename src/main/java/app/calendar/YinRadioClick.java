/*
 * Click handler that sets the form helper's qmType to 0 and then calls helper.save right away.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class YinRadioClick implements View.OnClickListener {
    public final BzReConInput form;

    public YinRadioClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.helper.qmType = 0;
        form.helper.save();
    }
}
