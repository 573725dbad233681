package app.liuren;

import static org.junit.Assert.assertEquals;

import app.mds.paipan.core.state.CalendarState;

import com.example.mls.mdspaipan.daliuren.DaliurenForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plates of 2024 after 春分 (月将 戌) at hour:30; the form builds them from CalendarState's entered time. */
@RunWith(RobolectricTestRunner.class)
public class SanChuanRulesTest {

    private static LiuRenPan pan(int month, int day, int hour) {
        CalendarState.isSolar = true;
        CalendarState.lateZiHour = false;
        CalendarState.useRealSolarTime = false;
        CalendarState.unknownHour = false;
        CalendarState.solarYear = 2024;
        CalendarState.solarMonth = month;
        CalendarState.solarDay = day;
        CalendarState.solarHour = hour;
        CalendarState.solarMinute = 30;
        return Robolectric.buildActivity(DaliurenForm.class).setup().get().pan;
    }

    private static String chuan(LiuRenPan p) {
        return p.chuChuan + p.zhongChuan + p.moChuan + p.chuanType;
    }

    @Test
    public void sheHaiTakesTheBranchMeetingMoreKeOnItsWayHome() {
        // 己丑日 午时: 下贼上 亥 (on 未) and 酉 (on 巳), both 阴 as the day. 亥 meets 土 3 times (未 己 戌),
        // 酉 meets 火 4 times (巳 丙 午 丁).
        assertEquals("酉丑巳涉害", chuan(pan(3, 26, 11)));
    }

    @Test
    public void yaoKeWhenNoLessonHasKe() {
        // 辛卯日 申时: lessons 辛子 子寅 卯巳 巳未; 巳 fire 克 the day's 辛 metal.
        assertEquals("巳未酉遥克", chuan(pan(3, 28, 15)));
    }

    @Test
    public void fuYinAndFanYin() {
        // 伏吟: 庚 (阳) starts at the stem's 申 and follows 刑; 辛 (阴) starts at the branch's 卯, 卯刑子 and 子刑卯
        // turns back, so 子's 冲 午 ends it.
        assertEquals("申寅巳伏吟", chuan(pan(3, 27, 19)));
        assertEquals("卯子午伏吟", chuan(pan(3, 28, 19)));
        // 返吟 with 克 (庚寅日): 寅 and its 冲; without (己丑日): 驿马 亥, branch's upper 未, stem's upper 丑.
        assertEquals("寅申寅返吟", chuan(pan(3, 27, 7)));
        assertEquals("亥未丑返吟", chuan(pan(3, 26, 7)));
    }

    @Test
    public void platesWithoutAnyKe() {
        // 昴星 on 己丑日 丑时 (阴: the earth branch under heaven 酉); 别责 on 辛丑日 丑时 (lessons 1 and 4 alike, 阴:
        // the 三合 after 丑); 八专 on 丁未日 丑时 (阴: three back from lesson 4's 丑).
        assertEquals("子辰戌昴星", chuan(pan(3, 26, 1)));
        assertEquals("巳未未别责", chuan(pan(4, 7, 1)));
        assertEquals("亥辰辰八专", chuan(pan(4, 13, 1)));
    }

    @Test
    public void generalsRunBackwardFromANobleOverSiToXu() {
        // 己丑日 卯时: 日贵 子 rides earth 巳 (slot 0), so 后 follows clockwise; 丑时: 夜贵 申 rides earth 亥 (slot 6),
        // so 蛇 follows.
        LiuRenPan day = pan(3, 26, 5);
        assertEquals("贵后蛇", day.placedGenerals[0] + day.placedGenerals[1] + day.placedGenerals[11]);
        LiuRenPan night = pan(3, 26, 1);
        assertEquals("贵蛇后", night.placedGenerals[6] + night.placedGenerals[7] + night.placedGenerals[5]);
    }
}
