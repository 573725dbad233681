/*
 * Each click flips the form's jianxiLl between VISIBLE and GONE. There is no null check, so
 * jianxiLl must be set before a click.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class JianxiClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public JianxiClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.jianxiLl.setVisibility(activity.jianxiLl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
