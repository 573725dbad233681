package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.os.Bundle;

import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.PrivateRecordStore;
import app.mds.paipan.core.util.ShareTask;

/** Bare screen until its own issue fills it; keeps or sends the chart's record. */
public class BzShowForm extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivateRecordStore.save(CalendarState.question);
        if (ShareTask.recordEnabled && !ShareTask.done) {
            new ShareTask(this, 1).submit(1, CalendarState.question, CalendarState.getTimeText(), "");
            ShareTask.done = true;
        }
    }
}
