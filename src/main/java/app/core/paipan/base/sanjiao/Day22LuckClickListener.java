/*
 * Each click flips the form's day22LuckGrid between VISIBLE and GONE. While the grid field is null
 * the click does nothing, and GONE frees its layout space.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class Day22LuckClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public Day22LuckClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.day22LuckGrid != null) {
            activity.day22LuckGrid.setVisibility(activity.day22LuckGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
