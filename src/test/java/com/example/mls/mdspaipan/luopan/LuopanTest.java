/*
 * Robolectric tests drive the compass screens as a user does: the start screen's 空间 radio and run
 * button lead to a flying-star form, a house plate form, a compass form or a nine-palace picker.
 * The tests read back each screen's title and its nine grid cells. start saves member state 1,1
 * and picks spinner position 5 before clicking, and each screen-level test goes through it. The
 * rule tests at the end call fly, isForward and youNian directly, with no screen.
 */
package com.example.mls.mdspaipan.luopan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LuopanTest {
    private static String title(Activity f) {
        return ((TextView) f.findViewById(R.id.luopan_title_tv)).getText().toString();
    }

    private static String cell(Activity f, int i) {
        return (String) ((GridView) f.findViewById(R.id.luopan_plate_gv)).getAdapter().getItem(i);
    }

    /**
     * Joins adapter items 0 to 8 with commas. The expected strings show the grid order 巽 离 坤 震 中 兑
     * 艮 坎 乾, three rows of three.
     */
    private static String cells(Activity f) {
        StringBuilder sb = new StringBuilder(cell(f, 0));
        for (int i = 1; i < 9; i++) {
            sb.append(",").append(cell(f, i));
        }
        return sb.toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the views and adapters are filled before any
        // helper reads them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // the screen that a 空间 radio choice opens from the start's run button
    private static <T extends Activity> T start(int radio, Class<T> screen) {
        // Member state is saved before the start screen is built; the tests for other modes show
        // non-members get only 八字 charts.
        AuthHelper.saveMemberState(RuntimeEnvironment.getApplication(), 1, 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 5 is the mode whose radio buttons are clicked next. Idling the main looper
        // delivers the spinner's selection callback first.
        a.banMianSpinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(radio).performClick();
        a.runIv.performClick();
        // The intent the run click started is checked for its target screen, then used to build
        // that screen with its extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    @Test
    public void feiXingChoiceShowsThePlateOfTheChosenPeriodAndMountain() {
        FeiXingForm fx = start(R.id.space_view_input_feixing_rb, FeiXingForm.class);
        assertEquals("8运 午山子向", title(fx));
        assertEquals("巽 山4 向3 运7,离 山8 向8 运3,坤 山6 向1 运5,震 山5 向2 运6,中 山3 向4 运8,兑 山1 向6 运1,"
                + "艮 山9 向7 运2,坎 山7 向9 运4,乾 山2 向5 运9", cells(fx));
        // The new title shows what the positions mean: periodSp index 8 is 9运 and mountainSp index
        // 0 is 子.
        fx.periodSp.setSelection(8);
        fx.mountainSp.setSelection(0);
        // Idling lets both selection listeners redraw the title and plate before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9运 子山午向", title(fx));
        assertEquals("巽 山6 向3 运8,离 山1 向8 运4,坤 山8 向1 运6,震 山7 向2 运7,中 山5 向4 运9,兑 山3 向6 运2,"
                + "艮 山2 向7 运3,坎 山9 向9 运5,乾 山4 向5 运1", cells(fx)); // 双星会坐
    }

    @Test
    public void paiPanChoiceShowsTheChosenHouse() {
        BzPaiPanForm bz = start(R.id.space_view_input_paipan_rb, BzPaiPanForm.class);
        assertEquals("坎宅", title(bz));
        assertEquals("巽生气,离延年,坤绝命,震天医,中,兑祸害,艮五鬼,坎伏位,乾六煞", cells(bz));
        bz.palaceSp.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("离宅", title(bz));
        assertEquals("巽天医,离伏位,坤六煞,震生气,中,兑五鬼,艮祸害,坎延年,乾绝命", cells(bz));
    }

    @Test
    public void compassShowsTheMountainOfTheHeading() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(sensor);
        // The orientation sensor is registered with the shadow manager before CompassForm is
        // built, so its listener can attach to it.
        CompassForm f = start(R.id.space_view_input_lp_rb, CompassForm.class);
        // values[0] is the heading. 181 reads as 午, and 355 wraps round to 子 just west of north.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{181f, 0f, 0f}).build());
        assertEquals("181.0° 午", f.headingTv.getText().toString());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{355f, 0f, 0f}).build());
        assertEquals("355.0° 子", f.headingTv.getText().toString());
    }

    @Test
    public void feiXingPlateOfAnotherMountain() {
        // The extras give the period and sitting mountain directly, bypassing the start screen.
        Intent intent = new Intent().putExtra("diyun", 8).putExtra("_zuoshan", "丑");
        Activity f = open(FeiXingForm.class, intent);
        assertEquals("8运 丑山未向", title(f));
        // 旺山旺向: 8 on both the sitting 艮 and the facing 坤
        assertEquals("坤 山5 向8 运5", cell(f, 2));
        assertEquals("艮 山8 向2 运2", cell(f, 6));
    }

    @Test
    public void pickedPalacesGiveTheirBaZhaiPlates() {
        BzJiuGongInputView v = start(R.id.space_view_input_fenxi_rb, BzJiuGongInputView.class);
        GridView grid = v.findViewById(R.id.luopan_plate_gv);
        // Position 1 is the 离 cell, and the plate it opens equals the 离宅 plate above. Position 8
        // is 乾, whose plate has 乾伏位.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(v).getNextStartedActivity();
        // The picker marks its intent with zdy set to true.
        assertTrue(intent.getBooleanExtra("zdy", false));
        assertEquals("巽天医,离伏位,坤六煞,震生气,中,兑五鬼,艮祸害,坎延年,乾绝命", cells(open(BzPaiPanForm.class, intent)));
        grid.performItemClick(null, 8, 8);
        assertEquals("巽祸害,离绝命,坤延年,震五鬼,中,兑生气,艮天医,坎六煞,乾伏位",
                cells(open(BzPaiPanForm.class, shadowOf(v).getNextStartedActivity())));
    }

    @Test
    public void flyingRules() {
        // forward along 中 乾 兑 艮 离 坎 坤 震 巽, by 洛书 number 1..9
        assertArrayEquals(new int[]{4, 5, 6, 7, 8, 9, 1, 2, 3}, FeiXingForm.fly(8, true));
        // Backward from 2: 乾 gets 1, 兑 9, 艮 8, 离 7, 坎 6, 坤 5, 震 4, 巽 3.
        assertArrayEquals(new int[]{6, 5, 4, 3, 2, 1, 9, 8, 7}, FeiXingForm.fly(2, false));
        // isForward takes a mountain as its index in CompassForm.mountains.
        int wu = Arrays.asList(CompassForm.mountains).indexOf("午");
        int kun = Arrays.asList(CompassForm.mountains).indexOf("坤");
        assertEquals(false, FeiXingForm.isForward(3, wu)); // 午 is 天元: 3 takes 卯, yin
        assertEquals(true, FeiXingForm.isForward(4, wu)); // 巽, yang
        assertEquals(true, FeiXingForm.isForward(5, kun)); // 5 takes 坤 itself
        assertEquals(false, FeiXingForm.isForward(5, wu));
    }

    @Test
    public void youNianRules() {
        // 乾 with its lines changed top, middle, bottom, middle, top, middle, bottom, middle
        assertEquals("[六煞, 延年, 五鬼, 祸害, , 伏位, 生气, 天医, 绝命]", Arrays.toString(BzPaiPanForm.youNian("乾")));
        assertEquals("[绝命, 伏位, 祸害, 五鬼, , 延年, 天医, 生气, 六煞]", Arrays.toString(BzPaiPanForm.youNian("坤")));
        // 中 has no house, so all nine slots are empty strings.
        assertEquals("[, , , , , , , , ]", Arrays.toString(BzPaiPanForm.youNian("中")));
    }
}
