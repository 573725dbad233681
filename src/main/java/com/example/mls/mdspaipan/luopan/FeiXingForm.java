package com.example.mls.mdspaipan.luopan;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class FeiXingForm extends Activity {}
