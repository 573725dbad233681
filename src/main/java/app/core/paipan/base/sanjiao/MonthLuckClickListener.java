/*
 * Each click flips the form's monthLuckGrid between VISIBLE and GONE. While the grid field is null
 * the click does nothing, and GONE frees its layout space.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class MonthLuckClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public MonthLuckClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.monthLuckGrid != null) {
            activity.monthLuckGrid.setVisibility(activity.monthLuckGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
