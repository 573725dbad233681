/*
 * Shows the stored login account and the membership state, and links to the chart-history list and
 * the shared list. The query button posts the user's mobile to the member server on a background
 * thread. It then hands the JSON reply to onQueryResult on the UI thread, which stores the states
 * through AuthHelper and redraws the label. Any failure shows a toast instead.
 */
package com.example.mls.mdspaipan;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.mds.paipan.core.util.AuthHelper;
import app.mds.paipan.core.util.LoginInfo;
import app.mds.paipan.core.util.ServerClient;
import com.example.mls.mdspaipan.pp.PPHistoryListForm;
import com.example.mls.mdspaipan.pp.SSListForm;

import org.json.JSONObject;

/** The stored account and membership state; the member server can be asked again. */
public class SelfOpForm extends Activity {
    /**
     * Indexed by AuthHelper.memberType 0..3. showState prints any value outside that range as a
     * bare number.
     */
    public static final String[] stateNames = {"非会员", "会员", "会员已过期", "试用中"};
    public TextView stateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_op_form);
        // Fills LoginInfo's static fields, which the account line on the next line reads.
        LoginInfo.loadLoginInfo(this);
        ((TextView) findViewById(R.id.self_op_account_tv)).setText(LoginInfo.isLoggedIn(this)
                ? "账号：" + LoginInfo.mobile + "  ID：" + LoginInfo.uid : "未登录");
        stateTv = (TextView) findViewById(R.id.self_op_state_tv);
        showState();
        findViewById(R.id.self_op_query_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryMemberStateAsync();
            }
        });
        findViewById(R.id.self_op_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelfOpForm.this, PPHistoryListForm.class));
            }
        });
        findViewById(R.id.self_op_shared_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelfOpForm.this, SSListForm.class));
            }
        });
    }

    public final void showState() {
        // Refreshes AuthHelper.memberType from the stored state before it is read.
        AuthHelper.checkMemberState(this);
        int t = AuthHelper.memberType;
        stateTv.setText("会员状态：" + (t >= 0 && t < stateNames.length ? stateNames[t] : "" + t));
    }

    public final void queryMemberStateAsync() {
        // The network post runs off the UI thread, and only the reply handling comes back through
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                ServerClient serverTool = new ServerClient(SelfOpForm.this);
                final String json = serverTool.post(serverTool.baseUrl + "/member/QueryBzSingleMemberState",
                        "u_id=" + LoginInfo.mobile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Must run on the UI thread because it updates stateTv and shows toasts.
                        onQueryResult(SelfOpForm.this, json);
                    }
                });
            }
        }.start();
    }

    public static void onQueryResult(SelfOpForm form, String json) {
        try {
            // A null or malformed reply, or a missing key, throws and falls through to the failure
            // toast.
            JSONObject obj = new JSONObject(json);
            // A non-zero r_code skips the save and falls through to the same toast.
            if (obj.getInt("r_code") == 0) {
                AuthHelper.saveMemberState(form, obj.getInt("m_state"), obj.getInt("prem_state"));
                form.showState();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScreenHelper.showToast(form, "查询会员状态失败");
    }
}
