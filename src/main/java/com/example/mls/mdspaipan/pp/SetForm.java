/*
 * Settings screen that shows each stored choice and writes a change back as soon as the user makes
 * it. onCreate reads the current values (the two storage kinds, the 早晚子 mode through Session, and
 * the bzshowset and bzotherset preferences) and marks the matching widgets. Listeners are attached
 * only after that, so restoring the saved state never triggers a write. Radio groups map a checked
 * view id back to its stored value through parallel arrays, and the two show checkboxes pass their
 * array index to setShowFlag.
 */
package com.example.mls.mdspaipan.pp;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import app.calendar.StoryPpCheckListener;
import app.mds.paipan.core.util.Session;

import com.example.mls.mdspaipan.R;

/** Settings: record and collection storage, 早晚子 mode, chart show flags, wylqshow. */
public class SetForm extends Activity {
    /**
     * showIds and showKeys are parallel: index i is both the checkbox and the flag number passed
     * to setShowFlag.
     */
    public static final int[] showIds = {R.id.set_taiyuan_cb, R.id.set_minggong_cb};
    // Session's keys in bzshowset, in showIds order.
    public static final String[] showKeys = {"taiyuan", "minggong"};
    /**
     * zwzIds and zwzModes are parallel, so a button's index gives the mode code stored for it, and
     * a code's index gives its button.
     */
    public static final int[] zwzIds = {R.id.set_zwz_comm_rb, R.id.set_zwz_2340_rb, R.id.set_zwz_24_rb};
    public static final String[] zwzModes = {"commzwz", "mpzwz2340", "mpzwz24"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_form);
        bindStorage(R.id.set_record_rg, R.id.set_record_device_rb, R.id.set_record_upload_rb, "recordstorage",
                ScreenHelper.recordStorage(this));
        bindStorage(R.id.set_collect_rg, R.id.set_collect_list_rb, R.id.set_collect_note_rb, "collectstorage",
                ScreenHelper.collectStorage(this));

        RadioGroup zwzRg = (RadioGroup) findViewById(R.id.set_zwz_rg);
        String mode = Session.getVariantCode(this);
        // If the stored code matches none of zwzModes, no button is checked.
        for (int i = 0; i < zwzModes.length; i++) {
            if (zwzModes[i].equals(mode)) {
                zwzRg.check(zwzIds[i]);
            }
        }
        zwzRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to its mode by index; an id not in zwzIds saves
                // nothing.
                for (int i = 0; i < zwzIds.length; i++) {
                    if (zwzIds[i] == checkedId) {
                        Session.setZaoWanZiMode(SetForm.this, zwzModes[i]);
                    }
                }
            }
        });

        SharedPreferences show = getSharedPreferences("bzshowset", MODE_PRIVATE);
        for (int i = 0; i < showIds.length; i++) {
            // A final copy of i for the listener to capture; it becomes the flag number, 0 for the
            // taiyuan box and 1 for the minggong box.
            final int flag = i;
            CheckBox cb = (CheckBox) findViewById(showIds[i]);
            cb.setChecked(show.getBoolean(showKeys[i], false));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setShowFlag(SetForm.this, flag, isChecked);
                }
            });
        }

        CheckBox wylqCb = (CheckBox) findViewById(R.id.set_wylqshow_cb);
        wylqCb.setChecked(getSharedPreferences("bzotherset", MODE_PRIVATE).getBoolean("wylqshow", false));
        wylqCb.setOnCheckedChangeListener(new StoryPpCheckListener(this));

        findViewById(R.id.set_canggan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(SetForm.this, "com.example.mls.mdspaipan.pp.CangganSetForm"));
            }
        });
    }

    // A two-choice storage kind: the first button stores 1, the second 2, in bzotherset under key.
    public final void bindStorage(int groupId, final int firstId, int secondId, final String key, int kind) {
        RadioGroup rg = (RadioGroup) findViewById(groupId);
        // A stored 1 checks firstId, a 2 checks secondId, and any other value checks -1, which
        // leaves the group with nothing checked.
        rg.check(kind == 1 ? firstId : kind == 2 ? secondId : -1);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than firstId saves 2; commit writes synchronously before
                // returning.
                getSharedPreferences("bzotherset", MODE_PRIVATE).edit().putInt(key, checkedId == firstId ? 1 : 2).commit();
            }
        });
    }

    public static void setShowFlag(SetForm form, int flag, boolean on) {
        switch (flag) {
            case 0: Session.setShowTaiYuan(form, on); break;
            // Flag 0 goes to setShowTaiYuan; every other flag, which with two showIds means 1,
            // goes to setShowMingGong.
            default: Session.setShowMingGong(form, on); break;
        }
    }
}
