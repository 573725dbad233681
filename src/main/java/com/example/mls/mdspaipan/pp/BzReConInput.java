/*
 * Lets the user enter the eight characters of a year, month, day and time pillar and then searches
 * for calendar dates that produce them. Input comes either from tapping stem and branch tiles in a
 * fixed order, tracked by step, or from eight spinners, chosen by mode; the static helpers
 * handleCharClick, setStemAt and setBranchAt take this activity as a parameter and change its
 * pillar views, pillar strings or step. The run button checks the pillars against GanzhiTables,
 * derives a year, and for each year 60 apart from minYear to maxYear takes a month window from
 * TermTable. In each window it looks for the wanted day pillar and tests whether the hour block
 * overlaps the window, collecting hits as Candidate objects for a dialog. getGanZhiAt counts days
 * from baseTime, which only the run handler sets before it searches.
 */
package com.example.mls.mdspaipan.pp;

import app.util.ScreenHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.calendar.CalendarInit;
import app.calendar.ClickModeClick;
import app.calendar.DayBranchClick;
import app.calendar.DayBranchSelect;
import app.calendar.DayStemClick;
import app.calendar.DayStemSelect;
import app.calendar.GanBingClick;
import app.calendar.GanDingClick;
import app.calendar.GanGengClick;
import app.calendar.GanGuiClick;
import app.calendar.GanJiClick;
import app.calendar.GanJiaClick;
import app.calendar.GanRenClick;
import app.calendar.GanWuClick;
import app.calendar.GanXinClick;
import app.calendar.GanYiClick;
import app.calendar.GanzhiTables;
import app.calendar.MonthBranchClick;
import app.calendar.MonthBranchSelect;
import app.calendar.MonthStemClick;
import app.calendar.MonthStemSelect;
import app.calendar.NumberRadioChange;
import app.calendar.ResetClick;
import app.calendar.ResultItemClick;
import app.calendar.SectSelect;
import app.calendar.SelectModeClick;
import app.calendar.TermRecord;
import app.calendar.TermTable;
import app.calendar.TimeBranchClick;
import app.calendar.TimeBranchSelect;
import app.calendar.TimeStemClick;
import app.calendar.TimeStemSelect;
import app.calendar.YangRadioClick;
import app.calendar.YangZhiRadioClick;
import app.calendar.YearBranchClick;
import app.calendar.YearBranchSelect;
import app.calendar.YearStemClick;
import app.calendar.YearStemClickAlt;
import app.calendar.YearStemSelect;
import app.calendar.YinRadioClick;
import app.calendar.ZhiChenClick;
import app.calendar.ZhiChouClick;
import app.calendar.ZhiHaiClick;
import app.calendar.ZhiMaoClick;
import app.calendar.ZhiShenClick;
import app.calendar.ZhiSiClick;
import app.calendar.ZhiWeiClick;
import app.calendar.ZhiWuClick;
import app.calendar.ZhiXuClick;
import app.calendar.ZhiYinClick;
import app.calendar.ZhiYouClick;
import app.calendar.ZhiZiClick;

import app.mds.paipan.core.qimen.QmTypeStore;

import app.util.CyclicMath;

