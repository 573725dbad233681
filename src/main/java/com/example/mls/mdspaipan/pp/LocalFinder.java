/*
 * Lets the user search RegionData for a place and return it to the caller. search fills the
 * parallel found list and adapter. A tap on a row hands the matching triple to pick, which sets
 * the result and finishes.
 */
package com.example.mls.mdspaipan.pp;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.mds.paipan.core.calendar.RegionData;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;

/** Finds a place by name; a pick returns result 22 with prov, s11 (city) and s22 (district). */
public class LocalFinder extends Activity {
    public EditText nameEt;
    public ArrayAdapter<String> adapter;
    /**
     * Each entry is {province, city, district}, kept in the same order as the adapter rows, so a
     * list position indexes it directly.
     */
    public final ArrayList<String[]> found = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_finder);
        nameEt = (EditText) findViewById(R.id.local_finder_name_et);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lv = (ListView) findViewById(R.id.local_finder_lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(LocalFinder.this, position);
            }
        });
        findViewById(R.id.local_finder_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(LocalFinder.this);
            }
        });
    }

    // Every district whose province, city or own name holds the typed text.
    public static void search(LocalFinder form) {
        // An empty entry matches every district, since contains("") is true for any string, so the
        // whole region list is shown.
        String name = form.nameEt.getText().toString().trim();
        // Both lists are cleared together to keep their positions aligned.
        form.found.clear();
        form.adapter.clear();
        RegionData data = new RegionData();
        for (String prov : data.getProvinces()) {
            for (String city : data.getCities(prov)) {
                for (String district : data.getDistricts(prov, city)) {
                    if (prov.contains(name) || city.contains(name) || district.contains(name)) {
                        form.found.add(new String[]{prov, city, district});
                        form.adapter.add(prov + " " + city + " " + district);
                    }
                }
            }
        }
        // When nothing matched, a toast names the typed text and the list is left empty.
        if (form.found.isEmpty()) {
            ScreenHelper.showToast(form, "没有找到“" + name + "”");
        }
    }

    public static void pick(LocalFinder form, int position) {
        // The position comes from the list view, which shows exactly the rows held in found.
        String[] place = form.found.get(position);
        Intent data = new Intent();
        data.putExtra("prov", place[0]);
        data.putExtra("s11", place[1]);
        data.putExtra("s22", place[2]);
        form.setResult(22, data);
        form.finish();
    }
}
