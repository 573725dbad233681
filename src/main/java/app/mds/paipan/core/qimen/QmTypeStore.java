/*
 * Holds the plate type in qmType, which is 3 until load reads the app_set key qm_type; save writes
 * the current value back synchronously with commit.
 */
package app.mds.paipan.core.qimen;

import android.content.Context;

/** The stored 奇门 plate type: 0 阴, 1 阳, 3 置闰. */
public class QmTypeStore {
    public int qmType = 3;
    private final Context context;

    public QmTypeStore(Context context) {
        this.context = context;
    }

    public void load() {
        qmType = context.getSharedPreferences("app_set", Context.MODE_PRIVATE).getInt("qm_type", 3);
    }

    public void save() {
        context.getSharedPreferences("app_set", Context.MODE_PRIVATE).edit().putInt("qm_type", qmType).commit();
    }
}
