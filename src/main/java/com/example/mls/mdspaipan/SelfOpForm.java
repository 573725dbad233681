package com.example.mls.mdspaipan;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class SelfOpForm extends Activity {}
