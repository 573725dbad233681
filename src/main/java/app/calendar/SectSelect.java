/*
 * Each sect spinner selection switches form.qmTypeLayout between VISIBLE and GONE; GONE also frees
 * its layout space. Clearing the selection leaves the layout as it is.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.BzReConInput;

public class SectSelect implements AdapterView.OnItemSelectedListener {
    public final BzReConInput form;

    public SectSelect(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the 奇门 options show only for 奇门 (position 1)
        form.qmTypeLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
