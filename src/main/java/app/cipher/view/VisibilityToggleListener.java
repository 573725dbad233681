/*
 * Toggles a collapsible section of the form on each click. When the toggle text matches the
 * literal, the layout is shown, otherwise it is set to GONE so it takes no space. In both cases
 * the text is replaced.
 */
package app.cipher.view;

import android.view.View;
import android.widget.TextView;

import app.util.CyclicMath;
import com.example.mls.mdspaipan.wuyun.WuyunForm;

public class VisibilityToggleListener implements View.OnClickListener {
    public final WuyunForm form;

    public VisibilityToggleListener(WuyunForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        WuyunForm form = this.form;
        TextView zhangKaiText = form.zhangKaiText;
        // The click does nothing when either view is null.
        if (zhangKaiText != null && form.zhangKaiLayout != null) {
            if (CyclicMath.textEquals(zhangKaiText, "")) {
                form.zhangKaiLayout.setVisibility(View.VISIBLE);
                form.zhangKaiText.setText("");
            } else {
                form.zhangKaiLayout.setVisibility(View.GONE);
                form.zhangKaiText.setText("");
            }
        }
    }
}
