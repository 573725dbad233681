/*
 * createView inflates the panel, keeps its two edit fields in titleEt and contentEt, and wires the
 * save button to save. save then reads both fields, so createView or buildView must run before any
 * save. Content moves between one text box and the note's sections through the note_sections
 * string array that labels returns. The same array is used when the text is read and when it is
 * written back.
 */
package app.common;

import app.util.ScreenHelper;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.record.UserNote;

import com.example.mls.mdspaipan.R;

/**
 * Inline collection/note editor of a chart screen. Saving stores the note of the collection the chart came from,
 * or a new inline collection (kind 2) of the chart; then the panel closes and the label reads [备注].
 */
public class NoteView {
    public final Activity activity;
    public final TextView labelTv;
    public final LinearLayout box;
    public final int chartType;
    public final boolean fromCustomNote;
    public final boolean fromRemark;
    public final String key;
    public final String info;
    public final String extra;
    public EditText titleEt;
    public EditText contentEt;

    public NoteView(Activity activity, TextView labelTv, LinearLayout box, int chartType, boolean fromCustomNote,
                    boolean fromRemark, String key, String info, String extra) {
        this.activity = activity;
        this.labelTv = labelTv;
        this.box = box;
        this.chartType = chartType;
        this.fromCustomNote = fromCustomNote;
        this.fromRemark = fromRemark;
        this.key = key;
        this.info = info;
        this.extra = extra;
    }

    /** The panel; an empty content shows the open collection's note. */
    public View createView(String title, String content) {
        UserNote open = UserNote.openNote();
        // The prefill is used only when the caller passes an empty content and a collection is
        // open; a non-empty content is shown as given.
        if (content.length() == 0 && open != null) {
            content = open.sectionText(labels());
        }
        // The view is inflated against box for its layout parameters but not attached to it; the
        // caller decides where it goes.
        View view = activity.getLayoutInflater().inflate(R.layout.note_view, box, false);
        titleEt = (EditText) view.findViewById(R.id.note_view_title_et);
        contentEt = (EditText) view.findViewById(R.id.note_view_content_et);
        titleEt.setText(title);
        ((TextView) view.findViewById(R.id.note_view_info_tv)).setText(info);
        contentEt.setText(content);
        view.findViewById(R.id.note_view_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    public View buildView(String title, String content) {
        return createView(title, content);
    }

    public final void save() {
        // The database is reopened before the open note is looked up and saved; open closes any
        // handle it already holds first.
        NoteStore.open(activity);
        UserNote note = UserNote.openNote();
        // With no open collection a new kind 2 note is built for this chart. Its inputtype is read
        // from the launching intent and falls back to 0 when that extra is missing.
        if (note == null) {
            note = new UserNote();
            note.kind = 2;
            note.chartType = chartType;
            note.chartKey = key;
            note.info = info;
            note.extra = extra;
            note.captureChart(activity.getIntent().getIntExtra("inputtype", 0));
        }
        // Title and sections are overwritten in both cases, so saving an existing collection
        // replaces its earlier note text.
        note.title = titleEt.getText().toString();
        note.setSectionText(contentEt.getText().toString(), labels());
        note.save();
        box.setVisibility(View.GONE);
        labelTv.setText("[备注]");
        ScreenHelper.showToast(activity, activity.getString(R.string.note_saved));
    }

    public final String[] labels() {
        return activity.getResources().getStringArray(R.array.note_sections);
    }
}
