/*
 * Drives the start screen through Robolectric. Each test builds a fresh MainActivity, fills its
 * date, time and option fields by clicking them and choosing rows in the list dialogs they open,
 * then presses the run button. Results are read from field texts, toasts and alert dialogs, from
 * the static CalendarState that a valid run fills, and from the activity the screen starts, which
 * for these inputs is the 八字 chart screen. Spinner changes need the main looper idled before their
 * effects can be checked.
 */
package com.example.mls.mdspaipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.mds.paipan.core.calendar.RegionData;
import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.pp.BzShowForm;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Taps a date or time field and picks the list row of its dialog; returns the row count.
    private int pick(View field, int row) {
        field.performClick();
        // Reads the newest dialog, so the click must already have opened it; the row index is
        // passed both as position and as id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list);
        list.performItemClick(null, row, row);
        // The count is read after the row is chosen; for the day field it is the number of days in
        // the year and month already set.
        return list.getCount();
    }

    private void run() {
        a.runIv.performClick();
    }

    private String text(TextView tv) {
        return tv.getText().toString();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private void setMode(int mode) {
        a.banMianSpinner.setSelection(mode);
        // The spinner reaches its selection listener through the main looper, so without this idle
        // the mode's layouts would not have changed yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksDateAndTimeFromDialogs() {
        // Year rows count down from 2050, so row 60 is 1990; month and day rows are the value
        // minus one (row 1 is month 2, row 27 is day 28); hour and minute rows are the value
        // itself.
        pick(a.yearTv, 2050 - 1990);
        pick(a.monthTv, 1);
        // With 1990 and February already chosen, the day list has 28 rows.
        assertEquals(28, pick(a.dayTv, 27));
        pick(a.hourTv, 8);
        pick(a.minuteTv, 30);
        assertEquals("1990-2-28 8:30", text(a.yearTv) + "-" + text(a.monthTv) + "-" + text(a.dayTv) + " "
                + text(a.hourTv) + ":" + text(a.minuteTv));
    }

    @Test
    public void lunarLeapMonthIsChecked() {
        // Choosing the lunar calendar shows the leap-month box.
        a.timeNlRb.performClick();
        assertEquals(View.VISIBLE, a.runMonthLayout.getVisibility());
        // Row 30 is 2020, row 4 is month 5 and row 9 is day 10; with the leap box ticked, the run
        // is refused by a dialog that names the missing leap month.
        pick(a.yearTv, 2050 - 2020);
        pick(a.monthTv, 4);
        pick(a.dayTv, 9);
        a.runMonthCb.performClick();
        run();
        assertEquals("农历2020年无闰5月", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Row 3 is month 4, and the run then goes through, leaving a lunar date in CalendarState.
        pick(a.monthTv, 3);
        run();
        assertEquals(BzShowForm.class.getName(), next().getComponent().getClassName());
        assertFalse(CalendarState.isSolar);
        assertEquals(4, CalendarState.lunarMonth);
    }

    @Test
    public void modeSpinnerShowsEachModesOptions() {
        View[] options = {a.qmTypeLayout, a.xlrTypeLayout, a.spaceInputLayout, a.sanjiaoInputLayout, a.ddlrTypeLayout};
        // modes[m] pairs with options[m]: each listed mode must show its own options layout and
        // hide the other four.
        int[] modes = {1, 3, 5, 6, 8};
        for (int m = 0; m < modes.length; m++) {
            setMode(modes[m]);
            for (int o = 0; o < options.length; o++) {
                assertEquals("mode " + modes[m], o == m ? View.VISIBLE : View.GONE, options[o].getVisibility());
            }
        }
    }

    @Test
    public void toNowResetsTheFields() {
        // The year is moved away from today's first, so the reset back to today can be seen.
        pick(a.yearTv, 2050 - 1990);
        a.findViewById(R.id.self_info_set_to_now_btn).performClick();
        Calendar now = Calendar.getInstance();
        assertEquals("" + now.get(Calendar.YEAR), text(a.yearTv));
        assertEquals("" + now.get(Calendar.DAY_OF_MONTH), text(a.dayTv));
    }

    @Test
    public void manualYearGivesItsMessages() {
        a.yearSgCb.performClick();
        assertEquals(View.VISIBLE, a.yearSgEt.getVisibility());
        // Empty text, a non-digit character and an out-of-range year each give their own toast;
        // after all three runs no chart screen has been started.
        String[][] cases = {{"", "请输入年份数字"}, {"19a0", "年份只能是数字"}, {"2030", "请输入1-2030间的年份"}};
        for (String[] c : cases) {
            a.yearSgEt.setText(c[0]);
            run();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, next());
    }

    @Test
    public void summerTimeHintAndCheck() {
        // Row 6 is July and row 38 is 1988, a date for which the screen offers the summer-time
        // box.
        pick(a.monthTv, 6);
        pick(a.yearTv, 2050 - 1988);
        assertEquals(View.VISIBLE, a.xialingshiLayout.getVisibility());
        a.xialingshiCb.performClick();
        // After a switch to 2000 with the box still ticked, the run toasts, unticks the box and
        // hides it.
        pick(a.yearTv, 2050 - 2000);
        run();
        assertEquals("输入时间不属于夏令时阶段", ShadowToast.getTextOfLatestToast());
        assertFalse(a.xialingshiCb.isChecked());
        assertEquals(View.GONE, a.xialingshiLayout.getVisibility());
    }

    @Test
    public void trueSolarTimePlaceFromSpinners() {
        a.realSolarTimeCb.performClick();
        assertEquals(View.VISIBLE, a.rstLayout.getVisibility());
        RegionData data = new RegionData();
        String prov = data.getProvinces().get(1);
        // Province row 1 refills the city spinner from RegionData once the looper runs. The last
        // city is chosen, and the district spinner keeps its first entry; the run joins the three
        // with commas into CalendarState.location.
        a.provSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> cities = data.getCities(prov);
        assertEquals(cities.size(), a.citySpinner.getCount());
        int c = cities.size() - 1;
        a.citySpinner.setSelection(c);
        shadowOf(Looper.getMainLooper()).idle();
        String district = data.getDistricts(prov, cities.get(c)).get(0);
        run();
        assertEquals(prov + "," + cities.get(c) + "," + district, CalendarState.location);
        assertEquals(BzShowForm.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void longitudeFieldsAreChecked() {
        a.realSolarTimeCb.performClick();
        a.djjdCb.performClick();
        assertEquals(View.VISIBLE, a.jdLayout.getVisibility());
        // A degree field that contains a letter is refused with a toast; 116 degrees and 5 minutes
        // are then stored as the string 116.5.
        a.djjdDuEt.setText("1a6");
        a.djjdFenEt.setText("5");
        run();
        assertEquals("请输入有效的东经度数", ShadowToast.getTextOfLatestToast());
        a.djjdDuEt.setText("116");
        run();
        assertEquals("116.5", CalendarState.longitude);
        assertEquals(BzShowForm.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void nonMemberGetsBaziOnly() {
        // For a non-member, mode 1 is not refused: the run toasts and still opens a 八字 chart.
        setMode(1);
        run();
        assertEquals("非会员只支持八字排盘", ShadowToast.getTextOfLatestToast());
        assertEquals(BzShowForm.class.getName(), next().getComponent().getClassName());
    }
}
