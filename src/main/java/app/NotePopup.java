/*
 * Shows a UserNote in a plain Dialog built from R.layout.note_popup. The title view gets
 * note.title; the content view gets note.info, a newline, then the section text built from the
 * note_sections string array. Each call to show builds a new dialog and keeps it in dialog.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.record.UserNote;

import com.example.mls.mdspaipan.R;

/** Popup showing a saved note; its edit button (R.id.pp_bottom_note_edit_tv) closes it and goes to the listener. */
public class NotePopup {
    public final Activity activity;
    public final View.OnClickListener listener;
    public final UserNote note;
    public Dialog dialog;

    public NotePopup(Activity activity, View.OnClickListener listener, UserNote note) {
        this.activity = activity;
        this.listener = listener;
        this.note = note;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.note_popup);
        ((TextView) dialog.findViewById(R.id.note_popup_title_tv)).setText(note.title);
        ((TextView) dialog.findViewById(R.id.note_popup_content_tv)).setText(note.info + "\n"
                + note.sectionText(activity.getResources().getStringArray(R.array.note_sections)));
        dialog.findViewById(R.id.pp_bottom_note_edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener never sees it
                // open.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.show();
    }
}
