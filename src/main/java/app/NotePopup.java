package app;

import android.app.Activity;
import android.view.View;

import app.record.UserNote;

/** Popup showing a saved note; its edit button (R.id.pp_bottom_note_edit_tv) goes to the listener. Filled by the collections issue. */
public class NotePopup {
    public final Activity activity;
    public final View.OnClickListener listener;
    public final UserNote note;

    public NotePopup(Activity activity, View.OnClickListener listener, UserNote note) {
        this.activity = activity;
        this.listener = listener;
        this.note = note;
    }

    public void show() {
    }
}
