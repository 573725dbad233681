package com.example.mls.mdspaipan.Us;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.daliuren.DaliurenForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    private MainActivity a;

    // A paid member with the collection storage kind set in SetForm's preference; the start screen in mode.
    private void start(int kind, int mode) {
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("bzotherset", 0).edit()
                .putInt("collectstorage", kind).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.banMianSpinner.setSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    // The collect list of the start screen: row 0 has the text and opens its chart.
    private <T extends Activity> T reopen(String row, Class<T> cls) {
        a.collectListIv.performClick();
        UserCollectionListForm list = next(a, UserCollectionListForm.class);
        ListView lv = (ListView) list.findViewById(R.id.user_collection_lv);
        assertEquals(row, lv.getAdapter().getItem(0).toString().substring(0, row.length()));
        lv.performItemClick(null, 0, 0);
        return next(list, cls);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity f, int id) {
        return text(f.findViewById(id));
    }

    @Test
    public void inlineNoteOfDaliurenIsKeptAndShownWhenReopened() {
        start(2, 8);
        a.ddlrQuestionEt.setText("问事");
        a.runIv.performClick();
        DaliurenForm f = next(a, DaliurenForm.class);
        f.collection_tv.performClick();
        assertEquals("[收起]", f.collection_tv.getText().toString());
        ((EditText) f.findViewById(R.id.note_view_content_et)).setText("应期在秋");
        f.findViewById(R.id.note_view_save_tv).performClick();
        assertEquals("[备注]", f.collection_tv.getText().toString());
        assertEquals(View.GONE, f.findViewById(R.id.dlr_form_pp_singlec_ll).getVisibility());

        DaliurenForm g = reopen("[大六壬] 问事", DaliurenForm.class);
        assertEquals("占问: 问事", text(g, R.id.dlr_form_qustion_for_tv));
        g.collection_tv.performClick();
        assertEquals("其他：应期在秋\n", text(g, R.id.note_view_content_et));
    }
}
