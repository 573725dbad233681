/*
 * Computes a chart's pillar numbers and per-age luck lists, shows them with birth details, and
 * writes a summary of marriage, health, wealth and recent years. onCreate runs it all in order:
 * read intent extras, take pillars from ChartSettings, a freshly built LunarCalendar or
 * CalendarState depending on inputType, build luck lists from CalendarState.yearPillar's index,
 * fill views, wire listeners, call buildSummary, then possibly submit through ShareTask. Fields
 * and lists must be filled before buildSummary and describeYearLuck read them. A day22 or day33
 * pillar of zero or less counts as absent throughout. Static state in CalendarState,
 * ChartSettings, ChartExport, ListFlags and ShareTask is shared with other screens.
 */
package com.example.mls.mdspaipan.sanjiao;

import app.util.ScreenHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.NotePopup;
import app.calendar.GanzhiTables;
import app.calendar.LunarCalendar;
import app.core.paipan.base.sanjiao.ChartCalculator;
import app.core.paipan.base.sanjiao.ChartExport;
import app.mds.paipan.core.sanjiao.ChartSettings;
import app.core.paipan.base.sanjiao.CollectionClickListener;
import app.core.paipan.base.sanjiao.Day11LuckClickListener;
import app.core.paipan.base.sanjiao.Day22LuckClickListener;
import app.core.paipan.base.sanjiao.Day33LuckClickListener;
import app.core.paipan.base.sanjiao.JianxiClickListener;
import app.core.paipan.base.sanjiao.LuckItem;
import app.core.paipan.base.sanjiao.MonthLuckClickListener;
import app.core.paipan.base.sanjiao.SaveConfirmListener;
import app.core.paipan.base.sanjiao.StemBranchUtil;
import app.core.paipan.base.sanjiao.TimeLuckClickListener;
import app.core.paipan.base.sanjiao.YearLuckClickListener;
import app.mds.paipan.core.state.CalendarState;
import app.record.NoteItem;
import app.record.UserNote;
import app.mds.paipan.core.util.AuthHelper;
import app.common.ListFlags;
import app.common.NoteStore;
import app.common.NoteView;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.util.ShareTask;
import app.mds.paipan.core.util.ViewFlags;
import app.util.CyclicMath;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.EditableUserNote;
import com.example.mls.mdspaipan.Us.UserCollectionListForm;
import com.example.mls.mdspaipan.Util.ScrollGrid;
import com.example.mls.mdspaipan.pp.SetForm;

import java.util.ArrayList;

/**
 * Every computed value lives in a public field, and the click listener classes and static helpers
 * are handed this form, so they reach the same instance that onCreate filled.
 */
public class SanjiaoForm extends Activity {
    /**
     * Feeds one luck list to a ScrollGrid, one row per LuckItem, marking in red the row whose age
     * matches startlunarage.
     */
    public class LuckAdapter extends BaseAdapter {
        /**
         * Shown as the prefix of each row's third text; onCreate passes a pillar number here, not
         * a year.
         */
        public int startyear = 0;
        /**
         * The age that gets the red row; onCreate passes the form's current age.
         */
        public int startlunarage = 0;
        public ArrayList<LuckItem> luckdatalist;
        public Activity act;

        /**
         * The list is stored by reference, not copied, so items added to it later would appear in
         * the grid too.
         */
        public LuckAdapter(ArrayList<LuckItem> list, int startage, int luckage, Activity act) {
            luckdatalist = list;
            startyear = startage;
            startlunarage = luckage;
            this.act = act;
        }

        /**
         * Row count is the list size, so the list must not be null; an empty list gives an empty
         * grid.
         */
        public int getCount() {
            return luckdatalist.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * A new row is inflated from sanjiaoliuyear_item for every position and the passed-in view
         * is not used, so no earlier row state carries over.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = act.getLayoutInflater().inflate(R.layout.sanjiaoliuyear_item, null);

            TextView agetv = (TextView) row.findViewById(R.id.sjly_age_tv);
            TextView lynametv = (TextView) row.findViewById(R.id.sjly_lyname_tv);
            TextView numbertv = (TextView) row.findViewById(R.id.sjly_number_tv);
            TextView qxtv = (TextView) row.findViewById(R.id.sjly_qx_tv);

            LuckItem luckitem = luckdatalist.get(i);
            // The wuxing text of the item's stbr is shown in brackets, e.g. "(x)" for a stbrName
            // of "x".
            agetv.setText("(" + luckitem.stbrName + ")");
            lynametv.setText(luckitem.number);
            // Joins startyear and the item's stbr with a dash; with pillar 7 passed as startyear
            // and an item stbr of 3 this reads "7-3".
            numbertv.setText("" + startyear + "-" + luckitem.stbr);
            qxtv.setText(luckitem.qx);
            // The colour is only ever set, never reset; that is enough because each call works on
            // a freshly inflated row with the layout's default colours.
            if (luckitem.age == startlunarage) {
                agetv.setTextColor(Color.rgb(240, 10, 10));
                lynametv.setTextColor(Color.rgb(240, 10, 10));
                numbertv.setTextColor(Color.rgb(240, 10, 10));
                qxtv.setTextColor(Color.rgb(240, 10, 10));
            }

            return row;
        }
    }

    /**
     * Accumulates phrases into one string joined by the full-width comma "，", skipping empty
     * phrases.
     */
    public class NoteStr {
        public String notestr = "";

        public NoteStr() {
            notestr = "";
        }

        /**
         * Worked example: add("A"), add(""), add("B") gives "A，B"; the empty call changes nothing.
         * A null argument throws NullPointerException at s.length().
         */
        public void add(String s) {
            if (s.length() > 0) {
                if (notestr.length() > 0)
                    notestr = notestr + "，" + s;
                else
                    notestr = s;
            }
        }
    }

    /**
     * Created and shown on each level-1 collection click of a collected chart, replacing any
     * earlier popup reference.
     */
    public NotePopup notePopup;

    /**
     * Wx, Yinyang and Number views for each pillar and for its Hht value; they are looked up and
     * filled once in onCreate from StemBranchUtil.
     */
    public TextView yearXtWxTv = null;
    public TextView yearXtYinyangTv = null;
    public TextView yearXtNumberTv = null;
    public TextView yearHhtWxTv = null;
    public TextView yearHhtYinyangTv = null;
    public TextView yearHhtNumberTv = null;
    public TextView monthXtWxTv = null;
    public TextView monthXtYinyangTv = null;
    public TextView monthXtNumberTv = null;
    public TextView monthHhtWxTv = null;
    public TextView monthHhtYinyangTv = null;
    public TextView monthHhtNumberTv = null;
    public TextView timeXtWxTv = null;
    public TextView timeXtYinyangTv = null;
    public TextView timeXtNumberTv = null;
    public TextView timeHhtWxTv = null;
    public TextView timeHhtYinyangTv = null;
    public TextView timeHhtNumberTv = null;
    public TextView day11XtWxTv = null;
    public TextView day11XtYinyangTv = null;
    public TextView day11XtNumberTv = null;
    public TextView day11HhtWxTv = null;
    public TextView day11HhtYinyangTv = null;
    public TextView day11HhtNumberTv = null;
    public TextView day22XtWxTv = null;
    public TextView day22XtYinyangTv = null;
    public TextView day22XtNumberTv = null;
    public TextView day22HhtWxTv = null;
    public TextView day22HhtYinyangTv = null;
    public TextView day22HhtNumberTv = null;
    public TextView day33XtWxTv = null;
    public TextView day33XtYinyangTv = null;
    public TextView day33XtNumberTv = null;
    public TextView day33HhtWxTv = null;
    public TextView day33HhtYinyangTv = null;
    public TextView day33HhtNumberTv = null;
    /**
     * Containers for the day22 and day33 number blocks and their separators and Kh parts; onCreate
     * hides them when the matching pillar is zero or less.
     */
    public LinearLayout day22NumberLl = null;
    public LinearLayout day33NumberLl = null;
    public LinearLayout day22NumberSepLl = null;
    public LinearLayout day33NumberSepLl = null;
    public LinearLayout day11NumberKhLl = null;
    public LinearLayout day22NumberKhLl = null;
    public LinearLayout day33NumberKhLl = null;
    /**
     * The Zk texts of the six luck sections; each gets its own LuckClickListener class constructed
     * with this form.
     */
    public TextView yearLyZkTv = null;
    public TextView monthLyZkTv = null;
    public TextView day11LyZkTv = null;
    public TextView day22LyZkTv = null;
    public TextView day33LyZkTv = null;
    public TextView timeLyZkTv = null;

    /**
     * Stays hidden unless CalendarState.lateZiHour is set and the time pillar equals 1.
     */
    public LinearLayout zwzLl = null;

