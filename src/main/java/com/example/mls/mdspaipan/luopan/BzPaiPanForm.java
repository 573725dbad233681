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

import java.util.ArrayList;
import java.util.Arrays;

/** 八宅: the 游年 star of each palace for a house sitting in the palace fw. */
public class BzPaiPanForm extends Activity {
    /** Trigram of each palace in palaceNames order, yang lines set: bottom 1, middle 2, top 4; none for 中. */
    private static int[] trigrams = {2, 0, 1, 6, -1, 7, 3, 4, 5};
    /** The lines changed in turn from the house's trigram, and the star of the trigram each change reaches. */
    private static int[] changes = {4, 2, 1, 2, 4, 2, 1, 2};
    private static String[] stars = {"生气", "五鬼", "延年", "六煞", "祸害", "天医", "绝命", "伏位"};

    public Spinner palaceSp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luopan_plate);
        String fw = getIntent().getStringExtra("fw");
        if (!getIntent().getBooleanExtra("zdy", false)) { // the sitting palace is chosen here, fw first
            ArrayList<String> palaces = new ArrayList<>(Arrays.asList(BaziCalculator.palaceNames));
            palaces.remove("中");
            palaceSp = (Spinner) findViewById(R.id.luopan_palace_sp);
            palaceSp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, palaces));
            palaceSp.setSelection(palaces.indexOf(fw));
            palaceSp.setVisibility(View.VISIBLE);
            palaceSp.setOnItemSelectedListener(new HouseSelectListener(this));
        }
        showPlate(fw);
    }

    /** The plate of the house sitting in palace fw. */
    public void showPlate(String fw) {
        ((TextView) findViewById(R.id.luopan_title_tv)).setText(fw + "宅");
        String[] youNian = youNian(fw);
        ArrayList<String> cells = new ArrayList<>();
        for (int p : FeiXingForm.gridOrder) {
            cells.add(BaziCalculator.palaceNames[p - 1] + youNian[p - 1]);
        }
        ((GridView) findViewById(R.id.luopan_plate_gv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cells));
    }

    /** The 游年 stars in palaceNames order for a house sitting in palace fw; "" for 中. */
    public static String[] youNian(String fw) {
        String[] result = {"", "", "", "", "", "", "", "", ""};
        int gua = trigrams[Arrays.asList(BaziCalculator.palaceNames).indexOf(fw)];
        for (int i = 0; gua >= 0 && i < changes.length; i++) {
            gua ^= changes[i];
            for (int p = 0; p < 9; p++) {
                if (trigrams[p] == gua) {
                    result[p] = stars[i];
                }
            }
        }
        return result;
    }
}
