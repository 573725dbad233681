/*
 * Edits a collected note with one title field and nine section fields, then saves it and closes.
 * In mode 4 it opens the existing note. Otherwise it starts a new note from the open chart's
 * question, time text and captured input. Saving copies every field back into the note before
 * save.
 */
package com.example.mls.mdspaipan.Us;

import app.util.ScreenHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.common.ListFlags;
import app.common.NoteStore;
import app.mds.paipan.core.state.CalendarState;
import app.record.UserNote;

import com.example.mls.mdspaipan.R;

/**
 * Note editor. ListFlags.noteMode 2: a new old-style collection of the open chart (extra pp_type 3 三角, 4 大六壬);
 * 4: the note of the collection the open chart came from.
 */
public class EditableUserNote extends Activity {
    /**
     * Field order must match the order of the arrays used by UserNote.sections and setSections,
     * since both loops pair them by index.
     */
    public static final int[] sectionIds = {R.id.editable_note_verdict_et, R.id.editable_note_relatives_et,
            R.id.editable_note_education_et, R.id.editable_note_career_et, R.id.editable_note_marriage_et,
            R.id.editable_note_wealth_et, R.id.editable_note_majorluck_et, R.id.editable_note_annualluck_et,
            R.id.editable_note_other_et};
    public UserNote note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_user_note);
        // The store is opened before any UserNote call that reads or writes it.
        NoteStore.open(this);
        // In mode 4, if openNote returns null, the code still falls back to a new note.
        note = ListFlags.noteMode == 4 ? UserNote.openNote() : null;
        if (note == null) {
            note = new UserNote();
            // If the pp_type extra is missing, chartType defaults to 0.
            note.chartType = getIntent().getIntExtra("pp_type", 0);
            note.title = CalendarState.question;
            note.info = CalendarState.getTimeText();
            // The old list takes only dated 三角 charts (input type 2).
            note.captureChart(note.chartType == 3 ? 2 : 0);
        }
        ((EditText) findViewById(R.id.editable_note_title_et)).setText(note.title);
        // sections() must return at least nine entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] s = note.sections();
        for (int i = 0; i < sectionIds.length; i++) {
            ((EditText) findViewById(sectionIds[i])).setText(s[i]);
        }
        findViewById(R.id.editable_note_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote(EditableUserNote.this);
            }
        });
    }

    /**
     * Static, so it reaches the fields and the note through the given form.
     */
    public static void saveNote(EditableUserNote form) {
        form.note.title = ((EditText) form.findViewById(R.id.editable_note_title_et)).getText().toString();
        String[] s = new String[sectionIds.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = ((EditText) form.findViewById(sectionIds[i])).getText().toString();
        }
        form.note.setSections(s);
        // The note is saved before the toast is shown and the screen closes, so nothing remains to
        // be saved after finish.
        form.note.save();
        ScreenHelper.showToast(form, form.getString(R.string.note_saved));
        form.finish();
    }
}