    /**
     * bzYear comes from the "current_bzyear" extra and defaults to 0. age is bzYear -
     * CalendarState.ageBaseYear + 1, so with ageBaseYear B and bzYear B+30 the age is 31; number
     * input replaces it with ChartSettings.age.
     */
    public int bzYear = 0;
    public int age = 0;
    /**
     * 1 means number input from ChartSettings, 2 means lunar input via ScreenHelper.buildChart,
     * any other value reads CalendarState directly.
     */
    public int inputType = 0;    //输入方式
    /**
     * Only when true (and ShareTask.recordEnabled) does onCreate submit the chart through
     * ShareTask.
     */
    public boolean isInput = false;

    /**
     * All pillars start at 0 and stay 0 if the lunar path breaks out of the chart block;
     * day22Pillar and day33Pillar of zero or less mean that column is absent.
     */
    public int yearPillar = 0;
    public int monthPillar = 0;
    public int dayPillar = 0;
    public int day22Pillar = 0;
    public int day33Pillar = 0;
    public int timePillar = 0;

    public int yearHhtPillar = 0;
    public int monthHhtPillar = 0;
    public int dayHhtPillar = 0;
    public int day22HhtPillar = 0;
    public int day33HhtPillar = 0;
    public int timeHhtPillar = 0;

    /**
     * "a-b" age ranges for the six luck lists, shown with "岁" above each grid; a range stays ""
     * when its list is not built.
     */
    public String yearRange = "";
    public String monthRange = "";
    public String day11Range = "";
    public String day22Range = "";
    public String day33Range = "";
    public String timeRange = "";
    /**
     * Each list holds items in ascending age; the ranges built in onCreate are year 1..t, month
     * t+1..40, day lists within 41..60 and time 61..80.
     */
    public ArrayList<LuckItem> yearLuckList = new ArrayList<LuckItem>();
    public ArrayList<LuckItem> monthLuckList = new ArrayList<LuckItem>();
    public ArrayList<LuckItem> day11LuckList = new ArrayList<LuckItem>();
    public ArrayList<LuckItem> day22LuckList = new ArrayList<LuckItem>();
    public ArrayList<LuckItem> day33LuckList = new ArrayList<LuckItem>();
    public ArrayList<LuckItem> timeLuckList = new ArrayList<LuckItem>();

    /**
     * day22LuckGrid and day33LuckGrid stay null when their pillar is zero or less, which is why
     * the hide step checks them for null.
     */
    public ScrollGrid yearLuckGrid = null;
    public ScrollGrid monthLuckGrid = null;
    public ScrollGrid day11LuckGrid = null;
    public ScrollGrid day22LuckGrid = null;
    public ScrollGrid day33LuckGrid = null;
    public ScrollGrid timeLuckGrid = null;

    public TextView jianxiNoteTv = null;
    public LinearLayout jianxiLl = null;
    public TextView jianxiTv = null;
    public TextView collectionTv = null;
    /**
     * Built lazily on the first level-2 collection click and reused afterwards, so later clicks
     * only toggle its visibility.
     */
    public LinearLayout singleCLl = null;

