package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdspaipan.pp.CangganSetForm;

public class WeiSelectListener implements AdapterView.OnItemSelectedListener {
	public final CangganSetForm form;
	public WeiSelectListener(CangganSetForm form) {
		this.form = form;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the Earthly Branch 未 with a fixed second argument of 1 and the selected position;
		// an empty selection is ignored.
		CangganSetForm.applySelection(form, "未", 1, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
