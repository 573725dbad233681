/*
 * On each click, sets the shared form's step to 5 and only then asks the form to refresh its
 * pillar colours.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class DayStemClick implements View.OnClickListener {
    public final BzReConInput form;

    public DayStemClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.step = 5;
        form.refreshPillarColors();
    }
}
