/*
 * Spinner handler for the chart-type choice: it stores the picked position in MainActivity's
 * static banMianType, saves it to the app_set preferences under set_wholebanmiantype, and shows
 * only the option panel tied to that position.
 */
package app.mds.paipan.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.MainActivity;

public class BanMianSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public BanMianSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.banMianType = position;
        // commit() writes synchronously, so the value is on disk before the handler returns;
        // whatever reads the saved choice back must use the same file and key.
        activity.getSharedPreferences("app_set", Context.MODE_PRIVATE).edit().putInt("set_wholebanmiantype", position).commit();
        // Each panel belongs to exactly one position (1, 3, 5, 6 or 8); any other position, such
        // as 0, hides all five panels.
        activity.qmTypeLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        activity.xlrTypeLayout.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        activity.spaceInputLayout.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
        activity.sanjiaoInputLayout.setVisibility(position == 6 ? View.VISIBLE : View.GONE);
        activity.ddlrTypeLayout.setVisibility(position == 8 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
