/*
 * Robolectric tests for the 奇门 and 小六壬 charts started from the start screen. The @Before method
 * saves member state 1,1 before building the start screen, since non-members get only 八字 charts.
 * enter picks the mode on banMianSpinner, with 1 for 奇门 and 3 for 小六壬, then enters the date
 * through the time-list dialogs. run presses run, checks the screen started and returns the texts
 * of the given views. method clicks a method radio and keeps only the second info line.
 */
package com.example.mls.mdspaipan.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.mds.paipan.core.util.AuthHelper;
import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QmActivityTest {
    private MainActivity a;

    @Before
    public void start() {
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void pick(View field, int row) {
        field.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list)).performItemClick(null, row, row);
    }

    private void enter(int mode, int y, int m, int d, int h) {
        a.banMianSpinner.setSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
        // The year list counts down from 2050, while month and day rows are 1-based; the minute is
        // always row 0.
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        pick(a.minuteTv, 0);
    }

    // runs the chart and returns the texts of the given views of the screen it opens
    private String run(Class<? extends Activity> screen, int... ids) {
        a.runIv.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, next).setup().get();
        String text = "";
        for (int id : ids) {
            // Each text is followed by a bar, so two views give "a|b|" and one gives "a|".
            text += ((TextView) s.findViewById(id)).getText() + "|";
        }
        return text;
    }

    private String method(View radio) {
        radio.performClick();
        return run(QmActivity.class, R.id.qm_info_tv).split("\n")[1];
    }

    @Test
    public void qimenPlateFollowsTermMethodAndNumber() {
        enter(1, 2024, 12, 22, 10);
        a.qmYangRb.performClick();
        assertEquals("2024年12月22日10时0分 甲辰 丙子 庚申 辛巳\n拆补 冬至下元 阳遁4局 值符天芮 值使死门|兑7\n值符\n天芮 丙己\n生门 辛|"
                + "坎1\n太阴\n天心 庚\n杜门 丁|", run(QmActivity.class, R.id.qm_info_tv, R.id.qm_palace7, R.id.qm_palace1));
        // 大雪's 符头 came 10 days early: its three 元 repeat up to 2024-12-25
        assertEquals("置闰 大雪下元 阴遁1局 值符天英 值使景门|", method(a.qmZhirunRb));
        enter(1, 2025, 8, 10, 15);
        assertEquals("拆补 立秋上元 阴遁2局 值符天任 值使生门|", method(a.qmYangRb));
        // 阴盘: 巳 6 + 闰六月 6 + 十七 17 + 申 9 = 38 → 2
        assertEquals("阴盘 立秋 阴遁2局 值符天任 值使生门|", method(a.qmYinRb));
        a.qmNumberRb.performClick();
        // Both 0 and 12 fall outside 1 to 9. Each gives a toast and starts no screen.
        for (String bad : new String[] {"0", "12"}) {
            a.qmNumEt.setText(bad);
            a.runIv.performClick();
            assertEquals("请输入奇门报数，一个1-9之间的数字", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        a.qmNumEt.setText("5");
        assertEquals("报数 立秋 阴遁5局 值符天芮 值使死门|", method(a.qmNumberRb));
    }

    @Test
    public void xiaoLiuRenCountsDateNumberAndMobile() {
        enter(3, 2024, 12, 22, 10);
        a.xlrQuestionEt.setText("问行程");
        assertEquals("问行程\n农历冬月 小吉\n廿二 留连\n巳时 大安\n|大安|", run(XLRForm.class, R.id.xlr_info_tv, R.id.xlr_result_tv));
        a.xlrExtraCb.performClick();
        // With the extra box ticked, the digits 3, 5 and 6 replace the month, day and hour counts,
        // and the last one gives the result.
        a.xlrNumEt.setText("356");
        assertEquals("问行程\n数3 速喜\n数5 大安\n数6 空亡\n|空亡|", run(XLRForm.class, R.id.xlr_info_tv, R.id.xlr_result_tv));
        a.xlrMobileRb.performClick();
        // In mobile mode only the result view is read; this number gives 赤口.
        a.xlrMobileEt.setText("13800138004");
        assertEquals("赤口|", run(XLRForm.class, R.id.xlr_result_tv));
    }
}
