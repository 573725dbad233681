/*
 * Maps one usernote row to fields and back: read fills them from a Cursor, and save inserts or
 * updates by id and then reloads NoteStore and the collection list. After saving, CalendarState's
 * collection flags and selectedIndex point at this note. openNote follows them back, through
 * NoteStore by item id or through the collection list by position. The nine sections move as an
 * array in sectionColumns order, and captureChart and restoreChart keep the chart input as JSON in
 * the chart field.
 */
package app.record;

import android.content.ContentValues;
import android.database.Cursor;

import app.common.NoteStore;
import app.mds.paipan.core.sanjiao.ChartSettings;
import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.Us.UserCollectionListForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A collected chart with the user's note, one row of NoteStore's table usernote. */
public class UserNote {
    // Columns of the nine sections, in the order of sections().
    public static final String[] sectionColumns = {"verdict", "relatives", "education", "career", "marriage", "wealth",
            "majorluck", "annualluck", "other"};

    /**
     * 0 means the note has not been stored yet; save then inserts and keeps the new row id, so the
     * next save updates that row.
     */
    public int id = 0;
    // 1 the old-style list (EditableUserNote), 2 an inline note (NoteView).
    public int kind = 1;
    // EditableUserNote's pp_type (3 三角, 4 大六壬) or NoteView's chart type (2 三角, 6 大六壬).
    public int chartType = 0;
    public String title = "";
    public String chartKey = "";
    public String info = "";
    public String extra = "";
    // The chart's input as JSON, to open the chart again (captureChart / restoreChart).
    public String chart = "";
    public String verdict = "";
    public String relatives = "";
    public String education = "";
    public String career = "";
    public String marriage = "";
    public String wealth = "";
    public String majorLuck = "";
    public String annualLuck = "";
    public String other = "";

    public void loadById(int itemId) {
        // Selects by _id; when no row matches, the fields keep their current values.
        Cursor c = NoteStore.db.rawQuery("SELECT * FROM usernote WHERE _id = ?", new String[]{String.valueOf(itemId)});
        try {
            if (c.moveToFirst()) {
                read(c);
            }
        } finally {
            c.close();
        }
    }

    public void setData(int itemId) {
        loadById(itemId);
    }

