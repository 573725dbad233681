/*
 * Collects birth date, time, sex, calendar and location options plus per-mode inputs on one
 * screen, validates them, copies them into the static CalendarState and ChartSettings fields, and
 * starts the chart screen picked by the static banMianType. Event listeners are constructed with
 * this activity, and the many public fields and static helpers taking a MainActivity give such
 * outside code access to the form. Server queries run on background threads that post result codes
 * to MainHandler, which runs the matching static callback on the UI thread. Storage access needs
 * setPermissionPurpose before requestStoragePermission, because purposeCode decides what
 * onStoragePermissionGranted finally does.
 */
package com.example.mls.mdspaipan;

import app.util.ScreenHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.mds.paipan.core.AboutClickListener;
import app.mds.paipan.core.BanMianSelectedListener;
import app.mds.paipan.core.CalendarTypeCheckListener;
import app.mds.paipan.core.CitySelectedListener;
import app.mds.paipan.core.CollectListClickListener;
import app.mds.paipan.core.DayClickListener;
import app.mds.paipan.core.DistrictSelectedListener;
import app.mds.paipan.core.HourClickListener;
import app.mds.paipan.core.HourItemClickListener;
import app.mds.paipan.core.LeapMonthCheckListener;
import app.mds.paipan.core.LocalFinderClickListener;
import app.mds.paipan.core.LongitudeCheckListener;
import app.mds.paipan.core.LuckSsCheckListener;
import app.mds.paipan.core.MinuteClickListener;
import app.mds.paipan.core.MinuteItemClickListener;
import app.mds.paipan.core.MonthClickListener;
import app.mds.paipan.core.MonthItemClickListener;
import app.mds.paipan.core.NoHourCheckListener;
import app.mds.paipan.core.NoteQueryThread;
import app.mds.paipan.core.OpenStorageSettingsClickListener;
import app.mds.paipan.core.PermissionDeniedClickListener;
import app.mds.paipan.core.PermissionSettingsCancelListener;
import app.mds.paipan.core.PermissionSettingsClickListener;
import app.mds.paipan.core.PpHistoryCheckListener;
import app.mds.paipan.core.PpSetClickListener;
import app.mds.paipan.core.ProvinceSelectedListener;
import app.mds.paipan.core.QmNumberCheckListener;
import app.mds.paipan.core.QmYangClickListener;
import app.mds.paipan.core.QmYinClickListener;
import app.mds.paipan.core.QmZhirunClickListener;
import app.mds.paipan.core.RealSolarTimeCheckListener;
import app.mds.paipan.core.RecordStoreSetupClickListener;
import app.mds.paipan.core.RequestStoragePermissionClickListener;
import app.mds.paipan.core.RunClickListener;
import app.mds.paipan.core.SanjiaoNumberCheckListener;
import app.mds.paipan.core.SexCheckListener;
import app.mds.paipan.core.ShowStyleSelectedListener;
import app.mds.paipan.core.StorageDeniedClickListener;
import app.mds.paipan.core.SummerTimeCheckListener;
import app.mds.paipan.core.SummerTimeNoteClickListener;
import app.mds.paipan.core.ToNowClickListener;
import app.mds.paipan.core.UpdateCheckThread;
import app.mds.paipan.core.UpdateHelper;
import app.mds.paipan.core.UpdateResponseListener;
import app.mds.paipan.core.VectBzCheckListener;
import app.mds.paipan.core.XlrExtraCheckListener;
import app.mds.paipan.core.XlrMobileCheckListener;
import app.mds.paipan.core.XlrNoteClickListener;
import app.mds.paipan.core.XlrNumberCheckListener;
import app.mds.paipan.core.YearClickListener;
import app.mds.paipan.core.YearItemClickListener;
import app.mds.paipan.core.YearSgCheckListener;
import app.mds.paipan.core.ZaoWanCheckListener;
import app.mds.paipan.core.ZaoWanHelpClickListener;
import app.mds.paipan.core.ZaoWanNoteClickListener;
import app.mds.paipan.core.calendar.BirthTime;
import app.calendar.LunarConverter;
import app.mds.paipan.core.calendar.RegionData;
import app.mds.paipan.core.qimen.QmTypeStore;
import app.mds.paipan.core.sanjiao.ChartSettings;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.AuthHelper;
import app.mds.paipan.core.util.FileMigrator;
import app.mds.paipan.core.util.LoginInfo;
import app.mds.paipan.core.util.NoteSelection;
import app.mds.paipan.core.util.PrivateRecordStore;
import app.mds.paipan.core.util.ServerClient;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.util.ShareTask;
import app.mds.paipan.core.util.StoragePaths;
import app.mds.paipan.core.util.ViewFlags;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;
import com.example.mls.mdspaipan.luopan.BzJiuGongInputView;
import com.example.mls.mdspaipan.luopan.BzPaiPanForm;
import com.example.mls.mdspaipan.luopan.CompassForm;
import com.example.mls.mdspaipan.luopan.FeiXingForm;
import com.example.mls.mdspaipan.pp.BzReConInput;
import com.example.mls.mdspaipan.pp.BzShowForm;
import com.example.mls.mdspaipan.pp.LocalFinder;
import com.example.mls.mdspaipan.pp.NoteForm;
import com.example.mls.mdspaipan.pp.SetForm;
import com.example.mls.mdspaipan.qm.QmActivity;
import com.example.mls.mdspaipan.qm.XLRForm;
import com.example.mls.mdspaipan.sanjiao.SanjiaoForm;
import com.example.mls.mdspaipan.wnl.WnlSingleForm;
import com.example.mls.mdspaipan.wuyun.WuyunForm;
import com.example.mls.mdspaipan.zw.ZwView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Selected chart mode, an index into the modes array built in onCreate: 0 八字, 1 奇门, 2 紫微, 3
     * 小六壬, 4 万年历, 5 空间, 6 三角, 7 五运, 8 大六壬. Being static it is shared by every instance; onCreate
     * and onResume reload it from the set_wholebanmiantype preference in app_set, and launchChart
     * can force it back to 0 for non-members.
     */
    public static int banMianType;

    /**
     * Request code that onRequestPermissionsResult reacts to; results arriving with any other code
     * are ignored there.
     */
    private static final int PROMPT_STORAGE_REQUEST = 321;
    /**
     * Request code used when openStorageSettings starts a system settings screen; onActivityResult
     * checks storage access again when a result comes back with this code.
     */
    private static final int OPEN_STORAGE_SETTINGS_REQUEST = 123;

    /**
     * Last storage prompt shown on API 30 and above, or after a refused runtime request;
     * onActivityResult dismisses it, if it is still showing, once access is confirmed.
     */
    public AlertDialog storageDialog;
    public ImageView collectListIv = null;
    /**
     * Created in onCreate, before any permission flow can run; onStoragePermissionGranted calls
     * its startDownload when purposeCode is 2.
     */
    public UpdateHelper helper = null;

    public EditText nameEt = null;
    public EditText locationEt = null;
    public Spinner banMianSpinner = null;

    //奇门选项
    public EditText qmNumEt = null;
    public LinearLayout qmTypeLayout = null;
    public RadioButton qmYangRb = null;
    public RadioButton qmZhirunRb = null;
    public RadioButton qmYinRb = null;
    public RadioButton qmNumberRb = null;

    //三角选项
    public LinearLayout sanjiaoInputLayout = null;
    public LinearLayout sanjiaoNumberLayout = null;
    public CheckBox sanjiaoNumberCb = null;
    public EditText yearInputEt = null;
    public EditText monthInputEt = null;
    public EditText day1InputEt = null;
    public EditText day2InputEt = null;
    public EditText day3InputEt = null;
    public EditText timeInputEt = null;
    public EditText ageEt = null;
    public RadioButton manRb = null;

    //空间罗盘等
    public LinearLayout spaceInputLayout = null;
    public RadioButton lpRb = null;
    public RadioButton feixingRb = null;
    public RadioButton fenxiRb = null;
    public RadioButton paipanRb = null;

    //八字根本
    public TextView yearTv = null;
    public TextView monthTv = null;
    public TextView dayTv = null;
    public TextView hourTv = null;
    public TextView minuteTv = null;
    public TextView xialingshiNoteTv = null;
    //手动输入年份
    public EditText yearSgEt = null;
    public CheckBox yearSgCb = null;

    public RadioGroup sexRadioGroup = null;
    public RadioButton sexManRb = null;
    public RadioGroup timeYnRadioGroup = null;
    public RadioButton timeYalRb = null;
    public RadioButton timeNlRb = null;
    public CheckBox runMonthCb = null;
    public LinearLayout runMonthLayout = null;
    public CheckBox zaowanCb = null;
    public CheckBox xialingshiCb = null;
    public CheckBox noHourCb = null;
    public CheckBox ssCb = null;
    public CheckBox luckSsCb = null;

    //真太阳时与东经经度
    public CheckBox realSolarTimeCb = null;
    public LinearLayout rstLayout = null;
    public EditText djjdDuEt = null;
    public EditText djjdFenEt = null;
    public CheckBox djjdCb = null;
    public LinearLayout jdLayout = null;

    //其他
    public String hourStr = null;
    public String minuteStr = null;
    public ImageView runIv = null;
    /**
     * Year labels for the year picker, filled in onCreate from 2050 down to 1802, so index = 2050
     * - year: index 0 holds "2050" and index 248 holds "1802". The array size of 249 must match
     * that span of years.
     */
    public String[] yearNames = new String[249];
    /**
     * Label arrays filled in onCreate so that the list position equals the value for hours (0 to
     * 23) and minutes (0 to 59), and position + 1 equals the month (1 to 12); the pickers rely on
     * these rules when scrolling to the current value.
     */
    public String[] monthNames = new String[12];
    public String[] hourNames = new String[24];
    public String[] minuteNames = new String[60];

    public String[] days = null;
    /**
     * Day labels for months of 28, 29, 30 and 31 days; selectDayArray hands back these shared
     * arrays themselves, so callers must not change their contents.
     */
    public String[] days28 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};
    public String[] days29 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28", "29"};
    public String[] days30 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28", "29", "30"};
    public String[] days31 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28", "29", "30", "31"};

    /**
     * Date chosen on the form, in whichever calendar the solar/lunar radio selects; onCreate and
     * setToNow seed it from the device clock, and checkInputTime copies it into either the solar
     * or the lunar fields of CalendarState.
     */
    public int birthYear = 0;
    public int birthMonth = 0;
    public int birthDay = 0;
    //省、市、区
    public ArrayList<String> provinceList = null;
    public ArrayList<String> cityList = null;
    public ArrayList<String> districtList = null;
    public Spinner provSpinner = null;
    public Spinner citySpinner = null;
    public Spinner districtSpinner = null;
    public TextView localFinderTv = null;

    /**
     * Source of the province, city and district names used by the real-solar-time location
     * spinners and by restoreLocation.
     */
    public RegionData localDataSource = new RegionData();
    public ArrayAdapter<String> provAdapter = null;
    public ArrayAdapter<String> cityAdapter = null;
    public ArrayAdapter<String> districtAdapter = null;

    /**
     * Current region choices, kept in step by the spinner handlers; launchChart joins them with
     * commas into CalendarState.location when real solar time is on.
     */
    public String selProv = "";
    public String selCity = "";
    public String selDistrict = "";
    public Spinner showStyleSpinner = null;

    /**
     * Picker dialogs, replaced each time the matching show...Picker helper runs, so each field
     * refers to the most recently opened dialog of its kind.
     */
    public Dialog yearDialog = null;
    public Dialog monthDialog = null;
    public Dialog dayDialog = null;
    public Dialog hourDialog = null;
    public Dialog minuteDialog = null;

    /**
     * Created while the activity object is built on the main thread, so its messages are handled
     * there; the background queries post their result codes to it.
     */
    public MainHandler handler = new MainHandler(this);

    public LinearLayout noteLayout = null;
    public LinearLayout xialingshiLayout = null;

    /**
     * Stored qimen type, created and loaded on the first onResume; its qmType decides which qimen
     * radio button is ticked.
     */
    public QmTypeStore lunarState = null;

    public LinearLayout ddlrTypeLayout = null;
    public EditText ddlrQuestionEt = null;
    //小六壬排盘方式
    public LinearLayout xlrTypeLayout = null;
    public LinearLayout xlrExtraLayout = null;
    public EditText xlrQuestionEt = null;
    public EditText xlrNumEt = null;
    public EditText xlrMobileEt = null;
    public RadioButton xlrNumberRb = null;
    public RadioButton xlrMobileRb = null;
    public CheckBox xlrExtraCb = null;
    //历史排盘记录存取
    public CheckBox pphistoryCb = null;

    /**
     * Positions found by restoreLocation; onProvinceSelected and onCitySelected select these
     * positions after reloading the city and district lists, and they keep their values for later
     * cascades until restoreLocation runs again.
     */
    public int provIndex = 0;
    public int cityIndex = 0;
    public int districtIndex = 0;

    /**
     * Throttles the 23:00 reminder in setToNow: the toast shows when the count is 0, later presses
     * at 23:00 count up, and reaching 5 resets it to 0, so the toast appears on the 1st, 6th, 11th
     * such press.
     */
    public int hourAlertCount = 0;

    /**
     * Raw reply of the member-state query, written on a background thread by queryMemberState and
     * parsed on the UI thread by onQueryStateSuccess after message 17133.
     */
    public String queryStateJson = "";
    /**
     * Counts onResume calls between member-state checks; onResume resets it once it has reached 7.
     */
    public int resumeCounter = 0;
    /**
     * Raw reply of the notice query, written by loadPpNotes and parsed by onNoteQueried after
     * message 17162.
     */
    public String noteJson = "";
    /**
     * Last notice id read from the ppUULogin preferences by loadPpNotes; a missing or negative
     * stored value is sent as 0.
     */
    public int lastNoteId = -1;

    //存储权限申请
    public String purposeText = "";
    public String permissionTitle = "请开启权限：";
    public int purposeCode = 1;
    /**
     * Checked one by one on API 24 to 29; permissionLabels must hold a label at the same index for
     * each entry before hasMissingStoragePermission runs, because it looks the label up by that
     * index.
     */
    public String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Output of hasMissingStoragePermission on API 24 to 29: the labels and names of the
     * permissions not yet granted, cleared and rebuilt on every call.
     */
    public String deniedText = "";
    public List<String> deniedPermissions = new ArrayList<>();
    public List<String> permissionLabels = new ArrayList<>();

    /**
     * Opens the system page where storage access is granted: the all-files-access screen on API 30
     * and above, the app's details page on API 24 to 29, and nothing at all on older versions. The
     * outcome comes back through onActivityResult under OPEN_STORAGE_SETTINGS_REQUEST.
     */
    public static void openStorageSettings(MainActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                    OPEN_STORAGE_SETTINGS_REQUEST);
        } else if (Build.VERSION.SDK_INT > 23) {
            Intent appDetailIntent = new Intent();
            appDetailIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetailIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(appDetailIntent, OPEN_STORAGE_SETTINGS_REQUEST);
        }
    }

    public static void openSelfOp(MainActivity activity) {
        activity.startActivity(new Intent(activity, SelfOpForm.class));
    }

    /**
     * The position follows the styles array built in onCreate (0 传统, 1 全屏, 2 精简, 3 分析); the value
     * is saved through Session only when it differs from the current one, so picking the same item
     * again writes nothing.
     */
    public static void changeShowStyle(MainActivity activity, int position) {
        if (position != CalendarState.showStyle) {
            CalendarState.showStyle = position;
            Session.setShowStyle(activity, position);
        }
    }

    /**
     * Starts the region finder with request code 77; onActivityResult applies its answer only when
     * it returns result code 22 with the prov, s11 and s22 extras.
     */
    public static void openLocalFinder(MainActivity activity) {
        activity.startActivityForResult(new Intent(activity, LocalFinder.class), 77);
    }

    /**
     * Runs when MainHandler receives message 1006. Marks the request as an update download; if
     * storage access is already present, requestStoragePermission goes straight to
     * onStoragePermissionGranted, which starts the download.
     */
    public static void startUpdateFlow(MainActivity activity) {
        activity.setPermissionPurpose(2);
        activity.requestStoragePermission();
    }

    /**
     * Runs on the UI thread after loadPpNotes posted message 17162. Only a reply with r_code 0 is
     * used: its note_at time is saved through LoginInfo.saveNoteTime with the other four times as
     * 0, and the notice area is refreshed; a parse error or a missing key is printed and otherwise
     * ignored.
     */
    public static void onNoteQueried(MainActivity activity) {
        try {
            Log.v("test", "q note " + activity.noteJson);
            JSONObject json = new JSONObject(activity.noteJson);
            if (json.getInt("r_code") == 0) {
                json.getInt("id");
                json.getInt("n_c_type");
                json.getString("n_c");
                LoginInfo.saveNoteTime(activity, 0L, 0L, 0L, 0L, json.getLong("note_at"));
                activity.updateNoteLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openXlrGuaNote(MainActivity activity) {
        // The static note key is set before the note screen starts; openZaoWanNote and
        // openSummerTimeNote follow the same pattern with their own keys.
        NoteSelection.noteType = "type_xlrgua";
        activity.startActivity(new Intent(activity, NoteForm.class));
    }

    public static void openZaoWanNote(MainActivity activity) {
        NoteSelection.noteType = "pp_zwz";
        activity.startActivity(new Intent(activity, NoteForm.class));
    }

    public static void openSetForm(MainActivity activity) {
        // Clears the static fromPaipan flag and passes bfrompp as false, so the settings screen is
        // opened as reached from this form rather than from a chart.
        ViewFlags.fromPaipan = false;
        Intent intent = new Intent(activity, SetForm.class);
        intent.putExtra("bfrompp", false);
        activity.startActivity(intent);
    }

    /**
     * Runs on the UI thread after message 17133. With r_code 0, a positive uidi is saved as the
     * user id and m_state and prem_state are stored through AuthHelper.saveMemberState; any other
     * code or a parse error changes nothing.
     */
    public static void onQueryStateSuccess(MainActivity activity) {
        try {
            JSONObject json = new JSONObject(activity.queryStateJson);
            Log.v("test", "query m state " + activity.queryStateJson);
            if (json.getInt("r_code") == 0) {
                int uidi = json.getInt("uidi");
                int bst = json.getInt("m_state");
                int prst = json.getInt("prem_state");
                Log.v("test", "onQueryStateSuccess uidi" + uidi);
                if (uidi > 0) {
                    LoginInfo.saveUid(uidi, activity);
                }
                Log.v("test", "onQueryStateSuccess basics " + bst + " prems " + prst);
                AuthHelper.saveMemberState(activity, bst, prst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the device clock. Only the date goes into the birth fields; hour and
     * minute are kept only in their text views until checkInputTime parses them. The summer-time
     * note is re-evaluated because the date changed.
     */
    public static void setToNow(MainActivity activity) {
        Calendar calendar = Calendar.getInstance();
        activity.birthYear = calendar.get(Calendar.YEAR);
        activity.birthMonth = calendar.get(Calendar.MONTH) + 1;//Java月份从0开始算，要加上1
        activity.birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        activity.yearTv.setText("" + activity.birthYear);
        activity.monthTv.setText("" + activity.birthMonth);
        activity.dayTv.setText("" + activity.birthDay);
        activity.hourTv.setText("" + hour);
        activity.minuteTv.setText("" + minute);
        activity.updateXialingshiVisibility();
        // At 23:00 the day pillar depends on the 早晚子 setting, so the user is reminded, with
        // repeats throttled by hourAlertCount.
        if (hour == 23) {
            if (activity.hourAlertCount == 0) {
                ScreenHelper.showToast(activity, "23点，请注意“早晚子”设置");
                activity.hourAlertCount = 1;
            } else {
                activity.hourAlertCount = activity.hourAlertCount + 1;
                if (activity.hourAlertCount >= 5) {
                    activity.hourAlertCount = 0;
                }
            }
        }
    }

    public static void openSummerTimeNote(MainActivity activity) {
        NoteSelection.noteType = "summertime";
        activity.startActivity(new Intent(activity, NoteForm.class));
    }

    /**
     * Resets the day to 1 when the shown day exceeds 29, e.g. day 30 becomes 1 while day 29 is
     * kept, and re-evaluates the summer-time note for the new date.
     */
    public static void checkDayRange(MainActivity activity) {
        String dayText = activity.dayTv.getText().toString();
        if (dayText == null || Integer.parseInt(dayText) > 29) {
            activity.dayTv.setText("1");
            activity.birthDay = 1;
            activity.updateXialingshiVisibility();
        }
    }

    public static void showDayPillarHint(MainActivity activity) {
        // Explains the 早晚子 checkbox; the positive button hands over to ZaoWanHelpClickListener and
        // the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("勾选此选项，软件将24:00换日柱\n" +
                        "不勾选此选项，软件将23:00换日柱(软件默认23:00换日柱，无需设置)\n" +
                        "详情请查看软件说明")
                .setPositiveButton("查看说明", new ZaoWanHelpClickListener(activity))
                .setNegativeButton("知道了", null).create();
        builder.show();
    }

    public static void setHourSwitch(MainActivity activity, boolean isChecked) {
        // Persists the luck switch through Session; onCreate reads it back to tick luckSsCb before
        // its listener is attached.
        Session.setLuckSs(activity, isChecked);
    }

    public static void setVectBz(MainActivity activity, boolean vectBz) {
        // Saved with commit, so the value is written before the method returns; onCreate reads
        // set_vectbz to tick ssCb.
        Log.v("test", "setVectBz " + vectBz);
        SharedPreferences.Editor spe = activity.getSharedPreferences("app_set", MODE_PRIVATE).edit();
        spe.putBoolean("set_vectbz", vectBz);
        spe.commit();
    }

    public static void handleStorageSwitch(MainActivity activity, boolean isCheck) {
        // Reacts to the history checkbox. When ticked, ScreenHelper.recordStorage decides: 1
        // unticks the box and asks for storage access with purpose 1, the box being ticked again
        // only by onStoragePermissionGranted; 2 enables ShareTask recording and saves the choice
        // at once; any other value unticks the box and asks the user to choose a storage method.
        // Unticking saves the choice and switches both recorders off.
        if (isCheck) {
            int location = ScreenHelper.recordStorage(activity);
            if (location == 1) {
                activity.pphistoryCb.setChecked(false);
                activity.setPermissionPurpose(1);
                activity.requestStoragePermission();
            } else if (location == 2) {
                ShareTask.recordEnabled = true;
                ScreenHelper.saveKeepRecord(activity, true);
            } else {
                activity.pphistoryCb.setChecked(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("请设置排盘记录的存储方式")
                        .setPositiveButton("确定", new RecordStoreSetupClickListener(activity))
                        .setNegativeButton("取消", null)
                        .create();
                builder.show();
            }
        } else {
            ScreenHelper.saveKeepRecord(activity, false);
            PrivateRecordStore.recordEnabled = false;
            ShareTask.recordEnabled = false;
        }
    }

    public static void showBirthYearPicker(MainActivity activity) {
        // Lists yearNames and scrolls to CalendarState.solarYear using the index rule of that
        // array: for 2024 the list opens at position 2050 - 2024 = 26. The tapped item is handled
        // by YearItemClickListener.
        ArrayAdapter<String> timeNameListAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, activity.yearNames);
        View view = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_time_list);
        listView.setDividerHeight(0);
        listView.setAdapter(timeNameListAdapter);
        listView.setSelection(2050 - CalendarState.solarYear);
        listView.setOnItemClickListener(new YearItemClickListener(activity));
        activity.yearDialog = new AlertDialog.Builder(activity).setTitle("选择出生年").setView(view)
                .setNegativeButton("取消", null).create();
        activity.yearDialog.show();
    }

    public static void showBirthMonthPicker(MainActivity activity) {
        // Same pattern for months: month 7 scrolls to position 6, because monthNames holds "1" at
        // index 0.
        ArrayAdapter<String> timeNameListAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, activity.monthNames);
        View view = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_time_list);
        listView.setDividerHeight(0);
        listView.setAdapter(timeNameListAdapter);
        listView.setSelection(CalendarState.solarMonth - 1);
        listView.setOnItemClickListener(new MonthItemClickListener(activity));
        activity.monthDialog = new AlertDialog.Builder(activity).setTitle("选择出生月").setView(view)
                .setNegativeButton("取消", null).create();
        activity.monthDialog.show();
    }

    public static void showBirthHourPicker(MainActivity activity) {
        // Hours are listed from "0", so the scroll position equals CalendarState.solarHour
        // directly.
        ArrayAdapter<String> timeNameListAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, activity.hourNames);
        View view = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_time_list);
        listView.setDividerHeight(0);
        listView.setAdapter(timeNameListAdapter);
        listView.setSelection(CalendarState.solarHour);
        listView.setOnItemClickListener(new HourItemClickListener(activity));
        activity.hourDialog = new AlertDialog.Builder(activity).setTitle("选择出生点时").setView(view)
                .setNegativeButton("取消", null).create();
        activity.hourDialog.show();
    }

    public static void showBirthMinutePicker(MainActivity activity) {
        // Minutes are listed from "0", so the scroll position equals CalendarState.solarMinute
        // directly.
        ArrayAdapter<String> timeNameListAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, activity.minuteNames);
        View view = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_time_list);
        listView.setDividerHeight(0);
        listView.setAdapter(timeNameListAdapter);
        listView.setSelection(CalendarState.solarMinute);
        listView.setOnItemClickListener(new MinuteItemClickListener(activity));
        activity.minuteDialog = new AlertDialog.Builder(activity).setTitle("选择出生分钟").setView(view)
                .setNegativeButton("取消", null).create();
        activity.minuteDialog.show();
    }

    //点排盘
    public static void launchChart(MainActivity activity) {
        // Validates the form and starts the screen for the current mode. First, for member types
        // 3, 2 and 0 every launch is counted in the authapp_bz preferences and mirrored into
        // AuthHelper.loadCount; a stored count above 10000 restarts at 0 before the increment, so
        // 10001 is followed by 1.
        int memberType = AuthHelper.memberType;
        if (memberType == 3 || memberType == 2 || memberType == 0) {
            int loadCount = activity.getSharedPreferences("authapp_bz", 0).getInt("_loadCount", 0);
            if (loadCount > 10000) {
                loadCount = 0;
            }
            loadCount = loadCount + 1;
            AuthHelper.loadCount = loadCount;
            SharedPreferences.Editor edit = activity.getSharedPreferences("authapp_bz", 0).edit();
            edit.putInt("_loadCount", loadCount);
            edit.commit();
        }

        Intent intent;
        // The 万年历 mode skips the membership check and the copying of form options; it only needs a
        // valid date, which checkInputTime checks against the calendar flags already held in
        // CalendarState.
        if (banMianType == 4) {
            if (!activity.checkInputTime()) {
                return;
            }
            intent = new Intent(activity, WnlSingleForm.class);
        } else {
            // A user counts as a member while in trial or with a paid state. For others the stored
            // state is refreshed in the background when logged in, which can only affect later
            // launches, not this one.
            AuthHelper.checkMemberState(activity);
            Log.v("test", "checkMemberState:" + AuthHelper.memberType);
            boolean isMember;
            if (!AuthHelper.isInTrial(activity) && !AuthHelper.isPaidMember(activity)) {
                if (LoginInfo.isLoggedIn(activity)) {
                    activity.queryMemberStateAsync();
                }
                isMember = false;
            } else {
                isMember = true;
            }
            // Non-members are limited to mode 0; the static banMianType itself is reset, so the
            // form stays on 八字 until onResume reloads the saved mode.
            if (banMianType != 0 && banMianType != 4 && !isMember) {
                banMianType = 0;
                ScreenHelper.showToast(activity, "非会员只支持八字排盘");
            }
            // Non-member 八字 charts have their extra display options switched off, 早晚子 set back to
            // commzwz and the smallshowset flag in bzotherset cleared before the chart opens.
            if (banMianType == 0 && !isMember) {
                //非会员恢复默认设置
                Session.setShowShenSha(activity, false);
                Session.setShowNaYin(activity, false);
                Session.setShowCangGan(activity, false);
                Session.setShowShiShen(activity, false);
                Session.setShowKongWang(activity, false);
                Session.setShowNaYin(activity, false);
                Session.setShowTaiYuan(activity, false);
                Session.setShowDaYunDetail(activity, false);
                Session.setShowLiuNian(activity, false);
                Session.setShowXiaoYun(activity, false);
                Session.setShowMingGong(activity, false);
                Session.setZaoWanZiMode(activity, "commzwz");
                SharedPreferences.Editor editor = activity.getSharedPreferences("bzotherset", 0).edit();
                editor.putBoolean("smallshowset", false);
                editor.commit();
            }
            // The form's options are copied into CalendarState before checkInputTime, which reads
            // isSolar, leapMonth, summerTime and useLongitude from there; sex becomes 1 for the
            // male button and 0 otherwise.
            CalendarState.useLongitude = activity.djjdCb.isChecked();
            CalendarState.sex = activity.sexManRb.isChecked() ? 1 : 0;
            CalendarState.leapMonth = activity.runMonthCb.isChecked();
            CalendarState.isSolar = activity.timeYalRb.isChecked();
            CalendarState.lateZiHour = activity.zaowanCb.isChecked();
            CalendarState.summerTime = activity.xialingshiCb.isChecked();
            CalendarState.unknownHour = activity.noHourCb.isChecked();
            CalendarState.useRealSolarTime = activity.realSolarTimeCb.isChecked();
            CalendarState.useLongitude = activity.djjdCb.isChecked();
            CalendarState.vectBz = activity.ssCb.isChecked();
            if (!activity.checkInputTime()) {
                return;
            }
            CalendarState.useRealSolarTime = activity.realSolarTimeCb.isChecked();
            CalendarState.location = "";
            // With real solar time on, the three region names are joined as
            // "province,city,district" and saved under rtlocal in app_set; otherwise location
            // stays empty.
            if (CalendarState.useRealSolarTime) {
                CalendarState.location = activity.selProv + "," + activity.selCity + "," + activity.selDistrict;
                SharedPreferences.Editor spe = activity.getSharedPreferences("app_set", MODE_PRIVATE).edit();
                spe.putString("rtlocal", CalendarState.location);
                spe.commit();
            }

            // These flags are cleared so the chart is treated as fresh form input rather than one
            // reopened from a record, note, collection or share.
            CalendarState.fromRecord = false;
            CalendarState.fromNote = false;
            CalendarState.fromCollection = false;
            CalendarState.fromShare = false;

            // Name and birthplace are taken as typed, and are empty strings when the fields are
            // empty.
            CalendarState.question = "";
            CalendarState.question = activity.nameEt.getText().toString();
            CalendarState.birthPlace = "";
            CalendarState.birthPlace = activity.locationEt.getText().toString();

            CalendarState.lateZiHour = activity.zaowanCb.isChecked();
            // Share and record flags are reset so the new chart can be shared and saved again.
            ShareTask.done = false;
            PrivateRecordStore.recordSaved = false;

            if (banMianType == 0) {
                intent = new Intent(activity, BzShowForm.class);
            } else if (banMianType == 1) {
                //奇门
                if (activity.birthYear < 1901) {
                    // Qimen needs a year from 1901 on and a known hour; either failure shows a
                    // toast and launches nothing.
                    ScreenHelper.showToast(activity, "不支持1901年以前的奇门排盘");
                    return;
                }
                if (CalendarState.unknownHour) {
                    ScreenHelper.showToast(activity, "不支持时辰不确定的奇门排盘");
                    return;
                }
                // qm_num stays -1 unless the number option is ticked. Then the trimmed text must
                // be a single digit 1 to 9: " 7 " gives 7, while "0", "10" or an empty field show
                // a toast and stop.
                int qmType = -1;
                if (activity.qmNumberRb.isChecked()) {
                    String numstr = activity.qmNumEt.getEditableText().toString();
                    if (numstr != null) {
                        numstr = numstr.trim();
                        if (numstr.length() == 1 && (numstr.charAt(0) >= '1' && numstr.charAt(0) <= '9')) {
                            qmType = Integer.parseInt(numstr);
                        }
                    }
                    if (qmType < 0) {
                        ScreenHelper.showToast(activity, "请输入奇门报数，一个1-9之间的数字");
                        return;
                    }
                }
                intent = new Intent(activity, QmActivity.class);
                intent.putExtra("qm_num", qmType);
            } else if (banMianType == 2) {
                //紫微
                if (activity.birthYear < 1901) {
                    ScreenHelper.showToast(activity, "不支持1901年以前的紫微排盘");
                    return;
                }
                if (CalendarState.unknownHour) {
                    ScreenHelper.showToast(activity, "不支持时辰不确定的紫微排盘");
                    return;
                }
                intent = new Intent(activity, ZwView.class);
            } else if (banMianType == 3) {
                //小六壬
                if (activity.birthYear < 1901) {
                    ScreenHelper.showToast(activity, "不支持1901年以前的小六壬排盘");
                    return;
                }
                if (CalendarState.unknownHour) {
                    ScreenHelper.showToast(activity, "不支持时辰不确定的小六壬排盘");
                    return;
                }
                // 小六壬 applies the same year and hour limits, then reads the question and, when the
                // extra box is ticked, either a number or a mobile number.
                String question = activity.xlrQuestionEt.getEditableText().toString();
                int plateNum = -1;
                String mobile = "";
                if (activity.xlrExtraCb.isChecked()) {
                    // The number must have one to three characters, each 1 to 9: "259" gives 259,
                    // while "305" fails on its 0 and "1234" on its length.
                    if (activity.xlrNumberRb.isChecked()) {
                        String numstr = activity.xlrNumEt.getEditableText().toString();
                        if (numstr == null || numstr.length() < 1 || numstr.length() > 3) {
                            ScreenHelper.showToast(activity, "请输入1-3位1-9之间的数字");
                            return;
                        }
                        if (numstr.charAt(0) < '1' || numstr.charAt(0) > '9') {
                            ScreenHelper.showToast(activity, "请输入1-9之间的数字");
                            return;
                        }
                        if (numstr.length() >= 2 && (numstr.charAt(1) < '1' || numstr.charAt(1) > '9')) {
                            ScreenHelper.showToast(activity, "请输入1-9之间的数字");
                            return;
                        }
                        if (numstr.length() == 3 && (numstr.charAt(2) < '1' || numstr.charAt(2) > '9')) {
                            ScreenHelper.showToast(activity, "请输入1-9之间的数字");
                            return;
                        }
                        plateNum = Integer.parseInt(numstr);
                    }
                    if (activity.xlrMobileRb.isChecked()) {
                        // A mobile number must be exactly 11 characters, start with 1 and contain
                        // only digits; a 10-character entry or one containing a letter is refused.
                        mobile = activity.xlrMobileEt.getEditableText().toString();
                        if (mobile == null || mobile.length() != 11 || !mobile.substring(0, 1).equals("1")) {
                            ScreenHelper.showToast(activity, "请输入正确的手机号码");
                            return;
                        }
                        for (int i = 0; i < mobile.length(); i++) {
                            if (mobile.charAt(i) < '0' || mobile.charAt(i) > '9') {
                                ScreenHelper.showToast(activity, "请输入正确的手机号码");
                                return;
                            }
                        }
                    }
                }
                // Extras are added only when set: a question longer than one character, a positive
                // number, a non-empty mobile. This mode starts its screen itself and returns,
                // skipping the shared startActivity at the end.
                Intent xlrIntent = new Intent(activity, XLRForm.class);
                if (question != null && question.length() > 1) {
                    xlrIntent.putExtra("question", question);
                }
                if (plateNum > 0) {
                    xlrIntent.putExtra("num", plateNum);
                }
                if (mobile.length() > 0) {
                    xlrIntent.putExtra("mobile", mobile);
                }
                activity.startActivity(xlrIntent);
                return;
            } else if (banMianType == 4) {
                intent = new Intent(activity, WnlSingleForm.class);
            } else if (banMianType == 5) {
                //空间
                if (activity.lpRb.isChecked()) {
                    // Each ticked space option starts its own screen here; only the paipan option
                    // continues to the shared launch at the end, opening BzPaiPanForm with fw 坎
                    // and zdy false.
                    activity.startActivity(new Intent(activity, CompassForm.class));
                }
                if (activity.feixingRb.isChecked()) {
                    Intent feixingIntent = new Intent(activity, FeiXingForm.class);
                    feixingIntent.putExtra("diyun", 8);
                    feixingIntent.putExtra("_zuoshan", "午");
                    activity.startActivity(feixingIntent);
                }
                if (activity.fenxiRb.isChecked()) {
                    activity.startActivity(new Intent(activity, BzJiuGongInputView.class));
                }
                if (!activity.paipanRb.isChecked()) {
                    return;
                }
                intent = new Intent(activity, BzPaiPanForm.class);
                intent.putExtra("fw", "坎");
                intent.putExtra("zdy", false);
            } else if (banMianType == 6) {
                //三角
                if (activity.sanjiaoNumberCb.isChecked()) {
                    // Number input for 三角: year, month, first day and hour are required and must
                    // be 1 to 12; the second and third days are optional, but a third day needs a
                    // second one; age is optional, 1 to 80, defaulting to 2. The six numbers are
                    // zeroed first and each is stored as it is parsed. For year 3, month 11, first
                    // day 5, an empty second day and third day 7, the check stops with 请输入第二个日数.
                    String smsyear = activity.yearInputEt.getEditableText().toString();
                    String smsmonth = activity.monthInputEt.getEditableText().toString();
                    String smssday1 = activity.day1InputEt.getEditableText().toString();
                    String smssday2 = activity.day2InputEt.getEditableText().toString();
                    String smssday3 = activity.day3InputEt.getEditableText().toString();
                    String smstime = activity.timeInputEt.getEditableText().toString();
                    String sage = activity.ageEt.getEditableText().toString();
                    ChartSettings.yearNum = 0;
                    ChartSettings.monthNum = 0;
                    ChartSettings.day1Num = 0;
                    ChartSettings.day2Num = 0;
                    ChartSettings.day3Num = 0;
                    ChartSettings.hourNum = 0;
                    String err = null;
                    if (smsyear == null || smsyear.length() < 1) {
                        err = "请输入年数";
                    } else if (!activity.isDigits(smsyear)) {
                        err = "请输入正确的年数";
                    } else {
                        int y = Integer.parseInt(smsyear);
                        ChartSettings.yearNum = y;
                        if (y < 1 || y > 12) {
                            err = "年数必须是1-12";
                        } else if (smsmonth == null || smsmonth.length() < 1) {
                            err = "请输入月数";
                        } else if (!activity.isDigits(smsmonth)) {
                            err = "请输入正确的月数";
                        } else {
                            int month = Integer.parseInt(smsmonth);
                            ChartSettings.monthNum = month;
                            if (month < 1 || month > 12) {
                                err = "月数必须是1-12";
                            } else if (smssday1 == null || smssday1.length() < 1) {
                                err = "请输入第一个日数";
                            } else if (!activity.isDigits(smssday1)) {
                                err = "请输入正确的第一个日数";
                            } else {
                                int day1 = Integer.parseInt(smssday1);
                                ChartSettings.day1Num = day1;
                                if (day1 < 1 || day1 > 12) {
                                    err = "第一个日数必须是1-12";
                                } else if (smssday3 != null && smssday3.length() >= 1
                                        && (smssday2 == null || smssday2.length() < 1)) {
                                    err = "请输入第二个日数";
                                } else {
                                    if (smssday2 != null && smssday2.length() >= 1) {
                                        if (!activity.isDigits(smssday2)) {
                                            err = "请输入正确的第二个日数";
                                        } else {
                                            int day2 = Integer.parseInt(smssday2);
                                            ChartSettings.day2Num = day2;
                                            if (day2 < 1 || day2 > 12) {
                                                err = "第二个日数必须是1-12";
                                            }
                                        }
                                    }
                                    if (err == null && smssday3 != null && smssday3.length() >= 1) {
                                        if (!activity.isDigits(smssday3)) {
                                            err = "请输入正确的第三个日数";
                                        } else {
                                            int day3 = Integer.parseInt(smssday3);
                                            ChartSettings.day3Num = day3;
                                            if (day3 < 1 || day3 > 12) {
                                                err = "第三个日数必须是1-12";
                                            }
                                        }
                                    }
                                    if (err == null) {
                                        if (smstime != null && smstime.length() >= 1) {
                                            if (!activity.isDigits(smstime)) {
                                                err = "请输入正确的时辰数";
                                            } else {
                                                int t = Integer.parseInt(smstime);
                                                ChartSettings.hourNum = t;
                                                if (t >= 1 && t <= 12) {
                                                    if (sage != null && sage.length() >= 1) {
                                                        if (!activity.isDigits(sage)) {
                                                            err = "请输入正确的年龄";
                                                        } else {
                                                            int sa = Integer.parseInt(sage);
                                                            ChartSettings.age = sa;
                                                            if (sa < 1 || sa > 80) {
                                                                err = "年龄必须是1-80";
                                                            }
                                                        }
                                                    } else {
                                                        ChartSettings.age = 2;
                                                    }
                                                    if (err == null) {
                                                        if (activity.manRb.isChecked()) {
                                                            ChartSettings.gender = 1;
                                                        } else {
                                                            ChartSettings.gender = 0;
                                                        }
                                                    }
                                                } else {
                                                    err = "时辰数必须是1-12";
                                                }
                                            }
                                        } else {
                                            err = "请输入时辰数";
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The first rule that failed is shown as a toast and nothing is launched.
                    if (err != null) {
                        ScreenHelper.showToast(activity, err);
                        return;
                    }
                    // inputtype 1 marks typed numbers and 2 the form's date input; both cases also
                    // carry isinput and the current calendar year.
                    intent = new Intent(activity, SanjiaoForm.class);
                    intent.putExtra("inputtype", 1);
                } else {
                    intent = new Intent(activity, SanjiaoForm.class);
                    intent.putExtra("inputtype", 2);
                }
                intent.putExtra("isinput", true);
                intent.putExtra("current_bzyear", Calendar.getInstance().get(Calendar.YEAR));
            } else if (banMianType == 7) {
                //五运
                if (CalendarState.unknownHour) {
                    ScreenHelper.showToast(activity, "不支持时辰不确定的五运六气排盘");
                    return;
                }
                // 五运 refuses an unknown hour and starts with start_flag 0.
                intent = new Intent(activity, WuyunForm.class);
                intent.putExtra("start_flag", 0);
            } else if (banMianType == 8) {
                //大六壬
                if (CalendarState.unknownHour) {
                    ScreenHelper.showToast(activity, "不支持时辰不确定的大六壬排盘");
                    return;
                }
                // 大六壬 also refuses an unknown hour and replaces the question taken from the name
                // field with its own question text.
                CalendarState.question = activity.ddlrQuestionEt.getEditableText().toString();
                intent = new Intent(activity, DaliurenForm.class);
            } else {
                // Any other mode value falls back to the 八字 screen.
                intent = new Intent(activity, BzShowForm.class);
            }
        }
        activity.startActivity(intent);
    }

    public static void loadPpNotes(MainActivity activity) {
        // Posts the last seen notice id on the calling thread, since post returns the reply
        // directly, and hands a reply to the UI thread with message 17162; a null reply sends
        // nothing.
        ServerClient serverTool = new ServerClient(activity);
        String url = serverTool.baseUrl + "/bzpp/user/QueryPPShowMsg";
        activity.lastNoteId = activity.getSharedPreferences("ppUULogin", MODE_PRIVATE).getInt("iLastNId", -1);
        if (activity.lastNoteId < 0) {
            activity.lastNoteId = 0;
        }
        activity.noteJson = serverTool.post(url, "d_id=123&l_id=" + activity.lastNoteId);
        if (activity.noteJson != null) {
            activity.handler.sendEmptyMessage(17162);
        }
    }

    public static void openBzReCon(MainActivity activity) {
        activity.startActivity(new Intent(activity, BzReConInput.class));
    }

    public static void queryMemberState(MainActivity activity) {
        // Loads the saved login when the static mobile is empty, then posts it as u_id. A reply
        // reaches the UI thread as 17133, a null reply as 17144, whose callback onQueryFailed does
        // nothing. The call waits for the reply, so it is run through queryMemberStateAsync.
        ServerClient serverTool = new ServerClient(activity);
        String url = serverTool.baseUrl + "/member/QueryBzSingleMemberState";
        String mobile = LoginInfo.mobile;
        if (mobile == null || mobile.length() < 1) {
            LoginInfo.loadLoginInfo(activity);
        }
        activity.queryStateJson = serverTool.post(url, "u_id=" + LoginInfo.mobile);
        if (activity.queryStateJson != null) {
            Log.v("test", "q state " + activity.queryStateJson);
            activity.handler.sendEmptyMessage(17133);
        } else {
            activity.handler.sendEmptyMessage(17144);
        }
    }

    public final void setHistoryArUI() {
        // Syncs the history box and the static recording flags with saved settings: the box is
        // restored from storypphistory, then forced off unless recordStorage is 1 or 2, in which
        // case the flags are left untouched. PrivateRecordStore records only with level 1, the box
        // ticked and storage access present; ShareTask records only with level 2 and the box
        // ticked.
        if (getSharedPreferences("bzotherset", MODE_PRIVATE).getBoolean("storypphistory", false)) {
            pphistoryCb.setChecked(true);
        }
        int storagePermissionLevel = ScreenHelper.recordStorage(this);
        if (storagePermissionLevel != 1 && storagePermissionLevel != 2) {
            pphistoryCb.setChecked(false);
        } else {
            // The labels are filled before hasMissingStoragePermission, which looks them up by
            // index.
            permissionLabels.clear();
            permissionLabels.add("访问外部存储");
            permissionLabels.add("读外部权限");
            if (!hasMissingStoragePermission() && pphistoryCb.isChecked() && storagePermissionLevel == 1) {
                PrivateRecordStore.recordEnabled = true;
            } else {
                PrivateRecordStore.recordEnabled = false;
            }
            if (pphistoryCb.isChecked() && storagePermissionLevel == 2) {
                ShareTask.recordEnabled = true;
            } else {
                ShareTask.recordEnabled = false;
            }
        }
    }

    public final boolean checkInputTime() {
        // Returns false after showing why, true once the date and time are in CalendarState. A
        // typed year replaces the picker year; it must be digits only and at least 1 and below
        // 2030: "2029" passes, "2030" and "0" fail. Without the edit text the method returns false
        // without a message.
        if (yearSgCb.isChecked()) {
            int fy = -1;
            if (yearSgEt != null) {
                String yearstr = yearSgEt.getText().toString();
                String err = null;
                if (yearstr == null || yearstr.length() < 1) {
                    err = "请输入年份数字";
                } else {
                    boolean isErr = false;
                    for (int i = 0; i < yearstr.length(); i++) {
                        if (yearstr.charAt(i) > '9' || yearstr.charAt(i) < '0') {
                            isErr = true;
                            break;
                        }
                    }
                    if (isErr) {
                        err = "年份只能是数字";
                    } else {
                        int yearNum = Integer.parseInt(yearstr);
                        if (yearNum >= 1 && yearNum < 2030) {
                            fy = yearNum;
                        } else {
                            err = "请输入1-2030间的年份";
                        }
                    }
                }
                if (err != null) {
                    ScreenHelper.showToast(this, err);
                }
            }
            if (fy <= 0) {
                return false;
            }
            birthYear = fy;
        } else {
            // Without a typed year the picker text is parsed; month and day are taken from
            // birthMonth and birthDay as they stand.
            birthYear = Integer.parseInt(yearTv.getText().toString().trim());
        }
        // Hour and minute are read from their text views here, since the form keeps them nowhere
        // else; they always go to solarHour and solarMinute, even for lunar input.
        hourStr = hourTv.getText().toString();
        minuteStr = minuteTv.getText().toString();
        if (CalendarState.isSolar) {
            CalendarState.solarYear = birthYear;
            CalendarState.solarMonth = birthMonth;
            CalendarState.solarDay = birthDay;
        } else {
            // Lunar input is limited to 1901 through lunar month 9 of 2050; lunar 2050 month 10 is
            // refused.
            if (birthYear < 1901) {
                ScreenHelper.showToast(this, "不支持1901年以前的农历排盘");
                return false;
            }
            if (birthYear == 2050 && birthMonth >= 10) {
                ScreenHelper.showToast(this, "不支持2050年10月以后的农历排盘");
                return false;
            }
            CalendarState.lunarYear = birthYear;
            CalendarState.lunarMonth = birthMonth;
            CalendarState.lunarDay = birthDay;
        }
        CalendarState.solarHour = Integer.parseInt(hourStr);
        CalendarState.solarMinute = Integer.parseInt(minuteStr);
        // A leap-month date must name the year's actual leap month and a day within it: if the
        // year's leap month is 4, leap month 5 is refused, and day 30 is refused when that leap
        // month has 29 days.
        if (!CalendarState.isSolar && CalendarState.leapMonth) {
            int runyue = LunarConverter.getLeapMonth(CalendarState.lunarYear);
            int runtian = LunarConverter.getLeapMonthDays(CalendarState.lunarYear);
            if (runyue != CalendarState.lunarMonth) {
                showInputError("农历" + CalendarState.lunarYear + "年无闰" + CalendarState.lunarMonth + "月");
                return false;
            }
            if (runtian < CalendarState.lunarDay) {
                showInputError("闰" + CalendarState.lunarMonth + "月，无" + CalendarState.lunarDay + "日");
                return false;
            }
        }
        //检查夏令时
        if (CalendarState.summerTime) {
            // Summer time must match the date: with the box ticked, a time outside the summer-time
            // period unticks it and fails; with the box clear, a time inside the period only shows
            // a warning and continues.
            BirthTime time = new BirthTime(birthYear, birthMonth, birthDay, CalendarState.solarHour, CalendarState.solarMinute);
            boolean insumqiqi = CalendarState.isSolar ? ScreenHelper.inSummerTime(time) : ScreenHelper.lunarInSummerTime(time);
            if (!insumqiqi) {
                Toast.makeText(this, "输入时间不属于夏令时阶段", Toast.LENGTH_SHORT).show();
                xialingshiCb.setChecked(false);
                return false;
            }
        } else {
            BirthTime time = new BirthTime(birthYear, birthMonth, birthDay, CalendarState.solarHour, CalendarState.solarMinute);
            boolean insumqiqi = CalendarState.isSolar ? ScreenHelper.inSummerTime(time) : ScreenHelper.lunarInSummerTime(time);
            if (insumqiqi) {
                Toast.makeText(this, "输入时间属于夏令时阶段，请注意是否需要转换", Toast.LENGTH_SHORT).show();
            }
        }
        // With the longitude option on, both parts must be non-empty digit strings, joined as
        // degrees.fraction: "120" and "5" give "120.5".
        if (CalendarState.useLongitude) {
            String dongjingdu = djjdDuEt.getEditableText().toString();
            String fen = djjdFenEt.getEditableText().toString();
            int len = dongjingdu.length();
            if (len < 1) {
                Toast.makeText(this, "输入有效的东经度数", Toast.LENGTH_SHORT).show();
                return false;
            }
            int i;
            for (i = 0; i < len; i++) {
                char ci = dongjingdu.charAt(i);
                if (ci < '0' || ci > '9') {
                    break;
                }
            }
            if (i < len) {
                Toast.makeText(this, "请输入有效的东经度数", Toast.LENGTH_SHORT).show();
                return false;
            }
            int fenLen = fen.length();
            if (fenLen < 1) {
                Toast.makeText(this, "输入有效的东经小数", Toast.LENGTH_SHORT).show();
                return false;
            }
            int j;
            for (j = 0; j < fenLen; j++) {
                char ci = fen.charAt(j);
                if (ci < '0' || ci > '9') {
                    break;
                }
            }
            if (j < fenLen) {
                Toast.makeText(this, "请输入有效的东经小数", Toast.LENGTH_SHORT).show();
                return false;
            }
            CalendarState.longitude = dongjingdu + "." + fen;
            return true;
        }
        return true;
    }

    public final void onStoragePermissionGranted() {
        // Runs once storage access is confirmed: creates the storage directories and moves files
        // from the old directory to the new one, then completes the pending purpose. Purpose 1
        // with recordStorage 1 turns history recording on and ticks the box; purpose 2 starts the
        // update download.
        new StoragePaths().createDirs();
        StoragePaths paths = new StoragePaths();
        new FileMigrator().migrate(paths.getOldDir(), paths.getNewDir());
        if (purposeCode == 1 && ScreenHelper.recordStorage(this) == 1) {
            pphistoryCb.setChecked(true);
            ScreenHelper.saveKeepRecord(this, true);
            PrivateRecordStore.recordEnabled = true;
        }
        if (purposeCode == 2) {
            helper.startDownload();
        }
    }

    public final void requestStoragePermission() {
        Log.v("test", "requestPermission()");
        // Purpose 1 switches private recording off until access is confirmed.
        if (purposeCode == 1) {
            PrivateRecordStore.recordEnabled = false;
        }
        //权限描述
        permissionLabels.clear();
        // The labels must be in place before hasMissingStoragePermission, which builds deniedText
        // from them.
        permissionLabels.add("访问外部存储");
        permissionLabels.add("读外部权限");
        if (hasMissingStoragePermission()) {
            // API 30 and above needs the all-files-access screen, reached from the positive
            // button; API 24 to 29 shows the denied labels with a button handled by
            // RequestStoragePermissionClickListener. Below API 24 hasMissingStoragePermission
            // always returns false, so the granted path runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storageDialog = new AlertDialog.Builder(this)
                        .setTitle(permissionTitle)
                        .setMessage("存储权限\n\n以" + purposeText + "\n\n(在弹出的应用列表中找到本应用，开启权限)")
                        .setPositiveButton("立即开启", new OpenStorageSettingsClickListener(this))
                        .setNegativeButton("取消", new StorageDeniedClickListener(this))
                        .show();
            } else if (Build.VERSION.SDK_INT > 23) {
                new AlertDialog.Builder(this)
                        .setTitle(permissionTitle)
                        .setMessage(deniedText + "\n\n以" + purposeText)
                        .setPositiveButton("立即开启", new RequestStoragePermissionClickListener(this))
                        .setNegativeButton("取消", new PermissionDeniedClickListener(this))
                        .show();
            }
        } else {
            onStoragePermissionGranted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // onResume finishes the activity while MainPopActivity.closeMain is true, so a new
        // instance clears it first.
        MainPopActivity.closeMain = false;
        xialingshiNoteTv = (TextView) findViewById(R.id.self_info_set_xialingshi_note_tv);
        xialingshiLayout = (LinearLayout) findViewById(R.id.self_info_set_xialingshi_note_ll);
        TextView yearLabelTv = (TextView) findViewById(R.id.self_info_set_year_tv);
        //省市区
        realSolarTimeCb = (CheckBox) findViewById(R.id.self_info_set_realsolar_time_cb);
        rstLayout = (LinearLayout) findViewById(R.id.self_info_set_rst_ll);
        provSpinner = (Spinner) findViewById(R.id.self_info_set_rst_prov_sp);
        citySpinner = (Spinner) findViewById(R.id.self_info_set_rst_city_sp);
        districtSpinner = (Spinner) findViewById(R.id.self_info_set_rst_city11_sp);
        localFinderTv = (TextView) findViewById(R.id.self_info_set_rst_localfinder_tv);

        //东经经度
        djjdDuEt = (EditText) findViewById(R.id.self_info_set_djjd_du_et);
        djjdFenEt = (EditText) findViewById(R.id.self_info_set_djjd_fen_et);
        djjdCb = (CheckBox) findViewById(R.id.self_info_set_djjd_cb);
        jdLayout = (LinearLayout) findViewById(R.id.self_info_set_jd_ll);

        localFinderTv.setOnClickListener(new LocalFinderClickListener(this));
        realSolarTimeCb.setOnCheckedChangeListener(new RealSolarTimeCheckListener(this));
        djjdCb.setOnCheckedChangeListener(new LongitudeCheckListener(this));
        realSolarTimeCb.setChecked(false);

        provAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        districtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        // The default region is the first province, its first city and that city's first district;
        // the adapters are filled before being attached to the spinners.
        provinceList = localDataSource.getProvinces();
        selProv = provinceList.get(0);
        provAdapter.addAll(provinceList);

        if (provinceList != null) {
            cityList = localDataSource.getCities(selProv);
        }
        if (cityList != null) {
            selCity = cityList.get(0);
            cityAdapter.addAll(cityList);
        }

        if (provinceList != null && cityList != null) {
            districtList = localDataSource.getDistricts(selProv, selCity);
        }
        if (districtList != null) {
            selDistrict = districtList.get(0);
            districtAdapter.addAll(districtList);
        }

        provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provSpinner.setAdapter(provAdapter);
        //加载事件监听器
        provSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));

        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));

        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setOnItemSelectedListener(new DistrictSelectedListener(this));

        // The real-solar-time and longitude panels start hidden, with the longitude option off.
        if (rstLayout != null) {
            rstLayout.setVisibility(View.GONE);
            jdLayout.setVisibility(View.GONE);
            djjdCb.setChecked(false);
        }
        nameEt = (EditText) findViewById(R.id.self_info_set_name_et);
        locationEt = (EditText) findViewById(R.id.self_info_set_location_et);
        collectListIv = (ImageView) findViewById(R.id.self_info_set_title_collect_list_iv);
        banMianSpinner = (Spinner) findViewById(R.id.self_info_set_banmian_sp);
        //奇门
        qmNumEt = (EditText) findViewById(R.id.self_info_qm_input_num_et);
        // The qimen number field starts invisible and the qimen type row hidden.
        qmNumEt.setVisibility(View.INVISIBLE);

        qmTypeLayout = (LinearLayout) findViewById(R.id.self_info_qm_type_select_ll);
        qmYangRb = (RadioButton) findViewById(R.id.self_info_qm_type_yang_rb);
        qmZhirunRb = (RadioButton) findViewById(R.id.self_info_qm_type_zhirun_rb);
        qmYinRb = (RadioButton) findViewById(R.id.self_info_qm_type_yin_rb);
        qmNumberRb = (RadioButton) findViewById(R.id.self_info_qm_type_number_rb);
        qmTypeLayout.setVisibility(View.GONE);

        //三角
        sanjiaoInputLayout = (LinearLayout) findViewById(R.id.sanjiao_view_input_ll);
        sanjiaoNumberLayout = (LinearLayout) findViewById(R.id.sanjiao_view_number_input_ll);
        sanjiaoNumberCb = (CheckBox) findViewById(R.id.sanjiao_view_number_input_cb);
        yearInputEt = (EditText) findViewById(R.id.sanjiao_view_year_input_et);
        monthInputEt = (EditText) findViewById(R.id.sanjiao_view_month_input_et);
        day1InputEt = (EditText) findViewById(R.id.sanjiao_view_day1_input_et);
        day2InputEt = (EditText) findViewById(R.id.sanjiao_view_day2_input_et);
        day3InputEt = (EditText) findViewById(R.id.sanjiao_view_day3_input_et);
        timeInputEt = (EditText) findViewById(R.id.sanjiao_view_time_input_et);
        ageEt = (EditText) findViewById(R.id.sanjiao_view_age_et);

        manRb = (RadioButton) findViewById(R.id.sanjiao_view_man_rb);
        RadioButton manFeRb = (RadioButton) findViewById(R.id.sanjiao_view_feman_rb);
        // The 三角 input areas start hidden; the 空间 area below does too.
        sanjiaoInputLayout.setVisibility(View.GONE);
        sanjiaoNumberLayout.setVisibility(View.GONE);
        sanjiaoNumberCb.setOnCheckedChangeListener(new SanjiaoNumberCheckListener(this));
        //空间
        spaceInputLayout = (LinearLayout) findViewById(R.id.space_view_input_ll);
        lpRb = (RadioButton) findViewById(R.id.space_view_input_lp_rb);
        feixingRb = (RadioButton) findViewById(R.id.space_view_input_feixing_rb);
        paipanRb = (RadioButton) findViewById(R.id.space_view_input_paipan_rb);
        fenxiRb = (RadioButton) findViewById(R.id.space_view_input_fenxi_rb);
        spaceInputLayout.setVisibility(View.GONE);
        //小六壬
        xlrTypeLayout = (LinearLayout) findViewById(R.id.self_info_xlr_type_select_ll);
        xlrExtraLayout = (LinearLayout) findViewById(R.id.self_info_xlr_type_extra_ll);
        xlrQuestionEt = (EditText) findViewById(R.id.self_info_xlr_input_question_et);
        xlrNumberRb = (RadioButton) findViewById(R.id.self_info_xlr_type_number_rb);
        xlrMobileRb = (RadioButton) findViewById(R.id.self_info_xlr_type_mobile_rb);
        xlrNumEt = (EditText) findViewById(R.id.self_info_xlr_input_num_et);
        xlrMobileEt = (EditText) findViewById(R.id.self_info_xlr_input_mobile_et);
        xlrExtraCb = (CheckBox) findViewById(R.id.self_info_xlr_type_extra_cb);
        TextView xlrGuaNoteTv = (TextView) findViewById(R.id.self_info_xlr_input_note);
        xlrGuaNoteTv.setOnClickListener(new XlrNoteClickListener(this));
        xlrExtraLayout.setVisibility(View.GONE);
        xlrExtraCb.setOnCheckedChangeListener(new XlrExtraCheckListener(this));
        xlrNumberRb.setOnCheckedChangeListener(new XlrNumberCheckListener(this));
        xlrMobileRb.setOnCheckedChangeListener(new XlrMobileCheckListener(this));
        // 小六壬 defaults to the number option, so the mobile field starts hidden.
        xlrNumberRb.setChecked(true);
        xlrMobileEt.setVisibility(View.GONE);
        //大六壬
        ddlrTypeLayout = (LinearLayout) findViewById(R.id.self_info_ddlr_type_select_ll);
        ddlrQuestionEt = (EditText) findViewById(R.id.self_info_ddlr_input_question_et);
        //八字根本
        yearTv = (TextView) findViewById(R.id.self_info_set_year_et);
        monthTv = (TextView) findViewById(R.id.self_info_set_month_et);
        dayTv = (TextView) findViewById(R.id.self_info_set_day_et);
        hourTv = (TextView) findViewById(R.id.self_info_set_hour_et);
        minuteTv = (TextView) findViewById(R.id.self_info_set_munite_et);

        TextView setToNowBtn = (TextView) findViewById(R.id.self_info_set_to_now_btn);
        showStyleSpinner = (Spinner) findViewById(R.id.self_info_set_show_style_sp);

        sexRadioGroup = (RadioGroup) findViewById(R.id.self_info_set_sex_radiogroup);
        sexManRb = (RadioButton) findViewById(R.id.self_info_set_sex_man_rb);
        RadioButton manFemanRb = (RadioButton) findViewById(R.id.self_info_set_year_feman_rb);

        timeYnRadioGroup = (RadioGroup) findViewById(R.id.self_info_set_time_yn_radiogroup);
        timeYalRb = (RadioButton) findViewById(R.id.self_info_set_time_yal_rb);
        timeNlRb = (RadioButton) findViewById(R.id.self_info_set_time_nl_rb);
        runIv = (ImageView) findViewById(R.id.self_info_set_run_iv);
        runMonthCb = (CheckBox) findViewById(R.id.self_info_set_run_month_cb);
        runMonthLayout = (LinearLayout) findViewById(R.id.self_info_set_run_month_cb_ll);
        zaowanCb = (CheckBox) findViewById(R.id.self_info_set_zaowan_cb);
        xialingshiCb = (CheckBox) findViewById(R.id.self_info_set_xialingshi_cb);
        noHourCb = (CheckBox) findViewById(R.id.self_info_set_nohour_cb);
        ssCb = (CheckBox) findViewById(R.id.self_info_set_ss_cb);
        luckSsCb = (CheckBox) findViewById(R.id.self_info_set_luckss_cb);
        pphistoryCb = (CheckBox) findViewById(R.id.self_info_set_pphistory_cb);

        TextView zaowanNoteTv = (TextView) findViewById(R.id.self_info_set_zaowan_note_tv);
        TextView localSetTv = (TextView) findViewById(R.id.bz_pp_set);
        zaowanNoteTv.setOnClickListener(new ZaoWanNoteClickListener(this));
        localSetTv.setOnClickListener(new PpSetClickListener(this));
        setToNowBtn.setOnClickListener(new ToNowClickListener(this));
        xialingshiNoteTv.setOnClickListener(new SummerTimeNoteClickListener(this));
        //性别
        sexRadioGroup.setOnCheckedChangeListener(new SexCheckListener(this));
        //切换阴阳历
        timeYnRadioGroup.setOnCheckedChangeListener(new CalendarTypeCheckListener(this));
        //闰月
        runMonthCb.setOnCheckedChangeListener(new LeapMonthCheckListener(this));

        // Saved choices are applied before each listener is attached, so restoring a checkbox does
        // not run its listener; the same order holds for ssCb, pphistoryCb through setHistoryArUI,
        // and luckSsCb.
        if (Session.getSelectedZaoWanZi(this)) {
            Log.v("test", "Set_Util.getSelectedZaoWanZi(this) true");
            zaowanCb.setChecked(true);
        }
        zaowanCb.setOnCheckedChangeListener(new ZaoWanCheckListener(this));
        xialingshiCb.setOnCheckedChangeListener(new SummerTimeCheckListener(this));
        noHourCb.setOnCheckedChangeListener(new NoHourCheckListener(this));

        if (getSharedPreferences("app_set", MODE_PRIVATE).getBoolean("set_vectbz", false)) {
            ssCb.setChecked(true);
        }
        ssCb.setOnCheckedChangeListener(new VectBzCheckListener(this));

        setHistoryArUI();
        pphistoryCb.setOnCheckedChangeListener(new PpHistoryCheckListener(this));

        if (Session.getLuckSs(this)) {
            luckSsCb.setChecked(true);
        }
        luckSsCb.setOnCheckedChangeListener(new LuckSsCheckListener(this));

        yearTv.setOnClickListener(new YearClickListener(this));
        monthTv.setOnClickListener(new MonthClickListener(this));
        dayTv.setOnClickListener(new DayClickListener(this));
        hourTv.setOnClickListener(new HourClickListener(this));
        minuteTv.setOnClickListener(new MinuteClickListener(this));
        //点排盘
        runIv.setOnClickListener(new RunClickListener(this));

        ImageView aboutIv = (ImageView) findViewById(R.id.self_info_set_title_about_iv);
        aboutIv.setOnClickListener(new AboutClickListener(this));
        collectListIv.setOnClickListener(new CollectListClickListener(this));

        // The order of this array defines the banMianType values that launchChart branches on.
        String[] modes = {"八字", "奇门", "紫微", "小六壬", "万年历", "空间", "三角", "五运", "大六壬"};
        //适配器
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modes);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        banMianSpinner.setAdapter(modeAdapter);
        banMianSpinner.setOnItemSelectedListener(new BanMianSelectedListener(this));

        // Positions match the CalendarState.showStyle values 0 to 3.
        String[] styles = {"传统", "全屏", "精简", "分析"};
        ArrayAdapter<String> styleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, styles);
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showStyleSpinner.setAdapter(styleAdapter);
        showStyleSpinner.setOnItemSelectedListener(new ShowStyleSelectedListener(this));

        qmYangRb.setOnClickListener(new QmYangClickListener(this));
        qmZhirunRb.setOnClickListener(new QmZhirunClickListener(this));
        qmYinRb.setOnClickListener(new QmYinClickListener(this));
        qmNumberRb.setOnCheckedChangeListener(new QmNumberCheckListener(this));

        // Defaults are male, solar calendar and all date options off, mirrored into CalendarState
        // so launchChart and the pickers start from matching values.
        runMonthLayout.setVisibility(View.GONE);
        sexManRb.setChecked(true);
        CalendarState.sex = 1;
        timeYalRb.setChecked(true);
        CalendarState.isSolar = true;
        Session.getSelectedZaoWanZi(this);
        CalendarState.lateZiHour = false;
        CalendarState.leapMonth = false;
        CalendarState.summerTime = false;
        CalendarState.unknownHour = false;

        // The current time is the default birth time; it is also written to CalendarState's solar
        // fields, which the pickers use to choose their scroll position.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//Java月份从0开始算，要加上1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        yearTv.setText("" + year);
        monthTv.setText("" + month);
        dayTv.setText("" + day);
        hourTv.setText("" + hour);
        minuteTv.setText("" + minute);

        birthYear = year;
        birthMonth = month;
        birthDay = day;

        CalendarState.solarYear = year;
        CalendarState.solarMonth = month;
        CalendarState.solarDay = day;
        CalendarState.solarHour = hour;
        CalendarState.solarMinute = minute;

        // Fills the picker labels by the index rules given at their fields.
        for (int i = 2050; i > 1801; i--) {
            yearNames[2050 - i] = "" + i;
        }
        for (int i = 0; i < 12; i++) {
            monthNames[i] = "" + (i + 1);
        }
        for (int i = 0; i < 24; i++) {
            hourNames[i] = "" + i;
        }
        for (int i = 0; i < 60; i++) {
            minuteNames[i] = "" + i;
        }

        yearSgEt = (EditText) findViewById(R.id.self_info_set_year_sg_et);
        yearSgCb = (CheckBox) findViewById(R.id.self_info_set_year_sg_cb);
        // The typed-year field starts hidden; checkInputTime reads it only while yearSgCb is
        // ticked.
        yearSgEt.setVisibility(View.GONE);
        yearSgCb.setOnCheckedChangeListener(new YearSgCheckListener(this));

        // Mode and style are read back from preferences here; the spinners are moved to them in
        // onResume.
        banMianType = getSharedPreferences("app_set", MODE_PRIVATE).getInt("set_wholebanmiantype", 0);
        CalendarState.showStyle = Session.getShowStyle(this);

        // The update helper reports back through UpdateResponseListener.
        helper = new UpdateHelper(this);
        helper.responseHandler = new UpdateResponseListener(this);

        TextView recontv = (TextView) findViewById(R.id.bz_recon_tv);
        recontv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openBzReCon(MainActivity.this);
            }
        });

        TextView userDetailTv = (TextView) findViewById(R.id.user_detail_tv);
        userDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openSelfOp(MainActivity.this);
            }
        });

        noteLayout = (LinearLayout) findViewById(R.id.self_info_set_title_note_ll);
        // Hidden until updateNoteLayout finds a new notice, message, reply or article.
        noteLayout.setVisibility(View.INVISIBLE);

        // Calendar and location flags are reset again before the background threads start.
        CalendarState.isSolar = true;
        CalendarState.leapMonth = false;
        CalendarState.useRealSolarTime = false;
        CalendarState.useLongitude = false;
        // The update check runs on its own thread; then the membership state is checked, and the
        // server is asked only when LoginInfo.shouldQueryState says so.
        new UpdateCheckThread(this).start();

        AuthHelper.checkMemberState(this);
        Log.v("test", "checkMemberStateOncreate:" + AuthHelper.memberType);
        if (LoginInfo.shouldQueryState(this)) {
            queryMemberStateAsync();
            Log.v("test", "checkMemberStateOncreate:queryMemberState_1 true");
        }

        // The notice query runs on its own thread and its reply arrives through MainHandler.
        new NoteQueryThread(this).start();

        Log.v("test", "" + System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the static login data into the ppUULogin preferences as the activity goes away.
        // Each text value is written only when longer than one character and the user id only when
        // positive; the device code and login flag are written only when a password is present,
        // and the login time always. commit writes before the method returns.
        SharedPreferences.Editor edit = getSharedPreferences("ppUULogin", 0).edit();
        String password = LoginInfo.password;
        if (password != null && password.length() > 1) {
            edit.putString("pwwdw", LoginInfo.password);
        }
        String mobile = LoginInfo.mobile;
        if (mobile != null && mobile.length() > 1) {
            edit.putString("mmbilel", LoginInfo.mobile);
        }
        int uid = LoginInfo.uid;
        if (uid > 0) {
            edit.putInt("uidi", uid);
        }
        String password2 = LoginInfo.password;
        if (password2 != null && password2.length() > 1) {
            edit.putLong("dcode", LoginInfo.deviceCode);
        }
        String deviceCodeStr = LoginInfo.deviceCodeStr;
        if (deviceCodeStr != null && deviceCodeStr.length() > 1) {
            edit.putString("dcodstr", LoginInfo.deviceCodeStr);
        }
        String password3 = LoginInfo.password;
        if (password3 != null && password3.length() > 1) {
            edit.putString("loginFlag", "isLogon");
        }
        edit.putLong("loginTime", System.currentTimeMillis());
        edit.commit();
        Log.v("test", "storelogininfoCommon p,m,d,dstr");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the runtime request made with PROMPT_STORAGE_REQUEST: if access is still
        // missing, a dialog lists deniedText and offers the settings page; otherwise the pending
        // purpose is completed.
        if (requestCode == PROMPT_STORAGE_REQUEST) {
            if (hasMissingStoragePermission()) {
                storageDialog = new AlertDialog.Builder(this)
                        .setTitle("权限不可用")
                        .setMessage("请在-应用设置-权限-中，设置:\n" + deniedText)
                        .setPositiveButton("立即开启", new PermissionSettingsClickListener(this))
                        .setNegativeButton("取消", new PermissionSettingsCancelListener(this))
                        .show();
            } else {
                onStoragePermissionGranted();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the form from saved settings on every return: notice area, mode, style and the
        // 早晚子 choice. The listeners are attached by now, so changing zaowanCb here runs
        // ZaoWanCheckListener.
        updateNoteLayout();
        Log.v("test", "initBanMianResume");
        banMianType = getSharedPreferences("app_set", MODE_PRIVATE).getInt("set_wholebanmiantype", 0);
        CalendarState.showStyle = Session.getShowStyle(this);
        if (Session.getSelectedZaoWanZi(this)) {
            zaowanCb.setChecked(true);
        } else {
            zaowanCb.setChecked(false);
        }
        banMianSpinner.setSelection(banMianType);

        // The qimen store is created and loaded only on the first resume; qmType 0, 1 and 3 tick
        // the yin, yang and zhirun buttons, and any other value leaves them as they are.
        if (lunarState == null) {
            lunarState = new QmTypeStore(this);
            lunarState.load();
        }
        if (lunarState != null) {
            if (lunarState.qmType == 0 && !qmYinRb.isChecked()) {
                qmYinRb.setChecked(true);
            }
            if (lunarState.qmType == 1 && !qmYangRb.isChecked()) {
                qmYangRb.setChecked(true);
            }
            if (lunarState.qmType == 3 && !qmZhirunRb.isChecked()) {
                qmZhirunRb.setChecked(true);
            }
        }
        // A style value outside 0 to 3 leaves the spinner where it is.
        if (CalendarState.showStyle == 0) {
            showStyleSpinner.setSelection(0);
        }
        if (CalendarState.showStyle == 1) {
            showStyleSpinner.setSelection(1);
        }
        if (CalendarState.showStyle == 2) {
            showStyleSpinner.setSelection(2);
        }
        if (CalendarState.showStyle == 3) {
            showStyleSpinner.setSelection(3);
        }
        setHistoryArUI();
        //每隔几次恢复页面检查一次会员状态
        if (resumeCounter < 7) {
            // The counter runs from 0 to 7, so the membership check happens on every eighth
            // resume; trial users are not queried, logged-in users are queried in the background.
            resumeCounter = resumeCounter + 1;
        } else {
            resumeCounter = 0;
            Log.v("test", "checkMemberState_Resume");
            AuthHelper.checkMemberState(this);
            Log.v("test", "checkMemberState:" + AuthHelper.memberType);
            if (AuthHelper.isInTrial(this)) {
                Log.v("test", "resume intry");
            } else if (LoginInfo.isLoggedIn(this)) {
                Log.v("test", "islogoin check state");
                queryMemberStateAsync();
            }
        }
        // Checked last, so the refresh above has already run when the activity finishes.
        if (MainPopActivity.closeMain) {
            finish();
        }
    }

    /**
     * Static entry points for the region spinner listeners, forwarding to the instance handlers.
     */
    public static void selectProvince(MainActivity activity, int position) {
        activity.onProvinceSelected(position);
    }

    public static void selectCity(MainActivity activity, int position) {
        activity.onCitySelected(position);
    }

    public static void selectDistrict(MainActivity activity, int position) {
        activity.onDistrictSelected(position);
    }

    public static void onQueryFailed(MainActivity activity) {
    }

    public static void denyStorage(MainActivity activity) {
        activity.showStorageDenied();
    }

    public final boolean hasMissingStoragePermission() {
        // API 30 and above checks only all-files access. API 24 to 29 checks each entry of
        // storagePermissions and, as a side effect, rebuilds deniedPermissions and deniedText;
        // with only the read permission missing, deniedText becomes the second label followed by a
        // line break. Older versions always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        }
        if (Build.VERSION.SDK_INT > 23) {
            deniedText = "";
            deniedPermissions.clear();
            int index = 0;
            for (String permission : storagePermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                    deniedText = deniedText + permissionLabels.get(index) + "\n";
                }
                index++;
            }
            if (deniedPermissions.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public final String[] selectDayArray(int year, int month, boolean isSolar, boolean nowDay) {
        // Picks the day label array by the month length from LunarConverter.getMonthDays for the
        // given calendar: 28, 29, 30 or 31 return the matching array, and any other length returns
        // days30.
        switch (LunarConverter.getMonthDays(year, month, isSolar)) {
            case 28:
                return days28;
            case 29:
                return days29;
            case 30:
                return days30;
            case 31:
                return days31;
            default:
                return days30;
        }
    }

    public final void updateNoteLayout() {
        // The notice area is shown when any of the four LoginInfo flags is set and hidden
        // otherwise.
        if (!LoginInfo.hasNewNotice && !LoginInfo.hasNewMessage && !LoginInfo.hasNewReply && !LoginInfo.hasNewArticle) {
            noteLayout.setVisibility(View.INVISIBLE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isDigits(String numstr) {
        // True when every character is an ASCII digit; an empty string also returns true, so
        // callers check the length before calling.
        int len = numstr.length();
        for (int i = 0; i < len; i++) {
            char ci = numstr.charAt(i);
            if (ci < '0' || ci > '9') {
                return false;
            }
        }
        return true;
    }

    public final void updateXialingshiVisibility() {
        // Shows the summer-time note when the birth date falls in the summer-time period, tested
        // with fixed hour and minute values and the solar or lunar rule chosen by
        // CalendarState.isSolar. When the box is already ticked the note is left as it is; outside
        // the period it is hidden.
        BirthTime time = new BirthTime(birthYear, birthMonth, birthDay, 2, 2);
        boolean isXialingshi = CalendarState.isSolar ? ScreenHelper.inSummerTime(time) : ScreenHelper.lunarInSummerTime(time);
        if (isXialingshi) {
            if (xialingshiCb.isChecked()) {
                return;
            }
            xialingshiLayout.setVisibility(View.VISIBLE);
        } else {
            xialingshiLayout.setVisibility(View.GONE);
        }
    }

    public final void onCitySelected(int cityPosition) {
        // Loads the districts of the chosen city into the adapter and into districtList in place,
        // then selects districtIndex, 0 unless restoreLocation set it, and records that district.
        // An empty district list leaves adapter, list and selection unchanged, though selCity is
        // still updated.
        if (cityList != null && cityList.size() > cityPosition) {
            selCity = cityList.get(cityPosition);
            ArrayList<String> newDistrictList = localDataSource.getDistricts(selProv, selCity);
            if (newDistrictList.size() > 0 && districtAdapter != null) {
                districtAdapter.clear();
                districtAdapter.addAll(newDistrictList);
                districtAdapter.notifyDataSetChanged();
                districtList.clear();
                districtList.addAll(newDistrictList);
                if (districtIndex == 0) {
                    Log.v("test", "onCitySelect 0");
                    districtSpinner.setSelection(0);
                    onDistrictSelected(0);
                } else {
                    Log.v("test", "onCitySelect " + districtIndex);
                    districtSpinner.setSelection(districtIndex);
                    onDistrictSelected(districtIndex);
                }
            }
        }
    }

    public final void onDistrictSelected(int districtPosition) {
        // Out-of-range positions are ignored, leaving selDistrict as it was.
        if (districtList != null && districtList.size() > districtPosition) {
            selDistrict = districtList.get(districtPosition);
            Log.v("test", "select onCitySelect11" + districtPosition);
        }
    }

    public final void showStorageDenied() {
        // Called when storage access is refused: private recording stops, the history box is
        // unticked and the toast names the refused purpose.
        PrivateRecordStore.recordEnabled = false;
        if (pphistoryCb.isChecked()) {
            pphistoryCb.setChecked(false);
        }
        ScreenHelper.showToast(this, "没有开启存储权限，将不能" + purposeText);
    }

    public final void onProvinceSelected(int position) {
        // Works like onCitySelected one level up: for a province with cities it reloads the city
        // adapter and list, stores selProv and cascades into onCitySelected with cityIndex, which
        // in turn reloads the districts. A province without cities changes nothing, not even
        // selProv.
        if (provinceList != null && position < provinceList.size()) {
            String provinceSelected = provinceList.get(position);
            ArrayList<String> newCityList = localDataSource.getCities(provinceSelected);
            if (newCityList.size() > 0 && cityAdapter != null) {
                cityAdapter.clear();
                cityAdapter.addAll(newCityList);
                cityAdapter.notifyDataSetChanged();
                cityList.clear();
                cityList.addAll(newCityList);
                selProv = provinceSelected;
                if (cityIndex == 0) {
                    Log.v("test", "xx onProvSelect 0");
                    citySpinner.setSelection(0);
                    onCitySelected(0);
                } else {
                    Log.v("test", "xx onProvSelect " + cityIndex);
                    citySpinner.setSelection(cityIndex);
                    onCitySelected(cityIndex);
                }
            }
        }
    }

    public final void queryMemberStateAsync() {
        // Starts a new thread on every call; the reply comes back through MainHandler.
        new Thread() {
            @Override
            public void run() {
                MainActivity.queryMemberState(MainActivity.this);
            }
        }.start();
    }

    public final void setPermissionPurpose(int action) {
        // Resets title and text, then sets them for purpose 1 (saving records) or 2 (update
        // download); any other code leaves purposeText empty.
        purposeText = "";
        permissionTitle = "请开启权限：";
        purposeCode = action;
        if (action == 1) {
            purposeText = "保存排盘记录";
        }
        if (purposeCode == 2) {
            purposeText = "下载更新";
            permissionTitle = "发现新版本，请开启权限：";
        }
    }

    public final void restoreLocation(String selectedProv, String selectedCity, String selectedDistrict) {
        // Applies a province, city and district returned by the region finder. Each name is
        // searched in order; a name not found or an empty list shows a data error and stops before
        // any spinner moves. On success the found positions stay in provIndex, cityIndex and
        // districtIndex, and the cascade from onProvinceSelected selects them: names found at
        // positions 3, 1 and 4 leave the spinners on 3, 1 and 4.
        provIndex = 0;
        cityIndex = 0;
        districtIndex = 0;
        Log.v("test", "setSelectLocal " + selectedProv + "," + selectedCity + "," + selectedDistrict);

        provinceList = localDataSource.getProvinces();
        provIndex = 0;
        // Linear search; provIndex ends at the list size when the name is absent, which the next
        // check turns into the error case.
        while (provIndex < provinceList.size() && !provinceList.get(provIndex).equals(selectedProv)) {
            provIndex = provIndex + 1;
        }
        if (provIndex >= provinceList.size()) {
            provIndex = 0;
            ScreenHelper.showToast(this, "数据错误");
            return;
        }
        cityList = localDataSource.getCities(selectedProv);
        if (cityList == null || cityList.size() < 1) {
            ScreenHelper.showToast(this, "数据错误");
            return;
        }
        cityIndex = 0;
        while (cityIndex < cityList.size() && !cityList.get(cityIndex).equals(selectedCity)) {
            cityIndex = cityIndex + 1;
        }
        if (cityIndex >= cityList.size()) {
            cityIndex = 0;
            ScreenHelper.showToast(this, "数据错误");
            return;
        }
        districtList = localDataSource.getDistricts(selectedProv, selectedCity);
        if (districtList == null || districtList.size() < 1) {
            ScreenHelper.showToast(this, "数据错误");
            return;
        }
        districtIndex = 0;
        while (districtIndex < districtList.size() && !districtList.get(districtIndex).equals(selectedDistrict)) {
            districtIndex = districtIndex + 1;
        }
        if (districtIndex >= districtList.size()) {
            districtIndex = 0;
            ScreenHelper.showToast(this, "数据错误");
            return;
        }
        Log.v("test", "4 " + provIndex + "," + cityIndex + "," + districtIndex);
        provSpinner.setSelection(provIndex);
        onProvinceSelected(provIndex);
    }

    public final void showInputError(String err) {
        // Modal error dialog whose OK button only closes it.
        new AlertDialog.Builder(this)
                .setTitle("输入错误").setMessage(err).setIcon(R.drawable.mds_input_error)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the region finder's answer (request 77, result 22) and the return from the
        // storage settings page. After the settings page access is checked again: still missing
        // takes the refusal path, otherwise the open prompt is closed and the pending purpose
        // completed.
        if (requestCode == 77 && resultCode == 22) {
            restoreLocation(data.getExtras().getString("prov"), data.getExtras().getString("s11"),
                    data.getExtras().getString("s22"));
        }
        if (requestCode == OPEN_STORAGE_SETTINGS_REQUEST) {
            if (hasMissingStoragePermission()) {
                showStorageDenied();
            } else {
                if (storageDialog != null && storageDialog.isShowing()) {
                    storageDialog.dismiss();
                }
                onStoragePermissionGranted();
            }
        }
    }

    /**
     * Holds the activity through a weak reference, so messages still queued after the activity is
     * gone do not keep it in memory; such messages are dropped.
     */
    public static class MainHandler extends Handler {
        public WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 通过弱引用获取Activity
            MainActivity activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                // 如果Activity被回收，则不处理消息
                return;
            }
            // 1006 starts the update download flow, 1008 reports a failed download, 17133 and
            // 17144 end the member-state query and 17162 ends the notice query; any other code is
            // ignored.
            switch (msg.what) {
                case 1006:
                    MainActivity.startUpdateFlow(activity);
                    break;
                case 1008:
                    Toast.makeText(activity, "下载更新失败", Toast.LENGTH_LONG).show();
                    break;
                case 17133:
                    MainActivity.onQueryStateSuccess(activity);
                    break;
                case 17144:
                    MainActivity.onQueryFailed(activity);
                    break;
                case 17162:
                    MainActivity.onNoteQueried(activity);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
