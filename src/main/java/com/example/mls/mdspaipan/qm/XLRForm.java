package com.example.mls.mdspaipan.qm;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class XLRForm extends Activity {}
