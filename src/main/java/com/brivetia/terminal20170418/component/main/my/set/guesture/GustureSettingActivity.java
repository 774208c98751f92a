/*
 * Settings screen for gesture unlock at login and for cancelling quick login, where turning the
 * unlock switch on depends on a server check. Switching on calls checkLongEquipMent, which posts
 * account, phone model, IP and device id as JSON. The response body is read as a count: a count
 * above 2 posts code 1 to mHandler, and anything else, including a failed request, posts 2. Code 1
 * stores LockPasswordOpen true and opens ModifyGustureActivity if no LockPassword is saved yet;
 * other codes switch back off with a toast. onResume turns the switch and the flag off whenever no
 * LockPassword exists, so leaving the drawing screen without saving undoes the enable.
 */
package com.brivetia.terminal20170418.component.main.my.set.guesture;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.welcome.WelcomeActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.more.OnCheckedChangeListener;
import com.brivetia.terminal20170418.component.main.more.ToggleButton;

import droid.app.hp.common.IpUtils;
import droid.app.hp.common.StringUtils;
import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

public class GustureSettingActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 是否开启登录解锁 开启、关闭
     **/
    private ToggleButton gusture_login;

    /**
     * 修改解锁密码
     **/
    private RelativeLayout gusture_modify;

    /**
     * 取消快速登录
     **/
    private RelativeLayout cancle_flogin;

    /**
     * Code 1 means the server allowed it; every other code is handled as a refusal.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                        // The flag is written before the password check, so it is already true
                        // while the user is sent to draw a first pattern; onResume clears it if
                        // they return without one.
                        PreferencesUtils.putBoolean(getApplicationContext(),"LockPasswordOpen",true);
                    // Null and empty both count as "no pattern saved".
                    if( PreferencesUtils.getString(GustureSettingActivity.this,"LockPassword") == null ||
                            PreferencesUtils.getString(GustureSettingActivity.this,"LockPassword").equals("")){
                        Intent intent = new Intent(getBaseContext(),ModifyGustureActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    // Example: a body of "2" gives 2, which is not above 2, so code 2 comes here;
                    // the toast states the three-successful-code-logins rule that the count check
                    // enforces.
                    gusture_login.setChecked(false);
                    Util.ToastUtil.showToast(GustureSettingActivity.this,"使用验证码登录成功三次后，才能设置");
                    break;
            }

            // Returning true consumes the message, so the Handler's own handleMessage is not
            // called.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gusture_setting);
        setTitleBarVisible(true);
        setTitle("登录设置");
        initUI();

    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after ModifyGustureActivity closes, so an
        // enable without a saved pattern never persists.
        if(PreferencesUtils.getString(this,"LockPassword") == null ||
                PreferencesUtils.getString(this,"LockPassword").equals("")){
            gusture_login.setChecked(false);
            PreferencesUtils.putBoolean(getApplicationContext(),"LockPasswordOpen",false);
        }
        super.onResume();
    }

    private void initUI() {
        gusture_login = (ToggleButton) findViewById(R.id.gusture_login);
        gusture_modify = (RelativeLayout) findViewById(R.id.gusture_modify);
        cancle_flogin = (RelativeLayout) findViewById(R.id.cancle_flogin);

        gusture_modify.setOnClickListener(this);
        cancle_flogin.setOnClickListener(this);


        // At creation the switch mirrors the stored flag; onResume, which runs afterwards, may
        // still force it off.
        if (PreferencesUtils.getBoolean(getApplicationContext(),"LockPasswordOpen")) {
            gusture_login.setChecked(true);
        } else {
            gusture_login.setChecked(false);
        }

        // Only switching on involves the server; switching off just clears the flag locally.
        gusture_login.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                        checkLongEquipMent();
                } else {
                    PreferencesUtils.putBoolean(getApplicationContext(),"LockPasswordOpen",false);
                }
            }
        });

    }


    private void checkLongEquipMent() {

        // The base address comes from the stored ip and port plus UrlConfig2017.workplace; the
        // endpoint path is appended when the request is created.
        String url = "http://" + PreferencesUtils.getString(this, "ip")
                + ":" + PreferencesUtils.getString(this, "port")
                + UrlConfig2017.workplace;

        Map<String, String> param = new HashMap<String, String>();

        param.put("account", PreferencesUtils.getString(this, "userMobile"));

        // An empty Build.MODEL is replaced by a placeholder text, so the "phoneMode" field is
        // never sent empty.
        String phoneModel = Build.MODEL;
        if (StringUtils.isEmpty(phoneModel)) {
            phoneModel = "获取手机型号失败";
        }
        param.put("phoneMode", phoneModel);
        // WelcomeActivity.localIp is preferred when non-empty; otherwise IpUtils derives the
        // address.
        param.put("ip", StringUtils.isEmpty(WelcomeActivity.localIp) ? IpUtils.getIPAddress(this) : WelcomeActivity.localIp);

        try{
            // Any exception from getDeviceId_2 falls back to the ANDROID_ID setting.
            param.put("deviceid", ((BaseApplication)getApplicationContext()).getDeviceId_2());
        }catch(Exception e){
            String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            param.put("deviceid", deviceId);
        }


        Gson gson = ((BaseApplication) getApplicationContext()).getGson();

        String requestDatas = gson.toJson(param);

        Request<String> request = NoHttp.createStringRequest(url + "/rest/client/login/longequipment", RequestMethod.POST);
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Charset", "UTF-8");
        // Content-Length is computed from the same JSON string that becomes the body on the next
        // line.
        request.addHeader("Content-Length",
                String.valueOf(requestDatas.getBytes().length));
        request.setDefineRequestBody(requestDatas);
        NoHttpCallBack.getInstance().add(this, 0, request,
                new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int i, String s) {
                        // An empty body skips parsing and ends in code 2. A body of "5" gives 5 >
                        // 2, so code 1 is posted and the return prevents a second message.
                        if (!StringUtils.isEmpty(s)) {
                            int count = Integer.valueOf(s);
                            if (count > 2) {
                                mHandler.sendEmptyMessage(1);
                                return;
                            }
                        }
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailed(int i, Response<String> response) {
                        // A failed request is treated the same as too few logins.
                        mHandler.sendEmptyMessage(2);
                    }
                }, false, false);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gusture_modify:{
                // Changing the pattern first goes through CheckGustureActivity, with the "modify"
                // extra set to true.
                Intent intent = new Intent(getBaseContext(),CheckGustureActivity.class);
                intent.putExtra("modify",true);
                startActivity(intent);
            }
                break;
            case R.id.cancle_flogin: {
                // FsatLoginkey is written only when it is currently true; each branch shows a
                // toast naming the case.
                if (PreferencesUtils.getBoolean(getBaseContext(),"FsatLoginkey")) {
                    PreferencesUtils.putBoolean(getApplicationContext(),"FsatLoginkey",false);
                    Util.ToastUtil.showToast(getBaseContext(), "已成功取消快速登录");
                } else {
                    Util.ToastUtil.showToast(getBaseContext(), "您未设置快速登录，无需取消");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish is called, and the item is still passed to the superclass.
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
