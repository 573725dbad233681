/*
 * Applies the mode picked on the form. It copies modeSelect into mode and has the form update its
 * input mode. It then re-reads all eight pillar spinners and writes their selected positions back
 * through setStemAt and setBranchAt.
 */
package app.calendar;

import android.view.View;
import android.widget.Spinner;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.pp.BzReConInput;

public class SelectModeClick implements View.OnClickListener {
    public final BzReConInput form;

    public SelectModeClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.mode = form.modeSelect;
        form.updateInputMode();
        // a click-mode run overwrote the pillar fields: take them back from the spinners as shown
        int[] ids = {R.id.bz_recon_input_yearzhu_yeargan_spn, R.id.bz_recon_input_monthzhu_monthgan_spn,
                R.id.bz_recon_input_dayzhu_daygan_spn, R.id.bz_recon_input_timezhu_timegan_spn,
                R.id.bz_recon_input_yearzhu_yearzhi_spn, R.id.bz_recon_input_monthzhu_monthzhi_spn,
                R.id.bz_recon_input_dayzhu_dayzhi_spn, R.id.bz_recon_input_timezhu_timezhi_spn};
        // ids lists the four stem spinners and then the four branch spinners, each group in year,
        // month, day, time order, so ids[i] and ids[i + 4] belong to the same slot i.
        for (int i = 0; i < 4; i++) {
            BzReConInput.setStemAt(form, ((Spinner) form.findViewById(ids[i])).getSelectedItemPosition(), i);
            BzReConInput.setBranchAt(form, ((Spinner) form.findViewById(ids[i + 4])).getSelectedItemPosition(), i);
        }
    }
}
