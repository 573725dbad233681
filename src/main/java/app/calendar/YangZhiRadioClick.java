/*
 * Click handler that sets the form helper's qmType to 3 and then calls helper.save right away.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class YangZhiRadioClick implements View.OnClickListener {
    public final BzReConInput form;

    public YangZhiRadioClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.helper.qmType = 3;
        form.helper.save();
    }
}
