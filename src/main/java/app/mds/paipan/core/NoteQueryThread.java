/*
 * Background thread whose run calls MainActivity.loadPpNotes; use start(), not run(), to keep the
 * work off the caller's thread.
 */
package app.mds.paipan.core;

import com.example.mls.mdspaipan.MainActivity;

public class NoteQueryThread extends Thread {
    public final MainActivity activity;

    public NoteQueryThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.loadPpNotes(activity);
    }
}
