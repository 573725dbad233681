package com.example.mls.mdspaipan.wuyun;

import android.app.Activity;

// Bare stand-in while the real WuyunForm is excluded from the build in pom.xml (it lies here, outside its package folder,
// so that the exclude pattern misses it); delete it when that file is taken back in.
public class WuyunForm extends Activity {}
