/*
 * Shows the app name with its version name and sets a static flag when the exit button closes this
 * screen.
 */
package com.example.mls.mdspaipan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** About screen; its exit closes the start screen too. */
public class MainPopActivity extends Activity {
    /**
     * Static, so the flag outlives this activity. Only the exit button sets it, and this class
     * never clears it.
     */
    public static boolean closeMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pop);
        String version = "";
        try {
            // If the lookup fails, version stays "" and the label becomes the app name followed by
            // a space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.main_pop_about_tv)).setText(getString(R.string.app_name) + " " + version);
        findViewById(R.id.main_pop_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMain = true;
                finish();
            }
        });
    }
}
