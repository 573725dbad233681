/*
 * On each click, sets the shared form's step to 2 and only then asks the form to refresh its
 * pillar colours.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class YearBranchClick implements View.OnClickListener {
    public final BzReConInput form;

    public YearBranchClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.step = 2;
        form.refreshPillarColors();
    }
}