    public final void read(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the row lacks a column, so the
        // table must have every column read here.
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        kind = c.getInt(c.getColumnIndexOrThrow("kind"));
        chartType = c.getInt(c.getColumnIndexOrThrow("charttype"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        chartKey = c.getString(c.getColumnIndexOrThrow("chartkey"));
        info = c.getString(c.getColumnIndexOrThrow("info"));
        extra = c.getString(c.getColumnIndexOrThrow("extra"));
        chart = c.getString(c.getColumnIndexOrThrow("chart"));
        // Read in sectionColumns order, which must match the index order of setSections and
        // sections.
        String[] s = new String[sectionColumns.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = c.getString(c.getColumnIndexOrThrow(sectionColumns[i]));
        }
        setSections(s);
    }

    /** Stores this note (a new row or its own), which then is the collection the open chart came from. */
    public final void save() {
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("charttype", chartType);
        v.put("title", title);
        v.put("chartkey", chartKey);
        v.put("info", info);
        v.put("extra", extra);
        v.put("chart", chart);
        String[] s = sections();
        for (int i = 0; i < s.length; i++) {
            v.put(sectionColumns[i], s[i]);
        }
        if (id == 0) {
            // SQLiteDatabase.insert returns the new row id, which becomes this note's id.
            id = (int) NoteStore.db.insert("usernote", null, v);
        } else {
            NoteStore.db.update("usernote", v, "_id = ?", new String[]{String.valueOf(id)});
        }
        // Both lists are reloaded before the searches below, so a newly inserted row can be found
        // in them.
        NoteStore.load();
        UserCollectionListForm.loadList();
        CalendarState.fromCollection = true;
        CalendarState.fromNoteStore = kind == 1;
        if (kind == 1) {
            // The loop does not stop at the first match, and with no match selectedIndex keeps its
            // old value.
            for (int i = 0; i < NoteStore.items.size(); i++) {
                if (NoteStore.items.get(i).itemId == id) {
                    CalendarState.selectedIndex = i;
                }
            }
        } else {
            for (int i = 0; i < UserCollectionListForm.collectionList.size(); i++) {
                if (UserCollectionListForm.collectionList.get(i).id == id) {
                    CalendarState.selectedIndex = i;
                }
            }
        }
    }

    /** The collection the open chart was opened from, or null. */
    public static UserNote openNote() {
        if (!CalendarState.fromCollection) {
            return null;
        }
        // NoteStore's items carry only an itemId, so the note is read fresh from the table; the
        // collection list holds UserNote objects, and the list's own object is returned.
        if (CalendarState.fromNoteStore) {
            UserNote note = new UserNote();
            // selectedIndex must be within the list, otherwise get throws
            // IndexOutOfBoundsException.
            note.loadById(NoteStore.items.get(CalendarState.selectedIndex).itemId);
            return note;
        }
        return UserCollectionListForm.collectionList.get(CalendarState.selectedIndex);
    }

    public final String[] sections() {
        // The order must match sectionColumns and setSections: verdict at 0, through other at 8.
        return new String[]{verdict, relatives, education, career, marriage, wealth, majorLuck, annualLuck, other};
    }

    public final void setSections(String[] s) {
        verdict = s[0];
        relatives = s[1];
        education = s[2];
        career = s[3];
        marriage = s[4];
        wealth = s[5];
        majorLuck = s[6];
        annualLuck = s[7];
        other = s[8];
    }

    /** The filled sections, one "label+text" line each. */
    public final String sectionText(String[] labels) {
        StringBuilder sb = new StringBuilder();
        String[] s = sections();
        for (int i = 0; i < s.length; i++) {
            // Empty sections are skipped. For example, with labels[0] "A:" and labels[8] "I:",
            // verdict "good", other "x" and the rest empty, the result is "A:good\nI:x\n".
            if (s[i].length() > 0) {
                sb.append(labels[i]).append(s[i]).append("\n");
            }
        }
        return sb.toString();
    }

    /** Reads sectionText's form back; lines before any label go to other. */
    public final void setSectionText(String text, String[] labels) {
        String[] s = {"", "", "", "", "", "", "", "", ""};
        int cur = s.length - 1;
        for (String line : text.split("\n")) {
            // The first label in order that a line starts with wins, so when one label is a prefix
            // of another, the one listed earlier takes the lines.
            for (int i = 0; i < labels.length; i++) {
                if (line.startsWith(labels[i])) {
                    cur = i;
                    // The label is cut off, so the section keeps only the text after it.
                    line = line.substring(labels[i].length());
                    break;
                }
            }
            // Lines after a label join that section with newlines until the next label; "A:x",
            // "y", "B:z" gives "x\ny" to A's section and "z" to B's. Empty text leaves every
            // section "".
            s[cur] = s[cur].length() > 0 ? s[cur] + "\n" + line : line;
        }
        setSections(s);
    }

    /** Keeps the open chart's input (the time as entered, before the summer-time correction). */
    public final void captureChart(int inputType) {
        try {
            // Fixed order, yearNum through gender, which restoreChart reads back by index 0 to 7.
            JSONArray numbers = new JSONArray().put(ChartSettings.yearNum).put(ChartSettings.monthNum)
                    .put(ChartSettings.day1Num).put(ChartSettings.day2Num).put(ChartSettings.day3Num)
                    .put(ChartSettings.hourNum).put(ChartSettings.age).put(ChartSettings.gender);
            chart = CalendarState.inputJson().put("inputtype", inputType)
                    .put("numbers", numbers).toString();
        } catch (JSONException e) {
            // An empty chart later makes restoreChart fail to parse and return 0.
            chart = "";
        }
    }

    /** Puts the kept input back into CalendarState and ChartSettings; returns the 三角 input type. */
    public final int restoreChart() {
        try {
            // An empty or malformed chart, or one without numbers, returns 0; fields restored
            // before the error stay changed.
            JSONObject o = new JSONObject(chart);
            CalendarState.restoreInput(o);
            JSONArray n = o.getJSONArray("numbers");
            ChartSettings.yearNum = n.getInt(0);
            ChartSettings.monthNum = n.getInt(1);
            ChartSettings.day1Num = n.getInt(2);
            ChartSettings.day2Num = n.getInt(3);
            ChartSettings.day3Num = n.getInt(4);
            ChartSettings.hourNum = n.getInt(5);
            ChartSettings.age = n.getInt(6);
            ChartSettings.gender = n.getInt(7);
            // The 三角 input type passed to captureChart.
            return o.getInt("inputtype");
        } catch (JSONException e) {
            return 0;
        }
    }
}
