/*
 * Shows one pending user-role application and lets a reviewer approve or reject it. The intent
 * carries the creation date, the order ID and a JSON content string that holds the user name and
 * role ID. Approving posts the order ID to /auditNewDone under a progress dialog. Rejecting first
 * asks for confirmation, then posts to /auditNewFail with an empty comment. On a successful result
 * both calls finish the screen, post "RefreshToDoList" on the default EventBus and show a toast.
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
import android.widget.Toast;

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

public class userroleVerifyDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView acc_time;
    private TextView acc_juese;
    private TextView acc_username;
    private Button verify_Account_ok;
    private Button verify_Account_cancle;
    /**
     * Builds the UI and wires the back control to close the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_userroleverify_deatail);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Parsed content extra; it is only read to fill the name and role views.
     */
    private JSONObject json = null;
    /**
     * Work-order ID from the intent; it is the single field that ties both the approve and reject
     * requests to the application.
     */
    private String orderId = "";
    /**
     * Binds views and listeners, then fills the date, name and role from the intent. A missing or
     * invalid content string throws inside the try, which leaves the name and role blank, though
     * the date and orderId are already set.
     */
    private void initUI(){
        acc_time = (TextView) findViewById(R.id.acc_time);
        acc_juese = (TextView) findViewById(R.id.acc_juese);
        acc_username = (TextView) findViewById(R.id.acc_username);
        verify_Account_ok = (Button) findViewById(R.id.verify_Account_ok);
        verify_Account_cancle = (Button) findViewById(R.id.verify_Account_cancle);

        verify_Account_ok.setOnClickListener(this);
        verify_Account_cancle.setOnClickListener(this);

        if (getIntent()!=null) {
            try {
                acc_time.setText(getIntent().getStringExtra("createDate"));
                orderId = getIntent().getStringExtra("orderId");
                json = new JSONObject(getIntent().getStringExtra("content"));
                acc_username.setText(json.optString("user_name"));
                // The raw role_id value is shown as is, with no lookup of a role name.
                acc_juese.setText(json.optString("role_id"));
            }catch (Exception e){}
        }
    }

    @Override
    public void onClick(View view) {
        // Approve submits at once, while reject goes through a confirmation dialog first.
        switch (view.getId()){
            case R.id.verify_Account_ok:
                submit();
                break;
            case R.id.verify_Account_cancle:
                alert_edit();
                break;
        }
    }

    /**
     * Approves by orderId. The progress dialog is dismissed first thing in onSucceed and also in
     * onFailed, so it closes before the response is parsed.
     */
    private void submit(){
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("orderId", orderId);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.show();

        Log.d("appVerifyDetailActivity","应用参数-->orderId="+orderId);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(userroleVerifyDetailActivity.this, 0, null, resParam, url + "/rest/workorder/auditNewDone",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        dialog.dismiss();
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                finish();
                                EventBus.getDefault().post("RefreshToDoList");

                                Util.ToastUtil.showToast(userroleVerifyDetailActivity.this,"提交成功");
                            } else {
                                // With success false the server message appears in a dialog and
                                // the screen stays open.
                                AlertUtil.getInstance().alert(userroleVerifyDetailActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {
                        }

                        Log.d("accountVerifyDetail","应用-->"+response);
                    }


                    @Override
                    public void onFailed(int what, Response<String> response) {
                        dialog.dismiss();

                    }
                }, false, true);
    }

    /**
     * Rejects by orderId with an empty auditedComment; there is no progress dialog, and onFailed
     * does nothing.
     */
    private void submitFail(){
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("orderId", orderId);
        resParam.put("auditedComment", "");

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(userroleVerifyDetailActivity.this, 0, null, resParam, url + "/rest/workorder/auditNewFail",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                finish();
                                EventBus.getDefault().post("RefreshToDoList");

                                Util.ToastUtil.showToast(userroleVerifyDetailActivity.this,"提交成功");
                            } else {
                                // A rejection the server refuses shows its message as a long
                                // toast, not as the dialog the approve path uses.
                                Toast.makeText(userroleVerifyDetailActivity.this, RES.optString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }

                        Log.d("accountVerifyDetail","应用-->"+response);
                    }


                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    /**
     * Confirms the rejection; only the positive button calls submitFail, and the negative button
     * just dismisses the dialog.
     */
    public void alert_edit() {
        new TextView(this).setText("确定要拒绝该申请么？");
        new AlertDialog.Builder(this).setTitle("确定要拒绝该申请么？")
                .setIcon(R.drawable.ic_dialog_alert)
                .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitFail();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
