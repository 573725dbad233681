/*
 * Stores the picked date on PPHistoryListForm and writes it as year年month月day日 into the form's
 * dateText through CyclicMath.appendAndSetText.
 */
package app.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.CyclicMath;

import com.example.mls.mdspaipan.pp.PPHistoryListForm;

public class DateSetListener implements DatePickerDialog.OnDateSetListener{
	public final PPHistoryListForm form;
	public DateSetListener(PPHistoryListForm form) {
		this.form = form;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		form.selectedYear = year;
		// DatePicker months run 0 to 11, so January arrives as 0 and is stored as 1.
		form.selectedMonth = month + 1;
		form.selectedDay = dayOfMonth;
		CyclicMath.appendAndSetText(new StringBuilder().append(form.selectedYear).append("年").append(form.selectedMonth).append("月"), form.selectedDay, "日", form.dateText);
	}

}