    /**
     * Either reused and refilled from NoteStore or replaced by an entry of
     * UserCollectionListForm.collectionList before the note popup is built.
     */
    public UserNote userNote = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The content view must be set before any findViewById call below, or every lookup would
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanjiao_form);

        // 设置返回按钮事件
        ImageView backimgv = (ImageView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_title_back_iv);
        backimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeForm(SanjiaoForm.this);
            }
        });

        // 设置设置按钮事件
        TextView numbertv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_sett_tv);
        numbertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNumberSet(SanjiaoForm.this);
            }
        });

        // 获取参数
        Intent it = this.getIntent();
        // Missing extras fall back to 0 and false, so a missing intent or extras leave bzYear at 0
        // and age based on that.
        if (it != null) {
            bzYear = it.getIntExtra("current_bzyear", 0);
            inputType = it.getIntExtra("inputtype", 0);
            isInput = it.getBooleanExtra("isinput", false);
            // Worked example: ageBaseYear B and current_bzyear B+23 give age 24; the same formula
            // is used again in buildSummary and describeYearLuck.
            age = bzYear - CalendarState.ageBaseYear + 1;
        }

        // 计算排盘; 排盘数据无效时跳过流年计算
        chart:
        {
            // Number input takes the six pillars straight from ChartSettings and derives each Hht
            // value through toHht on a ChartCalculator built with only this activity.
            if (inputType == 1) {
                // 按照数字排盘
                ChartCalculator cc = new ChartCalculator(SanjiaoForm.this);
                yearPillar = ChartSettings.yearNum;
                monthPillar = ChartSettings.monthNum;
                dayPillar = ChartSettings.day1Num;
                day22Pillar = ChartSettings.day2Num;
                day33Pillar = ChartSettings.day3Num;
                timePillar = ChartSettings.hourNum;

                yearHhtPillar = cc.toHht(yearPillar);
                monthHhtPillar = cc.toHht(monthPillar);
                dayHhtPillar = cc.toHht(dayPillar);
                day22HhtPillar = cc.toHht(day22Pillar);
                day33HhtPillar = cc.toHht(day33Pillar);
                timeHhtPillar = cc.toHht(timePillar);

                // Number input ignores the intent-based age and uses the one stored in
                // ChartSettings.
                age = ChartSettings.age;
            } else if (inputType == 2) {
                // 按照农历排盘
                LunarCalendar lc = ScreenHelper.buildChart(Session.getAccount(SanjiaoForm.this), 1, Session.getVariantCode(SanjiaoForm.this));
                // A null chart shows a toast and skips all luck list building, leaving every
                // pillar at 0.
                if (lc == null)
                {
                    ScreenHelper.showToast(SanjiaoForm.this, "排盘数据有误");
                    break chart;
                }

                // A chart without a lunar date is rejected the same way.
                if (!lc.hasLunarDate)
                {
                    ScreenHelper.showToast(SanjiaoForm.this, "三角只支持农历排盘");
                    break chart;
                }
                // ScreenHelper.buildChart has just set ageBaseYear to this chart's year.
                age = bzYear - CalendarState.ageBaseYear + 1;

                // Pillars and Hht values are read from a calculator built on the true-solar date
                // fields and the lateZiHour flag of CalendarState.
                ChartCalculator cc = new ChartCalculator(
                        CalendarState.trueYear, CalendarState.trueMonth, CalendarState.trueDay,
                        CalendarState.trueHour, CalendarState.lateZiHour, SanjiaoForm.this);

                yearPillar = cc.yearNumber;
                monthPillar = cc.monthNumber;
                dayPillar = cc.dayNumber;
                day22Pillar = cc.day22Number;
                day33Pillar = cc.day33Number;
                timePillar = cc.timeNumber;

                yearHhtPillar = cc.yearHht;
                monthHhtPillar = cc.monthHht;
                dayHhtPillar = cc.dayHht;
                day22HhtPillar = cc.day22Hht;
                day33HhtPillar = cc.day33Hht;
                timeHhtPillar = cc.timeHht;
            } else {
                ChartCalculator cc = new ChartCalculator(
                        CalendarState.trueYear, CalendarState.trueMonth, CalendarState.trueDay,
                        CalendarState.trueHour, CalendarState.lateZiHour, SanjiaoForm.this);

                yearPillar = cc.yearNumber;
                monthPillar = cc.monthNumber;
                dayPillar = cc.dayNumber;
                day22Pillar = cc.day22Number;
                day33Pillar = cc.day33Number;
                timePillar = cc.timeNumber;
                yearHhtPillar = cc.yearHht;
                monthHhtPillar = cc.monthHht;
                dayHhtPillar = cc.dayHht;
                day22HhtPillar = cc.day22Hht;
                day33HhtPillar = cc.day33Hht;
                timeHhtPillar = cc.timeHht;
            }
            // The index of CalendarState.yearPillar drives every luck list, in all input modes
            // including number input; a negative index leaves the year, month and time lists and
            // their ranges empty.
            int yearhhinter = GanzhiTables.indexOf(CalendarState.yearPillar);
            if (yearhhinter >= 0)
            {
                // The second character of the year text is looked up with branchIndex; a valid
                // index t becomes t + 21. Worked example: branchIndex 3 gives 24, so the year list
                // covers ages 1 to 24.
                int tianganinter = GanzhiTables.branchIndex(CalendarState.yearPillar.substring(1, 2));
                if (tianganinter < 0)
                    tianganinter = -1;
                else
                {
                    tianganinter += 20;
                    tianganinter++;
                }

                // Only a non-negative value builds lists; the -1 set above skips the whole block.
                if (tianganinter >= 0) {
                    // With tianganinter 24 the range text is "1-24".
                    yearRange = CyclicMath.concatInt("1-", tianganinter);
                    // One item per age: the number comes from cyclicName on the year index and the
                    // age, stbr from that number's second character, stbrName from the wuxing of
                    // stbr, and qx from relationText against the year pillar.
                    for (int i = 1; i <= tianganinter; i++) {
                        LuckItem luckitem = new LuckItem();

                        luckitem.age = i;
                        luckitem.number = CyclicMath.cyclicName(yearhhinter, i, 1);
                        // stbr is assigned inside the argument, so it is set before wuxingOf reads
                        // it.
                        luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                        luckitem.qx = StemBranchUtil.relationText(yearPillar, luckitem.stbr);

                        yearLuckList.add(luckitem);
                    }

                    // The month list continues right after the year list up to age 40; with
                    // tianganinter 24 it covers 25-40, 16 items. A tianganinter of 40 or more
                    // would leave it empty.
                    monthRange = (tianganinter + 1) + "-" + 40;
                    for (int i = (tianganinter + 1); i <= 40; i++) {
                        LuckItem luckitem = new LuckItem();

                        luckitem.age = i;
                        luckitem.number = CyclicMath.cyclicName(yearhhinter, i, 1);
                        luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                        // Month items are related to the month pillar rather than the year pillar.
                        luckitem.qx = StemBranchUtil.relationText(monthPillar, luckitem.stbr);

                        monthLuckList.add(luckitem);
                    }

                    // The time list always spans ages 61 to 80, independent of tianganinter,
                    // related to the time pillar.
                    timeRange = 61 + "-" + 80;
                    for (int i = 61; i <= 80; i++) {
                        LuckItem luckitem = new LuckItem();

                        luckitem.age = i;
                        luckitem.number = CyclicMath.cyclicName(yearhhinter, i, 1);
                        luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                        luckitem.qx = StemBranchUtil.relationText(timePillar, luckitem.stbr);

                        timeLuckList.add(luckitem);
                    }
                }
            }

            // The day lists use the same year index as above; which split applies depends only on
            // whether day22Pillar and day33Pillar are positive.
            int day11hhinter = GanzhiTables.indexOf(CalendarState.yearPillar);
            if (day11hhinter >= 0)
            {
                // Without a day22 pillar one list covers all 20 ages 41-60 and day33Pillar is not
                // looked at.
                if (day22Pillar <= 0)
                {
                    // 11数日 41岁开始, 60结束
                    day11Range = "41-60";

                    for (int i = 41; i <= 60; i++) {
                        LuckItem luckitem = new LuckItem();

                        luckitem.age = i;
                        luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                        luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                        luckitem.qx = StemBranchUtil.relationText(dayPillar, luckitem.stbr);

                        luckitem.qx = StemBranchUtil.relationText(dayPillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                        day11LuckList.add(luckitem);
                    }
                }
                else
                {
                    // With day22 but no day33 the 20 ages split evenly: 41-50 against the day
                    // pillar, 51-60 against day22Pillar.
                    if (day33Pillar <= 0)
                    {
                        // 11数日
                        day11Range = "41-50";

                        for (int i = 41; i <= 50; i++) {
                            LuckItem luckitem = new LuckItem();

                            luckitem.age = i;
                            luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                            luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                            luckitem.qx = StemBranchUtil.relationText(dayPillar, luckitem.stbr);

                            luckitem.qx = StemBranchUtil.relationText(dayPillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                            day11LuckList.add(luckitem);
                        }

                        day22Range = "51-60";
                        for (int i = 51; i <= 60; i++) {
                            LuckItem luckitem = new LuckItem();

                            luckitem.age = i;
                            luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                            luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                            luckitem.qx = StemBranchUtil.relationText(day22Pillar, luckitem.stbr);

                            luckitem.qx = StemBranchUtil.relationText(day22Pillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                            day22LuckList.add(luckitem);
                        }
                    }
                    else
                    {
                        // 11数日
                        day11Range = "41-47";

                        // With all three day pillars the split is 41-47 (7 ages), 48-53 (6 ages)
                        // and 54-60 (7 ages).
                        for (int i = 41; i <= 47; i++) {
                            LuckItem luckitem = new LuckItem();

                            luckitem.age = i;
                            luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                            luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                            luckitem.qx = StemBranchUtil.relationText(dayPillar, luckitem.stbr);

                            luckitem.qx = StemBranchUtil.relationText(dayPillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                            day11LuckList.add(luckitem);
                        }

                        // 22数日
                        day22Range = "48-53";
                        for (int i = 48; i <= 53; i++) {
                            LuckItem luckitem = new LuckItem();

                            luckitem.age = i;
                            luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                            luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                            // Each sub-list compares its items with its own pillar, here
                            // day22Pillar.
                            luckitem.qx = StemBranchUtil.relationText(day22Pillar, luckitem.stbr);

                            luckitem.qx = StemBranchUtil.relationText(day22Pillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                            day22LuckList.add(luckitem);
                        }

                        // 33数日
                        day33Range = "54-60";
                        for (int i = 54; i <= 60; i++) {
                            LuckItem luckitem = new LuckItem();

                            luckitem.age = i;
                            luckitem.number = CyclicMath.cyclicName(day11hhinter, i, 1);
                            luckitem.stbrName = StemBranchUtil.wuxingOf(luckitem.stbr = StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));
                            // The last sub-list is related to day33Pillar.
                            luckitem.qx = StemBranchUtil.relationText(day33Pillar, luckitem.stbr);

                            luckitem.qx = StemBranchUtil.relationText(day33Pillar, StemBranchUtil.numberOf(luckitem.number.substring(1, 2)));

                            day33LuckList.add(luckitem);
                        }
                    }
                }
            }
        }

        // 显示性别和时间
        TextView sextv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_sex_tv);
        // Number input has no birth time, so only the sex from ChartSettings is shown and the time
        // view is hidden; gender 0 shows female and any other value male.
        TextView bothtimetv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_bothtime);
        if (inputType == 1)
        {
            // 数字排盘
            if (ChartSettings.gender == 0)
            {
                sextv.setText("性别: 女");
            }
            else
            {
                sextv.setText("性别: 男");
            }

            bothtimetv.setText("");
            bothtimetv.setVisibility(View.GONE);
        }
        else
        {
            bothtimetv.setVisibility(View.VISIBLE);
            // CalendarState.sex 0 means female; every other value is shown as male.
            if (CalendarState.sex == 0)
                sextv.setText("性别: 女");
            else
                sextv.setText("性别: 男");

            String timestr = "";

            // A known hour prints the solar date down to the minute; an unknown hour prints the
            // date followed by "时辰不详".
            if (!CalendarState.unknownHour)
            {
                timestr = "出生时间: 阳历" + CalendarState.solarYear + "年" + CalendarState.solarMonth + "月" +
                        CalendarState.solarDay + "日" + CalendarState.solarHour + "时" + CalendarState.solarMinute + "分";

                // The daylight saving note is only appended when an hour is known.
                if (CalendarState.summerTime)
                {
                    timestr = CyclicMath.concatTwo(timestr, "\n(夏令时校正)");
                }
            }
            else
            {
                timestr = "出生时间: 阳历" + CalendarState.solarYear + "年" + CalendarState.solarMonth + "月" +
                        CalendarState.solarDay + "日，时辰不详";
            }

            String lunarTimestr = "";
            String nian = "年";
            // A leap month turns "年" into "年闰" so the month reads as a leap month.
            if (CalendarState.leapMonth)
                nian = "年闰";

            if (!CalendarState.unknownHour)
            {
                // The hour part is the branch text that GanzhiTables.hourBranchText gives for the
                // solar hour.
                lunarTimestr = "出生时间: 农历" + CalendarState.lunarYear +
                        nian + CalendarState.lunarMonth + "月" + CalendarState.lunarDay + "," +
                        GanzhiTables.hourBranchText(CalendarState.solarHour) + "时";
            }
            else
                lunarTimestr = "出生时间: 农历" + CalendarState.lunarYear + nian + CalendarState.lunarMonth + "月" + CalendarState.lunarDay;

            // Both branches above set a non-empty text, so the lunar line is appended in every
            // non-number case.
            if (lunarTimestr.length() > 0)
                timestr += "\n" + lunarTimestr;

            // 显示真太阳时
            if (CalendarState.useRealSolarTime) {

                String truesolartime = "真太阳时: " + CalendarState.trueYear + "年" + CalendarState.trueMonth
                        + "月" + CalendarState.trueDay + "日" + CalendarState.trueHour + "时"
                        + CalendarState.trueMinute + "分";

                // 如果1901年以前的出生时间，则不显示农历。
                if (CalendarState.trueYear >= 1901) {
                    truesolartime = CyclicMath.builderWith(truesolartime, "\n(农历").append(CalendarState.trueLunarYear).append("年").append(CalendarState.trueLunarMonth).append("月").toString();

                    truesolartime = truesolartime + CalendarState.trueLunarDay + "日)";
                }

                timestr = CyclicMath.concatThree(timestr, "\n", truesolartime);
            }

            bothtimetv.setText(timestr);
        }

        // 显示各柱的数字
        yearXtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_xt_wx_tv);
        yearXtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_xt_yingyang_tv);
        yearXtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_xt_number_tv);
        yearHhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_hht_wx_tv);
        yearHhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_hht_yingyang_tv);
        yearHhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_hht_number_tv);
        monthXtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_xt_wx_tv);
        monthXtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_xt_yingyang_tv);
        monthXtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_xt_number_tv);
        monthHhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_hht_wx_tv);
        monthHhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_hht_yingyang_tv);
        monthHhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_hht_number_tv);
        timeXtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_xt_wx_tv);
        timeXtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_xt_yingyang_tv);
        timeXtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_xt_number_tv);
        timeHhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_hht_wx_tv);
        timeHhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_hht_yingyang_tv);
        timeHhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_hht_number_tv);
        day11XtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_xt_wx_tv);
        day11XtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_xt_yingyang_tv);
        day11XtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_xt_number_tv);
        day11HhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_hht_wx_tv);
        day11HhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_hht_yingyang_tv);
        day11HhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_hht_number_tv);
        day22XtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_xt_wx_tv);
        day22XtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_xt_yingyang_tv);
        day22XtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_xt_number_tv);
        day22HhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_hht_wx_tv);
        day22HhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_hht_yingyang_tv);
        day22HhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_hht_number_tv);
        day33XtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_xt_wx_tv);
        day33XtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_xt_yingyang_tv);
        day33XtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_xt_number_tv);
        day33HhtWxTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_hht_wx_tv);
        day33HhtYinyangTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_hht_yingyang_tv);
        day33HhtNumberTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_hht_number_tv);
        day22NumberLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_number_ll);
        day33NumberLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_number_ll);
        day22NumberSepLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_number_sep_ll);
        day33NumberSepLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_number_sep_ll);
        day11NumberKhLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_number_kh_ll);
        day22NumberKhLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_number_kh_ll);
        day33NumberKhLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_number_kh_ll);
        zwzLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_zwz_ll);

        // Each pillar row shows the wuxing and yinyang text of its number and the number itself;
        // Hht rows do the same with the Hht value.
        yearXtWxTv.setText(StemBranchUtil.wuxingOf(yearPillar));
        yearXtYinyangTv.setText(StemBranchUtil.yinyangOf(yearPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), yearPillar, yearXtNumberTv);

        yearHhtWxTv.setText(StemBranchUtil.wuxingOf(yearHhtPillar));
        yearHhtYinyangTv.setText(StemBranchUtil.yinyangOf(yearHhtPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), yearHhtPillar, yearHhtNumberTv);

        monthXtWxTv.setText(StemBranchUtil.wuxingOf(monthPillar));
        monthXtYinyangTv.setText(StemBranchUtil.yinyangOf(monthPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), monthPillar, monthXtNumberTv);

        monthHhtWxTv.setText(StemBranchUtil.wuxingOf(monthHhtPillar));
        monthHhtYinyangTv.setText(StemBranchUtil.yinyangOf(monthHhtPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), monthHhtPillar, monthHhtNumberTv);

        timeXtWxTv.setText(StemBranchUtil.wuxingOf(timePillar));
        timeXtYinyangTv.setText(StemBranchUtil.yinyangOf(timePillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), timePillar, timeXtNumberTv);

        timeHhtWxTv.setText(StemBranchUtil.wuxingOf(timeHhtPillar));
        timeHhtYinyangTv.setText(StemBranchUtil.yinyangOf(timeHhtPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), timeHhtPillar, timeHhtNumberTv);

        day11XtWxTv.setText(StemBranchUtil.wuxingOf(dayPillar));
        day11XtYinyangTv.setText(StemBranchUtil.yinyangOf(dayPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), dayPillar, day11XtNumberTv);

        // The day11 Kh part is only needed when a day22 column follows it.
        if (day22Pillar <= 0)
            day11NumberKhLl.setVisibility(View.GONE);

        day11HhtWxTv.setText(StemBranchUtil.wuxingOf(dayHhtPillar));
        day11HhtYinyangTv.setText(StemBranchUtil.yinyangOf(dayHhtPillar));
        CyclicMath.setIntText(CyclicMath.newBuilder(""), dayHhtPillar, day11HhtNumberTv);

        // Day22 views are filled only for a positive day22 pillar; otherwise its number block,
        // separator and Kh part are all hidden.
        if (day22Pillar > 0)
        {
            day22XtWxTv.setText(StemBranchUtil.wuxingOf(day22Pillar));
            day22XtYinyangTv.setText(StemBranchUtil.yinyangOf(day22Pillar));
            CyclicMath.setIntText(CyclicMath.newBuilder(""), day22Pillar, day22XtNumberTv);

            // With a day33 column present the day22 Kh part is hidden.
            if (day33Pillar > 0)
                day22NumberKhLl.setVisibility(View.GONE);

            day22HhtWxTv.setText(StemBranchUtil.wuxingOf(day22HhtPillar));
            day22HhtYinyangTv.setText(StemBranchUtil.yinyangOf(day22HhtPillar));
            CyclicMath.setIntText(CyclicMath.newBuilder(""), day22HhtPillar, day22HhtNumberTv);
        }
        else
        {
            day22NumberLl.setVisibility(View.GONE);
            day22NumberSepLl.setVisibility(View.GONE);
            day22NumberKhLl.setVisibility(View.GONE);
        }

        // The same rule as day22: a positive day33 pillar fills its views, otherwise all three
        // day33 containers are hidden.
        if (day33Pillar > 0)
        {
            day33XtWxTv.setText(StemBranchUtil.wuxingOf(day33Pillar));
            day33XtYinyangTv.setText(StemBranchUtil.yinyangOf(day33Pillar));
            CyclicMath.setIntText(CyclicMath.newBuilder(""), day33Pillar, day33XtNumberTv);

            day33HhtWxTv.setText(StemBranchUtil.wuxingOf(day33HhtPillar));
            day33HhtYinyangTv.setText(StemBranchUtil.yinyangOf(day33HhtPillar));
            CyclicMath.setIntText(CyclicMath.newBuilder(""), day33HhtPillar, day33HhtNumberTv);
        }
        else
        {
            day33NumberLl.setVisibility(View.GONE);
            day33NumberSepLl.setVisibility(View.GONE);
            day33NumberKhLl.setVisibility(View.GONE);
        }

        // The zwz row appears only for a late zi hour with a time pillar of 1; zwzLl may be absent
        // from the layout, hence the null check.
        if (CalendarState.lateZiHour)
        {
            if (timePillar == 1)
            {
                if (zwzLl != null)
                {
                    zwzLl.setVisibility(View.VISIBLE);
                }
            }
        }
        // 计算流年
        TextView yearluckagetv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_luckage_tv);
        TextView yearluckNametv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_luckname_tv);
        yearLuckGrid = (ScrollGrid)SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_luck_lv);

        // Header text is "令星: " plus the pillar and its wuxing, e.g. "令星: 7(x)" for pillar 7 with
        // wuxing text "x".
        yearluckagetv.setText("令星: " + yearPillar + "(" + StemBranchUtil.wuxingOf(yearPillar) + ")");
        // The range is shown followed by "岁", e.g. "1-24岁"; an empty range leaves just "岁".
        CyclicMath.setJoinedText(new StringBuilder(), yearRange, "岁", yearluckNametv);

        // The header turns red when the current age falls inside this list, marking the section
        // the person is in now.
        if (hasluckage(age, yearLuckList))
        {
            yearluckagetv.setTextColor(Color.rgb(240, 10, 10));
            yearluckNametv.setTextColor(Color.rgb(240, 10, 10));
        }

        // The pillar is passed where LuckAdapter expects startage, and age where it expects
        // luckage.
        yearLuckGrid.setAdapter(new LuckAdapter(yearLuckList, yearPillar, age, SanjiaoForm.this));


        // 月
        TextView monthluckagetv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_luckage_tv);
        TextView monthluckNametv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_luckname_tv);
        monthLuckGrid = (ScrollGrid)SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_luck_lv);

        monthluckagetv.setText("令星: " + monthPillar + "(" + StemBranchUtil.wuxingOf(monthPillar) + ")");
        CyclicMath.setJoinedText(new StringBuilder(), monthRange, "岁", monthluckNametv);

        if (hasluckage(age, monthLuckList))
        {
            monthluckagetv.setTextColor(Color.rgb(240, 10, 10));
            monthluckNametv.setTextColor(Color.rgb(240, 10, 10));
        }

        // Each section passes its own pillar and the shared current age to LuckAdapter.
        monthLuckGrid.setAdapter(new LuckAdapter(monthLuckList, monthPillar, age, SanjiaoForm.this));

        // 11日
        TextView dayluckagetv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_luckage_tv);
        TextView dayluckNametv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_luckname_tv);
        day11LuckGrid = (ScrollGrid)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_luck_lv);

        dayluckagetv.setText("令星: " + dayPillar + "(" + StemBranchUtil.wuxingOf(dayPillar) + ")");
        CyclicMath.setJoinedText(new StringBuilder(), day11Range, "岁", dayluckNametv);

        if (hasluckage(age, day11LuckList))
        {
            dayluckagetv.setTextColor(Color.rgb(240, 10, 10));
            dayluckNametv.setTextColor(Color.rgb(240, 10, 10));
        }

        // The day11 section is always shown, even when its list is empty because the year index
        // was invalid.
        day11LuckGrid.setAdapter(new LuckAdapter(day11LuckList, dayPillar, age, SanjiaoForm.this));

        // 22日
        if (day22Pillar > 0)
        {
            // The day11 header variables are reused for day22, which is shown only for a positive
            // day22 pillar.
            dayluckagetv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_luckage_tv);
            dayluckNametv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_luckname_tv);
            day22LuckGrid = (ScrollGrid) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_luck_lv);

            dayluckagetv.setText("令星: " + day22Pillar + "(" + StemBranchUtil.wuxingOf(day22Pillar) + ")");
            CyclicMath.setJoinedText(new StringBuilder(), day22Range, "岁", dayluckNametv);

            if (hasluckage(age, day22LuckList)) {
                dayluckagetv.setTextColor(Color.rgb(240, 10, 10));
                dayluckNametv.setTextColor(Color.rgb(240, 10, 10));
            }

            day22LuckGrid.setAdapter(new LuckAdapter(day22LuckList, day22Pillar, age, SanjiaoForm.this));
        }
        else
        {
            // 否则隐藏
            LinearLayout day22ll = (LinearLayout)SanjiaoForm.this.findViewById(R.id.sanjiao_view_luck_ly_day22_ll);
            // Without a day22 pillar the whole day22 luck section is hidden and day22LuckGrid
            // stays null.
            day22ll.setVisibility(View.GONE);
        }

        // 33日
        if (day33Pillar > 0)
        {
            dayluckagetv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_luckage_tv);
            dayluckNametv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_luckname_tv);
            day33LuckGrid = (ScrollGrid) SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_luck_lv);

            dayluckagetv.setText("令星: " + day33Pillar + "(" + StemBranchUtil.wuxingOf(day33Pillar) + ")");
            CyclicMath.setJoinedText(new StringBuilder(), day33Range, "岁", dayluckNametv);

            if (hasluckage(age, day33LuckList)) {
                dayluckagetv.setTextColor(Color.rgb(240, 10, 10));
                dayluckNametv.setTextColor(Color.rgb(240, 10, 10));
            }

            day33LuckGrid.setAdapter(new LuckAdapter(day33LuckList, day33Pillar, age, SanjiaoForm.this));
        }
        else
        {
            // 否则隐藏
            LinearLayout day33ll = (LinearLayout)SanjiaoForm.this.findViewById(R.id.sanjiao_view_luck_ly_day33_ll);
            // Same for day33: its section is hidden and day33LuckGrid stays null.
            day33ll.setVisibility(View.GONE);
        }

        // 时辰
        TextView timeluckagetv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_luckage_tv);
        TextView timeluckNametv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_luckname_tv);
        timeLuckGrid = (ScrollGrid)SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_luck_lv);

        timeluckagetv.setText("令星: " + timePillar + "(" + StemBranchUtil.wuxingOf(timePillar) + ")");
        CyclicMath.setJoinedText(new StringBuilder(), timeRange, "岁", timeluckNametv);

        if (hasluckage(age, timeLuckList))
        {
            timeluckagetv.setTextColor(Color.rgb(240, 10, 10));
            timeluckNametv.setTextColor(Color.rgb(240, 10, 10));
        }

        // The time section always exists; its list covers 61-80 when the year index was valid.
        timeLuckGrid.setAdapter(new LuckAdapter(timeLuckList, timePillar, age, SanjiaoForm.this));

        // 流年列表的展开按钮
        yearLyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_year_ly_zk_tv);
        monthLyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_month_ly_zk_tv);
        day11LyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day11_ly_zk_tv);
        day22LyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day22_ly_zk_tv);
        day33LyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_day33_ly_zk_tv);
        timeLyZkTv = (TextView)SanjiaoForm.this.findViewById(R.id.sanjiao_view_time_ly_zk_tv);

        // Each listener gets this form; all grids are hidden just below, so they start collapsed.
        yearLyZkTv.setOnClickListener(new YearLuckClickListener(SanjiaoForm.this));
        monthLyZkTv.setOnClickListener(new MonthLuckClickListener(SanjiaoForm.this));
        day11LyZkTv.setOnClickListener(new Day11LuckClickListener(SanjiaoForm.this));
        day22LyZkTv.setOnClickListener(new Day22LuckClickListener(SanjiaoForm.this));
        day33LyZkTv.setOnClickListener(new Day33LuckClickListener(SanjiaoForm.this));
        timeLyZkTv.setOnClickListener(new TimeLuckClickListener(SanjiaoForm.this));

        yearLuckGrid.setVisibility(View.GONE);
        monthLuckGrid.setVisibility(View.GONE);
        day11LuckGrid.setVisibility(View.GONE);
        // Day22 and day33 grids are null when their sections were hidden above, so they are
        // checked first.
        if (day22LuckGrid != null)
            day22LuckGrid.setVisibility(View.GONE);
        if (day33LuckGrid != null)
            day33LuckGrid.setVisibility(View.GONE);
        timeLuckGrid.setVisibility(View.GONE);

        collectionTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_collection_tv);
        // The label becomes "[备注]" when the chart came from a collection, custom note or remark;
        // otherwise the layout's own text stays.
        collectionTv.setOnClickListener(new CollectionClickListener(SanjiaoForm.this));
        if (CalendarState.fromCollection || CalendarState.fromCustomNote || CalendarState.fromRemark)
            collectionTv.setText("[备注]");

        jianxiNoteTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_jianxi_note_tv);
        jianxiLl = (LinearLayout) SanjiaoForm.this.findViewById(R.id.sanjiao_view_jianxi_ll);
        jianxiTv = (TextView) SanjiaoForm.this.findViewById(R.id.sanjiao_view_jianxi_tv);


        // The summary block starts hidden; jianxiNoteTv gets a JianxiClickListener built with this
        // form.
        jianxiLl.setVisibility(View.GONE);
        jianxiNoteTv.setOnClickListener(new JianxiClickListener(SanjiaoForm.this));
        // buildSummary reads the pillar fields, the luck lists and jianxiTv, so it must run after
        // all of them are set above.
        buildSummary();

        // The chart is submitted through ShareTask once at most per process. The static done
        // flag blocks any repeat, even from a new instance of this screen. The early return is
        // safe only because nothing follows this block.
        if (ShareTask.recordEnabled && isInput)
        {
            if (ShareTask.done)
                return;

            // The share key is the dash-joined pillar text from buildShareKey.
            String yrljtext = buildShareKey();

            String ginchartext = "";
            // Number input sends ChartSettings' number text; any other input sends CalendarState's
            // birth text.
            if (inputType == 1)
                ginchartext = ChartSettings.buildNumberText();
            else
                ginchartext = CalendarState.buildBirthText();

            // ChartExport.year and inputType are assigned right before buildSetText, in the same
            // order as in onCollectionClick.
            ChartExport.year = bzYear;
            ChartExport.inputType = inputType;
            String savename = ChartExport.buildSetText();

            // The flag is set right after submit, so a second onCreate in the same process returns
            // at the check above.
            ShareTask ut = new ShareTask(SanjiaoForm.this, 1);
            ut.submit(2, yrljtext, ginchartext, savename);

            ShareTask.done = true;
        }
    }

    /**
     * Given to NotePopup; a click on any other view id does nothing.
     */
    public TextView.OnClickListener noteEditListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pp_bottom_note_edit_tv)
            {
                // 进入编辑
                openNoteEditor(SanjiaoForm.this);
            }
        }
    };

    /**
     * Holds "[收藏]" or "[备注]" while the collection block is open so the label can be put back when
     * it closes; empty until the first open.
     */
    public String lastCollectionLabel = "";

    // 进入编辑收藏或备注页面
    public static void openNoteEditor(SanjiaoForm form)
    {
        // noteMode 4 tells EditableUserNote to open in note-editing mode. The collection path
        // below uses 2.
        ListFlags.noteMode = 4;
        // No extras are added; EditableUserNote sees only ListFlags.noteMode.
        Intent it = new Intent(form, EditableUserNote.class);

        form.startActivity(it);
    }

    /**
     * Finishing the activity is all the back button does.
     */
    public static void closeForm(SanjiaoForm form) {
        form.finish();
    }

    public static void openNumberSet(SanjiaoForm form) {
        Intent it = new Intent(form, NumberSetForm.class);
        form.startActivity(it);
    }

    /**
     * Clears ViewFlags.fromPaipan and passes "bfrompp" as false before opening SetForm.
     */
    public static void openSetForm(SanjiaoForm form) {
        ViewFlags.fromPaipan = false;
        Intent it = new Intent(form, SetForm.class);
        it.putExtra("bfrompp", false);
        form.startActivity(it);
    }

    /**
     * Worked examples with year 3, month 5, day 7, time 9: no day22 gives "3-5-7-9"; day22 4 gives
     * "3-5-(7-4)-9"; day22 4 and day33 6 give "3-5-(7-4-6)-9". A day33 pillar without a day22
     * pillar is left out.
     */
    public final String buildShareKey() {
        String key = yearPillar + "-" + monthPillar;
        if (day22Pillar > 0)
        {
            key = CyclicMath.builderWith(key, "-(").append(dayPillar).append("-").append(day22Pillar).toString();
            if (day33Pillar > 0)
            {
                key += "-";
                key += day33Pillar + ")-";
            }
            else
                key += ")-";

            key += timePillar;
        }
        else
        {
            key = CyclicMath.builderWith(key, "-").append(dayPillar).append("-").append(timePillar).toString();
        }

        return key;
    }

    /**
     * Linear scan by age; returns the same answer as findLuckItem(age, list) != null, and false
     * for an empty list.
     */
    public final boolean hasluckage(int age, ArrayList<LuckItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (age == list.get(i).age)
                return true;
        }

        return false;
    }

    /**
     * AuthHelper.memberType 0 means unauthorized and 2 means expired. Each shows its own message as
     * a side effect. Any other state passes.
     */
    public boolean checkAuth()
    {

        // AuthHelper.load runs first so memberType reflects this call, and the value is logged
        // before the check.
        boolean authok = true;
        AuthHelper.load(SanjiaoForm.this);
        CyclicMath.logInt(new StringBuilder().append("checkAuth "), AuthHelper.memberType, "test");
        if (AuthHelper.memberType == 0)
        {
            authok = false;
            AuthHelper.showUnauthorized(SanjiaoForm.this);
        }
        else if (AuthHelper.memberType == 2)
        {
            AuthHelper.showExpired(SanjiaoForm.this);
            authok = false;
        }

        return authok;
    }

    /**
     * The storage level from ScreenHelper.collectStorage picks the mode: 1 is the old collection,
     * 2 the custom collection, anything else asks the user to choose a storage method.
     */
    public static void onCollectionClick(SanjiaoForm form) {

        int taocanLevel = ScreenHelper.collectStorage(form);
        if (taocanLevel == 1) {
            // Old collections reject number input with a toast and return before any screen or
            // popup opens.
            if (form.inputType == 1)
            {
                ScreenHelper.showToast(form, "老版收藏不支持直接数字输入的排盘方式");
                return;
            }

            // 老版收藏
            if (!CalendarState.fromCollection)
            {
                // A chart not opened from a collection goes to EditableUserNote in noteMode 2 with
                // "pp_type" 3.
                ListFlags.noteMode = 2;
                Intent it = new Intent(form, EditableUserNote.class);
                it.putExtra("pp_type", 3);
                form.startActivity(it);
            }
            else
            {
                // A collected chart fills userNote from the list it came from.
                // CalendarState.selectedIndex must be a valid index into NoteStore.items or
                // into UserCollectionListForm.collectionList, whichever one applies.
                if (CalendarState.fromCollection)
                {
                    if (CalendarState.fromNoteStore)
                    {
                        // The existing userNote is reused if present and only its data is reset
                        // from the NoteStore item's id.
                        if (form.userNote == null)
                            form.userNote = new UserNote();

                        NoteItem ni = NoteStore.items.get(CalendarState.selectedIndex);
                        form.userNote.setData(ni.itemId);
                    }
                    else
                    {
                        // Here userNote becomes the list's own entry object rather than a copy.
                        form.userNote = UserCollectionListForm.collectionList.get(CalendarState.selectedIndex);
                    }
                }

                // A new popup is made on each click with noteEditListener, so its edit button
                // leads to openNoteEditor.
                form.notePopup = new NotePopup(form, form.noteEditListener, form.userNote);
                form.notePopup.show();
            }
        }
        else if (taocanLevel == 2) {
            // 自定义收藏
            if (form.singleCLl == null)
            {
                // Built once: the container is cleared, filled with one NoteView and hidden; the
                // toggle below then opens it on this same first click.
                form.singleCLl = (LinearLayout) form.findViewById(R.id.sanjiao_view_singlec_ll);

                form.singleCLl.removeAllViews();

                String chartkey = "";
                String chartingstr = "";
                String chartsetstr = "";

                String collectionname = "";
                // For a chart opened from a custom note the key and chart texts stay empty and the
                // name is "".
                if (!CalendarState.fromCustomNote)
                {
                    chartkey = form.buildShareKey();
                    collectionname = CalendarState.question;
                    // The collection name is the first 15 characters of CalendarState.question;
                    // shorter questions are used whole.
                    if (collectionname.length() > 15)
                        collectionname = collectionname.substring(0, 15);

                    if (form.inputType == 1)
                        chartingstr = ChartSettings.buildNumberText();
                    else
                        chartingstr = CalendarState.buildBirthText();

                    ChartExport.year = form.bzYear;
                    ChartExport.inputType = form.inputType;
                    chartsetstr = ChartExport.buildSetText();
                }

                // NoteView receives collectionTv and the container, mode 2, the custom-note and
                // remark flags, and the three chart strings built above.
                NoteView nv = new NoteView(form, form.collectionTv, form.singleCLl,
                        2, CalendarState.fromCustomNote, CalendarState.fromRemark,
                        chartkey, chartingstr, chartsetstr);
                View singleview = nv.buildView(collectionname, "");

                form.singleCLl.addView(singleview);
                form.singleCLl.setVisibility(View.GONE);
            }

            if (form.singleCLl != null)
            {
                String text = CyclicMath.textOf(form.collectionTv);
                // The label decides the direction: either closed label opens the block and shows
                // "[收起]"; any other text closes it and restores the saved label.
                if (text.equals("[收藏]") || text.equals("[备注]"))
                {
                    form.lastCollectionLabel = text;
                    form.singleCLl.setVisibility(View.VISIBLE);
                    form.collectionTv.setText("[收起]");
                }
                else
                {
                    // 重新隐藏
                    form.singleCLl.setVisibility(View.GONE);
                    form.collectionTv.setText(form.lastCollectionLabel);
                }
            }
        }
        else
        {
            // With no storage method chosen a dialog opens; its confirm button runs
            // SaveConfirmListener and cancel only closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(form);
            builder.setMessage("请设置收藏的存储方式");
            builder
                    .setPositiveButton("确定", new SaveConfirmListener(form))
                    .setNegativeButton("取消", null).create();
            builder.show();
        }
    }

    /**
     * Builds four labelled sections from pillar relations, the true lunar day and
     * describeYearLuck, and writes the joined text into jianxiTv; empty sections are left out.
     */
    public final void buildSummary()
    {
        // isbingtong holds when either of the year and month pillars restrains the other; iszuoku
        // when either generates the other.
        boolean isbingtong = false;
        if (StemBranchUtil.restrains(yearPillar, monthPillar) || StemBranchUtil.restrains(monthPillar, yearPillar))
            isbingtong = true;

        boolean iszuoku = false;
        if (StemBranchUtil.generates(yearPillar, monthPillar) || StemBranchUtil.generates(monthPillar, yearPillar))
            iszuoku = true;

        boolean iszaoxingyun = false;
        // Number input takes the sex from ChartSettings; other inputs from CalendarState, with 0
        // female and 1 male.
        int sex = inputType == 1 ? ChartSettings.gender : CalendarState.sex;
        // The early flag is set for a male with a yin year pillar or a female with a yang one; any
        // other sex value never sets it.
        if (sex == 1 && StemBranchUtil.yinyangOf(yearPillar).equals("阴"))
            iszaoxingyun = true;
        if (sex == 0 && StemBranchUtil.yinyangOf(yearPillar).equals("阳"))
            iszaoxingyun = true;


        // The fields are passed in; the empty string comes back when no marriage relation applies.
        String qinhechongxing = checkQinheChongxing(monthPillar, dayPillar, day22Pillar, day33Pillar);

        // 恋爱和结婚早晚
        String marriagetime;
        // The early flag is checked first and combined with isbingtong or iszuoku; without it
        // isbingtong wins over iszuoku, and with neither the text stays empty.
        if (iszaoxingyun)
        {
            if (isbingtong)
                marriagetime = "早恋，或感情萌动早，但晚婚";
            else if (iszuoku)
                marriagetime = "早恋、早婚";
            else
                marriagetime = "早恋，或感情懵懂早";
        }
        else if (isbingtong)
            marriagetime = "晚婚";
        else if (iszuoku)
            marriagetime = "结婚年龄偏早";
        else
            marriagetime = "";

        // Worked example: an early-marriage phrase plus a post-marriage phrase gives "早恋、早婚，
        // 婚后，互有助力，…". With no post-marriage phrase, the early-marriage phrase stands alone.
        if (qinhechongxing.length() > 0)
            qinhechongxing = CyclicMath.concatTwo("婚后，", qinhechongxing);

        // An empty marriage phrase leaves just the post-marriage text, if any.
        if (marriagetime.length() > 0)
            qinhechongxing = qinhechongxing.length() > 0 ? CyclicMath.concatThree(marriagetime, "， ", qinhechongxing) : marriagetime;

        // Each health rule that matches adds its phrase, so several body areas can appear in
        // order.
        NoteStr jkxinfoStr = new NoteStr();
        if (StemBranchUtil.restrains(yearPillar, monthPillar) ||
                StemBranchUtil.restrains(monthPillar, yearPillar) ||
                StemBranchUtil.harms(monthPillar, yearPillar))
        {
            jkxinfoStr.add("头或颈部有病痛");
        }

        if (StemBranchUtil.restrains(monthPillar, dayPillar) ||
                StemBranchUtil.restrains(dayPillar, monthPillar) ||
                StemBranchUtil.harms(monthPillar, dayPillar))
        {
            jkxinfoStr.add("胸或腹部有病痛");
        }

        // The last positive day pillar is compared with the time pillar: day 7, day22 4, day33 0
        // gives 4; with day33 6 it gives 6.
        int xyday = dayPillar;
        if (day22Pillar > 0)
            xyday = day22Pillar;

        if (day33Pillar > 0)
            xyday = day33Pillar;

        if (StemBranchUtil.restrains(xyday, timePillar) ||
                StemBranchUtil.restrains(timePillar, xyday) ||
                StemBranchUtil.harms(timePillar, xyday))
        {
            jkxinfoStr.add("小腹、或下肢部有病痛");
        }

        // These checks read the lunar day of the true solar date, CalendarState.trueLunarDay, not
        // a pillar. Days 16-17 add two entries.
        if (sex == 0)
        {
            // For females, lunar days 22 to 29 add an ovary entry and days 18 or 19 a tube entry;
            // males get their own entry only for 18 or 19.
            if (CalendarState.trueLunarDay >= 22 && CalendarState.trueLunarDay <= 29)
            {
                jkxinfoStr.add("卵巢疾病");
            }

            if (CalendarState.trueLunarDay == 18 || CalendarState.trueLunarDay == 19)
                jkxinfoStr.add("输卵管疾病");
        }

        if (sex == 1)
        {
            if (CalendarState.trueLunarDay == 18 || CalendarState.trueLunarDay == 19)
                jkxinfoStr.add("输精管疾病");
        }

        // These lunar-day checks apply to every sex value.
        if (CalendarState.trueLunarDay == 16 || CalendarState.trueLunarDay == 17)
            jkxinfoStr.add("下体炎症");

        if (CalendarState.trueLunarDay == 16 || CalendarState.trueLunarDay == 17)
            jkxinfoStr.add("小肠炎");

        if (CalendarState.trueLunarDay == 14 || CalendarState.trueLunarDay == 15)
            jkxinfoStr.add("腰椎盘疾病");

        // 财运info
        String info34 = "";

        // The second test runs after the first, so when the month pillar restrains the year pillar
        // the poorer text replaces any better one.
        if (StemBranchUtil.generates(monthPillar, yearPillar) || StemBranchUtil.restrains(yearPillar, monthPillar))
            info34 = "中年前收入较好，或物质生活相对富足";
        if (StemBranchUtil.restrains(monthPillar, yearPillar))
            info34 = "中年前收入较差，或支出大";

        // Relations of the day pillar with the year pillar set the two day flags; both can be true
        // at once.
        boolean cydayingnian = false;
        boolean cydaychongnian = false;
        if (StemBranchUtil.generates(dayPillar, yearPillar) || StemBranchUtil.restrains(yearPillar, dayPillar) ||
                StemBranchUtil.harms(dayPillar, yearPillar))
        {
            cydayingnian = true;
        }

        if (StemBranchUtil.restrains(dayPillar, yearPillar) ||
                StemBranchUtil.generates(yearPillar, dayPillar))
        {
            cydaychongnian = true;
        }

        // Day22 and day33 flags are only worked out for positive pillars and stay false otherwise.
        boolean cydayxiaoyaoying = false;
        boolean cydayxiaoyaochong = false;
        if (day22Pillar > 0)
        {
            if (StemBranchUtil.generates(day22Pillar, yearPillar) ||
                    StemBranchUtil.restrains(yearPillar, day22Pillar) ||
                    StemBranchUtil.harms(yearPillar, day22Pillar))
            {
                cydayxiaoyaoying = true;
            }

            if (StemBranchUtil.restrains(day22Pillar, yearPillar) || StemBranchUtil.generates(yearPillar, day22Pillar))
                cydayxiaoyaochong = true;
        }

        boolean cyday33ying = false;
        boolean cybengcai = false;
        if (day33Pillar > 0)
        {
            if (StemBranchUtil.generates(day33Pillar, yearPillar) ||
                    StemBranchUtil.restrains(yearPillar, day33Pillar) ||
                    StemBranchUtil.harms(yearPillar, day33Pillar))
            {
                cyday33ying = true;
            }

            if (StemBranchUtil.restrains(day33Pillar, yearPillar) || StemBranchUtil.generates(yearPillar, day33Pillar))
                cybengcai = true;
        }

        String info11 = "";
        String info22 = "";
        String info33 = "";

        // With a single day column its good flag is checked before its poor flag, so only one text
        // is chosen.
        if (day22Pillar <= 0)
        {
            if (cydayingnian)
            {
                info11 = "中年后收入较好，或物质生活相对富足";
            }
            else if (cydaychongnian)
            {
                info11 = "中年后收入较差，或支出大";
            }
        }

        // With day and day22 columns, agreement of both flags gives one text for the whole later
        // period; otherwise each column gets its own, and a later assignment replaces an earlier
        // one when both flags of a column are true.
        if (day22Pillar > 0 && day33Pillar <= 0)
        {
            if (cydayingnian && cydayxiaoyaoying)
            {
                info22 = "";
                info11 = "中年后收入较好，或物质生活相对富足";
            }
            else if (cydaychongnian && cydayxiaoyaochong)
            {
                info22 = "";
                info11 = "中年后收入较差，或支出大";
            }
            else
            {
                if (cydayingnian)
                {
                    info11 = "中年收入较好，或物质生活相对富足";
                }

                if (cydaychongnian)
                {
                    info11 = "中年收入较差，或支出大";
                }

                if (cydayxiaoyaoying)
                {
                    info22 = "晚年收入较好，或物质生活相对富足";
                }

                if (cydayxiaoyaochong)
                {
                    info22 = "晚年收入较差，或支出大";
                }
            }
        }

        // With three day columns only full agreement sets info11; otherwise info22 and info33 take
        // the mixed texts and info11 keeps what it had, which is "" since the earlier blocks did
        // not run.
        if (day33Pillar > 0)
        {
            if (cydayingnian && cydayxiaoyaoying && cyday33ying)
            {
                info33 = "";
                info11 = "中年后收入较好，或物质生活相对富足";
            }
            else if (cydaychongnian && cydayxiaoyaochong && cybengcai)
            {
                info33 = "";
                info11 = "中年后收入较差，或支出大";
            }
            else
            {
                // The four info22 checks run in order and the last match wins, e.g. day good with
                // day22 poor gives "中年收入或支出有起伏".
                if (cydayingnian && cydayxiaoyaoying)
                    info22 = "中年后收入较好，或物质生活相对富足";

                if (cydaychongnian && cydayxiaoyaochong)
                    info22 = "中年收入较差，或支出大";

                if (cydayingnian && cydayxiaoyaochong)
                    info22 = "中年收入或支出有起伏";

                if (cydaychongnian && cydayxiaoyaoying)
                    info22 = "中年收入或支出有起伏，逐渐好转";

                if (cyday33ying)
                    info33 = "晚年后收入较好，或物质生活相对富足";

                if (cybengcai)
                    info33 = "晚年后收入较差，或支出大";
            }
        }

        // Non-empty parts are joined with "，" in life order: before middle age, then info11,
        // info22 and info33.
        NoteStr cialltext = new NoteStr(); // 阶段财运汇总
        if (info34.length() > 0 || info11.length() > 0 || info22.length() > 0 || info33.length() > 0)
        {
            cialltext.add(info34);
            cialltext.add(info11);
            cialltext.add(info22);
            cialltext.add(info33);
        }

        String cyinfoStr = cialltext.notestr;
        // 近三年运势
        String liunianinfo = "";
        // Recent-year text is only built from age 24 on, using the same age formula as onCreate.
        int liunianag = bzYear - CalendarState.ageBaseYear + 1;
        if (liunianag > 23)
        {
            // Each of the previous, current and next year gets a prefix "<year>年: " only when
            // describeYearLuck found something.
            String lastonetext = describeYearLuck(bzYear - 1);
            String thisonetext = describeYearLuck(bzYear);
            String nextonetext = describeYearLuck(bzYear + 1);

            if (lastonetext.length() > 0)
                lastonetext = (bzYear - 1) + "年: " + lastonetext;

            if (thisonetext.length() > 0)
                thisonetext = bzYear + "年: " + thisonetext;

            if (nextonetext.length() > 0)
                nextonetext = (bzYear + 1) + "年: " + nextonetext;

            // Worked example: previous and next empty, current "X" give "X\n" after joining, and
            // trim removes the trailing newline.
            if (lastonetext.length() > 0)
                thisonetext = CyclicMath.concatThree(lastonetext, "\n", thisonetext);

            if (thisonetext.length() > 0)
                liunianinfo = CyclicMath.concatThree(thisonetext, "\n", nextonetext);
            else
                liunianinfo = nextonetext;

            liunianinfo = liunianinfo.trim();
        }

        // 显示结果，给每个项目添加标签
        String notestr = "";

        // 婚姻信息
        if (qinhechongxing.length() > 0)
            notestr = CyclicMath.concatThree(notestr, "婚姻: \n", qinhechongxing);

        // 健康信息
        String jkxinfo = jkxinfoStr.notestr;
        // Sections are separated by a blank line and each starts with its label and a newline.
        if (jkxinfo.length() > 0)
        {
            if (notestr.length() > 0)
                notestr = CyclicMath.concatTwo(notestr, "\n\n");
            notestr = CyclicMath.concatThree(notestr, "健康: \n", jkxinfo);
        }

        // 财运信息
        if (cyinfoStr.length() > 0)
        {
            if (notestr.length() > 0)
                notestr = CyclicMath.concatTwo(notestr, "\n\n");
            notestr = CyclicMath.concatThree(notestr, "财运: \n", cyinfoStr);
        }

        // 流年信息
        if (liunianinfo.length() > 0)
        {
            if (notestr.length() > 0)
                notestr = CyclicMath.concatTwo(notestr, "\n\n");
            notestr = CyclicMath.concatThree(notestr, "流年: \n", liunianinfo);
        }

        // The text goes into jianxiTv even when empty, replacing whatever it showed.
        jianxiTv.setText(notestr);

    }

    /**
     * Returns a gain or loss phrase for one calendar year by finding the luck item for that age
     * and comparing its stbr with the pillar of the list it came from.
     */
    public final String describeYearLuck(int year) {
        int age = year - CalendarState.ageBaseYear + 1;

        // Years before the base year give age zero or less and an empty result.
        if (age <= 0)
            return "";

        String retstr = "";

        // Lists are searched in order year, month, day11, day22, day33, time; the first list
        // holding the age decides and its branch returns, even when no relation matched.
        LuckItem li = findLuckItem(age, yearLuckList);
        if (li != null)
        {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, yearPillar) ||
                    StemBranchUtil.generates(yearPillar, li.stbr) ||
                    StemBranchUtil.harms(yearPillar, li.stbr))
            {
                // The phrase includes StemBranchUtil.numberHint of the item's qx text.
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(yearPillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, yearPillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        // Month items are compared with the month pillar, in the same gain-then-loss order.
        li = findLuckItem(age, monthLuckList);
        if (li != null) {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, monthPillar) ||
                    StemBranchUtil.generates(monthPillar, li.stbr) ||
                    StemBranchUtil.harms(monthPillar, li.stbr))
            {
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(monthPillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, monthPillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        // Each day list is compared with its own day pillar; empty day22 or day33 lists simply
        // find nothing.
        li = findLuckItem(age, day11LuckList);
        if (li != null) {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, dayPillar) ||
                    StemBranchUtil.generates(dayPillar, li.stbr) ||
                    StemBranchUtil.harms(dayPillar, li.stbr))
            {
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(dayPillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, dayPillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        li = findLuckItem(age, day22LuckList);
        if (li != null) {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, day22Pillar) ||
                    StemBranchUtil.generates(day22Pillar, li.stbr) ||
                    StemBranchUtil.harms(day22Pillar, li.stbr))
            {
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(day22Pillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, day22Pillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        li = findLuckItem(age, day33LuckList);
        if (li != null) {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, day33Pillar) ||
                    StemBranchUtil.generates(day33Pillar, li.stbr) ||
                    StemBranchUtil.harms(day33Pillar, li.stbr))
            {
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(day33Pillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, day33Pillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        li = findLuckItem(age, timeLuckList);
        if (li != null) {
            // 年运是得财
            if (StemBranchUtil.restrains(li.stbr, timePillar) ||
                    StemBranchUtil.generates(timePillar, li.stbr) ||
                    StemBranchUtil.harms(timePillar, li.stbr))
            {
                retstr = CyclicMath.newBuilder("得财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            // 年运是失财
            if (StemBranchUtil.restrains(timePillar, li.stbr) ||
                    StemBranchUtil.generates(li.stbr, timePillar))
            {
                retstr = CyclicMath.newBuilder("失财(数目易与").append(StemBranchUtil.numberHint(li.qx)).append("相关)").toString();
            }

            return retstr;
        }

        // Ages in no list, such as 81 and above, give an empty string.
        return retstr;
    }

    /**
     * Returns the first item with a matching age or null; the lists hold each age once.
     */
    public final LuckItem findLuckItem(int age, ArrayList<LuckItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (age == list.get(i).age) {
                return list.get(i);
            }
        }

        return null;
    }

    // 婚后感情的描述
    private String checkQinheChongxing(int monthPillar, int dayPillar, int day22Pillar, int day33Pillar) {
        boolean qinhemr = false;
        boolean xingym = false;

        // The wuxing texts of the day pillars are compared with the month pillar's text, not the
        // numbers themselves.
        String dayStStr = StemBranchUtil.wuxingOf(dayPillar);
        String month71StStr = StemBranchUtil.wuxingOf(monthPillar);
        // clashes is tested in both directions, and any positive day column clashing with the
        // month sets qinhemr.
        if (StemBranchUtil.clashes(dayStStr, month71StStr) ||
                StemBranchUtil.clashes(month71StStr, dayStStr)) {
            qinhemr = true;
        }

        if (day22Pillar > 0) {
            String day22StStr = StemBranchUtil.wuxingOf(day22Pillar);

            if (StemBranchUtil.clashes(day22StStr, month71StStr) ||
                    StemBranchUtil.clashes(month71StStr, day22StStr)) {

                qinhemr = true;
            }
        }

        if (day33Pillar > 0) {
            String day33StStr = StemBranchUtil.wuxingOf(day33Pillar);

            if (StemBranchUtil.clashes(day33StStr, month71StStr) ||
                    StemBranchUtil.clashes(month71StStr, day33StStr)) {

                qinhemr = true;
            }
        }

        // combines is tested the same way for the day, day22 and day33 texts and sets xingym.
        if (StemBranchUtil.combines(dayStStr, month71StStr) ||
                StemBranchUtil.combines(month71StStr, dayStStr)) {
            xingym = true;
        }

        if (day22Pillar > 0) {
            String day22StStr = StemBranchUtil.wuxingOf(day22Pillar);

            if (StemBranchUtil.combines(day22StStr, month71StStr) ||
                    StemBranchUtil.combines(month71StStr, day22StStr)) {

                xingym = true;
            }
        }

        if (day33Pillar > 0) {
            String day33StStr = StemBranchUtil.wuxingOf(day33Pillar);

            if (StemBranchUtil.combines(day33StStr, month71StStr) ||
                    StemBranchUtil.combines(month71StStr, day33StStr)) {

                xingym = true;
            }
        }

        // day33Pillar is not part of the same-wuxing test.
        boolean samestem = allSameStem(monthPillar, dayPillar, day22Pillar);

        String marriageNote = "";
        // Checked in rising priority: the same-wuxing text is replaced by the combines text when
        // qinhemr is false, and qinhemr replaces both.
        if (samestem) {
            marriageNote = "相敬如宾，或AA制，彼此相互独立";
        }

        if (!qinhemr && xingym) {
            marriageNote = "互有助力，或感情稳定，无重大问题";
        }

        if (qinhemr) {
            marriageNote = "感情有不稳定因素，或有聚少离多的时期";
        }

        return marriageNote;
    }

    /**
     * True when the day and month wuxing texts match and, if day22Pillar is positive, day22's text
     * matches too; e.g. matching day and month with day22 0 gives true.
     */
    public final boolean allSameStem(int monthPillar, int dayPillar, int day22Pillar) {
        // 相敬如宾， 或AA制，彼此相互独立。
        String dayXTStr = StemBranchUtil.wuxingOf(dayPillar);
        String month7XTStr = StemBranchUtil.wuxingOf(monthPillar);

        if (dayXTStr.equals(month7XTStr)) {
            if (day22Pillar <= 0)
                return true;

            boolean allsamextgan3 = true;
            if (day22Pillar > 0) {
                // A day22 text that differs from the month text makes the result false.
                if (!StemBranchUtil.wuxingOf(day22Pillar).equals(month7XTStr)) {
                    allsamextgan3 = false;
                }
            }

            return (dayXTStr.equals(month7XTStr) && allsamextgan3);
        }

        return false;
    }

}
