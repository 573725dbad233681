/*
 * Click handler that calls MainActivity.launchChart with the stored activity and adds no checks of
 * its own.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class RunClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RunClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.launchChart(activity);
    }
}
