package com.example.mls.mdspaipan.luopan;

import almanac.bazi.BaziCalculator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.qm.QmActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** 玄空飞星: the period, mountain and facing stars of the nine palaces for a period and a sitting mountain. */
public class FeiXingForm extends Activity {
    /** 洛书 numbers of the plate's cells, south on top: 巽 离 坤 / 震 中 兑 / 艮 坎 乾. */
    public static int[] gridOrder = {4, 9, 2, 3, 5, 7, 8, 1, 6};

    public Spinner periodSp = null;
    public Spinner mountainSp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luopan_plate);
        periodSp = (Spinner) findViewById(R.id.luopan_period_sp);
        mountainSp = (Spinner) findViewById(R.id.luopan_mountain_sp);
        ArrayList<String> periods = new ArrayList<>();
        for (int p = 1; p <= 9; p++) {
            periods.add(p + "运");
        }
        periodSp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, periods));
        mountainSp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, CompassForm.mountains));
        periodSp.setSelection(getIntent().getIntExtra("diyun", 8) - 1);
        mountainSp.setSelection(Arrays.asList(CompassForm.mountains).indexOf(getIntent().getStringExtra("_zuoshan")));
        periodSp.setVisibility(View.VISIBLE);
        mountainSp.setVisibility(View.VISIBLE);
        showPlate();
        periodSp.setOnItemSelectedListener(new PlateSelectListener(this));
        mountainSp.setOnItemSelectedListener(new PlateSelectListener(this));
    }

    /** The plate of the period and the sitting mountain chosen in the spinners. */
    public void showPlate() {
        int period = periodSp.getSelectedItemPosition() + 1;
        int sitting = mountainSp.getSelectedItemPosition();
        int[][] plate = plate(period, sitting);
        ((TextView) findViewById(R.id.luopan_title_tv)).setText(period + "运 " + CompassForm.mountains[sitting] + "山"
                + CompassForm.mountains[(sitting + 12) % 24] + "向");
        ArrayList<String> cells = new ArrayList<>();
        for (int p : gridOrder) {
            cells.add(BaziCalculator.palaceNames[p - 1] + " 山" + plate[1][p - 1] + " 向" + plate[2][p - 1] + " 运" + plate[0][p - 1]);
        }
        ((GridView) findViewById(R.id.luopan_plate_gv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cells));
    }

    /** Period, mountain and facing stars by 洛书 number - 1, for a sitting mountain (index in CompassForm.mountains). */
    public static int[][] plate(int period, int sitting) {
        int facing = (sitting + 12) % 24;
        int[] periodStars = fly(period, true);
        int mountainStar = periodStars[palaceOf(sitting) - 1];
        int facingStar = periodStars[palaceOf(facing) - 1];
        return new int[][]{periodStars, fly(mountainStar, isForward(mountainStar, sitting)),
                fly(facingStar, isForward(facingStar, facing))};
    }

    /** The stars by 洛书 number - 1 with center in the middle, flown along 中 乾 兑 艮 离 坎 坤 震 巽. */
    public static int[] fly(int center, boolean forward) {
        int[] stars = new int[9];
        for (int p = 1; p <= 9; p++) {
            int step = (p + 4) % 9;
            stars[p - 1] = (center - 1 + (forward ? step : 9 - step)) % 9 + 1;
        }
        return stars;
    }

    /**
     * A star flies forward when the mountain of the same 元龙 in the star's own palace is yang; 5, which has no palace,
     * takes the mountain itself.
     */
    public static boolean isForward(int star, int mountain) {
        // counted from 壬: three per palace (地元, 天元, 人元) of QmActivity.RING, 元龙 by position
        int pos = (mountain + 1) % 24;
        int group = pos / 3;
        for (int g = 0; g < 8; g++) {
            if (QmActivity.RING[g] == star) {
                group = g;
            }
        }
        return "阳阴阴阴阳阳".charAt((group * 3 + pos % 3) % 6) == '阳';
    }

    private static int palaceOf(int mountain) {
        return QmActivity.RING[(mountain + 1) % 24 / 3];
    }
}
