/*
 * Runs 大六壬 charts for 2024-03-26 from the start screen as a paid member, then checks
 * DaliurenForm's four lessons, its three transmissions and rule name, and its two panel switches.
 * A second chart changes only the hour, and a final run with the hour marked unknown must be
 * refused. chart picks every date and time field again on each call and builds the started
 * DaliurenForm from its intent.
 */
package com.example.mls.mdspaipan.daliuren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaliurenFormTest {
    private MainActivity a;

    private void pick(View field, int row) {
        field.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list);
        list.performItemClick(null, row, row);
    }

    // 2024-03-26 (己丑日, after 春分: 戌 is the 月将) at hour:30, run from the start screen.
    private DaliurenForm chart(int hour) {
        // Row 26 is 2024, row 2 is March and row 25 is the 26th; the hour row is the hour itself,
        // so 5 is 卯时 and 9 is 巳时.
        pick(a.yearTv, 2050 - 2024);
        pick(a.monthTv, 2);
        pick(a.dayTv, 25);
        pick(a.hourTv, hour);
        pick(a.minuteTv, 30);
        a.runIv.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DaliurenForm.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DaliurenForm.class, next).setup().get();
    }

    private static String text(DaliurenForm f, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) f.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static String lessons(DaliurenForm f) {
        // Reads the lower and then the upper character of lessons 1 to 4, eight characters in all.
        return text(f, R.id.dlr_form_ke1_xia_tv, R.id.dlr_form_ke1_shang_tv, R.id.dlr_form_ke2_xia_tv,
                R.id.dlr_form_ke2_shang_tv, R.id.dlr_form_ke3_xia_tv, R.id.dlr_form_ke3_shang_tv,
                R.id.dlr_form_ke4_xia_tv, R.id.dlr_form_ke4_shang_tv);
    }

    private static String chuan(DaliurenForm f) {
        // Initial, middle and last transmission, followed by the name of the rule that chose them.
        return text(f, R.id.dlr_form_chuchuan_tv, R.id.dlr_form_zhongchuan_tv, R.id.dlr_form_mochuan_tv,
                R.id.dlr_form_sanchuan_type_tv);
    }

    @Test
    public void memberCastsTwoHoursAndTogglesTheirPanels() {
        // Saved before the start screen is built, so mode 8 runs as a member's chart.
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.banMianSpinner.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        a.ddlrQuestionEt.setText("问事");

        // 卯时: 戌 over 卯. Lessons 己/寅 and 寅/酉 are 上克下, 申/卯 is 下贼上, which goes first.
        DaliurenForm f = chart(5);
        assertEquals("占问: 问事", text(f, R.id.dlr_form_qustion_for_tv));
        assertEquals("己寅寅酉丑申申卯", lessons(f));
        assertEquals("卯戌巳贼克", chuan(f));
        // dp_zhi0_tv starts INVISIBLE and the dp box shows it; ss_ll starts visible and the ss box
        // hides it with GONE.
        assertEquals(View.INVISIBLE, f.dp_zhi0_tv.getVisibility());
        f.findViewById(R.id.dlr_form_dp_cb).performClick();
        assertEquals(View.VISIBLE, f.dp_zhi0_tv.getVisibility());
        assertEquals(View.VISIBLE, f.ss_ll.getVisibility());
        f.findViewById(R.id.dlr_form_ss_cb).performClick();
        assertEquals(View.GONE, f.ss_ll.getVisibility());

        // 巳时: two 下贼上, 子 (阳) and 巳 (阴); the 阴 day 己 takes 巳.
        f = chart(9);
        assertEquals("己子子巳丑午午亥", lessons(f));
        assertEquals("巳戌卯比用", chuan(f));

        // With the hour marked unknown, the 大六壬 run is refused with a toast and no screen is
        // started.
        a.noHourCb.performClick();
        a.runIv.performClick();
        assertEquals("不支持时辰不确定的大六壬排盘", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
