package app.mds.paipan.core.util;

import app.mds.paipan.core.state.CalendarState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Chart records kept on the device: one JSON line per chart in the app folder. */
public class PrivateRecordStore {
    public static boolean recordEnabled = false;
    public static boolean recordSaved = false;

    public static File file() {
        return new File(new StoragePaths().getNewDir(), "pphistory.txt");
    }

    /** Saves the chart's input once per chart while device records are on. */
    public static void save(String title) {
        if (!recordEnabled || recordSaved) {
            return;
        }
        try {
            JSONObject o = CalendarState.inputJson().put("at", System.currentTimeMillis()).put("title", title)
                    .put("time", CalendarState.getTimeText());
            File f = file();
            f.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
                w.write(o + "\n");
            }
            recordSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<JSONObject> load() {
        List<JSONObject> list = new ArrayList<>();
        try {
            if (file().isFile()) {
                for (String line : Files.readAllLines(file().toPath(), StandardCharsets.UTF_8)) {
                    list.add(new JSONObject(line));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Puts a record's input back for its chart; the chart is not saved or sent again. */
    public static void restore(JSONObject o) throws Exception {
        CalendarState.restoreInput(o);
        CalendarState.fromRecord = true;
        recordSaved = true;
        ShareTask.done = true;
    }
}
