/*
 * Shows one pending app-account application and lets a reviewer approve or reject it. The app
 * bean, the creation date, the applicant name and the order ID all come from the launching intent.
 * Approving posts the order ID to /auditNewDone while a progress dialog is shown. Rejecting first
 * asks for confirmation, then posts the order ID with an empty comment to /auditNewFail. A
 * successful result from either call finishes the screen, toasts, and posts the string
 * "RefreshToDoList" on the default EventBus so subscribers can reload their to-do list.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * app 账号申请详情
 */
public class appVerifyDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout app_detail;
    private ImageView app_icon;
    private TextView acc_appname;
    private TextView acc_username;
    private TextView acc_juese;
    private TextView acc_beizhu;
    private Button verify_Account_ok;
    private Button verify_Account_cancle;
    /**
     * Bean of the app being applied for; it stays null when the intent has no "appBean" extra, and
     * the detail click checks for that.
     */
    private AppBean appBean = null;
    /**
     * Applicant name and work-order ID from the intent; orderId is the only field in the approve
     * and reject requests that identifies the application.
     */
    private String applyname = "",orderId="";
    /**
     * Builds the UI and wires the back control to close the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_appverify_deatail);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds views and click listeners, then fills the app name, applicant, date and icon from the
     * intent extras.
     */
    private void initUI(){
        app_detail = (LinearLayout) findViewById(R.id.app_detail);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        acc_appname = (TextView) findViewById(R.id.acc_appname);
        acc_username = (TextView) findViewById(R.id.acc_username);
        acc_juese = (TextView) findViewById(R.id.acc_juese);
        acc_beizhu = (TextView) findViewById(R.id.acc_beizhu);
        verify_Account_ok = (Button) findViewById(R.id.verify_Account_ok);
        verify_Account_cancle = (Button) findViewById(R.id.verify_Account_cancle);


        app_detail.setOnClickListener(this);
        verify_Account_ok.setOnClickListener(this);
        verify_Account_cancle.setOnClickListener(this);

        if (getIntent()!=null){
            appBean = (AppBean) getIntent().getSerializableExtra("appBean");
            // The acc_beizhu view is filled with the application's createDate extra.
            acc_beizhu.setText(getIntent().getStringExtra("createDate"));
            applyname = getIntent().getStringExtra("applyname");
            orderId = getIntent().getStringExtra("orderId");

            acc_appname.setText(appBean.getNAME());
            acc_username.setText(applyname);
            // The icon host comes from the static UrlConfig2017 ip and port, while the approve and
            // reject calls read them from preferences.
            String iconURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace+"/"+appBean.ICON;
            Glide.with(this).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(app_icon);
        }
    }

    @Override
    public void onClick(View view) {
        // The app row opens the detail screen, approve submits at once, and reject goes through a
        // confirmation dialog first.
        switch (view.getId()){
            case R.id.app_detail:
                if (appBean!=null){
                    Intent intent = new Intent(appVerifyDetailActivity.this, AppDetailActivity.class);
                    // The detail screen takes the bean under "AppBean" with isShowBot false, the
                    // same extras the apply screen sends.
                    intent.putExtra("AppBean",appBean);
                    intent.putExtra("isShowBot",false);
                    startActivity(intent);
                }
                break;
            case R.id.verify_Account_ok:
                submit();
                break;
            case R.id.verify_Account_cancle:
                alert_edit();
                break;
        }
    }

    /**
     * Approves the application by orderId. The progress dialog is captured by the callback and
     * dismissed on both success and failure, so it cannot stay on screen after a reply or an
     * error.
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
        NoHttpCallBack.getInstance().requestStringPost(appVerifyDetailActivity.this, 0, null, resParam, url + "/rest/workorder/auditNewDone",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                finish();
                                // The event is posted after finish() because finish only schedules
                                // the close; the toast still uses this activity as its context.
                                EventBus.getDefault().post("RefreshToDoList");

                                Util.ToastUtil.showToast(appVerifyDetailActivity.this,"提交成功");
                            } else {
                                // With success false the screen stays open and the server message
                                // shows as a toast.
                                Util.ToastUtil.showToast(appVerifyDetailActivity.this,RES.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                        // The dismiss sits outside the try, so it runs even when the response is
                        // not valid JSON.
                        dialog.dismiss();

                        Log.d("appVerifyDetailActivity","应用-->"+response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        dialog.dismiss();
                    }
                }, false, true);
    }

    /**
     * Rejects the application by orderId, sending an empty auditedComment. No progress dialog is
     * shown, and onFailed does nothing.
     */
    private void submitFail(){
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("orderId", orderId);
        resParam.put("auditedComment", "");

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(appVerifyDetailActivity.this, 0, null, resParam, url + "/rest/workorder/auditNewFail",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                finish();
                                // The same refresh event as approval, so to-do lists reload after
                                // either outcome.
                                EventBus.getDefault().post("RefreshToDoList");
                                Util.ToastUtil.showToast(appVerifyDetailActivity.this,"提交成功");
                            } else {
                                Util.ToastUtil.showToast(appVerifyDetailActivity.this,RES.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                        Log.d("appVerifyDetailActivity","应用-->"+response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    /**
     * Asks for confirmation before rejecting; only the positive button calls submitFail, and the
     * negative button just dismisses the dialog.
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
