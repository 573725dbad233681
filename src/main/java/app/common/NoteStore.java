package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.record.NoteItem;

import java.util.ArrayList;

/**
 * The notes and collections kept on the device (table usernote; kind 1 the old-style list that EditableUserNote
 * fills, kind 2 the inline notes of NoteView), and the old-style list itself.
 */
public class NoteStore {
    public static ArrayList<NoteItem> items = new ArrayList<>();
    public static SQLiteDatabase db;

    /** Opens the database of this app's data folder, creating the table on first use. */
    public static SQLiteDatabase open(Context context) {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = context.getApplicationContext().openOrCreateDatabase("usernote.db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS usernote (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER,"
                + " charttype INTEGER, title TEXT, chartkey TEXT, info TEXT, extra TEXT, chart TEXT, verdict TEXT,"
                + " relatives TEXT, education TEXT, career TEXT, marriage TEXT, wealth TEXT, majorluck TEXT,"
                + " annualluck TEXT, other TEXT)");
        return db;
    }

    /** Reloads the old-style list, newest first. */
    public static void load() {
        items.clear();
        Cursor c = db.rawQuery("SELECT _id, charttype, title, info FROM usernote WHERE kind = ? ORDER BY _id DESC",
                new String[]{"1"});
        try {
            while (c.moveToNext()) {
                NoteItem item = new NoteItem();
                item.itemId = c.getInt(0);
                item.chartType = c.getInt(1);
                item.title = c.getString(2);
                item.info = c.getString(3);
                items.add(item);
            }
        } finally {
            c.close();
        }
    }
}
