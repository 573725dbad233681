/*
 * Runs the app against a local MdsServer, which answers from a temp data file that serve rewrites,
 * and counts requests per path so that each test can wait for the app's background calls. The
 * mds.server system property points the app at that server's port. The tests cover the notice
 * badge, the version check that leads to a permission dialog and an APK install, the paid-member
 * state, the storage permission that gates chart records, and device and uploaded chart records as
 * seen through their lists. Static record flags and the property are reset after each test so that
 * state does not carry over.
 */
package com.example.mls.mdspaipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.AuthHelper;
import app.mds.paipan.core.util.PrivateRecordStore;
import app.mds.paipan.core.util.ShareTask;

import com.example.mls.mdspaipan.pp.BzShowForm;
import com.example.mls.mdspaipan.pp.PPHistoryListForm;
import com.example.mls.mdspaipan.pp.SSListForm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import mdsstub.MdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notices, updates, member state and chart records against the server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerRecordsTest {
    /**
     * Request paths that settle counts through stub.hits to know when an answer has arrived.
     */
    private static final String NOTES = "/bzpp/user/QueryPPShowMsg", VERSION = "/bzpp/app/QueryVersion",
            LIST = "/bzpp/user/QuerySharePP";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MdsServer stub;
    private File data;

    @Before
    public void startStub() throws Exception {
        // The data file sits alone in a fresh temp directory, which stopStub deletes along with
        // everything in it, including any APK written beside the file.
        data = new File(Files.createTempDirectory("stub").toFile(), "data.txt");
        stub = new MdsServer(data);
        // Written before the server starts, so every test's start screen finds at least a version
        // line.
        serve("version 1");
        // The port returned by start(0) goes into the base address that the app reads from this
        // property.
        System.setProperty("mds.server", "http://localhost:" + stub.start(0));
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty("mds.server");
        for (File f : data.getParentFile().listFiles()) {
            f.delete();
        }
        data.getParentFile().delete();
        // These static flags outlive the activity, so a test that turned records on would
        // otherwise leave them on for the next test.
        PrivateRecordStore.recordEnabled = false;
        ShareTask.recordEnabled = false;
    }

    private void serve(String lines) throws Exception {
        Files.write(data.toPath(), lines.getBytes("UTF-8"));
    }

    // Waits until the stub has answered n calls to path, then lets the answer reach the screen.
    private void settle(String path, int n) throws Exception {
        // Polls for at most 500 × 10 ms, about 5 s, idling the main looper each time; with n = 0
        // the loop ends at once.
        for (int i = 0; i < 500 && stub.hits(path) < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A hit is counted when the server answers, but the app still has to read the reply and
        // post it to the main thread, so a further 500 ms and an idle let the screen change before
        // the assertions run.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // All-files access, which Robolectric grants unless told otherwise.
    private void denyStorage() {
        // MODE_ERRORED refuses all-files access for this app's uid; ShadowAppOpsManager.reset()
        // grants it again in the tests below.
        shadowOf((AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, ctx.getApplicationInfo().uid, ctx.getPackageName(),
                AppOpsManager.MODE_ERRORED);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // From the start screen's profile link to one of its record lists.
    private <T extends Activity> T openList(Class<T> cls, int button) {
        MainActivity a = start();
        a.findViewById(R.id.user_detail_tv).performClick();
        // Each step builds the next activity from the intent the previous one started, because
        // Robolectric only records started intents.
        SelfOpForm s = Robolectric.buildActivity(SelfOpForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
        s.findViewById(button).performClick();
        return Robolectric.buildActivity(cls, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    // Ticks the record box with storage kind 1 or 2, runs a 八字 chart and shows it twice.
    private void runChart(int kind) {
        // The storage kind has to be in the preference before MainActivity is built. In the tests
        // below, kind 1 keeps records on the device and kind 2 uploads them.
        ctx.getSharedPreferences("bzotherset", 0).edit().putInt("recordstorage", kind).commit();
        MainActivity a = start();
        a.pphistoryCb.performClick();
        assertTrue(a.pphistoryCb.isChecked());
        a.nameEt.setText("甲");
        a.runIv.performClick();
        Intent chart = shadowOf(a).getNextStartedActivity();
        // The same intent is shown twice, yet the lists below hold a single record, so the
        // repeated showing adds none.
        Robolectric.buildActivity(BzShowForm.class, chart).setup();
        Robolectric.buildActivity(BzShowForm.class, chart).setup();
    }

    @Test
    public void noticeBadgeShowsOnceForANewNotice() throws Exception {
        // The same notice is served on both starts: the first start shows the badge and the second
        // hides it.
        serve("version 1\nnotice 1 1000 0 a");
        MainActivity a = start();
        settle(NOTES, 1);
        assertEquals(View.VISIBLE, a.noteLayout.getVisibility());
        a = start();
        settle(NOTES, 2);
        assertEquals(View.INVISIBLE, a.noteLayout.getVisibility());
    }

    @Test
    public void newerVersionLeadsToUpdateDialog() throws Exception {
        // At version 1 no update dialog appears. When version 2 is served while storage is denied,
        // a dialog asks for all-files access, and its positive button opens that setting.
        start();
        settle(VERSION, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        serve("version 2");
        denyStorage();
        MainActivity a = start();
        settle(VERSION, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，请开启权限：", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        // A one-byte file is written beside the data file and named in the version line. With
        // access granted again, the app downloads it and starts an intent of the APK MIME type.
        Files.write(new File(data.getParentFile(), "u.apk").toPath(), new byte[] {1});
        serve("version 2 u.apk");
        ShadowAppOpsManager.reset();
        a = start();
        settle("/bzpp/app/Download", 1);
        assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
    }

    @Test
    public void memberStateQueryLeavesUserNonMember() throws Exception {
        // A logged-in user saved as paid becomes a non-member once the start screen's member query
        // is answered.
        ctx.getSharedPreferences("ppUULogin", 0).edit().putString("loginFlag", "isLogon")
                .putString("mmbilel", "13800000000").commit();
        AuthHelper.saveMemberState(ctx, 1, 1);
        start();
        settle("/member/QueryBzSingleMemberState", 1);
        assertFalse(AuthHelper.isPaidMember(ctx));
    }

    @Test
    public void refusedStorageLeavesRecordsOffUntilGrantedInSettings() {
        ctx.getSharedPreferences("bzotherset", 0).edit().putInt("recordstorage", 1).commit();
        denyStorage();
        MainActivity a = start();
        a.pphistoryCb.performClick();
        // With storage kind 1 and access refused, ticking the records box asks first; the negative
        // button leaves the box and PrivateRecordStore off and shows a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.pphistoryCb.isChecked());
        assertFalse(PrivateRecordStore.recordEnabled);
        assertEquals("没有开启存储权限，将不能保存排盘记录", ShadowToast.getTextOfLatestToast());

        // 立即开启 opens the all-files access setting; granted there, the return turns records on.
        a.pphistoryCb.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        ShadowAppOpsManager.reset();
        // Access is granted before the result arrives, and records turn on even though the result
        // is RESULT_CANCELED, so the return depends on the permission and not on the result code.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(a.pphistoryCb.isChecked());
        assertTrue(PrivateRecordStore.recordEnabled);
    }

    private int pickDate(PPHistoryListForm f, Calendar c) {
        // Sets the list's date filter through its DatePickerDialog and returns how many rows
        // remain.
        f.dateText.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return f.listView.getCount();
    }

    @Test
    public void deviceRecordIsListedFilteredByDateAndOpened() {
        runChart(1);
        PPHistoryListForm f = openList(PPHistoryListForm.class, R.id.self_op_history_btn);
        assertEquals(1, f.listView.getCount());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday shows nothing; today shows the one record from runChart.
        assertEquals(0, pickDate(f, day));
        assertEquals(1, pickDate(f, Calendar.getInstance()));
        // Cleared so that the 甲 read after the click can only come from the opened record.
        CalendarState.question = "";
        shadowOf(f.listView).performItemClick(0);
        assertEquals(BzShowForm.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertEquals("甲", CalendarState.question);
    }

    @Test
    public void sentRecordIsListedAndCleared() throws Exception {
        runChart(2);
        // Kind 2 uploads the chart. The list then loads from the server, and clearing it after
        // confirmation sends a second list query, which comes back empty and shows its message.
        settle("/bzpp/user/SharePP", 1);
        SSListForm f = openList(SSListForm.class, R.id.self_op_shared_btn);
        settle(LIST, 1);
        assertEquals(1, f.listView.getCount());
        f.findViewById(R.id.ss_list_clear_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(LIST, 2);
        assertEquals(0, f.listView.getCount());
        assertEquals("没有已上传的排盘记录", f.stateTv.getText().toString());
    }

    @Test
    public void stoppedServerChangesNothing() throws Exception {
        // The server is stopped before any activity starts, so every call fails: there is no badge
        // and no update dialog, the saved paid state stays, and the shared list shows its
        // connection message. settle(LIST, 0) only waits its fixed 500 ms.
        stub.stop();
        AuthHelper.saveMemberState(ctx, 1, 1);
        ctx.getSharedPreferences("ppUULogin", 0).edit().putString("loginFlag", "isLogon")
                .putString("mmbilel", "13800000000").commit();
        MainActivity a = start();
        SSListForm f = Robolectric.buildActivity(SSListForm.class).setup().get();
        settle(LIST, 0);
        assertEquals(View.INVISIBLE, a.noteLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AuthHelper.isPaidMember(ctx));
        assertEquals("无法连接服务器，请稍后再试", f.stateTv.getText().toString());
    }
}
