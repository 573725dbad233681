package com.example.mls.mdspaipan.zw;

import android.app.Activity;

/** Bare screen until its own issue fills it. */
public class ZwView extends Activity {}
