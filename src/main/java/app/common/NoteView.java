package app.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Inline collection/note editor of a chart screen. Filled by the collections issue. */
public class NoteView {
    public final Activity activity;
    public final TextView labelTv;
    public final LinearLayout box;
    public final int chartType;
    public final boolean fromCustomNote;
    public final boolean fromRemark;
    public final String key;
    public final String info;
    public final String extra;

    public NoteView(Activity activity, TextView labelTv, LinearLayout box, int chartType, boolean fromCustomNote,
                    boolean fromRemark, String key, String info, String extra) {
        this.activity = activity;
        this.labelTv = labelTv;
        this.box = box;
        this.chartType = chartType;
        this.fromCustomNote = fromCustomNote;
        this.fromRemark = fromRemark;
        this.key = key;
        this.info = info;
        this.extra = extra;
    }

    public View createView(String title, String content) {
        return new LinearLayout(activity);
    }

    public View buildView(String title, String content) {
        return createView(title, content);
    }
}
