/*
 * Runs SSListForm.handleConfirm on the held form when the dialog button is clicked; whichButton is
 * ignored, so any button routed here confirms.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.pp.SSListForm;

public class ClearConfirmListener implements DialogInterface.OnClickListener{
	public final SSListForm form;
	public ClearConfirmListener(SSListForm form) {
		this.form = form;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		SSListForm.handleConfirm(form);
	}

}
