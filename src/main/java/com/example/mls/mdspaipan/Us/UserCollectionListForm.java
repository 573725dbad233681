/*
 * Lists both kinds of collected charts in one ListView. First come the old-style entries from
 * NoteStore.items, then the inline notes of kind 2, newest first. openChart relies on that order:
 * positions below NoteStore.items.size() belong to the old list, and later ones are offset into
 * collectionList. The chosen note's input is restored into CalendarState, and either the 三角 or the
 * 大六壬 screen is opened.
 */
package com.example.mls.mdspaipan.Us;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.NoteStore;
import app.mds.paipan.core.state.CalendarState;
import app.record.NoteItem;
import app.record.UserNote;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.daliuren.DaliurenForm;
import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

import java.util.ArrayList;
import java.util.Calendar;

/** The collected charts: first the old-style list (NoteStore.items), then the inline notes; a tap opens the chart. */
public class UserCollectionListForm extends Activity {
    /**
     * Static and refilled by loadList, so it still holds the last loaded rows after this screen
     * closes.
     */
    public static ArrayList<UserNote> collectionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection_list);
        NoteStore.open(this);
        // The old list must be loaded before the rows are built, since its size fixes the row
        // offsets.
        NoteStore.load();
        loadList();
        ArrayList<String> rows = new ArrayList<>();
        for (NoteItem item : NoteStore.items) {
            rows.add(row(item.chartType, item.title, item.info));
        }
        for (UserNote note : collectionList) {
            rows.add(row(note.chartType, note.title, note.info));
        }
        ListView lv = (ListView) findViewById(R.id.user_collection_lv);
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChart(UserCollectionListForm.this, position);
            }
        });
    }

    /** Reloads the inline notes (kind 2), newest first. */
    public static void loadList() {
        collectionList.clear();
        // Needs NoteStore.open to have run first. The kind value is passed as a bound string
        // argument.
        Cursor c = NoteStore.db.rawQuery("SELECT * FROM usernote WHERE kind = ? ORDER BY _id DESC", new String[]{"2"});
        try {
            while (c.moveToNext()) {
                UserNote note = new UserNote();
                note.read(c);
                collectionList.add(note);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            c.close();
        }
    }

    public final String row(int chartType, String title, String info) {
        return getString(isSanjiao(chartType) ? R.string.collect_sanjiao : R.string.collect_daliuren) + " " + title
                + " " + info;
    }

    public static boolean isSanjiao(int chartType) {
        // Types 2 and 3 count as 三角, and every other type, 4 included, opens as 大六壬.
        return chartType == 2 || chartType == 3;
    }

    /** Puts the collection's chart input back and opens its chart screen as opened from this collection. */
    public static void openChart(UserCollectionListForm form, int position) {
        UserNote note;
        // For example, with 3 old items, position 4 is not from the store, so selectedIndex
        // becomes 1 and note is collectionList.get(1).
        CalendarState.fromNoteStore = position < NoteStore.items.size();
        if (CalendarState.fromNoteStore) {
            CalendarState.selectedIndex = position;
            note = new UserNote();
            // An old entry is reloaded from the database by its id, not taken from the list row.
            note.loadById(NoteStore.items.get(position).itemId);
        } else {
            CalendarState.selectedIndex = position - NoteStore.items.size();
            note = collectionList.get(CalendarState.selectedIndex);
        }
        CalendarState.fromCollection = true;
        // restoreChart returns the input type, which is passed on to SanjiaoForm.
        int inputType = note.restoreChart();
        Intent it;
        if (isSanjiao(note.chartType)) {
            it = new Intent(form, SanjiaoForm.class);
            it.putExtra("inputtype", inputType);
            // Passes the current year taken from the device clock.
            it.putExtra("current_bzyear", Calendar.getInstance().get(Calendar.YEAR));
        } else {
            it = new Intent(form, DaliurenForm.class);
        }
        form.startActivity(it);
    }
}
