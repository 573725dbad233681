/*
 * Each click passes the branch 未 and the form it was built with to BzReConInput.handleCharClick.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ZhiWeiClick implements View.OnClickListener {
    public final BzReConInput form;

    public ZhiWeiClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        BzReConInput.handleCharClick(form, "未");
    }
}
