/*
 * Robolectric tests for the reverse lookup from four pillars to birth dates, opened from the start
 * screen's link. Pillars are entered by clicking character views, or through spinners in select
 * mode. run presses the query button and returns the latest dialog's items. pick clicks one item,
 * rebuilds the chart from the solar date that click stored in the static CalendarState, and
 * returns its four pillars. Errors appear as toasts, so several tests assert the latest toast
 * instead of a list.
 */
package com.example.mls.mdspaipan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.util.ScreenHelper;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import app.mds.paipan.core.calendar.BirthTime;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.AuthHelper;
import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.qm.QmActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BzReConInputTest {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * STEM_IDS[i] is the view for STEMS.charAt(i), so both must keep the same order; likewise
     * BRANCH_IDS and BRANCHES.
     */
    private static final int[] STEM_IDS = {R.id.bz_recon_input_bj_gan_jia_tv, R.id.bz_recon_input_bj_gan_yi_tv,
            R.id.bz_recon_input_bj_gan_bing_tv, R.id.bz_recon_input_bj_gan_ding_tv, R.id.bz_recon_input_bj_gan_wu_tv,
            R.id.bz_recon_input_bj_gan_ji_tv, R.id.bz_recon_input_bj_gan_geng_tv, R.id.bz_recon_input_bj_gan_xin_tv,
            R.id.bz_recon_input_bj_gan_ren_tv, R.id.bz_recon_input_bj_gan_gui_tv};
    private static final int[] BRANCH_IDS = {R.id.bz_recon_input_bj_zhi_zi_tv, R.id.bz_recon_input_bj_zhi_chou_tv,
            R.id.bz_recon_input_bj_zhi_yin_tv, R.id.bz_recon_input_bj_zhi_mao_tv, R.id.bz_recon_input_bj_zhi_chen_tv,
            R.id.bz_recon_input_bj_zhi_si_tv, R.id.bz_recon_input_bj_zhi_wu_tv, R.id.bz_recon_input_bj_zhi_wei_tv,
            R.id.bz_recon_input_bj_zhi_shen_tv, R.id.bz_recon_input_bj_zhi_you_tv, R.id.bz_recon_input_bj_zhi_xu_tv,
            R.id.bz_recon_input_bj_zhi_hai_tv};

    /** From the start screen's 八字反查 link, as a user opens it. */
    private BzReConInput open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bz_recon_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BzReConInput.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BzReConInput.class, next).setup().get();
    }

    /** Clicks the characters of the pillars as a user does. */
    private static void click(BzReConInput a, String chars) {
        for (char ch : chars.toCharArray()) {
            // A character missing from STEMS is looked up in BRANCHES. One in neither gives index
            // -1 and an out-of-bounds exception.
            int s = STEMS.indexOf(ch);
            a.findViewById(s >= 0 ? STEM_IDS[s] : BRANCH_IDS[BRANCHES.indexOf(ch)]).performClick();
        }
    }

    /** Presses 查询 and returns the listed results. */
    private static List<CharSequence> run(BzReConInput a) {
        a.findViewById(R.id.bz_recon_input_run_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog means the query ended in a toast. An empty list lets callers go on and assert
        // that toast.
        return d == null ? Arrays.<CharSequence>asList() : Arrays.asList(shadowOf(d).getItems());
    }

    /** Picks a listed result; returns the pillars of the chart it opens. */
    private static String pick(BzReConInput a, List<CharSequence> items, String label) {
        // The message holds the whole list, so a failure shows what was offered.
        assertTrue(items + "", items.contains(label));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(label));
        // The click leaves its date in CalendarState. Rebuilding from it and joining the four
        // pillars checks the listed date against the clicked pillars.
        ScreenHelper.buildChart(new BirthTime(CalendarState.solarYear, CalendarState.solarMonth, CalendarState.solarDay,
                CalendarState.solarHour, CalendarState.solarMinute), 1, "");
        return CalendarState.yearPillar + CalendarState.monthPillar + CalendarState.dayPillar + CalendarState.hourPillar;
    }

    @Test
    public void spinnerPillarsListTheirBirthDate() {
        BzReConInput a = open();
        // The select radio switches input from clicked characters to the eight spinners.
        a.findViewById(R.id.bz_recon_input_select_rb).performClick();
        int[] ids = {R.id.bz_recon_input_yearzhu_yeargan_spn, R.id.bz_recon_input_yearzhu_yearzhi_spn,
                R.id.bz_recon_input_monthzhu_monthgan_spn, R.id.bz_recon_input_monthzhu_monthzhi_spn,
                R.id.bz_recon_input_dayzhu_daygan_spn, R.id.bz_recon_input_dayzhu_dayzhi_spn,
                R.id.bz_recon_input_timezhu_timegan_spn, R.id.bz_recon_input_timezhu_timezhi_spn};
        String pillars = "乙卯甲申辛丑庚寅";
        for (int i = 0; i < 8; i++) {
            ((Spinner) a.findViewById(ids[i])).setSelection((i % 2 == 0 ? STEMS : BRANCHES).indexOf(pillars.charAt(i)));
        }
        // Idling delivers the spinners' selection callbacks before the query reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run(a).contains("阳历1975年8月23日寅时"));
    }

    @Test
    public void branchOfTheWrongPolarityIsRefused() {
        BzReConInput a = open();
        // 甲 is a yang stem, so the yin branch 丑 is refused. 乙 then 子 is the opposite case.
        click(a, "甲丑");
        assertEquals("请点击阳支", ShadowToast.getTextOfLatestToast());
        // Clicking the year-stem field lets the next clicks begin at the year stem again.
        a.findViewById(R.id.bz_recon_input_bj_yeargan_et).performClick();
        click(a, "乙子");
        assertEquals("请点击阴支", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void impossibleMonthPillarIsReported() {
        BzReConInput a = open();
        // In a 甲 year the months run from 丙寅, so no month is 甲子 and no list appears.
        click(a, "甲子甲子甲子甲子");
        run(a);
        assertEquals("甲子年不存在甲子月", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickedPillarsListTheirBirthDateWhichOpensItsChart() {
        BzReConInput a = open();
        click(a, "庚午辛巳庚辰壬午");
        assertEquals("庚午辛巳庚辰壬午", pick(a, run(a), "阳历1990年5月15日午时"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BzShowForm.class.getName(), next.getComponent().getClassName());
        BzShowForm f = Robolectric.buildActivity(BzShowForm.class, next).setup().get();
        assertEquals("庚午 辛巳 庚辰 壬午", ((TextView) f.findViewById(R.id.bz_show_pillars_tv)).getText().toString());
    }

    @Test
    public void onlyMembersGetChartsOtherThanBazi() {
        BzReConInput a = open();
        ((Spinner) a.findViewById(R.id.self_info_set_banmian_sp)).setSelection(1);
        click(a, "庚午辛巳庚辰壬午");
        List<CharSequence> items = run(a);
        pick(a, items, "阳历1990年5月15日午时");
        assertEquals("非会员只支持八字排盘", ShadowToast.getTextOfLatestToast());
        assertEquals(BzShowForm.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After saving member state, the same listed item opens QmActivity, with qm_num set to -1.
        AuthHelper.saveMemberState(a, 1, 1);
        pick(a, items, "阳历1990年5月15日午时");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getIntExtra("qm_num", 0));
    }

    @Test
    public void monthPillarFollowsTheYearStemAndTurnsAtSpringStart() {
        // 立春 2024-02-04 16:26:53; one case per year-stem pair
        String[][] cases = {{"癸卯乙丑戊戌庚申", "阳历2024年2月4日申时"}, {"甲辰丙寅戊戌庚申", "阳历2024年2月4日申时"},
                {"乙丑戊寅甲戌庚午", "阳历1985年2月4日午时"}, {"丙寅庚寅己卯庚午", "阳历1986年2月4日午时"},
                {"丁卯癸丑己丑庚午", "阳历1988年2月4日午时"}};
        BzReConInput a = open();
        // One activity is reused: each case clicks eight new characters after the previous query.
        // 申时 runs from 15:00 to 17:00 and contains 立春 at 16:26, so the 癸卯乙丑 and 甲辰丙寅 pillars both
        // list the same date and hour.
        for (String[] c : cases) {
            click(a, c[0]);
            assertEquals(c[0], pick(a, run(a), c[1]));
        }
    }

    @Test
    public void hourPillarFollowsTheDayStemOrTheNextDaysZi() {
        BzReConInput a = open();
        // A 庚 day's hours start at 丙子, so its 午 hour is 壬午 and 甲午 is refused.
        click(a, "庚午辛巳庚辰甲午");
        run(a);
        assertEquals("庚辰日不存在甲午时", ShadowToast.getTextOfLatestToast());
        // 甲子 is not a 戊 day's 子 hour (that is 壬子); it is the next day's. So it matches 23:00 of 戊午
        // day, listed as 晚子时.
        click(a, "己卯丙子戊午甲子");
        assertEquals("己卯丙子戊午甲子", pick(a, run(a), "阳历2000年1月1日子时(晚子时)"));
        assertEquals(23, CalendarState.solarHour);
    }

    @Test
    public void resultsAtAMonthsEdgeChartInThatMonth() {
        // 白露 2000-09-07 15:59:10 opens 乙酉; 立夏 1999-05-06 07:01:00 closes 戊辰
        BzReConInput a = open();
        // Both dates fall on a solar-term day, on the side the comment names, so each chart keeps
        // the clicked month.
        click(a, "庚辰乙酉戊辰庚申");
        assertEquals("庚辰乙酉戊辰庚申", pick(a, run(a), "阳历2000年9月7日申时"));
        click(a, "己卯戊辰戊午丙辰");
        assertEquals("己卯戊辰戊午丙辰", pick(a, run(a), "阳历1999年5月6日辰时"));
    }

    @Test
    public void selectModeSearchesWhatTheSpinnersShow() {
        BzReConInput a = open();
        click(a, "庚午辛巳庚辰壬午");
        run(a);
        // After switching to select mode, the query reads the untouched spinners. They show 甲子 for
        // year and month, whatever was clicked before.
        a.findViewById(R.id.bz_recon_input_select_rb).performClick();
        run(a);
        assertEquals("甲子年不存在甲子月", ShadowToast.getTextOfLatestToast());
    }
}
