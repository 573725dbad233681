/*
 * Lists stored chart records, optionally only those of one day, and reopens one as a chart.
 * showRecords filters PrivateRecordStore.load() into records and the visible names. pickDate lets
 * DateSetListener set the day and redraws the list on dismiss. openRecord restores the tapped
 * record and starts BzShowForm.
 */
package com.example.mls.mdspaipan.pp;

import app.util.ScreenHelper;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.DateSetListener;
import app.mds.paipan.core.util.PrivateRecordStore;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/** Chart records kept on the device; a date picked through DateSetListener keeps the charts of that day. */
public class PPHistoryListForm extends Activity {
    /**
     * 0 means no day filter, so every stored record is listed. selectedMonth is 1-based, because
     * it is compared with Calendar.MONTH + 1.
     */
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    public TextView dateText;
    public ListView listView;
    /**
     * Kept parallel to the shown names, so a list position indexes the record that was tapped.
     */
    public List<JSONObject> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_history_list_form);
        dateText = (TextView) findViewById(R.id.pp_history_date_tv);
        listView = (ListView) findViewById(R.id.pp_history_lv);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecord(position);
            }
        });
        showRecords();
    }

    public final void pickDate() {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DateSetListener(this), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Dismissal also follows a cancel, so the list is rebuilt with whatever filter
        // DateSetListener left.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showRecords();
            }
        });
        dialog.show();
    }

    public final void showRecords() {
        records.clear();
        List<String> names = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (JSONObject o : PrivateRecordStore.load()) {
            // at is read as epoch milliseconds in the device time zone; a record without it reads
            // 0.
            c.setTimeInMillis(o.optLong("at"));
            if (selectedYear == 0 || (c.get(Calendar.YEAR) == selectedYear && c.get(Calendar.MONTH) + 1 == selectedMonth
                    && c.get(Calendar.DAY_OF_MONTH) == selectedDay)) {
                records.add(o);
                names.add(o.optString("title") + " " + o.optString("time"));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public final void openRecord(int position) {
        try {
            // restore fills the shared state that BzShowForm reads, so it has to run before the
            // activity starts; a failure in either step shows the toast instead.
            PrivateRecordStore.restore(records.get(position));
            startActivity(new Intent(this, BzShowForm.class));
        } catch (Exception e) {
            ScreenHelper.showToast(this, "记录有误");
        }
    }
}
