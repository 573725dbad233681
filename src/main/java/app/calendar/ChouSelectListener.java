package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.CangganSetForm;

public class ChouSelectListener implements AdapterView.OnItemSelectedListener {
	public final CangganSetForm form;
	public ChouSelectListener(CangganSetForm f) {
		this.form = f;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int i,
			long arg3) {
		// Same as the 未 listener, but for the branch 丑, again with 1 and the selected position.
		CangganSetForm.applySelection(form, "丑", 1, i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
