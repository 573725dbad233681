/*
 * Each click passes the branch 寅 and the form it was built with to BzReConInput.handleCharClick.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ZhiYinClick implements View.OnClickListener {
    public final BzReConInput form;

    public ZhiYinClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        BzReConInput.handleCharClick(form, "寅");
    }
}
