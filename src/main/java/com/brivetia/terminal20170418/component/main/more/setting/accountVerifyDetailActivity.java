/*
 * Shows one account application handed over by the launching intent and lets the reviewer approve
 * or reject it. initUI stores orderId and fills the text views from a JSON "content" extra. The
 * approve button calls submit, which posts to auditNewDone. The reject button opens a confirmation
 * dialog, and its positive button calls submitFail, which posts to auditNewFail. Both requests
 * send the same token, area and orderId. When the server's success flag is true, both close the
 * screen and post the "RefreshToDoList" string on the default EventBus.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class accountVerifyDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView acc_juese, acc_username, acc_phone, acc_zuizhi, acc_beizhu;
    private Button verify_Account_ok, verify_Account_cancle;
    private JSONObject json = null;
    /**
     * Starts empty but is overwritten from the intent, and getStringExtra gives null when the
     * extra is absent. That value is sent unchanged as the orderId parameter of both requests.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_accounverify_deatail);
        initUI();
        // The back view closes the screen without sending any audit result.
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUI() {
        acc_juese = (TextView) findViewById(R.id.acc_juese);
        acc_username = (TextView) findViewById(R.id.acc_username);
        acc_phone = (TextView) findViewById(R.id.acc_phone);
        verify_Account_ok = (Button) findViewById(R.id.verify_Account_ok);
        verify_Account_cancle = (Button) findViewById(R.id.verify_Account_cancle);
        acc_zuizhi = (TextView) findViewById(R.id.acc_zuizhi);
        acc_beizhu = (TextView) findViewById(R.id.acc_beizhu);
        verify_Account_ok.setOnClickListener(this);
        verify_Account_cancle.setOnClickListener(this);
        // orderId is read before the JSON is parsed, so it is kept even when "content" is missing
        // or not valid JSON. In that case the constructor throws and none of the text views below
        // are filled.
        if (getIntent() != null) {
            try {
                orderId = getIntent().getStringExtra("orderId");
                json = new JSONObject(getIntent().getStringExtra("content"));
                acc_username.setText(json.optString("user_name"));
                acc_phone.setText(json.optString("tel"));
                // optString yields an empty string for a missing key, so a company of "A" with no
                // department shows as "A-".
                acc_zuizhi.setText(json.optString("company_name") + "-" + json.optString("dept_name"));
                // The date shown here comes from a separate intent extra, not from the JSON
                // content.
                acc_beizhu.setText(getIntent().getStringExtra("createDate"));
                // Role and job are joined with an underscore; for example, role "R" and job "J"
                // show as "R_J".
                acc_juese.setText(json.optString("role_name") + "_" + json.optString("job_name"));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_Account_ok:
                submit();
                break;
            // Approval sends at once, while rejection first asks for confirmation through
            // alert_edit.
            case R.id.verify_Account_cancle:
                alert_edit();
                break;
        }
    }

    private void submit() {
        Map<String, String> resParam = new HashMap<>();
        // The session token is read from preferences under tokenCacheKey, with null as the
        // fallback.
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("orderId", orderId);
        Log.d("appVerifyDetailActivity", "应用参数-->orderId=" + orderId);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                resParam, url + "/rest/workorder/auditNewDone", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            // optBoolean returns false when "success" is absent, so such a reply
                            // takes the error branch.
                            if (RES.optBoolean("success")) {
                                Util.ToastUtil.showToast(accountVerifyDetailActivity.this, "提交成功");
                                finish();
                                // The event is posted after finish so that list pages subscribed
                                // to EventBus can reload once this screen is gone.
                                EventBus.getDefault().post("RefreshToDoList");
                            } else {
                                // On approval the server message appears in a dialog, whereas the
                                // rejection path below shows it as a toast.
                                AlertUtil.getInstance().alert(accountVerifyDetailActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                        Log.d("accountVerifyDetail", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    /**
     * Same parameters as submit plus an empty auditedComment. A progress dialog stays up until
     * either callback runs.
     */
    private void submitFail() {
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("orderId", orderId);
        resParam.put("auditedComment", "");
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.show();
        Log.d("appVerifyDetailActivity", "应用参数-->orderId=" + orderId);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                resParam, url + "/rest/workorder/auditNewFail", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        // Dismissed before parsing, so a reply that fails to parse still closes
                        // the progress dialog.
                        dialog.dismiss();
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                finish();
                                EventBus.getDefault().post("RefreshToDoList");
                                Util.ToastUtil.showToast(accountVerifyDetailActivity.this, "提交成功");
                            } else {
                                Util.ToastUtil.showToast(accountVerifyDetailActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                        Log.d("accountVerifyDetail", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failed request only removes the progress dialog and leaves the screen
                        // open for another try.
                        dialog.dismiss();
                    }
                }, false, true);
    }

    public void alert_edit() {
        TextView textView = new TextView(this);
        textView.setText("确定要拒绝该申请么？");
        // Only the positive button sends the rejection. The negative button has a null listener,
        // so it just closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定要拒绝该申请么？").setIcon(R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                submitFail();
            }
        }).setNegativeButton("取消", null).show();
    }
}
