/*
 * Checks how a paid member collects a chart with a note and finds it again, for 大六壬 and 三角 charts,
 * under the two storage kinds stored in the bzotherset preference. Kind 2 opens a note box inside
 * the chart screen. Kind 1 goes through the EditableUserNote screen and later shows the note in a
 * popup dialog. Most tests run a chart from the start screen, collect it, then reopen it from the
 * start screen's collection list and read the note back.
 */
package com.example.mls.mdspaipan.Us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.common.NoteStore;
import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.daliuren.DaliurenForm;
import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    private MainActivity a;

    // A paid member with the collection storage kind set in SetForm's preference; the start screen in mode.
    private void start(int kind, int mode) {
        // Both preferences are saved before MainActivity is built, so the screen reads a paid
        // member and the chosen storage kind.
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("bzotherset", 0).edit()
                .putInt("collectstorage", kind).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mode 8 gives DaliurenForm and mode 6 SanjiaoForm below; the idle lets the spinner
        // listener show that mode's fields.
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
        // Only the start of row 0's text is compared, up to the length of the expected prefix.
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
        // While the note box is open the label reads [收起]; saving labels it [备注] and hides
        // dlr_form_pp_singlec_ll.
        assertEquals("[收起]", f.collection_tv.getText().toString());
        ((EditText) f.findViewById(R.id.note_view_content_et)).setText("应期在秋");
        f.findViewById(R.id.note_view_save_tv).performClick();
        assertEquals("[备注]", f.collection_tv.getText().toString());
        assertEquals(View.GONE, f.findViewById(R.id.dlr_form_pp_singlec_ll).getVisibility());

        DaliurenForm g = reopen("[大六壬] 问事", DaliurenForm.class);
        assertEquals("占问: 问事", text(g, R.id.dlr_form_qustion_for_tv));
        g.collection_tv.performClick();
        // The saved text comes back under the 其他： heading, with a trailing newline.
        assertEquals("其他：应期在秋\n", text(g, R.id.note_view_content_et));
    }

    @Test
    public void daliurenInTheOldListShowsAnEmptyNoteWhenItsRowIsGone() {
        start(1, 8);
        a.ddlrQuestionEt.setText("问事");
        a.runIv.performClick();
        DaliurenForm f = next(a, DaliurenForm.class);
        f.collection_tv.performClick();
        // The note is saved in kind 1 with all its fields left empty.
        next(f, EditableUserNote.class).findViewById(R.id.editable_note_save_tv).performClick();
        DaliurenForm g = reopen("[大六壬] 问事", DaliurenForm.class);
        // Emptying NoteStore after the chart is reopened removes its note row, and the popup then
        // shows only a newline.
        NoteStore.items.clear();
        g.collection_tv.performClick();
        assertEquals("\n", text(ShadowDialog.getLatestDialog().findViewById(R.id.note_popup_content_tv)));
    }

    private SanjiaoForm sanjiao() {
        a.runIv.performClick();
        return next(a, SanjiaoForm.class);
    }

    @Test
    public void sanjiaoCollectedInTheOldListShowsItsNoteWhenReopened() {
        start(1, 6);
        a.nameEt.setText("张三");
        SanjiaoForm s = sanjiao();
        s.collectionTv.performClick();
        EditableUserNote e = next(s, EditableUserNote.class);
        ((EditText) e.findViewById(R.id.editable_note_verdict_et)).setText("早婚");
        e.findViewById(R.id.editable_note_save_tv).performClick();
        // Saving finishes the note screen.
        assertTrue(e.isFinishing());

        SanjiaoForm t = reopen("[三角] 张三", SanjiaoForm.class);
        t.collectionTv.performClick();
        String note = text(ShadowDialog.getLatestDialog().findViewById(R.id.note_popup_content_tv));
        // Only the end of the popup text is checked: the verdict comes last, under 实情和论断：.
        assertTrue(note, note.endsWith("实情和论断：早婚\n"));
        // The popup's edit link opens the note screen already filled with the saved verdict.
        ShadowDialog.getLatestDialog().findViewById(R.id.pp_bottom_note_edit_tv).performClick();
        assertEquals("早婚", text(next(t, EditableUserNote.class).findViewById(R.id.editable_note_verdict_et)));
    }

    @Test
    public void sanjiaoInlineNoteOpensAndClosesWithItsLabel() {
        start(2, 6);
        SanjiaoForm s = sanjiao();
        View box = s.findViewById(R.id.sanjiao_view_singlec_ll);
        // Under kind 2 the label toggles between [收起] and [收藏] as the box opens and closes.
        s.collectionTv.performClick();
        assertEquals("[收起]", text(s.collectionTv));
        assertEquals(View.VISIBLE, box.getVisibility());
        s.collectionTv.performClick();
        assertEquals("[收藏]", text(s.collectionTv));
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void typedNumberSanjiaoIsRefusedInTheOldList() {
        start(1, 6);
        // With numbers typed in directly instead of a date, collecting under kind 1 is refused
        // with a toast and opens no note screen.
        a.sanjiaoNumberCb.setChecked(true);
        a.yearInputEt.setText("3");
        a.monthInputEt.setText("5");
        a.day1InputEt.setText("7");
        a.timeInputEt.setText("9");
        SanjiaoForm s = sanjiao();
        s.collectionTv.performClick();
        assertEquals("老版收藏不支持直接数字输入的排盘方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
