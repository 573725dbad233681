/*
 * Drives the 三角 chart through the main screen under Robolectric: each test fills the date or
 * typed-number fields on MainActivity, clicks run, and builds SanjiaoForm from the intent that
 * MainActivity started. NumberSetForm is reached from a chart and writes its day splits to the
 * "bzotherset" preferences, which the next run on the same MainActivity reads back. Assertions
 * join several TextViews with single spaces, so an empty view shows up as a doubled space.
 */
package com.example.mls.mdspaipan.sanjiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.pp.SetForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SanjiaoFormTest {
    private MainActivity a;

    @Before
    public void start() {
        // The member state is stored before MainActivity is built, so the screen reads it during
        // setup.
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 6 of the mode spinner is the one whose run starts SanjiaoForm, as run() asserts.
        a.banMianSpinner.setSelection(6);
        // Lets any work posted by the spinner selection finish before a test clicks the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the field's picker dialog and clicks the given position in its list, so row is a
     * zero-based index and not the value.
     */
    private void pick(View field, int row) {
        field.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list)).performItemClick(null, row, row);
    }

    // Lunar 1980 (庚申) 三月十五, 8:30 (辰时).
    private void enterLunarDate() {
        a.timeNlRb.performClick();
        // The year list counts down from 2050, so row 70 is 1980; month row 2 and day row 14 are
        // the third month and the 15th.
        pick(a.yearTv, 2050 - 1980);
        pick(a.monthTv, 2);
        pick(a.dayTv, 14);
        pick(a.hourTv, 8);
    }

    /**
     * Switches to typed numbers and fills year, month, the three day fields and the time in that
     * order; n needs at least six entries.
     */
    private void type(String... n) {
        a.sanjiaoNumberCb.setChecked(true);
        EditText[] ets = {a.yearInputEt, a.monthInputEt, a.day1InputEt, a.day2InputEt, a.day3InputEt, a.timeInputEt};
        for (int i = 0; i < ets.length; i++) {
            ets[i].setText(n[i]);
        }
    }

    private SanjiaoForm run() {
        // getNextStartedActivity removes the intent it returns, so each run() sees only the intent
        // from its own click.
        a.runIv.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SanjiaoForm.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SanjiaoForm.class, next).setup().get();
    }

    private static String text(Activity f, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // An empty TextView adds nothing before its space, so "9 3 10 5  5" means the fifth
            // field is empty.
            sb.append(((TextView) f.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String numbers(SanjiaoForm f) {
        return text(f, R.id.sanjiao_view_year_xt_number_tv, R.id.sanjiao_view_month_xt_number_tv,
                R.id.sanjiao_view_day11_xt_number_tv, R.id.sanjiao_view_day22_xt_number_tv,
                R.id.sanjiao_view_day33_xt_number_tv, R.id.sanjiao_view_time_xt_number_tv);
    }

    private static String row(GridView grid, int i) {
        // Builds the grid item straight from the adapter, so this works while the grid is hidden;
        // name and number are joined with no separator.
        View v = grid.getAdapter().getView(i, null, grid);
        return ((TextView) v.findViewById(R.id.sjly_lyname_tv)).getText() + ""
                + ((TextView) v.findViewById(R.id.sjly_number_tv)).getText();
    }

    private NumberSetForm openNumberSet(SanjiaoForm f) {
        f.findViewById(R.id.sanjiao_view_sett_tv).performClick();
        return Robolectric.buildActivity(NumberSetForm.class, shadowOf(f).getNextStartedActivity()).setup().get();
    }

    @Test
    public void lunarDateOpensTheChart() {
        enterLunarDate();
        // ageBaseYear is static, so it is set here and the expected age follows today's year: in
        // 2025 it is 2025 - 1980 + 1 = 46.
        CalendarState.ageBaseYear = 0;
        SanjiaoForm f = run();
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1980 + 1, f.age);
        // 申 = 9, 3rd month, day 15 = 10 + 5, 辰时 = 5; 后天 = the opposite branch.
        assertEquals("9 3 10 5  5", numbers(f));
        assertEquals("金 阳 3 木 阳", text(f, R.id.sanjiao_view_year_xt_wx_tv, R.id.sanjiao_view_year_xt_yingyang_tv,
                R.id.sanjiao_view_year_hht_number_tv, R.id.sanjiao_view_year_hht_wx_tv, R.id.sanjiao_view_year_hht_yingyang_tv));
        // Day 15 splits into 10 and 5 with no third part, so the third day block stays hidden.
        assertEquals(View.GONE, f.findViewById(R.id.sanjiao_view_day33_number_ll).getVisibility());
        assertEquals("令星: 9(金) 1-29岁", text(f, R.id.sanjiao_view_year_luckage_tv, R.id.sanjiao_view_year_luckname_tv));
        // Age 1 is the birth year 庚申, age 41 is 2020 庚子; day 15's second number rules 51-60.
        assertEquals("庚申9-9", row(f.yearLuckGrid, 0));
        assertEquals("庚子10-1", row(f.day11LuckGrid, 0));
        assertEquals("51-60岁", text(f, R.id.sanjiao_view_day22_luckname_tv));
        // The 流年 grid starts collapsed and day11LyZkTv expands it.
        assertEquals(View.GONE, f.day11LuckGrid.getVisibility());
        f.day11LyZkTv.performClick();
        assertEquals(View.VISIBLE, f.day11LuckGrid.getVisibility());
        f.jianxiNoteTv.performClick();
        assertEquals(View.VISIBLE, f.jianxiLl.getVisibility());
        assertTrue(f.jianxiTv.getText().toString().contains("流年: \n"));
    }

    @Test
    public void typedNumbersOpenTheChart() {
        type("3", "5", "7", "", "", "4");
        SanjiaoForm f = run();
        // Day fields two and three were left empty, so three spaces separate 7 and 4.
        assertEquals("3 5 7   4", numbers(f));
        assertEquals(View.GONE, f.findViewById(R.id.sanjiao_view_day22_number_ll).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.sanjiao_view_bothtime).getVisibility());
        assertTrue(f.jianxiTv.getText().toString().startsWith("婚姻: \n晚婚"));

        // A woman: the yang year 寅 means an early start; day 申 clashes with the year, day 子 feeds it.
        ((RadioButton) a.findViewById(R.id.sanjiao_view_feman_rb)).setChecked(true);
        type("3", "5", "9", "1", "3", "4");
        f = run();
        assertEquals("3 5 9 1 3 4", numbers(f));
        assertEquals("性别: 女", text(f, R.id.sanjiao_view_sex_tv));
        assertEquals(View.GONE, f.findViewById(R.id.sanjiao_view_day22_number_kh_ll).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.sanjiao_view_day33_number_kh_ll).getVisibility());
        String summary = f.jianxiTv.getText().toString();
        assertTrue(summary, summary.startsWith("婚姻: \n早恋"));
        assertTrue(summary, summary.contains("中年收入或支出有起伏，逐渐好转"));

        // Month 寅 and day 卯 are both 木, with neither clash nor feed between them.
        type("1", "3", "4", "", "", "5");
        // Only the typed numbers change here; the woman set above stays selected for this run.
        summary = run().jianxiTv.getText().toString();
        assertTrue(summary, summary.contains("婚后，相敬如宾，或AA制，彼此相互独立"));
    }

    @Test
    public void collectionAsksForTheStorageFirst() {
        type("3", "5", "7", "", "", "4");
        SanjiaoForm f = run();
        f.collectionTv.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请设置收藏的存储方式", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler is only seen after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetForm.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedNumbersOutOfRangeAreRefused() {
        type("13", "5", "7", "", "", "4");
        a.runIv.performClick();
        assertEquals("年数必须是1-12", ShadowToast.getTextOfLatestToast());
        // A third day number without a second one is refused.
        type("3", "5", "7", "", "2", "4");
        a.runIv.performClick();
        assertEquals("请输入第二个日数", ShadowToast.getTextOfLatestToast());
        // A number too large for an int gives the same message as 13.
        type("99999999999", "5", "7", "", "", "4");
        a.runIv.performClick();
        assertEquals("年数必须是1-12", ShadowToast.getTextOfLatestToast());
        type("3", "5", "7", "", "", "4");
        a.ageEt.setText("ab");
        a.runIv.performClick();
        assertEquals("请输入正确的年龄", ShadowToast.getTextOfLatestToast());
        // None of the four refused clicks started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void solarDateBefore1901IsRefused() {
        // Without timeNlRb the input stays solar, and 1890 is before 1901.
        pick(a.yearTv, 2050 - 1890);
        SanjiaoForm f = run();
        // The run still starts SanjiaoForm, which then shows the toast and leaves every number at
        // 0.
        assertEquals("三角只支持农历排盘", ShadowToast.getTextOfLatestToast());
        assertEquals("0 0 0   0", numbers(f));
    }

    @Test
    public void numberSetSavesADaySplitTheNextChartUses() {
        enterLunarDate();
        NumberSetForm n = openNumberSet(run());
        // 15 is shown by default as 10, 5 and 0.
        assertEquals("10 5 0", text(n, R.id.numberset_day15_et11, R.id.numberset_day15_et22, R.id.numberset_day15_et33));
        n.day15Et11.setText("7");
        n.day15Et22.setText("8");
        n.day15Et33.setText("2");
        n.findViewById(R.id.numberset_update_btn).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the form, and the next run reads the saved 7, 8, 2.
        assertTrue(n.isFinishing());
        assertEquals("9 3 7 8 2 5", numbers(run()));
    }

    @Test
    public void numberSetRejectsANonDigitField() {
        enterLunarDate();
        NumberSetForm n = openNumberSet(run());
        n.day12Et22.setText("");
        n.findViewById(R.id.numberset_update_btn).performClick();
        assertEquals("12的分解，只能入数字，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(n.isFinishing());
        // A refused save leaves the preference unwritten, so the form stays open.
        assertEquals("", a.getSharedPreferences("bzotherset", 0).getString("set_sanjiaonumber", ""));
    }

    @Test
    public void numberSetResetsToTheDefaults() {
        // commit() writes at once, so the chart built next already reads the 7 + 8 split of 15.
        a.getSharedPreferences("bzotherset", 0).edit()
                .putString("set_sanjiaonumber", "[{\"n\":15,\"n1\":7,\"n2\":8,\"n3\":0}]").commit();
        enterLunarDate();
        SanjiaoForm f = run();
        assertEquals("9 3 7 8  5", numbers(f));
        NumberSetForm n = openNumberSet(f);
        assertEquals("7", n.day15Et11.getText().toString());
        // The default button puts back 10 and 5 and closes the form; the chart after it shows the
        // default split again.
        n.findViewById(R.id.numberset_default_btn).performClick();
        assertEquals("10", n.day15Et11.getText().toString());
        assertTrue(n.isFinishing());
        assertEquals("9 3 10 5  5", numbers(run()));
    }
}
