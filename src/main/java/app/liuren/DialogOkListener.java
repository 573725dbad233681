/*
 * Any button of the dialog it is attached to calls DaliurenForm.opset with the held form; the
 * index is ignored.
 */
package app.liuren;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;

public class DialogOkListener implements DialogInterface.OnClickListener {
    public final DaliurenForm form;

    public DialogOkListener(DaliurenForm form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DaliurenForm.opset(form);
    }
}
