/*
 * Click handler that passes the branch character 丑 to BzReConInput.handleCharClick, along with the
 * form it was built with.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class ZhiChouClick implements View.OnClickListener {
    public final BzReConInput form;

    public ZhiChouClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        BzReConInput.handleCharClick(form, "丑");
    }
}
