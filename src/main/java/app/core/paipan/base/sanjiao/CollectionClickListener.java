/*
 * A click reaches SanjiaoForm.onCollectionClick only when the form's checkAuth returns true;
 * otherwise the click has no effect.
 */
package app.core.paipan.base.sanjiao;

import android.view.View;

import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

public class CollectionClickListener implements View.OnClickListener {
    public final SanjiaoForm activity;

    public CollectionClickListener(SanjiaoForm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkAuth()) {
            SanjiaoForm.onCollectionClick(activity);
        }
    }
}
