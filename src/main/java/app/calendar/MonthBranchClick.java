/*
 * On each click, sets the shared form's step to 4 and only then asks the form to refresh its
 * pillar colours.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class MonthBranchClick implements View.OnClickListener {
    public final BzReConInput form;

    public MonthBranchClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.step = 4;
        form.refreshPillarColors();
    }
}
