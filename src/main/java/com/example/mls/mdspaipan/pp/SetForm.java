package com.example.mls.mdspaipan.pp;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class SetForm extends Activity {}
