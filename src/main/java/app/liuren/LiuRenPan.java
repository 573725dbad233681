package app.liuren;

import app.calendar.CalendarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 大六壬 plate. Slot p = 0..11 is the ring 巳午未申酉戌亥子丑寅卯辰 (clockwise from the top left); palaces.get(p)
 * holds the heaven branch over earth slot p. DaliurenForm fills the plate, the lessons and the generals;
 * computeSanChuan takes the 三传 from them.
 */
public class LiuRenPan {
    private static final String EARTH = "巳午未申酉戌亥子丑寅卯辰";
    private static final String WUXING = "木火土金水";
    /** The branch each branch 刑 (子丑寅… order); 辰午酉亥 刑 themselves. */
    private static final String XING = "卯戌巳子辰申午丑寅酉未亥";
    private static final String[] LIU_QIN = {"兄弟", "子孙", "妻财", "官鬼", "父母"};

    /** Stems lodged at one earth slot. */
    public static class GanLodge {
        public final String[] gans;
        public final int palaceIndex;

        public GanLodge(String gan, String gan2, int palaceIndex) {
            this.gans = new String[]{gan, gan2};
            this.palaceIndex = palaceIndex;
        }
    }

    public List<Palace> palaces = new ArrayList<>();
    public List<GanLodge> ganLodges = Arrays.asList(new GanLodge("甲", "", 9), new GanLodge("乙", "", 11),
            new GanLodge("丙", "戊", 0), new GanLodge("丁", "己", 2), new GanLodge("庚", "", 3),
            new GanLodge("辛", "", 5), new GanLodge("壬", "", 6), new GanLodge("癸", "", 8));

    public String hourZhi = "", yueJiang = "", dayGan = "", dayZhi = "";
    public String ke1Lower = "", ke1Upper = "", ke2Lower = "", ke2Upper = "";
    public String ke3Lower = "", ke3Upper = "", ke4Lower = "", ke4Upper = "";
    public String ke1LowerWuxing = "", ke1UpperWuxing = "", ke2LowerWuxing = "", ke2UpperWuxing = "";
    public String ke3LowerWuxing = "", ke3UpperWuxing = "", ke4LowerWuxing = "", ke4UpperWuxing = "";
    public String dayGanWuxing = "", dayGanProperty = "";
    public String chuChuan = "", zhongChuan = "", moChuan = "", chuanType = "";
    public String guiType = "", guiZhi = "";
    public String[] generals = {"贵", "蛇", "雀", "合", "勾", "龙", "空", "虎", "常", "玄", "阴", "后"};
    public String[] placedGenerals = {"", "", "", "", "", "", "", "", "", "", "", ""};
    public String ke1Shen = "", ke2Shen = "", ke3Shen = "", ke4Shen = "", chuShen = "", zhongShen = "", moShen = "";
    public String[] xunJiaZi = xun(0), xunJiaXu = xun(10), xunJiaShen = xun(20), xunJiaWu = xun(30),
            xunJiaChen = xun(40), xunJiaYin = xun(50);
    public String chuGan = "", zhongGan = "", moGan = "", dingShen = "";
    public String chuLiuQin = "", zhongLiuQin = "", moLiuQin = "";

    private static String[] xun(int start) {
        return Arrays.copyOfRange(CalendarUtil.ganzhi, start, start + 10);
    }

    /** The palace of slot p; an empty one while the plate is not built. */
    public Palace palaceAt(int p) {
        return p >= 0 && p < palaces.size() ? palaces.get(p) : new Palace();
    }

    /** A new palace holding the earth branch of slot k. */
    public Palace baseNode(int k) {
        Palace palace = new Palace();
        palace.zhi = EARTH.substring(k, k + 1);
        return palace;
    }

    /** The slot whose heaven branch is zhi; 0 when none. */
    public int positionOf(String zhi) {
        for (int i = 0; i < palaces.size(); i++) {
            if (palaces.get(i).zhi.equals(zhi)) {
                return i;
            }
        }
        return 0;
    }

    /** The heaven branch over an earth branch; "" for an unknown one. */
    public String upperOf(String earthZhi) {
        int k = earthZhi.length() == 1 ? EARTH.indexOf(earthZhi) : -1;
        return k < 0 ? "" : palaceAt(k).zhi;
    }

