/*
 * Click handler that only calls the form's resetStep; what a reset clears is decided inside
 * BzReConInput.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ResetClick implements View.OnClickListener {
    public final BzReConInput form;

    public ResetClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.resetStep();
    }
}
