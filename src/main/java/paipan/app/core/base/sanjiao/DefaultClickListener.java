/*
 * Click handler that calls NumberSetForm.resetSanjiaoNumbers on the form it was built with,
 * whichever view was tapped.
 */
package paipan.app.core.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.NumberSetForm;

public class DefaultClickListener implements View.OnClickListener {
    public final NumberSetForm activity;

    public DefaultClickListener(NumberSetForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NumberSetForm.resetSanjiaoNumbers(activity);
    }
}
