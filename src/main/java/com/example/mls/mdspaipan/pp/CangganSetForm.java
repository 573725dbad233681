package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.calendar.ChouSelectListener;
import app.calendar.Tile;
import app.calendar.WeiSelectListener;
import com.example.mls.mdspaipan.R;

/** Which hidden stem of 丑 and of 未 is the 中气 (the other is the 余气); ScoreCalculator's Tiles read the choice. */
public class CangganSetForm extends Activity {
    public Spinner chouSpinner = null;
    public Spinner weiSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canggan_set);
        chouSpinner = bind(R.id.canggan_set_chou_sp, "丑");
        chouSpinner.setOnItemSelectedListener(new ChouSelectListener(this));
        weiSpinner = bind(R.id.canggan_set_wei_sp, "未");
        weiSpinner.setOnItemSelectedListener(new WeiSelectListener(this));
    }

    private Spinner bind(int id, String branch) {
        String[] items = new String[2];
        for (int i = 0; i < 2; i++) {
            items[i] = branch + ": " + TextUtils.join("", Tile.hiddenStems(branch, i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectionOf(this, branch));
        return spinner;
    }

    /** Stores the option picked for that hidden-stem slot of the branch (slot 1 = 中气). */
    public static void applySelection(CangganSetForm form, String branch, int slot, int position) {
        form.getSharedPreferences("bzshowset", Context.MODE_PRIVATE).edit().putInt("canggan" + branch + slot, position).commit();
    }

    /** The stored 中气 choice of the branch: 0 the usual order, 1 中气 and 余气 swapped. */
    public static int selectionOf(Context ctx, String branch) {
        return ctx.getSharedPreferences("bzshowset", Context.MODE_PRIVATE).getInt("canggan" + branch + 1, 0);
    }
}
