/*
 * Click handler that delegates to MainActivity.showBirthMinutePicker, passing the activity it was
 * created with and keeping no state of its own.
 */
package app.mds.paipan.core;

import android.view.View;

import com.example.mls.mdspaipan.MainActivity;

public class MinuteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MinuteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showBirthMinutePicker(activity);
    }
}
