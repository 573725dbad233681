package app.common;

import app.record.NoteItem;

import java.util.ArrayList;

/** The old-style note list. */
public class NoteStore {
    public static ArrayList<NoteItem> items = new ArrayList<>();
}
