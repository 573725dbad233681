package com.example.mls.mdspaipan.wnl;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class WnlSingleForm extends Activity {}
