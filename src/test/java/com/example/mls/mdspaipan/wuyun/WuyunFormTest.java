/*
 * Runs the 五运 chart from MainActivity in mode 7: enter() fills the date lists, run() clicks run
 * and builds WuyunForm from the intent that was started, and the tests read its texts. The second
 * chart in the test uses the same MainActivity, so the true-solar-time setting from the first
 * still applies while summer time and a typed longitude are added.
 */
package com.example.mls.mdspaipan.wuyun;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class WuyunFormTest {
    private MainActivity a;

    private void pick(View field, int row) {
        field.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list)).performItemClick(null, row, row);
    }

    /**
     * Years list down from 2050, and months and days start at row 0, so each value is turned into
     * its row.
     */
    private void enter(int y, int m, int d, int h, int mi) {
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        pick(a.minuteTv, mi);
    }

    private WuyunForm run() {
        a.runIv.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WuyunForm.class.getName(), next.getComponent().getClassName());
        // Builds the form from the started intent, so it shows what MainActivity passed.
        return Robolectric.buildActivity(WuyunForm.class, next).setup().get();
    }

    private static String text(WuyunForm w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    /**
     * Joins stem then branch for year, month, day and hour, giving eight characters such as
     * "庚午戊寅甲子戊辰".
     */
    private static String pillars(WuyunForm w) {
        int[] ids = {R.id.wuyun_form_year_gan_tv, R.id.wuyun_form_year_zhi_tv, R.id.wuyun_form_month_gan_tv,
                R.id.wuyun_form_month_zhi_tv, R.id.wuyun_form_day_gan_tv, R.id.wuyun_form_day_zhi_tv,
                R.id.wuyun_form_time_gan_tv, R.id.wuyun_form_time_zhi_tv};
        String s = "";
        for (int id : ids) {
            s += text(w, id);
        }
        return s;
    }

    @Test
    public void paidMemberOpensTheWuyunChartFromTheStart() {
        // The member state is saved before MainActivity is built, since the screen reads it in
        // setup.
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.banMianSpinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        enter(1990, 2, 28, 8, 30);
        // Turns on true solar time; the expected text shows that province row 1 resolves to 天津市和平区
        // at 117.20 E.
        a.realSolarTimeCb.performClick();
        a.provSpinner.setSelection(1);
        // Lets the province selection's posted work run before the chart is started.
        shadowOf(Looper.getMainLooper()).idle();
        WuyunForm w = run();
        assertEquals("干支: 庚午", text(w, R.id.wuyun_form_year_tv));
        assertEquals("阳历: 1990年2月28日8时30分\n农历: 1990年二月初四,辰时\n"
                + "真太阳时:1990年2月28日8时6分,农历1990年2月4日 辰时(天津市天津市和平区117.20)",
                text(w, R.id.wuyun_form_time_tv));
        // The 8:06 true time is still in 辰, so the hour pillar is 戊辰.
        assertEquals("庚午戊寅甲子戊辰", pillars(w));
        // the cipher's hidden texts replace the row defaults; 主气 keeps its fixed names
        assertEquals("|||厥阴风木", text(w, R.id.wuyun_form_zhuyun1_tv) + "|" + text(w, R.id.wuyun_form_keyun1_tv)
                + "|" + text(w, R.id.wuyun_form_keqi1_tv) + "|" + text(w, R.id.wuyun_form_zhuqi1_tv));
        // The block starts hidden, and zhangKaiText opens the layout.
        assertEquals(View.GONE, w.findViewById(R.id.wuyun_whole_wuyunliuqi_notime_ll).getVisibility());
        w.zhangKaiText.performClick();
        assertEquals(View.VISIBLE, w.zhangKaiLayout.getVisibility());

        enter(1988, 7, 15, 8, 30);
        // Summer time moves 8:30 back to 7:30, which the time line marks as 夏令时校正.
        a.xialingshiCb.performClick();
        a.djjdCb.performClick();
        // 116 degrees and 5 in the minutes field show as 东经116.5, and the true time 7:10 stays in
        // 辰.
        a.djjdDuEt.setText("116");
        a.djjdFenEt.setText("5");
        w = run();
        assertEquals("干支: 戊辰", text(w, R.id.wuyun_form_year_tv));
        assertEquals("阳历: 1988年7月15日7时30分(夏令时校正)\n农历: 1988年六月初二,辰时\n"
                + "真太阳时:1988年7月15日7时10分,农历1988年6月2日 辰时(东经116.5)", text(w, R.id.wuyun_form_time_tv));
        assertEquals("戊辰己未辛未壬辰", pillars(w));
    }
}
