/*
 * Robolectric tests start from the start screen, open the settings and help screens, and check
 * their effect back on that screen. The controller is kept so resumeMain can pause and resume the
 * start screen, which makes it read changed settings. next asserts which screen the last click
 * started and builds it from that intent. The profile test runs a local MdsServer stub from a data
 * file and points server_url at its port.
 */
package com.example.mls.mdspaipan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;
import app.mds.paipan.core.util.ShareTask;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.MainPopActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.SelfOpForm;

import java.io.File;

import mdsstub.MdsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // The controller is kept, not only the activity, so later steps can pause and resume the
        // start screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    // Builds the screen the start screen opened last.
    private <T extends Activity> T next(Class<T> cls) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private <T extends Activity> T open(int viewId, Class<T> cls) {
        main.findViewById(viewId).performClick();
        return next(cls);
    }

    private void pressDialogOk() {
        // The looper is idled after the positive button so that the dialog's click handler runs
        // before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void assertNote(int title) {
        NoteForm note = next(NoteForm.class);
        assertEquals(note.getString(title), text(note, R.id.note_title_tv));
    }

    private void resumeMain() {
        // An external storage dir is added before the start screen is paused and resumed. The
        // resume then re-reads the stored settings.
        ShadowEnvironment.addExternalDir("sdcard");
        controller.pause().resume();
    }

    @Test
    public void setFormChoicesReachTheirReaders() {
        // Ticking the history box first leaves it unchecked and shows a dialog; its OK button
        // leads to SetForm.
        main.pphistoryCb.performClick();
        assertFalse(main.pphistoryCb.isChecked());
        pressDialogOk();
        SetForm set = next(SetForm.class);
        set.findViewById(R.id.set_record_upload_rb).performClick();
        set.findViewById(R.id.set_zwz_24_rb).performClick();
        set.findViewById(R.id.set_wylqshow_cb).performClick();
        resumeMain();
        // The 24-hour 子时 choice in SetForm shows up as the zaowan box ticked after resume.
        assertTrue(((CheckBox) main.findViewById(R.id.self_info_set_zaowan_cb)).isChecked());
        // With the upload option chosen, a second click ticks the box and sets
        // ShareTask.recordEnabled.
        main.pphistoryCb.performClick();
        assertTrue(main.pphistoryCb.isChecked() && ShareTask.recordEnabled);
        SetForm again = open(R.id.bz_pp_set, SetForm.class);
        assertTrue(((CheckBox) again.findViewById(R.id.set_wylqshow_cb)).isChecked());
    }

    @Test
    public void eachHelpLinkShowsItsNote() {
        // The zaowan note link asks through a dialog first; the other two links open their
        // NoteForm directly.
        main.findViewById(R.id.self_info_set_zaowan_note_tv).performClick();
        pressDialogOk();
        assertNote(R.string.note_pp_zwz_title);
        main.findViewById(R.id.self_info_set_xialingshi_note_tv).performClick();
        assertNote(R.string.note_summertime_title);
        main.findViewById(R.id.self_info_xlr_input_note).performClick();
        assertNote(R.string.note_type_xlrgua_title);
    }

    @Test
    public void profileShowsStoredStateAndAboutExitClosesStart() throws Exception {
        MdsServer server = new MdsServer(new File("stubs/mdsstub/data.txt"));
        main.getSharedPreferences("app_set", 0).edit()
                .putString("server_url", "http://localhost:" + server.start(0)).commit();
        // State 3,0 is shown as 试用中 until the server's answer replaces it.
        AuthHelper.saveMemberState(main, 3, 0);
        main.getSharedPreferences("ppUULogin", 0).edit().putString("mmbilel", "13800000000")
                .putString("loginFlag", "isLogon").commit();
        SelfOpForm self = open(R.id.user_detail_tv, SelfOpForm.class);
        assertTrue(text(self, R.id.self_op_account_tv).contains("13800000000"));
        assertEquals("会员状态：试用中", text(self, R.id.self_op_state_tv));
        self.findViewById(R.id.self_op_query_btn).performClick();
        // The loop polls at most 100 times, 50 ms apart (about 5 seconds), idling the main looper
        // so a reply posted from the request thread is shown. It stops once the text no longer
        // ends with 试用中.
        for (int i = 0; i < 100 && text(self, R.id.self_op_state_tv).endsWith("试用中"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        assertEquals("会员状态：非会员", text(self, R.id.self_op_state_tv));
        MainPopActivity about = open(R.id.self_info_set_title_about_iv, MainPopActivity.class);
        about.findViewById(R.id.main_pop_exit_btn).performClick();
        assertTrue(about.isFinishing());
        // After the about screen's exit, resuming the start screen finishes it as well.
        resumeMain();
        assertTrue(main.isFinishing());
    }

    @Test
    public void placeFoundIsSelectedInStartSpinners() {
        LocalFinder finder = open(R.id.self_info_set_rst_localfinder_tv, LocalFinder.class);
        finder.nameEt.setText("无此地名");
        finder.findViewById(R.id.local_finder_search_btn).performClick();
        assertEquals("没有找到“无此地名”", ShadowToast.getTextOfLatestToast());
        finder.nameEt.setText("朝阳");
        finder.findViewById(R.id.local_finder_search_btn).performClick();
        ListView lv = (ListView) finder.findViewById(R.id.local_finder_lv);
        // 朝阳 matches two places; item 1 is the one in 辽宁省.
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        assertEquals(22, shadowOf(finder).getResultCode());
        // The finder's result code 22 and its intent are handed back to the start screen as its
        // activity result. The start screen then selects province, city and district.
        shadowOf(main).receiveResult(new Intent(main, LocalFinder.class), 22, shadowOf(finder).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("辽宁省", main.provSpinner.getSelectedItem());
        assertEquals("朝阳市", main.citySpinner.getSelectedItem());
        assertEquals("双塔区", main.districtSpinner.getSelectedItem());
    }
}
