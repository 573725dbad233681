package com.example.mls.mdspaipan.zw;

import static org.junit.Assert.assertArrayEquals;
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
public class ZwViewTest {
    private MainActivity a;

    private void pick(View field, int row) {
        field.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_time_list)).performItemClick(null, row, row);
    }

    // enters a birth, runs it and returns the chart's centre and the palace of the given branch
    private String chart(int y, int m, int d, int h, int branch) {
        pick(a.yearTv, 2050 - y);
        pick(a.monthTv, m - 1);
        pick(a.dayTv, d - 1);
        pick(a.hourTv, h);
        a.runIv.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ZwView z = Robolectric.buildActivity(ZwView.class, next).setup().get();
        return ((TextView) z.findViewById(R.id.zw_info_tv)).getText() + "|"
                + ((TextView) z.findViewById(ZwView.IDS[branch])).getText();
    }

    @Test
    public void ziweiChartFromTheStart() {
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.banMianSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("农历甲辰年冬月廿二巳时\n命宫辛未 身宫己巳\n土五局|丁卯 财帛\n紫微 贪狼", chart(2024, 12, 22, 10, 3));
        assertEquals("农历辛巳年二月十五丑时\n命宫庚寅 身宫壬辰\n木三局|甲午 官禄\n紫微", chart(2001, 3, 9, 1, 6));
        pick(a.yearTv, 2050 - 1900);
        a.runIv.performClick();
        assertEquals("不支持1901年以前的紫微排盘", ShadowToast.getTextOfLatestToast());
        pick(a.yearTv, 2050 - 1990);
        a.noHourCb.performClick();
        a.runIv.performClick();
        assertEquals("不支持时辰不确定的紫微排盘", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lifeAndBodyPalaces() {
        // from 寅 on to the month, then back (命宫) or on (身宫) by the hour: 冬月 巳时 未/巳, 正月 子时 寅/寅, 腊月 卯时 戌/辰
        assertArrayEquals(new int[] {7, 5, 2, 2, 10, 4}, new int[] {ZwView.lifeBranch(11, 5), ZwView.bodyBranch(11, 5),
                ZwView.lifeBranch(1, 0), ZwView.bodyBranch(1, 0), ZwView.lifeBranch(12, 3), ZwView.bodyBranch(12, 3)});
    }

    @Test
    public void fiveElementJuOfTheLifePalace() {
        // by 纳音: 丙子 水二, 壬午 木三, 甲子 金四, 辛未 土五, 丁卯 火六, 癸亥 (大海水) 水二
        String[] pillars = {"丙子", "壬午", "甲子", "辛未", "丁卯", "癸亥"};
        int[] ju = {2, 3, 4, 5, 6, 2};
        for (int i = 0; i < pillars.length; i++) {
            assertEquals(pillars[i], ju[i], ZwView.ju(pillars[i]));
        }
    }

    @Test
    public void ziweiAndTheStarsFollowIt() {
        // 初一 of 水二 木三 金四 土五 火六: 丑 辰 亥 午 酉; 水二 初二 寅; 土五 廿二 卯; 火六 三十 午
        int[][] cases = {{2, 1, 1}, {3, 1, 4}, {4, 1, 11}, {5, 1, 6}, {6, 1, 9}, {2, 2, 2}, {5, 22, 3}, {6, 30, 6}};
        for (int[] c : cases) {
            assertEquals(c[2], ZwView.ziwei(c[0], c[1]));
        }
        // 紫微 in 卯: 天机 寅, 太阳 子, 武曲 亥, 天同 戌, 廉贞 未; 天府 丑, 太阴 寅 … 七杀 未, 破军 亥
        assertArrayEquals(new int[] {3, 2, 0, 11, 10, 7, 1, 2, 3, 4, 5, 6, 7, 11}, ZwView.stars(3));
    }
}
