/*
 * Lays out the nine palace names in FeiXingForm.gridOrder order as a grid of 坐宫 choices. Tapping a
 * palace other than the centre opens BzPaiPanForm with that palace's name.
 */
package com.example.mls.mdspaipan.luopan;

import almanac.bazi.BaziCalculator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;

/** 分析: pick the palace a house sits in; its 八宅 plate opens. */
public class BzJiuGongInputView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luopan_plate);
        ((TextView) findViewById(R.id.luopan_title_tv)).setText("选择坐宫");
        ArrayList<String> cells = new ArrayList<>();
        // gridOrder holds palace numbers from 1 upward, so p - 1 indexes palaceNames.
        for (int p : FeiXingForm.gridOrder) {
            cells.add(BaziCalculator.palaceNames[p - 1]);
        }
        GridView grid = (GridView) findViewById(R.id.luopan_plate_gv);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cells));
        grid.setOnItemClickListener(new PalaceItemClickListener(this));
    }

    /** position: a cell of the plate; 中 is no sitting palace. */
    public void openPlate(int position) {
        // The grid lists cells in gridOrder order, so the tapped position maps straight back to
        // its palace number.
        int palace = FeiXingForm.gridOrder[position];
        if (palace == 5) {
            return;
        }
        Intent intent = new Intent(this, BzPaiPanForm.class);
        intent.putExtra("fw", BaziCalculator.palaceNames[palace - 1]);
        // Passes the flag as true together with the palace name in fw.
        intent.putExtra("zdy", true);
        startActivity(intent);
    }
}
