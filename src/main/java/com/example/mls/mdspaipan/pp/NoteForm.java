/*
 * Shows one help note chosen by NoteSelection.noteType. pp_zwz and type_xlrgua select their own
 * title and text; any other value falls back to the summer-time note, which is set first.
 */
package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.mds.paipan.core.util.NoteSelection;

import com.example.mls.mdspaipan.R;

/** The help note of NoteSelection.noteType. */
public class NoteForm extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_form);
        // The summer-time strings are the default that the two checks below may replace.
        int title = R.string.note_summertime_title;
        int text = R.string.note_summertime_text;
        if (NoteSelection.noteType.equals("pp_zwz")) {
            title = R.string.note_pp_zwz_title;
            text = R.string.note_pp_zwz_text;
        } else if (NoteSelection.noteType.equals("type_xlrgua")) {
            title = R.string.note_type_xlrgua_title;
            text = R.string.note_type_xlrgua_text;
        }
        ((TextView) findViewById(R.id.note_title_tv)).setText(title);
        ((TextView) findViewById(R.id.note_text_tv)).setText(text);
    }
}
