/*
 * Checks the chart screen that MainActivity opens in mode 4: each test picks a date in the list
 * dialogs, clicks run and builds WnlSingleForm from the intent that was started. The assertions
 * read its pillar, solar term, lunar date and star lines.
 */
package com.example.mls.mdspaipan.wnl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WnlSingleFormTest {
    private MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 4 of the mode spinner makes run start WnlSingleForm; the idle lets the selection's
        // posted work finish.
        a.banMianSpinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a zero-based position in the field's list dialog.
     */
    private void pick(View field, int row) {
        field.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list)).performItemClick(null, row, row);
    }

    // enters y-m-d h:min (the dialogs list years from 2050 down), runs mode 4 and opens the screen it starts
    private Activity show(int y, int m, int d, int h, int min) {
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        pick(a.minuteTv, min);
        a.runIv.performClick();
        return Robolectric.buildActivity(WnlSingleForm.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    @Test
    public void starsTurnAtTheSolstices() {
        // Two days before 冬至 the day and hour stars still run backward (逆); on 冬至 they turn
        // forward (顺).
        Activity f = show(2024, 12, 20, 10, 0);
        assertEquals("甲辰年 丙子月 戊午日 丁巳时", text(f, R.id.wnl_single_pillars_tv));
        assertEquals("年3震 月4巽 日6乾逆 时4巽逆", text(f, R.id.wnl_single_stars_tv));
        f = show(2024, 12, 22, 10, 0);
        assertEquals("节气 冬至", text(f, R.id.wnl_single_term_tv));
        assertEquals("年3震 月4巽 日3震顺 时3震顺", text(f, R.id.wnl_single_stars_tv));
        // Around 夏至 the turn is the other way: forward on 6-20, backward on 6-22.
        assertEquals("年3震 月1坎 日1坎顺 时6乾顺", text(show(2024, 6, 20, 10, 0), R.id.wnl_single_stars_tv));
        assertEquals("年3震 月1坎 日1坎逆 时7兑逆", text(show(2024, 6, 22, 10, 0), R.id.wnl_single_stars_tv));
    }

    @Test
    public void lunarInputIsConverted() {
        // With the lunar button on, the same rows mean 2024 冬月二十, which is 2024-12-20, so the
        // stars match the first solar case.
        a.timeNlRb.performClick();
        Activity f = show(2024, 11, 20, 10, 0);
        assertEquals("公历2024年12月20日 10时0分", text(f, R.id.wnl_single_solar_tv));
        assertEquals("农历2024年冬月二十", text(f, R.id.wnl_single_lunar_tv));
        assertEquals("年3震 月4巽 日6乾逆 时4巽逆", text(f, R.id.wnl_single_stars_tv));
    }

    @Test
    public void midnightModeTakesA2330HourPillarFromTheSameDay() {
        // ticking 早晚子 stores the 24:00 mode, as choosing it in the settings does
        a.zaowanCb.performClick();
        // In 24:00 mode 23:30 keeps the day 戊午 and gives the hour 壬子.
        assertEquals("甲辰年 丙子月 戊午日 壬子时", text(show(2024, 12, 20, 23, 30), R.id.wnl_single_pillars_tv));
    }
}
