/*
 * Passes each newly selected spinner position to BzReConInput.setStemAt with slot 3, the time slot
 * in the year, month, day, time order that SelectModeClick uses; clearing the selection changes
 * nothing.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class TimeStemSelect implements AdapterView.OnItemSelectedListener {
    public final BzReConInput form;

    public TimeStemSelect(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        BzReConInput.setStemAt(form, position, 3);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