import com.example.mls.mdspaipan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BzReConInput extends Activity
{

    public static int sharedCount = 0;
    /**
     * Set during a run to the index GanzhiTables.branchIndex gives for the time branch;
     * getPillarAt uses it to pick the hour pillar, and a negative value stops the run with a
     * toast.
     */
    public int resultDay = 0;
    /**
     * The eight pillar strings the run button reads. In click mode they are overwritten from the
     * pillar views once every view passes its check; in select mode the run uses whatever values
     * they hold, which start as 甲 and 子.
     */
    public String yearStem = "甲";
    public String monthStem = "甲";
    public String dayStem = "甲";

    public String timeStem = "甲";

    public String yearBranch = "子";
    public String monthBranch = "子";

    public String dayBranch = "子";
    public String timeBranch = "子";
    /**
     * The adapters in onCreate list the characters in the same order as stems and branches, so a
     * position in those adapters and the same index here name the same character.
     */
    public String [] stems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public String [] branches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * mode holds one of these two strings once updateInputMode has run; the run button compares
     * mode with modeClick to decide whether to read the pillar views.
     */
    public String modeClick = "click";
    public String modeSelect = "select";
    public ArrayAdapter<String> stemAdapter = null;
    public ArrayAdapter<String> branchAdapter=null;
    /**
     * resultYear and resultMonth are rewritten on each run: the year from the year pillar's cycle
     * index and the month number 1 to 12 from the month branch.
     */
    public int resultYear = 0;
    public int resultMonth = 0;
    /**
     * 1 while the man radio is checked and 0 for any other checked id, kept current by the
     * listener at the end of onCreate.
     */
    public int gender = 1;
    public EditText nameInput = null;
    public RadioButton manRadio = null;
    public RadioButton clickRadio = null;
    public RadioButton selectRadio = null;
    public LinearLayout clickLayout = null;
    public LinearLayout selectLayout = null;
    /**
     * Slot 1 to 8 in click-mode input order: odd steps take a stem and even steps a branch, for
     * year, month, day and time in turn; refreshPillarColors highlights the view for this slot.
     */
    public int step = 1;
    public TextView yearStemView = null;
    public TextView yearBranchView = null;
    public TextView monthStemView = null;
    public TextView monthBranchView = null;
    public TextView dayStemView = null;
    public TextView dayBranchView = null;
    public TextView timeStemView = null;
    public TextView timeBranchView = null;
    /**
     * Empty until updateInputMode runs in onCreate and stores modeClick.
     */
    public String mode = "";
    public String [] stemNames = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public String [] branchNames = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * Created and loaded once in onCreate; its qmType decides which type radio starts checked.
     */
    public QmTypeStore helper = null;
    public Spinner sectSpinner = null;
    public EditText numInput = null;
    public LinearLayout qmTypeLayout = null;
    public RadioButton yangRadio = null;
    public RadioButton yangzhiRadio = null;
    public RadioButton yinRadio = null;
    public RadioButton numberRadio = null;
    /**
     * minYear and maxYear bound the years the run searches, both inclusive.
     */
    public int maxYear = 2029;

    public int minYear = 1801;
    /**
     * Start and end, in GMT milliseconds, of the month window for the cycle year being searched;
     * the switch in the run loop rewrites them on each pass and the overlap test reads them.
     */
    public long startTime = 0;
    public long endTime = 0;
    public Date startDate = null;
    /**
     * Millisecond time of the reference date the run handler parses; getGanZhiAt counts whole days
     * from it, so it holds 0 until the first run sets it.
     */
    public long baseTime = 0;
    /**
     * Cleared at the start of each run and set when the time pillar only matches as the next day's
     * first hour pillar; it moves the 子 hour to 23 and adds the late mark to the dialog labels.
     */
    public boolean lateZiHour = false;
    /**
     * Cleared before each search and filled with at most one result per cycle year, in the order
     * the years are searched.
     */
    public List<Candidate> candidates = new java.util.ArrayList<Candidate>();

    /**
     * Writes stems[index] into the pillar picked by pillar: 0 year, 1 month, 2 day, 3 time. Any
     * other pillar value changes nothing, and an index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setStemAt(BzReConInput input, int index, int pillar) {
        if (pillar == 0) {
            input.yearStem = input.stems[index];
        }
        if (pillar == 1) {
            input.monthStem = input.stems[index];
        }
        if (pillar == 2) {
            input.dayStem = input.stems[index];
        }
        if (pillar == 3) {
            input.timeStem = input.stems[index];
        }
    }

    // Fills the pillars in order (year stem, year branch, month stem, ...); a branch must match its stem's yin/yang.
    public static void handleCharClick(BzReConInput input, String text) {
        // Odd steps accept only a stem and even steps only a branch. A refused character shows a
        // toast and returns before step or colors change, so the same slot is asked for again on
        // the next click.
        int current = input.step;
        if (current == 1) {
            if (!input.isStem(text)) {
                ScreenHelper.showToast(input, "请点击干");
                return;
            }
            input.yearStemView.setText(text);
            input.step++;
        } else if (current == 2) {
            if (!input.isBranch(text)) {
                ScreenHelper.showToast(input, "请点击支");
                return;
            }
            // The branch must share yin or yang with the stem already shown in this pillar. For
            // example, with 乙 as year stem, which isYangStem does not list, a click on 子 is
            // refused, while 丑 is accepted and moves on to step 3.
            if (input.isYangStem(input.yearStemView.getText().toString().trim())) {
                if (!input.isYangBranch(text)) {
                    ScreenHelper.showToast(input, "请点击阳支");
                    return;
                }
            } else if (input.isYangBranch(text)) {
                ScreenHelper.showToast(input, "请点击阴支");
                return;
            }
            input.yearBranchView.setText(text);
            input.step++;
        } else if (current == 3) {
            if (!input.isStem(text)) {
                ScreenHelper.showToast(input, "请点击干");
                return;
            }
            input.monthStemView.setText(text);
            input.step++;
        } else if (current == 4) {
            if (!input.isBranch(text)) {
                ScreenHelper.showToast(input, "请点击支");
                return;
            }
            if (input.isYangStem(input.monthStemView.getText().toString().trim())) {
                if (!input.isYangBranch(text)) {
                    ScreenHelper.showToast(input, "请点击阳支");
                    return;
                }
            } else if (input.isYangBranch(text)) {
                ScreenHelper.showToast(input, "请点击阴支");
                return;
            }
            input.monthBranchView.setText(text);
            input.step++;
        } else if (current == 5) {
            if (!input.isStem(text)) {
                ScreenHelper.showToast(input, "请点击干");
                return;
            }
            input.dayStemView.setText(text);
            input.step++;
        } else if (current == 6) {
            if (!input.isBranch(text)) {
                ScreenHelper.showToast(input, "请点击支");
                return;
            }
            if (input.isYangStem(input.dayStemView.getText().toString().trim())) {
                if (!input.isYangBranch(text)) {
                    ScreenHelper.showToast(input, "请点击阳支");
                    return;
                }
            } else if (input.isYangBranch(text)) {
                ScreenHelper.showToast(input, "请点击阴支");
                return;
            }
            input.dayBranchView.setText(text);
            input.step++;
        } else if (current == 7) {
            if (!input.isStem(text)) {
                ScreenHelper.showToast(input, "请点击干");
                return;
            }
            input.timeStemView.setText(text);
            input.step++;
        } else if (current == 8) {
            if (!input.isBranch(text)) {
                ScreenHelper.showToast(input, "请点击支");
                return;
            }
            if (input.isYangStem(input.timeStemView.getText().toString().trim())) {
                if (!input.isYangBranch(text)) {
                    ScreenHelper.showToast(input, "请点击阳支");
                    return;
                }
            } else if (input.isYangBranch(text)) {
                ScreenHelper.showToast(input, "请点击阴支");
                return;
            }
            input.timeBranchView.setText(text);
            // After the eighth slot the order starts over at the year stem, so further clicks
            // overwrite the pillars from the beginning.
            input.step = 1;
        } else {
            // A step outside 1 to 8 leaves the views, the step and the colors unchanged.
            return;
        }
        // Recolors only after a character was accepted, so the highlight follows the new step.
        input.refreshPillarColors();
    }

    /**
     * Same mapping as setStemAt but over branches: pillar 0 to 3 selects year, month, day or time,
     * other values change nothing, and an index outside 0 to 11 throws.
     */
    public static void setBranchAt(BzReConInput input, int index, int pillar) {
        if (pillar == 0) {
            input.yearBranch = input.branches[index];
        }
        if (pillar == 1) {
            input.monthBranch = input.branches[index];
        }
        if (pillar == 2) {
            input.dayBranch = input.branches[index];
        }
        if (pillar == 3) {
            input.timeBranch = input.branches[index];
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // setContentView must come before every findViewById below, since each lookup searches
        // that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bz_re_con_input);
        this.mode = "";
        new CalendarInit(this);
        this.sectSpinner = ((Spinner)findViewById(R.id.self_info_set_banmian_sp));
        this.numInput = ((EditText)findViewById(R.id.self_info_qm_input_num_et));
        // The number field keeps its space in the layout but is not shown.
        this.numInput.setVisibility(View.INVISIBLE);
        this.qmTypeLayout = ((LinearLayout)findViewById(R.id.self_info_qm_type_select_ll));
        this.yangRadio = ((RadioButton)findViewById(R.id.self_info_qm_type_yang_rb));
        this.yangzhiRadio = ((RadioButton)findViewById(R.id.self_info_qm_type_yangzhirun_rb));
        this.yinRadio = ((RadioButton)findViewById(R.id.self_info_qm_type_yin_rb));
        this.numberRadio = ((RadioButton)findViewById(R.id.self_info_qm_type_number_rb));
        // The type selector takes no space in the layout.
        this.qmTypeLayout.setVisibility(View.GONE);
        // The store is created and loaded only when helper is still null, so qmType below reflects
        // what load read.
        if (this.helper == null) {
            this.helper = new QmTypeStore(this);
            this.helper.load();
        }
        // The labels are listed in this order, so SectSelect receives positions 0, 1 and 2 for
        // them.
        String[] sects = { "八字", "奇门","紫微" };
        ArrayAdapter<String> sectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sects);
        sectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sectSpinner.setAdapter(sectAdapter);
        this.sectSpinner.setOnItemSelectedListener(new SectSelect(this));
        this.yangRadio.setOnClickListener(new YangRadioClick(this));
        this.yangzhiRadio.setOnClickListener(new YangZhiRadioClick(this));
        this.yinRadio.setOnClickListener(new YinRadioClick(this));
        this.numberRadio.setOnCheckedChangeListener(new NumberRadioChange(this));
        // Maps the stored qmType to a radio: 0 checks yin, 1 yang and 3 yangzhi; any other value
        // leaves the radios as the layout set them.
        if ((this.helper != null) && (this.helper.qmType == 0) && (!this.yinRadio.isChecked())) {
            this.yinRadio.setChecked(true);
        }
        if ((this.helper != null) && (this.helper.qmType == 1) && (!this.yangRadio.isChecked())) {
            this.yangRadio.setChecked(true);
        }
        if ((this.helper != null) && (this.helper.qmType == 3) && (!this.yangzhiRadio.isChecked())) {
            this.yangzhiRadio.setChecked(true);
        }
        // Both adapters start empty and are filled below in the same order as stems and branches.
        this.stemAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        this.branchAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        ((ArrayAdapter)this.stemAdapter).add("甲");
        ((ArrayAdapter)this.stemAdapter).add("乙");
        ((ArrayAdapter)this.stemAdapter).add("丙");
        ((ArrayAdapter)this.stemAdapter).add("丁");
        ((ArrayAdapter)this.stemAdapter).add("戊");
        ((ArrayAdapter)this.stemAdapter).add("己");
        ((ArrayAdapter)this.stemAdapter).add("庚");
        ((ArrayAdapter)this.stemAdapter).add("辛");
        ((ArrayAdapter)this.stemAdapter).add("壬");
        ((ArrayAdapter)this.stemAdapter).add("癸");
        ((ArrayAdapter)this.branchAdapter).add("子");
        ((ArrayAdapter)this.branchAdapter).add("丑");
        ((ArrayAdapter)this.branchAdapter).add("寅");
        ((ArrayAdapter)this.branchAdapter).add("卯");
        ((ArrayAdapter)this.branchAdapter).add("辰");
        ((ArrayAdapter)this.branchAdapter).add("巳");
        ((ArrayAdapter)this.branchAdapter).add("午");
        ((ArrayAdapter)this.branchAdapter).add("未");
        ((ArrayAdapter)this.branchAdapter).add("申");
        ((ArrayAdapter)this.branchAdapter).add("酉");
        ((ArrayAdapter)this.branchAdapter).add("戌");
        ((ArrayAdapter)this.branchAdapter).add("亥");
        ((ArrayAdapter)this.stemAdapter).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((ArrayAdapter)this.branchAdapter).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // One adapter instance backs all four stem spinners and another all four branch spinners,
        // so each group shows identical lists; each spinner gets its own listener class for its
        // pillar.
        Spinner localSpinner = (Spinner)findViewById(R.id.bz_recon_input_yearzhu_yeargan_spn);
        localSpinner.setAdapter(this.stemAdapter);
        localSpinner.setOnItemSelectedListener(new YearStemSelect(this));
        localSpinner = (Spinner)findViewById(R.id.bz_recon_input_monthzhu_monthgan_spn);
        localSpinner.setAdapter(this.stemAdapter);
        localSpinner.setOnItemSelectedListener(new MonthStemSelect(this));
        localSpinner = (Spinner)findViewById(R.id.bz_recon_input_dayzhu_daygan_spn);
        localSpinner.setAdapter(this.stemAdapter);
        localSpinner.setOnItemSelectedListener(new DayStemSelect(this));
        localSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_timezhu_timegan_spn);
        localSpinner.setAdapter(this.stemAdapter);
        localSpinner.setOnItemSelectedListener(new TimeStemSelect(this));

        localSpinner = (Spinner)findViewById(R.id.bz_recon_input_yearzhu_yearzhi_spn);
        localSpinner.setAdapter(this.branchAdapter);
        localSpinner.setOnItemSelectedListener(new YearBranchSelect(this));
        localSpinner = (Spinner)this.findViewById(R.id.bz_recon_input_monthzhu_monthzhi_spn);
        localSpinner.setAdapter(this.branchAdapter);
        localSpinner.setOnItemSelectedListener(new MonthBranchSelect(this));
        localSpinner = (Spinner)findViewById(R.id.bz_recon_input_dayzhu_dayzhi_spn);
        localSpinner.setAdapter(this.branchAdapter);
        localSpinner.setOnItemSelectedListener(new DayBranchSelect(this));
        localSpinner = (Spinner)findViewById(R.id.bz_recon_input_timezhu_timezhi_spn);
        localSpinner.setAdapter(this.branchAdapter);
        localSpinner.setOnItemSelectedListener(new TimeBranchSelect(this));

        this.clickLayout = ((LinearLayout)findViewById(R.id.bz_recon_input_click_ll));
        // The eight pillar views must be found here before refreshPillarColors below sets their
        // backgrounds.
        this.yearStemView = ((TextView)findViewById(R.id.bz_recon_input_bj_yeargan_et));
        this.monthStemView = ((TextView)findViewById(R.id.bz_recon_input_bj_monthgan_et));
        this.dayStemView = ((TextView)findViewById(R.id.bz_recon_input_bj_daygan_et));
        this.timeStemView = ((TextView)findViewById(R.id.bz_recon_input_bj_timegan_et));
        this.yearBranchView = ((TextView)findViewById(R.id.bz_recon_input_bj_yearzhi_et));
        this.monthBranchView = ((TextView)findViewById(R.id.bz_recon_input_bj_monthzhi_et));
        this.dayBranchView = ((TextView)findViewById(R.id.bz_recon_input_bj_dayzhi_et));
        this.timeBranchView = ((TextView)findViewById(R.id.bz_recon_input_bj_timezhi_et));
        TextView resetView = (TextView) this.findViewById(R.id.bz_recon_input_click_reset_tv);
        // With step still at its initial 1, this highlights the year stem view.
        this.refreshPillarColors();
        ((TextView)findViewById(R.id.bz_recon_input_click_note_tv)).setText("按顺序点击干支输入" + "(若点击四柱中的某个字，可修改此字或从此开始输入)");
        TextView ganJiaView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_jia_tv);
        TextView ganYiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_yi_tv);
        TextView ganBingView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_bing_tv);
        TextView ganDingView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_ding_tv);
        TextView ganWuView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_wu_tv);
        TextView ganJiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_ji_tv);
        TextView ganGengView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_geng_tv);
        TextView ganXinView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_xin_tv);
        TextView ganRenView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_ren_tv);
        TextView ganGuiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_gan_gui_tv);
        // Each stem tile is colored by the element GanzhiTables reports for it; setElementColor
        // leaves a tile's color unchanged for any value it does not know.
        this.setElementColor(ganJiaView, GanzhiTables.stemElement("甲"));
        this.setElementColor(ganYiView, GanzhiTables.stemElement("乙"));
        this.setElementColor(ganBingView, GanzhiTables.stemElement("丙"));
        this.setElementColor(ganDingView, GanzhiTables.stemElement("丁"));
        this.setElementColor(ganWuView, GanzhiTables.stemElement("戊"));
        this.setElementColor(ganJiView, GanzhiTables.stemElement("己"));
        this.setElementColor(ganGengView, GanzhiTables.stemElement("庚"));
        this.setElementColor(ganXinView, GanzhiTables.stemElement("辛"));
        this.setElementColor(ganRenView, GanzhiTables.stemElement("壬"));
        this.setElementColor(ganGuiView, GanzhiTables.stemElement("癸"));
        TextView zhiZiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_zi_tv);
        TextView zhiChouView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_chou_tv);
        TextView zhiYinView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_yin_tv);
        TextView zhiMaoView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_mao_tv);
        TextView zhiChenView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_chen_tv);
        TextView zhiSiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_si_tv);
        TextView zhiWuView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_wu_tv);
        TextView zhiWeiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_wei_tv);
        TextView zhiShenView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_shen_tv);
        TextView zhiYouView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_you_tv);
        TextView zhiXuView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_xu_tv);
        TextView zhiHaiView = (TextView) this.findViewById(R.id.bz_recon_input_bj_zhi_hai_tv);
        // Branch tiles follow the same element coloring as the stem tiles above.
        this.setElementColor(zhiZiView, GanzhiTables.branchElement("子"));
        this.setElementColor(zhiChouView, GanzhiTables.branchElement("丑"));
        this.setElementColor(zhiYinView, GanzhiTables.branchElement("寅"));
        this.setElementColor(zhiMaoView, GanzhiTables.branchElement("卯"));
        this.setElementColor(zhiChenView, GanzhiTables.branchElement("辰"));
        this.setElementColor(zhiSiView, GanzhiTables.branchElement("巳"));
        this.setElementColor(zhiWuView, GanzhiTables.branchElement("午"));
        this.setElementColor(zhiWeiView, GanzhiTables.branchElement("未"));
        this.setElementColor(zhiShenView, GanzhiTables.branchElement("申"));
        this.setElementColor(zhiYouView, GanzhiTables.branchElement("酉"));
        this.setElementColor(zhiXuView, GanzhiTables.branchElement("戌"));
        this.setElementColor(zhiHaiView, GanzhiTables.branchElement("亥"));
        this.yearStemView.setOnClickListener(new YearStemClick(this));
        this.yearStemView.setOnClickListener(new YearStemClickAlt(this));
        this.monthStemView.setOnClickListener(new MonthStemClick(this));
        this.dayStemView.setOnClickListener(new DayStemClick(this));
        this.timeStemView.setOnClickListener(new TimeStemClick(this));
        this.yearBranchView.setOnClickListener(new YearBranchClick(this));
        this.monthBranchView.setOnClickListener(new MonthBranchClick(this));
        this.dayBranchView.setOnClickListener(new DayBranchClick(this));
        this.timeBranchView.setOnClickListener(new TimeBranchClick(this));
        resetView.setOnClickListener(new ResetClick(this));
        // Each tile has its own listener class, one per character.
        ganJiaView.setOnClickListener(new GanJiaClick(this));
        ganYiView.setOnClickListener(new GanYiClick(this));
        ganBingView.setOnClickListener(new GanBingClick(this));
        ganDingView.setOnClickListener(new GanDingClick(this));
        ganWuView.setOnClickListener(new GanWuClick(this));
        ganJiView.setOnClickListener(new GanJiClick(this));
        ganGengView.setOnClickListener(new GanGengClick(this));
        ganXinView.setOnClickListener(new GanXinClick(this));
        ganRenView.setOnClickListener(new GanRenClick(this));
        ganGuiView.setOnClickListener(new GanGuiClick(this));
        zhiZiView.setOnClickListener(new ZhiZiClick(this));
        zhiChouView.setOnClickListener(new ZhiChouClick(this));
        zhiYinView.setOnClickListener(new ZhiYinClick(this));
        zhiMaoView.setOnClickListener(new ZhiMaoClick(this));
        zhiChenView.setOnClickListener(new ZhiChenClick(this));
        zhiSiView.setOnClickListener(new ZhiSiClick(this));
        zhiWuView.setOnClickListener(new ZhiWuClick(this));
        zhiWeiView.setOnClickListener(new ZhiWeiClick(this));
        zhiShenView.setOnClickListener(new ZhiShenClick(this));
        zhiYouView.setOnClickListener(new ZhiYouClick(this));
        zhiXuView.setOnClickListener(new ZhiXuClick(this));
        zhiHaiView.setOnClickListener(new ZhiHaiClick(this));
        // Adds press coloring to each tile alongside its click listener.
        this.setStemTouchEffect(ganJiaView);
        this.setStemTouchEffect(ganYiView);
        this.setStemTouchEffect(ganBingView);
        this.setStemTouchEffect(ganDingView);
        this.setStemTouchEffect(ganWuView);
        this.setStemTouchEffect(ganJiView);
        this.setStemTouchEffect(ganGengView);
        this.setStemTouchEffect(ganXinView);
        this.setStemTouchEffect(ganRenView);
        this.setStemTouchEffect(ganGuiView);
        this.setBranchTouchEffect(zhiZiView);
        this.setBranchTouchEffect(zhiChouView);
        this.setBranchTouchEffect(zhiYinView);
        this.setBranchTouchEffect(zhiMaoView);
        this.setBranchTouchEffect(zhiChenView);
        this.setBranchTouchEffect(zhiSiView);
        this.setBranchTouchEffect(zhiWuView);
        this.setBranchTouchEffect(zhiWeiView);
        this.setBranchTouchEffect(zhiShenView);
        this.setBranchTouchEffect(zhiYouView);
        this.setBranchTouchEffect(zhiXuView);
        this.setBranchTouchEffect(zhiHaiView);
        // updateInputMode reads clickLayout, selectLayout and both mode radios, so it is called
        // only after all four are found here; with mode still empty it switches to click mode.
        this.clickLayout = ((LinearLayout)findViewById(R.id.bz_recon_input_click_ll));
        this.selectLayout = ((LinearLayout)findViewById(R.id.bz_recon_input_select_ll));
        this.clickRadio = ((RadioButton)findViewById(R.id.bz_recon_input_click_rb));
        this.selectRadio = ((RadioButton)findViewById(R.id.bz_recon_input_select_rb));
        this.clickRadio.setOnClickListener(new ClickModeClick(this));
        this.selectRadio.setOnClickListener(new SelectModeClick(this));
        this.updateInputMode();
        ((ImageView)findViewById(R.id.about_title_back_iv)).setOnClickListener(new View.OnClickListener() {
            // The back arrow closes this screen.
            public void onClick(View paramAnonymousView) {
                BzReConInput.this.finish();
            }
        });
        ((Button)findViewById(R.id.bz_recon_input_run_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // canRun is 0 when a click-mode check failed and 1 when the search may go ahead.
                int canRun;
                if (mode.equals(modeClick)) {
                    // CyclicMath.trimmedText reads each pillar view's text for the checks below.
                    String yearStemText = CyclicMath.trimmedText(yearStemView);
                    String yearBranchText = CyclicMath.trimmedText(yearBranchView);
                    String monthStemText = CyclicMath.trimmedText(monthStemView);
                    String monthBranchText = CyclicMath.trimmedText(monthBranchView);
                    String dayStemText = CyclicMath.trimmedText(dayStemView);
                    String dayBranchText = CyclicMath.trimmedText(dayBranchView);
                    String timeStemText = CyclicMath.trimmedText(timeStemView);
                    String timeBranchText = CyclicMath.trimmedText(timeBranchView);
                    // A view fails while its text equals the digit checked for it, 1 for the year
                    // stem through 8 for the time branch; only the first failing view is reported,
                    // and the pillar fields stay unchanged.
                    if (yearStemText.equals("1")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入年干");
                        canRun = 0;
                    } else if (yearBranchText.equals("2")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入年支");
                        canRun = 0;
                    } else if (monthStemText.equals("3")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入月干");
                        canRun = 0;
                    } else if (monthBranchText.equals("4")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入月支");
                        canRun = 0;
                    } else if (dayStemText.equals("5")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入日干");
                        canRun = 0;
                    } else if (dayBranchText.equals("6")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入日支");
                        canRun = 0;
                    } else if (timeStemText.equals("7")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入时干");
                        canRun = 0;
                    } else if (timeBranchText.equals("8")) {
                        ScreenHelper.showToast(BzReConInput.this, "请输入时支");
                        canRun = 0;
                    } else {
                        // Only when all eight views pass are the fields replaced, so a failed
                        // check keeps the previous values.
                        yearStem = yearStemText;
                        yearBranch = yearBranchText;
                        monthStem = monthStemText;
                        monthBranch = monthBranchText;
                        dayStem = dayStemText;
                        dayBranch = dayBranchText;
                        timeStem = timeStemText;
                        timeBranch = timeBranchText;
                        canRun = 1;
                    }
                } else {
                    // Select mode uses the pillar fields as they stand, with no check here.
                    canRun = 1;
                }
                if (canRun == 0) {
                    return;
                }
                // Cleared on every run so a late 子 result from a previous run does not carry over.
                lateZiHour = false;
                String yearPillar = yearStem + yearBranch;
                String monthPillar = monthStem + monthBranch;
                String dayPillar = dayStem + dayBranch;
                String timePillar = timeStem + timeBranch;
                // Logs the four pillars under the tag test.
                Log.v("test", CyclicMath.concatFive(yearPillar, " ", monthPillar, " ", dayPillar).append(" ").append(timePillar).toString());
                // All dates in the search are parsed with this formatter in GMT, matching the GMT
                // used by getGanZhiAt's day counting and by the Calendar and Time reads below.
                SimpleDateFormat boundaryFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                boundaryFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                int parseOk = 1;
                try {
                    // baseTime is set here on every run, before getGanZhiAt is first called in the
                    // search loop.
                    startDate = boundaryFormatter.parse("1800-1-31 00:00:00");
                    baseTime = startDate.getTime();
                } catch (Exception parseEx) {
                    parseOk = 0;
                    parseEx.printStackTrace();
                }
                Toast errorToast = null;
                // A parse failure skips the whole search and only shows the error toast at the
                // end.
                if (parseOk == 0) {
                    errorToast = Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT);
                }
                else
                {
                    int baseCount;
                    // A negative index from ganzhiIndex marks an unknown year pillar. Otherwise
                    // the year is the index plus 1984; for example index 10 gives 1994, and years
                    // with the same pillar lie 60 apart from it.
                    int yearIndex = GanzhiTables.ganzhiIndex(yearPillar);
                    if (yearIndex >= 0) {
                        baseCount = yearIndex + 1984;
                    } else {
                        baseCount = -1;
                    }
                    resultYear = baseCount;
                    if (baseCount < 0) {
                        errorToast = Toast.makeText(BzReConInput.this, CyclicMath.concatTwo(yearPillar, "年不存在").toString(), Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        int monthNum;
                        String monthBranchLabel = monthBranch;
                        // 寅 is month 1 and the count runs on to 丑 as month 12, so 子 is 11; any
                        // other text gives -1 and ends the run with the month error.
                        if (monthBranchLabel.equals("寅")) {
                            monthNum = 1;
                        } else if (monthBranchLabel.equals("卯")) {
                            monthNum = 2;
                        } else if (monthBranchLabel.equals("辰")) {
                            monthNum = 3;
                        } else if (monthBranchLabel.equals("巳")) {
                            monthNum = 4;
                        } else if (monthBranchLabel.equals("午")) {
                            monthNum = 5;
                        } else if (monthBranchLabel.equals("未")) {
                            monthNum = 6;
                        } else if (monthBranchLabel.equals("申")) {
                            monthNum = 7;
                        } else if (monthBranchLabel.equals("酉")) {
                            monthNum = 8;
                        } else if (monthBranchLabel.equals("戌")) {
                            monthNum = 9;
                        } else if (monthBranchLabel.equals("亥")) {
                            monthNum = 10;
                        } else if (monthBranchLabel.equals("子")) {
                            monthNum = 11;
                        } else if (monthBranchLabel.equals("丑")) {
                            monthNum = 12;
                        } else {
                            monthNum = -1;
                        }
                        resultMonth = monthNum;
                        if (resultMonth < 0) {
                            errorToast = Toast.makeText(BzReConInput.this, monthPillar + "月不存在", Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            // Year stems paired as 甲 with 己, 乙 with 庚, 丙 with 辛, 丁 with 壬 and 戊
                            // with 癸 share one month-pillar table, indexed by month number minus
                            // 1; the entered month pillar must equal that entry exactly. For
                            // example stem 甲 and month 1 read monthPillarsJiaJi[0].
                            String yearStemLabel = yearPillar.substring(0, 1);
                            String expectedMonthPillar;
                            if ((yearStemLabel.equals("甲")) || (yearStemLabel.equals("己"))) {
                                expectedMonthPillar = GanzhiTables.monthPillarsJiaJi[(resultMonth - 1)];
                            } else if ((yearStemLabel.equals("乙")) || (yearStemLabel.equals("庚"))) {
                                expectedMonthPillar = GanzhiTables.monthPillarsYiGeng[(resultMonth - 1)];
                            } else if ((yearStemLabel.equals("丙")) || (yearStemLabel.equals("辛"))) {
                                expectedMonthPillar = GanzhiTables.monthPillarsBingXin[(resultMonth - 1)];
                            } else if ((yearStemLabel.equals("丁")) || (yearStemLabel.equals("壬"))) {
                                expectedMonthPillar = GanzhiTables.monthPillarsDingRen[(resultMonth - 1)];
                            } else if ((yearStemLabel.equals("戊")) || (yearStemLabel.equals("癸"))) {
                                expectedMonthPillar = GanzhiTables.monthPillarsWuGui[(resultMonth - 1)];
                            } else {
                                expectedMonthPillar = null;
                            }
                            if (!expectedMonthPillar.equals(monthPillar)) {
                                errorToast = Toast.makeText(BzReConInput.this, CyclicMath.concatThree(yearPillar, "年不存在", monthPillar) + "月", Toast.LENGTH_SHORT);
                            }
                            else if (GanzhiTables.ganzhiIndex(dayPillar) < 0) {
                                errorToast = Toast.makeText(BzReConInput.this, CyclicMath.newBuilder(dayPillar).append("日不存在").toString(), Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                // The time branch index picks the hour pillar below and later the
                                // clock hours for ts1 and ts2.
                                resultDay = GanzhiTables.branchIndex(timeBranch);
                                if (resultDay < 0) {
                                    errorToast = Toast.makeText(BzReConInput.this, CyclicMath.newBuilder(timePillar).append("时不存在").toString(), Toast.LENGTH_SHORT);
                                }
                                else
                                {
                                    // The hour pillar follows from the day stem and the time
                                    // branch index. When it differs from the entered time pillar,
                                    // the code tries the next day's first hour pillar before
                                    // rejecting.
                                    String computedTimePillar = getPillarAt(dayPillar, resultDay);
                                    if (!computedTimePillar.equals(timePillar))
                                    {
                                        // a 子 hour of the next day's stem means the late 子 hour of this day
                                        int dayCode = GanzhiTables.ganzhiIndex(dayPillar);
                                        // Index 59 wraps to 0, so the day after the last pillar of
                                        // the cycle is the first.
                                        dayCode = (dayCode + 1) % 60;
                                        computedTimePillar = GanzhiTables.ganzhi[dayCode];
                                        computedTimePillar = getPillarAt(computedTimePillar,  0);
                                        if (!computedTimePillar.equals(timePillar)) {
                                            errorToast = Toast.makeText(BzReConInput.this, CyclicMath.concatThree(dayPillar, "日不存在", timePillar) + "时", Toast.LENGTH_SHORT);
                                            errorToast.show();
                                            return;
                                        }
                                        // Reached only when the next day's first hour pillar
                                        // matched; this flag moves hour1 and hour2 to 23 and
                                        // labels the results as late.
                                        lateZiHour = true;
                                    }
                                    // earliest year not before minYear that has the same sexagenary year
                                    int yearCursor = resultYear;
                                    // The loop walks down by 60 and keeps the last value still at
                                    // or above minYear. For example resultYear 1994 passes 1934,
                                    // 1874 and 1814, and 1754 is below 1801, so matchYear is 1814.
                                    // A resultYear already below minYear gives -1.
                                    int matchYear;
                                    if (yearCursor < minYear) {
                                        matchYear = -1;
                                    } else {
                                        matchYear = yearCursor;
                                        for (; yearCursor >= minYear; yearCursor -= 60) {
                                            matchYear = yearCursor;
                                        }
                                    }
                                    if (matchYear < 0) {
                                        errorToast = Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT);
                                    }
                                    else
                                    {
                                        // Logs the lowest and the derived year under the tag test.
                                        CyclicMath.logWithInt(CyclicMath.concatWithInt("minBothYear ", matchYear, ",lastBothYear "), resultYear, "test");
                                        // Emptied before the loop so only this run's hits reach
                                        // the dialog.
                                        candidates.clear();
                                        // Continuing the example, cycle years 1814, 1874, 1934 and
                                        // 1994 are searched, each at most maxYear 2029; each adds
                                        // at most one candidate.
                                        for (int cycleYear = matchYear; cycleYear <= maxYear; cycleYear += 60)
                                        {
                                            int canStart = 0;
                                            TermTable termTable = new TermTable();
                                            List<TermRecord> termsPrev;
                                            List<TermRecord> termsNext;
                                            // Each month window lies between two term records two
                                            // positions apart, read by position from termsOfYear.
                                            // Month 1 spans 21 to 23 of the previous year's list,
                                            // month 2 runs from the previous year's 23 to this
                                            // year's 1, and from month 3 on the window moves up
                                            // two positions per month, so month 3 spans 1 to 3 and
                                            // month 12 spans 19 to 21. Each list must hold at
                                            // least 24 records for these reads.
                                            switch (resultMonth)
                                            {
                                                case 1:
                                                    termsNext = termTable.termsOfYear(cycleYear - 1);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(21)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(23)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 2:
                                                    termsPrev = termTable.termsOfYear(cycleYear - 1);
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    startTime = ((TermRecord)termsPrev.get(23)).date.getTime();
                                                    endTime = ((TermRecord)termsNext.get(1)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 3:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(1)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(3)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 4:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(3)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(5)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 5:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(5)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(7)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 6:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(7)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(9)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 7:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(9)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(11)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 8:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(11)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(13)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 9:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(13)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(15)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 10:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(15)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(17)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 11:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(17)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(19)).date.getTime();
                                                    canStart = 1;
                                                    break;

                                                case 12:
                                                    termsNext = termTable.termsOfYear(cycleYear);
                                                    termsPrev = termsNext;
                                                    startTime = ((TermRecord)termsPrev.get(19)).date.getTime();
                                                    endTime = ((TermRecord)termsPrev.get(21)).date.getTime();
                                                    canStart = 1;
                                            }
                                            // 0 means no day in the window carries the wanted day
                                            // pillar.
                                            long dayStart = 0;
                                            if (canStart != 0) {
                                                // A window whose start lies after its end shows a
                                                // toast and adds nothing for this cycle year; the
                                                // loop goes on with the next one.
                                                if (startTime > endTime) {
                                                    Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
                                                }
                                                else
                                                {
                                                    // Steps one day, 86400000 ms, at a time from the
                                                    // window start and stops at the first instant whose
                                                    // day pillar matches; each step keeps startTime's
                                                    // time of day.
                                                    long tempTime = startTime;
                                                    while (tempTime <= endTime)
                                                    {
                                                        String dayGanZhi = getGanZhiAt(tempTime);
                                                        if (dayGanZhi.equals(dayPillar)) {
                                                            dayStart = tempTime;
                                                            break;
                                                        }
                                                        tempTime += 86400000L;
                                                    }
                                                    // tempTime passes endTime only when no step matched;
                                                    // the end instant itself is then tested, since the
                                                    // daily steps may jump over it.
                                                    if (tempTime > endTime)
                                                    {
                                                        String dayGanZhi = getGanZhiAt(endTime);
                                                        if (dayGanZhi.equals(dayPillar)) {
                                                            dayStart = endTime;
                                                        } else {
                                                            dayStart = 0L;
                                                        }
                                                    }
                                                    // No matching day in this window, so the loop moves
                                                    // to the next cycle year without a candidate.
                                                    if (dayStart == 0L) {
                                                        continue;
                                                    }
                                                    Calendar calendar = Calendar.getInstance();
                                                    // The month and day on the next lines are read from
                                                    // the same calendar, so they describe dayStart in
                                                    // GMT as the helper left it.
                                                    int inputYear = CyclicMath.getCalendarField("GMT", calendar, dayStart, Calendar.YEAR);
                                                    int inputMonth = calendar.get(Calendar.MONTH) + 1;
                                                    int inputDay = calendar.get(Calendar.DAY_OF_MONTH);
                                                    // hour1 is the first clock hour of the branch's
                                                    // two-hour block: 丑 starts at 1, 寅 at 3 and so on up
                                                    // to 亥 at 21; 子 starts at 0, or at 23 for the late 子
                                                    // hour.
                                                    String tsHour = timeBranch;
                                                    int hour1 = 0;
                                                    if (tsHour.equals("子"))

                                                        if (!lateZiHour) {
                                                            hour1 = 0;
                                                        }else{
                                                            hour1=23;
                                                        }
                                                    else if (tsHour.equals("丑"))
                                                        hour1 = 1;
                                                    else if (tsHour.equals("寅"))
                                                        hour1 = 3;
                                                    else if (tsHour.equals("卯"))
                                                        hour1 = 5;
                                                    else if (tsHour.equals("辰"))
                                                        hour1 = 7;
                                                    else if (tsHour.equals("巳"))
                                                        hour1 = 9;
                                                    else if (tsHour.equals("午"))
                                                        hour1 = 11;
                                                    else if (tsHour.equals("未"))
                                                        hour1 = 13;
                                                    else if (tsHour.equals("申"))
                                                        hour1 = 15;
                                                    else if (tsHour.equals("酉"))
                                                        hour1 = 17;
                                                    else if (tsHour.equals("戌"))
                                                        hour1 = 19;
                                                    else if (tsHour.equals("亥"))
                                                        hour1 = 21;

                                                    // hour2 is the last clock hour of the same block,
                                                    // one more than hour1 (丑 ends in hour 2, 亥 in hour
                                                    // 22); 子 uses the same hour as hour1, 0 or 23, so
                                                    // its block here covers a single hour.
                                                    String tsDay = timeBranch;
                                                    int hour2 = 0;
                                                    if (tsDay.equals("子")) {
                                                        if(lateZiHour){
                                                            hour2=23;
                                                        }else{
                                                            hour2=0;
                                                        }
                                                    }
                                                    else if (tsDay.equals("丑"))
                                                        hour2 = 2;
                                                    else if (tsDay.equals("寅"))
                                                        hour2 = 4;
                                                    else if (tsDay.equals("卯"))
                                                        hour2 = 6;

                                                    else if (tsDay.equals("辰"))
                                                        hour2 = 8;

                                                    else if (tsDay.equals("巳"))
                                                        hour2 = 10;

                                                    else if (tsDay.equals("午"))
                                                        hour2 = 12;

                                                    else if (tsDay.equals("未"))
                                                        hour2 = 14;

                                                    else if (tsDay.equals("申"))
                                                        hour2 = 16;

                                                    else if (tsDay.equals("酉"))
                                                        hour2 = 18;

                                                    else if (tsDay.equals("戌"))
                                                        hour2 = 20;

                                                    else if (tsDay.equals("亥"))
                                                        hour2 = 22;

                                                    // ts2 marks the end of the block on the found date,
                                                    // built from hour2 and the trailing 59 and ":59"
                                                    // pieces; ts1 marks its start at hour1:00:01. For 丑
                                                    // the block runs from 1:00:01 to 2:59:59.
                                                    StringBuilder ts2Builder = new StringBuilder();
                                                    ts2Builder.append(inputYear);
                                                    ts2Builder.append("-");
                                                    ts2Builder.append(inputMonth);
                                                    ts2Builder.append("-");
                                                    CyclicMath.appendIntPair(ts2Builder, inputDay, " ", hour2, ":");
                                                    String ts2 = CyclicMath.appendIntAndFinish(ts2Builder, 59, ":59");
                                                    String ts1 = inputYear + "-" + inputMonth + "-" + inputDay + " " + hour1 + ":00:01";
                                                    boolean inRange;
                                                    try {
                                                        // The block counts when it overlaps the month window
                                                        // at all: its end must not be before startTime and
                                                        // its start not after endTime. A parse failure
                                                        // counts as no overlap.
                                                        long hourEnd = boundaryFormatter.parse(ts2).getTime();
                                                        long hourStart = boundaryFormatter.parse(ts1).getTime();
                                                        if ((hourEnd >= startTime) && (hourStart <= endTime)) {
                                                            inRange = true;
                                                        }else{
                                                            inRange=false;
                                                        }
                                                    } catch (Exception e) {
                                                        inRange = false;
                                                        e.printStackTrace();
                                                    }
                                                    if(inRange) {
                                                        //如果该日期在起止时间之内
                                                        SimpleDateFormat startComFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        startComFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                                                        // ts3 is the same string as ts1, parsed again to
                                                        // place the candidate against the window start and
                                                        // end.
                                                        String ts3 = inputYear + "-" + inputMonth + "-" + inputDay + " " + hour1 + ":00:01";
                                                        Candidate candidate = null;
                                                        boolean parsed;
                                                        long ts3Long = 0;
                                                        try {
                                                            ts3Long = startComFormatter.parse(ts3).getTime();
                                                            parsed = true;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            parsed = false;
                                                        }
                                                        if (parsed && ts3Long < startTime) {
                                                            // the hour begins before the month does: start at the month boundary
                                                            Time time = new Time();
                                                            time.switchTimezone("GMT");
                                                            time.set(startTime + 60000L);
                                                            candidate = new Candidate();
                                                            candidate.year = time.year;
                                                            candidate.month = time.month + 1;
                                                            candidate.day = time.monthDay;
                                                            candidate.hour = time.hour;
                                                            candidate.minute = time.minute;
                                                            // time is already one minute on, so the hour rolls
                                                            // over and the minute never reaches 60.
                                                            if (candidate.minute >= 60) {
                                                                candidate.minute = 59;
                                                            }
                                                        }
                                                        // Used when the block starts inside the window, or
                                                        // when ts3 could not be parsed.
                                                        if (candidate == null) {
                                                            candidate = new Candidate();
                                                            candidate.year = inputYear;
                                                            candidate.month = inputMonth;
                                                            candidate.day = inputDay;
                                                            // For example with ts3Long at 1:00:01 and endTime at
                                                            // 1:00:30 on the same day, ts3Long plus 60000 ms
                                                            // lands after endTime, so the minute below becomes
                                                            // 0.
                                                            candidate.hour = hour1;
                                                            // Minute 1 places the time just inside the block
                                                            // instead of exactly on its boundary, or 0 if the month ends first.
                                                            candidate.minute = ts3Long + 60000L < endTime ? 1 : 0;
                                                        }
                                                        // Candidates are appended in cycle-year order, so
                                                        // the dialog lists them from the earliest year up.
                                                        candidates.add(candidate);
                                                    }


                                                }
                                            } else {
                                                Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                        // An empty list after all cycle years means no searched
                                        // date carries the pillars.
                                        int count = candidates.size();
                                        if (count != 0)
                                        {
                                            String[] candidateList = new String[count];
                                            for (int i = 0; i < count; i++)
                                            {
                                                Candidate candidate = candidates.get(i);
                                                int candidateYear = candidate.year;
                                                int candidateMonth = candidate.month;
                                                int candidateDay = candidate.day;
                                                // Each label shows the solar date with the time
                                                // branch; the late mark is appended when lateZiHour
                                                // is set.
                                                String candidateName = CyclicMath.appendTwoAndFinish(CyclicMath.newBuilder("阳历").append(candidateYear).append("年").append(candidateMonth).append("月").append(candidateDay).append("日"), timeBranch, "时");
                                                if (lateZiHour) {
                                                    candidateName = CyclicMath.concat(candidateName, "(晚子时)");
                                                }
                                                candidateList[i] = candidateName;
                                            }
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BzReConInput.this);
                                            dialogBuilder.setTitle("查询结果 (点击可排盘)");
                                            // The strings are built in the same order as
                                            // candidates, so item i in the dialog stands for
                                            // candidates.get(i).
                                            dialogBuilder.setItems(candidateList, new ResultItemClick(BzReConInput.this));
                                            dialogBuilder.show();
                                            // Returning here keeps errorToast.show() at the end
                                            // from running on this path, where errorToast is still
                                            // null.
                                            return;
                                        }else{
                                            errorToast = Toast.makeText(BzReConInput.this, "八字不存在", Toast.LENGTH_SHORT);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                // Every failure path above sets errorToast before reaching this line.
                errorToast.show();

            }
        });

        // The name field and gender radios are read here and by other code; the run above does not
        // use them.
        this.nameInput = ((EditText)findViewById(R.id.bz_recon_input_name_tv));
        RadioGroup genderSelect = (RadioGroup)findViewById(R.id.bz_recon_input_sex_rg);
        this.manRadio = ((RadioButton)findViewById(R.id.bz_recon_input_sex_man_rb));
        // Checked before the listener is attached, so this does not fire it; gender keeps its
        // initial 1, which agrees with the checked man radio.
        this.manRadio.setChecked(true);
        genderSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == manRadio.getId()) {
                    gender = 1;
                } else {
                    gender = 0;
                }

            }
        });


    }

    // Day pillar of a GMT timestamp, counted in whole days from baseTime.
    public final String getGanZhiAt(long tempTime) {
        long diff = tempTime - this.baseTime;
        int computedOffset;

        if (tempTime - this.baseTime >= 0) {
            // baseTime itself maps to cycle index 56, and each later day moves one step along the
            // 60-day cycle. For example, 4 days after baseTime gives (4 + 56) % 60 = 0, the first
            // entry of ganzhi.
            computedOffset = ((int)(diff / 86400000L) + 56) % 60;
        } else {
            // For times before baseTime one extra day is subtracted before dividing, because
            // integer division truncates toward zero. For example 1 ms before baseTime gives (-1 -
            // 86400000) / 86400000 = -1, abs 1, and (60 - 1 + 56) % 60 = 55.
            computedOffset = (60 - Math.abs((int)((diff - 86400000L) / 86400000L)) % 60 + 56) % 60;
        }

        // Both formulas give an offset from 0 to 59, so the lookup stays within indices 0 to 59 of
        // ganzhi.
        return GanzhiTables.ganzhi[computedOffset];
    }


    /**
     * Picks the hour table from the day pillar's stem, paired as in the month tables (甲 with 己 and
     * so on), and returns its entry at resultDay. A first character outside the ten stems returns
     * the empty string; an index past the table throws.
     */
    public final String getPillarAt(String dayPillar, int resultDay) {
        String earthStem = dayPillar.substring(0, 1);
        String computedTimePillar = "";
        if ((earthStem.equals("甲")) || (earthStem.equals("己"))) {
            computedTimePillar = GanzhiTables.hourPillarsJiaJi[resultDay];
        } else if ((earthStem.equals("乙")) || (earthStem.equals("庚"))) {
            computedTimePillar = GanzhiTables.hourPillarsYiGeng[resultDay];
        } else if ((earthStem.equals("丙")) || (earthStem.equals("辛"))) {
            computedTimePillar = GanzhiTables.hourPillarsBingXin[resultDay];
        } else if ((earthStem.equals("丁")) || (earthStem.equals("壬"))) {
            computedTimePillar = GanzhiTables.hourPillarsDingRen[resultDay];
        } else if ((earthStem.equals("戊")) || (earthStem.equals("癸"))) {
            computedTimePillar = GanzhiTables.hourPillarsWuGui[resultDay];
        }
        return computedTimePillar;
    }

    /**
     * Linear search over the ten stemNames; a null or any other string returns false.
     */
    public final boolean isStem(String paramString)
    {

        int i = 0;
        while (true)
        {
            if (i >= 10) {
                return false;
            }
            if (this.stemNames[i].equals(paramString)) {
                return true;
            }
            i++;
        }
    }

    /**
     * Only 甲, 丙, 戊, 庚 and 壬 count as yang; any other text, including a branch or an empty string,
     * gives false. paramString must not be null, since equals is called on it.
     */
    public final boolean isYangStem(String paramString)
    {
        int yang = 1;
        if ((!paramString.equals("甲")) && (!paramString.equals("丙")) && (!paramString.equals("戊")) &&
                (!paramString.equals("庚")) && (!paramString.equals("壬"))) {
            yang = 0;
        }
        return yang==1;
    }

    /**
     * Only 子, 寅, 辰, 午, 申 and 戌 count as yang; every other string, stems included, gives false, and
     * a null argument throws because equals is called on it.
     */
    public final boolean isYangBranch(String paramString)
    {
        boolean isYang = true;

        if ((!paramString.equals("子")) && (!paramString.equals("寅")) && (!paramString.equals("辰")) && (!paramString.equals("午")) &&
                (!paramString.equals("申")) && (!paramString.equals("戌"))) {
            isYang = false;
        }
        return isYang;
    }

    /**
     * Linear search over the twelve branchNames; a null or any other string returns false.
     */
    public final boolean isBranch(String paramString)
    {
        int i = 0;
        while (true)
        {
            if (i >= 12) {
                return false;
            }
            if (this.branchNames[i].equals(paramString)) {
                return true;
            }
            i++;
        }
    }

    /**
     * An empty mode is treated as click mode and is stored as modeClick, so the run button's mode
     * test works the first time.
     */
    public final void updateInputMode()
    {
        if ((this.mode.length() < 1) || (this.mode.equals(this.modeClick)))
        {
            this.clickLayout.setVisibility(View.VISIBLE);
            this.selectLayout.setVisibility(View.GONE);
            this.clickRadio.setChecked(true);
            this.mode = this.modeClick;
        }
        // Runs after the block above, which may have just set mode to modeClick, and then does
        // nothing. A mode that is neither string changes no view.
        if (this.mode.equals(this.modeSelect))
        {
            this.clickLayout.setVisibility(View.GONE);
            this.selectLayout.setVisibility(View.VISIBLE);
            this.selectRadio.setChecked(true);
        }
    }

    /**
     * Resets all eight pillar views to pink, then marks only the view for the current step in
     * yellow; a step outside 1 to 8 leaves none highlighted.
     */
    public final void refreshPillarColors()
    {
        this.yearStemView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.yearBranchView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.monthStemView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.monthBranchView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.dayStemView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.dayBranchView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.timeStemView.setBackgroundColor(Color.rgb(255, 204, 204));
        this.timeBranchView.setBackgroundColor(Color.rgb(255, 204, 204));
        int yellow = Color.rgb(255, 218, 85);
        if (this.step == 1) {
            this.yearStemView.setBackgroundColor(yellow);
        }
        if (this.step == 2) {
            this.yearBranchView.setBackgroundColor(yellow);
        }
        if (this.step == 3) {
            this.monthStemView.setBackgroundColor(yellow);
        }
        if (this.step == 4) {
            this.monthBranchView.setBackgroundColor(yellow);
        }
        if (this.step == 5) {
            this.dayStemView.setBackgroundColor(yellow);
        }
        if (this.step == 6) {
            this.dayBranchView.setBackgroundColor(yellow);
        }
        if (this.step == 7) {
            this.timeStemView.setBackgroundColor(yellow);
        }
        if (this.step == 8) {
            this.timeBranchView.setBackgroundColor(yellow);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Returns input to the year stem slot without clearing texts already entered, and moves the
     * highlight there.
     */
    public final void resetStep(){
        this.step = 1;
        this.refreshPillarColors();
    }

    /**
     * Maps the five element names to text colors; any other string returns early and leaves the
     * view's text color as it was.
     */
    public final void setElementColor(TextView paramTextView, String paramString)
    {
        int color = Color.rgb(8, 8, 8);
        if (paramString.equals("木")) {
            color = Color.rgb(34, 160, 54);
        } else if (paramString.equals("火")) {
            color = Color.rgb(230, 10, 10);
        } else if (paramString.equals("土")) {
            color = Color.rgb(199, 97, 20);
        } else if (paramString.equals("金")) {
            color = Color.rgb(0, 0, 205);
        } else if (paramString.equals("水")) {
            color = Color.rgb(10, 10, 10);
        } else {
            return;
        }
        paramTextView.setTextColor(color);
    }

    /**
     * Returning false leaves the event
     * unconsumed, so the click listener on the same view still fires.
     */
    public final void setStemTouchEffect(TextView paramTextView)
    {
        // Pressing turns the tile orange and lifting it turns it pale yellow; other actions leave
        // the background as it is.
        paramTextView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    view.setBackgroundColor(Color.rgb(255, 165, 0));
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.setBackgroundColor(Color.rgb(255, 253, 196));
                }
                else
                {
                    return false;

                }
                return false;
            }
        });
    }

    public final void setBranchTouchEffect(TextView paramTextView)
    {
        // Uses the same two colors as setStemTouchEffect; every path returns false, so this
        // listener never consumes the event.
        paramTextView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    view.setBackgroundColor(Color.rgb(255, 165, 0));
                }
                 if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.setBackgroundColor(Color.rgb(255, 253, 196));
                }
                else
                {
                    return false;

                }
                return false;
            }
        });
    }

    /**
     * One search result: a GMT date with hour and minute, filled in by the run handler either from
     * the found day and hour1 or from the month window start plus one minute. minute starts at 1
     * but the run handler assigns it on both paths.
     */
    public class Candidate
    {
        public int day = 0;
        public int hour = 0;
        public int minute = 1;
        public int month = 0;
        public int year = 0;
    }
}
