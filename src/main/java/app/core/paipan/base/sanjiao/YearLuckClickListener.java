/*
 * Each click flips the form's yearLuckGrid between VISIBLE and GONE. While the grid field is null
 * the click does nothing, and GONE frees its layout space.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class YearLuckClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public YearLuckClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.yearLuckGrid != null) {
            activity.yearLuckGrid.setVisibility(activity.yearLuckGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
