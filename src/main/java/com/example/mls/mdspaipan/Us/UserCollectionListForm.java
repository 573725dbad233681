package com.example.mls.mdspaipan.Us;

import android.app.Activity;

import app.record.UserNote;

import java.util.ArrayList;

/** Bare screen until its own issue fills it; holds the new-style collection list. */
public class UserCollectionListForm extends Activity {
    public static ArrayList<UserNote> collectionList = new ArrayList<>();
}
