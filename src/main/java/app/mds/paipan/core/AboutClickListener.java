/*
 * Click handler that opens MainPopActivity from MainActivity, using the stored activity both as
 * the Context of the explicit intent and as the component that starts it.
 */
package app.mds.paipan.core;

import android.content.Intent;
import android.view.View;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.MainPopActivity;

public class AboutClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainPopActivity.class));
    }
}
