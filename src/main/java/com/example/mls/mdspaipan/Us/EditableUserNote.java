package com.example.mls.mdspaipan.Us;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class EditableUserNote extends Activity {}
