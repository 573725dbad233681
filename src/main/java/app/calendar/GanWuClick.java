/*
 * Click handler that passes the stem character 戊 to BzReConInput.handleCharClick, along with the
 * form it was built with.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class GanWuClick implements View.OnClickListener {
    public final BzReConInput form;

    public GanWuClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        BzReConInput.handleCharClick(form, "戊");
    }
}
