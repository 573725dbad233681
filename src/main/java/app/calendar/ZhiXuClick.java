/*
 * Each click passes the branch 戌 and the form it was built with to BzReConInput.handleCharClick.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ZhiXuClick implements View.OnClickListener {
    public final BzReConInput form;

    public ZhiXuClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        BzReConInput.handleCharClick(form, "戌");
    }
}
