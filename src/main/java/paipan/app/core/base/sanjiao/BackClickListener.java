/*
 * Back button handler: a tap calls NumberSetForm.finishForm with the form passed to the
 * constructor, whichever view was tapped.
 */
package paipan.app.core.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.NumberSetForm;

public class BackClickListener implements View.OnClickListener {
    public final NumberSetForm activity;

    public BackClickListener(NumberSetForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NumberSetForm.finishForm(activity);
    }
}
