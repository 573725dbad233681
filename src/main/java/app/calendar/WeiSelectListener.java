package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.CangganSetForm;

public class WeiSelectListener implements AdapterView.OnItemSelectedListener {
	public final CangganSetForm form;
	public WeiSelectListener(CangganSetForm f) {
		this.form = f;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int i,
			long arg3) {
		// Passes the Earthly Branch 未 with a fixed second argument of 1 and the selected position
		// i; an empty selection is ignored.
		CangganSetForm.applySelection(form, "未", 1, i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
