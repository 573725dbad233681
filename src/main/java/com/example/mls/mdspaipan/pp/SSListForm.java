/*
 * Shows the chart records uploaded to the server and can clear them. post sends a request on a
 * background thread and passes the reply to onAnswer on the UI thread. onAnswer lists the records
 * or, for a success reply without a list, queries again.
 */
package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.ClearConfirmListener;
import app.mds.paipan.core.util.ServerClient;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Chart records sent with ShareTask, as the server lists them; clearing asks first (ClearConfirmListener). */
public class SSListForm extends Activity {
    public ListView listView;
    public TextView stateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_list_form);
        listView = (ListView) findViewById(R.id.ss_list_lv);
        stateTv = (TextView) findViewById(R.id.ss_list_state_tv);
        findViewById(R.id.ss_list_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SSListForm.this).setMessage("清空已上传的排盘记录？")
                        .setPositiveButton("确定", new ClearConfirmListener(SSListForm.this))
                        .setNegativeButton("取消", null).show();
            }
        });
        // The list query runs as soon as the screen is created.
        post("/bzpp/user/QuerySharePP");
    }

    /**
     * Sends the clear request; a success reply without a list makes onAnswer query again, so the
     * shown list refreshes.
     */
    public static void handleConfirm(SSListForm form) {
        form.post("/bzpp/user/ClearSharePP");
    }

    // Off the UI thread; the answer is shown on it.
    public final void post(final String path) {
        // This text stays until the reply is handled.
        stateTv.setText("正在连接服务器");
        new Thread() {
            @Override
            public void run() {
                ServerClient client = new ServerClient(SSListForm.this);
                final String res = client.post(client.baseUrl + path, "");
                // Views may only be touched on the UI thread, so the reply is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(res);
                    }
                });
            }
        }.start();
    }

    public final void onAnswer(String res) {
        try {
            // A null reply parses as an empty object, whose r_code reads -1, so it ends in the
            // failure text.
            JSONObject json = new JSONObject(res == null ? "{}" : res);
            if (json.optInt("r_code", -1) == 0) {
                // A success reply with no list is answered with a fresh query.
                if (!json.has("list")) {
                    post("/bzpp/user/QuerySharePP");
                    return;
                }
                JSONArray list = json.getJSONArray("list");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    names.add(list.getJSONObject(i).optString("title") + " " + list.getJSONObject(i).optString("time"));
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                // For example, three entries read 已上传3条排盘记录.
                stateTv.setText(names.isEmpty() ? "没有已上传的排盘记录" : "已上传" + names.size() + "条排盘记录");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any r_code other than 0 and for any parse error.
        stateTv.setText("无法连接服务器，请稍后再试");
    }
}
