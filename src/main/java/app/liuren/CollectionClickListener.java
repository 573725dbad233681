/*
 * Any click, whatever its view, calls DaliurenForm.collection_openform with the form this listener
 * holds.
 */
package app.liuren;

import android.view.View;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;

public class CollectionClickListener implements View.OnClickListener {
    public final DaliurenForm form;

    public CollectionClickListener(DaliurenForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        DaliurenForm.collection_openform(form);
    }
}
