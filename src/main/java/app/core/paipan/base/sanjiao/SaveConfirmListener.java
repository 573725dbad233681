/*
 * Opens the set form through SanjiaoForm.openSetForm for whichever dialog button this listener is
 * attached to; the button index is ignored.
 */
package app.core.paipan.base.sanjiao;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class SaveConfirmListener implements DialogInterface.OnClickListener {
    public final SanjiaoForm activity;

    public SaveConfirmListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SanjiaoForm.openSetForm(activity);
    }
}
