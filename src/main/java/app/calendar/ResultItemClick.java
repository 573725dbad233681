/*
 * Turns the dialog row the user picked into a chart launch. It reads the matching candidate,
 * settles the sect from the spinner and the membership checks, and writes the candidate's date and
 * time plus cleared flags into the static CalendarState fields. It then starts the 奇门, 紫微 or 八字
 * screen. Because CalendarState is static, every field is written before startActivity is called.
 */
package app.calendar;

import app.util.ScreenHelper;

import android.content.DialogInterface;
import android.content.Intent;

import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.AuthHelper;
import app.mds.paipan.core.util.PrivateRecordStore;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.util.ShareTask;

import com.example.mls.mdspaipan.pp.BzReConInput;
import com.example.mls.mdspaipan.pp.BzShowForm;
import com.example.mls.mdspaipan.qm.QmActivity;
import com.example.mls.mdspaipan.zw.ZwView;

/** Charts the picked search result the way the start screen charts an entered time. */
public class ResultItemClick implements DialogInterface.OnClickListener {
    public final BzReConInput form;

    public ResultItemClick(BzReConInput form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the dialog row index, used directly as an index into form.candidates, so the
        // list must hold the dialog's rows in the same order.
        BzReConInput.Candidate c = form.candidates.get(which);
        // The spinner position picks the screen: 1 opens QmActivity, 2 opens ZwView, and any other
        // value opens BzShowForm.
        int sect = form.sectSpinner.getSelectedItemPosition();
        // Called before the trial and paid checks on the next line read the member state.
        AuthHelper.checkMemberState(form);
        boolean isMember = AuthHelper.isInTrial(form) || AuthHelper.isPaidMember(form);
        // A non-member's choice falls back to 0 with a toast; for example, a non-member who picks
        // 2 continues as 0 and gets BzShowForm.
        if (sect != 0 && !isMember) {
            sect = 0;
            ScreenHelper.showToast(form, "非会员只支持八字排盘");
        }
        // Runs for every non-member, including those just forced to 0, because sect is 0 by this
        // point.
        if (sect == 0 && !isMember) {
            // non-members chart with the default settings
            Session.setShowShenSha(form, false);
            Session.setShowNaYin(form, false);
            Session.setShowCangGan(form, false);
            Session.setShowShiShen(form, false);
            Session.setShowKongWang(form, false);
            Session.setShowTaiYuan(form, false);
            Session.setShowDaYunDetail(form, false);
            Session.setShowLiuNian(form, false);
            Session.setShowXiaoYun(form, false);
            Session.setShowMingGong(form, false);
            Session.setZaoWanZiMode(form, "commzwz");
            // commit writes synchronously, so the flag is stored before the chart screen is
            // started.
            form.getSharedPreferences("bzotherset", 0).edit().putBoolean("smallshowset", false).commit();
        }
        // the search gives Beijing wall-clock times: chart them as entered solar times, hour known
        CalendarState.isSolar = true;
        CalendarState.solarYear = c.year;
        CalendarState.solarMonth = c.month;
        CalendarState.solarDay = c.day;
        CalendarState.solarHour = c.hour;
        CalendarState.solarMinute = c.minute;
        CalendarState.leapMonth = false;
        CalendarState.sex = form.gender;
        CalendarState.lateZiHour = form.lateZiHour;
        // Summer time, unknown hour, true solar time and longitude are cleared because these
        // static values would otherwise keep whatever an earlier launch set.
        CalendarState.summerTime = false;
        CalendarState.unknownHour = false;
        CalendarState.useRealSolarTime = false;
        CalendarState.useLongitude = false;
        CalendarState.location = "";
        // All four source flags are reset for the same reason: static values left from an earlier
        // launch would stay set.
        CalendarState.fromRecord = false;
        CalendarState.fromNote = false;
        CalendarState.fromCollection = false;
        CalendarState.fromShare = false;
        // The name field's text is copied as entered, without trimming.
        CalendarState.question = form.nameInput.getText().toString();
        CalendarState.birthPlace = "";
        // These static share and saved-record flags are reset before each new chart starts.
        ShareTask.done = false;
        PrivateRecordStore.recordSaved = false;
        Intent intent;
        if (sect == 1) {
            // Before 1901 the method shows a toast and returns without launching, but the
            // CalendarState values written above stay in place.
            if (c.year < 1901) {
                ScreenHelper.showToast(form, "不支持1901年以前的奇门排盘");
                return;
            }
            // -1 means no reported number, and it is passed on unchanged when the number radio is
            // unchecked.
            int qmNum = -1;
            if (form.numberRadio.isChecked()) {
                String num = form.numInput.getText().toString().trim();
                // After trimming, the input must be exactly one character from '1' to '9': " 7 "
                // gives 7, while "0", "10" or "" show the toast and return without launching.
                if (num.length() != 1 || num.charAt(0) < '1' || num.charAt(0) > '9') {
                    ScreenHelper.showToast(form, "请输入奇门报数，一个1-9之间的数字");
                    return;
                }
                // Character arithmetic: '7' - '0' is 7.
                qmNum = num.charAt(0) - '0';
            }
            intent = new Intent(form, QmActivity.class);
            intent.putExtra("qm_num", qmNum);
        } else if (sect == 2) {
            if (c.year < 1901) {
                ScreenHelper.showToast(form, "不支持1901年以前的紫微排盘");
                return;
            }
            intent = new Intent(form, ZwView.class);
        } else {
            // Any other sect value, including 0, charts with BzShowForm.
            intent = new Intent(form, BzShowForm.class);
        }
        form.startActivity(intent);
    }
}
