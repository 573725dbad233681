/*
 * Builds a list of counts from one of three inputs, walks them round the six palaces with count,
 * and shows each step with its label, then the last palace as the result. A mobile number is used
 * first if one is given, then a non-zero "num", and otherwise the lunar date of the entered time.
 * Labels and counts are filled together, so they always have the same length.
 */
package com.example.mls.mdspaipan.qm;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.calendar.CalendarUtil;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.mds.paipan.core.state.CalendarState;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.R;

/**
 * The 小六壬 result: the six palaces counted from the lunar month, day and hour of the entered time, or from the
 * digits of the typed number ("num"), or from the digit sum of the mobile number ("mobile"), with the question.
 */
public class XLRForm extends Activity {
    static final String[] PALACES = {"大安", "留连", "速喜", "赤口", "小吉", "空亡"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xlr);
        Intent intent = getIntent();
        String question = intent.getStringExtra("question");
        String mobile = intent.getStringExtra("mobile");
        // A missing "num" extra reads as 0, so the string "0" means no number was typed.
        String num = "" + intent.getIntExtra("num", 0);
        String[] labels;
        int[] counts;
        if (mobile != null) {
            int sum = 0;
            for (int i = 0; i < mobile.length(); i++) {
                // Each character adds its digit value: "138" sums to 12, which count takes as one
                // step, (0 + 12 - 1) % 6 = 5, 空亡.
                sum += mobile.charAt(i) - '0';
            }
            labels = new String[] {"手机号" + mobile + " 数字和" + sum};
            counts = new int[] {sum};
        } else if (!num.equals("0")) {
            labels = new String[num.length()];
            counts = new int[num.length()];
            // Every digit counts as its own step, so 305 gives the counts 3, 0 and 5.
            for (int i = 0; i < num.length(); i++) {
                labels[i] = "数" + num.charAt(i);
                counts[i] = num.charAt(i) - '0';
            }
        } else {
            LunarCalendar lc = ScreenHelper.buildChart(Session.getCurrentTime(this), CalendarState.sex, "");
            if (lc == null) {
                ((TextView) findViewById(R.id.xlr_info_tv)).setText("不支持的时间");
                return;
            }
            LunarDate d = LunarConverter.fromMillis(ScreenHelper.chartDay(lc));
            String branch = lc.hourPillar.substring(1);
            labels = new String[] {"农历" + d.monthName + "月", d.dayName, branch + "时"};
            // The hour counts from 子 as 1, so the branch index gets 1 added.
            counts = new int[] {d.lunarMonth, d.lunarDay, CalendarUtil.indexOfBranch(branch) + 1};
        }
        int[] reached = count(counts);
        String steps = "";
        for (int i = 0; i < reached.length; i++) {
            steps += labels[i] + " " + PALACES[reached[i]] + "\n";
        }
        ((TextView) findViewById(R.id.xlr_info_tv)).setText((question == null ? "" : question + "\n") + steps);
        ((TextView) findViewById(R.id.xlr_result_tv)).setText(PALACES[reached[reached.length - 1]]);
    }

    /** Each count starts on the palace the last one reached (the first on 大安); the palaces reached. */
    static int[] count(int... counts) {
        // Trace for counts 3, 5, 1: (0 + 2) % 6 = 2 速喜, (2 + 4) % 6 = 0 大安, (0 + 0) % 6 = 0 大安;
        // subtracting 1 makes the start palace count as the first.
        int[] reached = new int[counts.length];
        int p = 0;
        for (int i = 0; i < counts.length; i++) {
            p = (p + counts[i] - 1) % 6;
            reached[i] = p;
        }
        return reached;
    }
}
