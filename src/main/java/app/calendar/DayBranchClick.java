/*
 * Click listener that sets the form's step to 6, then calls refreshPillarColors.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class DayBranchClick implements View.OnClickListener {
    public final BzReConInput form;

    public DayBranchClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.step = 6;
        form.refreshPillarColors();
    }
}
