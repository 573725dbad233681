/*
 * Each click flips the form's day33LuckGrid between VISIBLE and GONE. While the grid field is null
 * the click does nothing, and GONE frees its layout space.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class Day33LuckClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public Day33LuckClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.day33LuckGrid != null) {
            activity.day33LuckGrid.setVisibility(activity.day33LuckGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
