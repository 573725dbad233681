/*
 * Passes each spinner choice to CangganSetForm.applySelection with the branch 丑, a fixed 1 and the
 * chosen position; clearing the selection makes no call.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.CangganSetForm;

public class ChouSelectListener implements AdapterView.OnItemSelectedListener {
	public final CangganSetForm form;
	public ChouSelectListener(CangganSetForm form) {
		this.form = form;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		CangganSetForm.applySelection(form, "丑", 1, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
