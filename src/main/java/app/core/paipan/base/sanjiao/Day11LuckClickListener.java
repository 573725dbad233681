/*
 * Each click flips the form's day11LuckGrid between VISIBLE and GONE. While the grid field is null
 * the click does nothing, and GONE frees its layout space.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class Day11LuckClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public Day11LuckClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.day11LuckGrid != null) {
            activity.day11LuckGrid.setVisibility(activity.day11LuckGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
