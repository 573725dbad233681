/*
 * Click handler with the same effect as a reset click: it only calls the form's resetStep.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class YearStemClickAlt implements View.OnClickListener {
    public final BzReConInput form;

    public YearStemClickAlt(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.resetStep();
    }
}