    public boolean inXun(String[] xun, String pillar) {
        return Arrays.asList(xun).contains(pillar);
    }

    /** The stem paired with zhi in that xun (遁干); "" for the xun's two void branches. */
    public String xunGan(String[] xun, String zhi) {
        for (String pillar : xun) {
            if (pillar.substring(1).equals(zhi)) {
                return pillar.substring(0, 1);
            }
        }
        return "";
    }

    /** 驿马: 申子辰→寅, 巳酉丑→亥, 寅午戌→申, 亥卯未→巳. */
    public String yiMa(String dayZhi) {
        int i = CalendarUtil.zhiIndex(dayZhi);
        return i < 0 ? "" : "寅亥申巳".substring(i % 4, i % 4 + 1);
    }

    /** 六亲 of an element seen from the day stem's element. */
    public String liuQin(String wx, String dayWx) {
        int a = element(wx);
        int d = element(dayWx);
        return a < 0 || d < 0 ? "" : LIU_QIN[(a - d + 5) % 5];
    }

    /**
     * 三传 by the 九宗门: 伏吟 and 返吟 by the plate, then 贼克 (下贼上 before 上克下), 比用, 涉害, 八专, 遥克, and
     * for lessons without any 克 昴星 or, when two lessons are alike, 别责.
     */
    public void computeSanChuan() {
        String[] up = {ke1Upper, ke2Upper, ke3Upper, ke4Upper};
        String[] upWx = {ke1UpperWuxing, ke2UpperWuxing, ke3UpperWuxing, ke4UpperWuxing};
        String[] lowWx = {ke1LowerWuxing, ke2LowerWuxing, ke3LowerWuxing, ke4LowerWuxing};
        boolean yang = "阳".equals(dayGanProperty);
        boolean fu = upperOf("子").equals("子");
        boolean fan = upperOf("子").equals("午");
        List<Integer> zei = new ArrayList<>();
        List<Integer> ke = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (ke(lowWx[i], upWx[i])) {
                addDistinct(zei, i, up);
            } else if (ke(upWx[i], lowWx[i])) {
                addDistinct(ke, i, up);
            }
        }
        List<Integer> candidates = zei.isEmpty() ? ke : zei;
        String lodge = lodgeOf(dayGan);
        String chu;
        String zhong = null;
        String mo = null;
        String type;
        if (fu) {
            boolean ganSide = yang || !candidates.isEmpty();
            chu = ganSide ? ke1Upper : ke3Upper;
            zhong = xing(chu);
            if (zhong.equals(chu)) {
                zhong = ganSide ? ke3Upper : ke1Upper;
            }
            mo = xing(zhong);
            if (mo.equals(zhong) || mo.equals(chu)) {
                mo = branch(CalendarUtil.zhiIndex(zhong) + 6);
            }
            type = "伏吟";
        } else if (!candidates.isEmpty()) {
            type = "贼克";
            if (candidates.size() > 1) {
                List<Integer> same = new ArrayList<>();
                for (int i : candidates) {
                    if (isYang(up[i]) == yang) {
                        same.add(i);
                    }
                }
                if (same.size() == 1) {
                    type = "比用";
                    candidates = same;
                } else {
                    type = "涉害";
                    candidates = same.isEmpty() ? candidates : same;
                    candidates = Arrays.asList(sheHai(candidates, up, !zei.isEmpty(), yang));
                }
            }
            chu = up[candidates.get(0)];
            if (fan) {
                type = "返吟";
            }
        } else if (fan) {
            chu = yiMa(dayZhi);
            zhong = ke3Upper;
            mo = ke1Upper;
            type = "返吟";
        } else if (lodge.equals(dayZhi)) {
            chu = yang ? branch(CalendarUtil.zhiIndex(ke1Upper) + 2) : branch(CalendarUtil.zhiIndex(ke4Upper) - 2);
            zhong = ke1Upper;
            mo = ke1Upper;
            type = "八专";
        } else {
            List<Integer> yao = new ArrayList<>();
            for (int i = 1; i < 4; i++) {
                if (ke(upWx[i], dayGanWuxing)) {
                    addDistinct(yao, i, up);
                }
            }
            for (int i = 1; i < 4 && yao.isEmpty(); i++) {
                if (ke(dayGanWuxing, upWx[i])) {
                    addDistinct(yao, i, up);
                }
            }
            if (!yao.isEmpty()) {
                chu = up[yao.get(0)];
                for (int i : yao) {
                    if (isYang(up[i]) == yang) {
                        chu = up[i];
                        break;
                    }
                }
                type = "遥克";
            } else if (ke2Lower.equals(ke3Lower) || ke4Lower.equals(lodge)) {
                if (yang) {
                    chu = upperOf(lodgeOf(CalendarUtil.stems[(CalendarUtil.indexOfStem(dayGan) + 5) % 10]));
                } else {
                    chu = branch(CalendarUtil.zhiIndex(dayZhi) + 4);
                }
                zhong = ke1Upper;
                mo = ke1Upper;
                type = "别责";
            } else {
                String under = baseNode(positionOf("酉")).zhi;
                chu = yang ? upperOf("酉") : under;
                zhong = yang ? ke3Upper : ke1Upper;
                mo = yang ? ke1Upper : ke3Upper;
                type = "昴星";
            }
        }
        chuChuan = chu;
        zhongChuan = zhong == null ? upperOf(chu) : zhong;
        moChuan = mo == null ? upperOf(zhongChuan) : mo;
        chuanType = type;
    }

    /**
     * 涉害: the candidate that meets the most 克 on its way from the earth branch it sits on back to its own
     * (下贼上: what 克 it; 上克下: what it 克), branches and lodged stems counted; ties go to one sitting on
     * 寅申巳亥, then on 子午卯酉, then to the day stem's lessons on a 阳 day, the day branch's on a 阴 day.
     */
    private int sheHai(List<Integer> candidates, String[] up, boolean zei, boolean yang) {
        int[] order = yang ? new int[]{0, 1, 2, 3} : new int[]{2, 3, 0, 1};
        int best = -1;
        int bestDepth = -1;
        int bestRank = 3;
        for (int i : order) {
            if (!candidates.contains(i)) {
                continue;
            }
            String wx = CalendarUtil.zhiWuxing(up[i]);
            String sits = baseNode(positionOf(up[i])).zhi;
            int k = CalendarUtil.zhiIndex(sits);
            int depth = 0;
            while (k != CalendarUtil.zhiIndex(up[i])) {
                String b = branch(k);
                String items = CalendarUtil.zhiWuxing(b);
                for (GanLodge lodge : ganLodges) {
                    if (baseNode(lodge.palaceIndex).zhi.equals(b)) {
                        for (String g : lodge.gans) {
                            if (g.length() > 0) {
                                items += CalendarUtil.ganWuxing(g);
                            }
                        }
                    }
                }
                for (int j = 0; j < items.length(); j++) {
                    String item = items.substring(j, j + 1);
                    if (zei ? ke(item, wx) : ke(wx, item)) {
                        depth++;
                    }
                }
                k = (k + 1) % 12;
            }
            int rank = CalendarUtil.zhiIndex(sits) % 3 == 2 ? 0 : CalendarUtil.zhiIndex(sits) % 3 == 0 ? 1 : 2;
            if (depth > bestDepth || depth == bestDepth && rank < bestRank) {
                best = i;
                bestDepth = depth;
                bestRank = rank;
            }
        }
        return best;
    }

    private String lodgeOf(String gan) {
        for (GanLodge lodge : ganLodges) {
            if (lodge.gans[0].equals(gan) || lodge.gans[1].equals(gan)) {
                return baseNode(lodge.palaceIndex).zhi;
            }
        }
        return "";
    }

    private static void addDistinct(List<Integer> list, int i, String[] up) {
        for (int j : list) {
            if (up[j].equals(up[i])) {
                return;
            }
        }
        list.add(i);
    }

    private static int element(String wx) {
        return wx == null || wx.length() != 1 ? -1 : WUXING.indexOf(wx);
    }

    /** Element a 克 element b. */
    private static boolean ke(String a, String b) {
        int x = element(a);
        int y = element(b);
        return x >= 0 && y >= 0 && (x + 2) % 5 == y;
    }

    private static boolean isYang(String zhi) {
        return CalendarUtil.zhiIndex(zhi) % 2 == 0;
    }

    private static String branch(int i) {
        return CalendarUtil.branches[(i % 12 + 12) % 12];
    }

    private static String xing(String zhi) {
        int i = CalendarUtil.zhiIndex(zhi);
        return i < 0 ? "" : XING.substring(i, i + 1);
    }
}
