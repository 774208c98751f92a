/*
 * Runs a one-tap login for a phone number that is either passed in or remembered from the last
 * login, and falls back to account login when neither is usable. Pressing login first shows a
 * one-time permission notice and asks for READ_PHONE_STATE, then login() collects a device id and
 * request() posts an encrypted JSON payload. The response is decrypted; on success the user
 * details are stored in preferences and static flags, a background service is started and the main
 * screen opens. On failure, a toast or a device-binding dialog is shown, chosen by keywords in the
 * reply.
 */
package com.brivetia.hn_heyunwei.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import solnodex.SolnodexService;
import solnodex.ServiceUtils;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.welcome.WelcomeActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.TestActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.LoginResponseBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import droid.app.hp.common.IpUtils;
import droid.app.hp.common.PerferenceModel;
import droid.app.hp.common.StringUtils;
import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一键登录
 * <p>
 */

public class LoginByOauthActivity extends LoginBaseActivity {
    /**
     * Shows the masked number; the full number is kept in acconut.
     */
    private TextView phoneNum;
    private TextView changeAccount;
    private TextView forgetPassword;
    private TextView fastRegister;

    private Button btnLogin;
    /**
     * Unmasked phone number sent to the server; it stays null until onCreate or gotoAccountLogin
     * fills it, and login() checks for that.
     */
    private String acconut;
    private ImageView ivSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_onekey);
        setTitleBarVisible(false);
        phoneNum = (TextView) findViewById(R.id.phone_num);
        changeAccount = (TextView) findViewById(R.id.change_account);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        fastRegister = (TextView) findViewById(R.id.fast_register);
        btnLogin = (Button) findViewById(R.id.btn_login);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);

        phoneNum.setOnClickListener(this);
        changeAccount.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        fastRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        if (getIntent() != null) {
            String accountNum = getIntent().getStringExtra("phone_num");
            if (TextUtil.isNotNull(accountNum)) {
                acconut = accountNum;
                // Masks digits four to seven of an 11-digit number, e.g. 13812345678 becomes
                // 138****5678. There is no length check, so a string shorter than 11 characters
                // throws here.
                String accountNum1 = accountNum.substring(0, 3) + "****" + accountNum.substring(7, 11);
                phoneNum.setText(accountNum1);
            } else {
                gotoAccountLogin();
            }
        } else {
            gotoAccountLogin();
        }

    }

    /**
     * Reuses the last user name cached after a successful login. It is shown only if
     * CommonUtil.isMobileNO accepts it; otherwise the account login screen opens with that name
     * prefilled and login_way 1. An empty cache also goes that way.
     */
    private void gotoAccountLogin() {
        String accountCache = PreferencesUtils.getString(getBaseContext(), "lastUserNameCacheKey", "");
        if (CommonUtil.isMobileNO(accountCache)) {
            acconut = accountCache;
            // Same masking as in onCreate: keeps the first three and last four of the 11 digits.
            accountCache = accountCache.substring(0, 3) + "****" + accountCache.substring(7, 11);
            phoneNum.setText(accountCache);
        } else {
            Intent bIntent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
            bIntent.putExtra("login_account", accountCache);
            bIntent.putExtra("login_way", 1);
            startActivity(bIntent);
        }
    }

    @Override
    protected void processClick(View v) {
        super.processClick(v);
        switch (v.getId()) {
            case R.id.change_account:
                Intent bIntent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
                startActivity(bIntent);
                // Finishes this screen so that returning from account login does not land back on
                // it.
                activity.finish();
                break;
            case R.id.btn_login:
                // The flag is false until the user accepts the permission notice, so the first tap
                // shows the dialog and later taps log in directly.
                boolean isFisrth = PreferencesUtils.getBoolean(context, "isLoginFirstInApp", false);
                if (!isFisrth) {
                    showQxText();
                } else {
                    login();
                }
                break;
            case R.id.fast_register:
                startActivity(new Intent(context, TestActivity.class).putExtra("url", "file:///android_asset/privacy-policies.html").putExtra("ys", "ys"));
                break;
        }
    }

    /**
     * Builds the permission notice dialog from an HTML asset. Its two buttons either exit the app
     * or record consent and request the phone-state permission.
     */
    private void showQxText() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        final Dialog dialog = new Dialog(this, R.style.LoginDialog);
        dialog.setContentView(inflate);
        Display display = LoginByOauthActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sizes the dialog to 80% of the display width and 40% of its height, e.g. 864 by 768
        // pixels on a 1080 by 1920 screen.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = (int) (display.getHeight() * 0.4);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Only the buttons can close the dialog, because tapping outside does not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("权限申请");
        tv_title.setVisibility(View.GONE);

        WebView web = (WebView) inflate.findViewById(R.id.web);
        web.loadUrl("file:///android_asset/tip/request-permission-phone.html");
        Button tv_cancle = (Button) inflate.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Declining keeps the first-run flag false, so the notice appears again after the
                // app restarts.
                PreferencesUtils.putBoolean(context, "isLoginFirstInApp", false);
                System.exit(-1);
                dialog.dismiss();
            }
        });

        Button tv_sure = (Button) inflate.findViewById(R.id.tv_sure);
        tv_sure.setText("去授权");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Consent is stored before the permission result arrives, so a denial does not
                // bring the notice back on the next tap.
                PreferencesUtils.putBoolean(context, "isLoginFirstInApp", true);
                dialog.dismiss();
                Acp.getInstance(LoginByOauthActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                                .build(),
                        new AcpListener() {

                            @Override
                            public void onGranted() {
                                // The device id read in login() needs this permission, so login
                                // only proceeds once it is granted.
                                login();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Util.ToastUtil.showToast(LoginByOauthActivity.this, "尝试受权失败");
                            }
                        });
            }
        });
    }

    /**
     * Resolves a device id and hands the account to request(). If no account is known, it
     * redirects to account login instead of sending anything.
     */
    private void login() {
        if (acconut == null) {
            gotoAccountLogin();
            return;
        }
        showLoading();

        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        // Falls back to the ANDROID_ID setting when the telephony device id is null or empty.
        if (StringUtils.isEmpty(deviceid))
            deviceid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Removes the +86 country prefix, so that for example +8613812345678 is sent as
        // 13812345678.
        request("4", acconut.replace("+86", ""), deviceid);
    }

    /**
     * Posts the login payload and handles the reply. The same username is used as both account and
     * phone, and its value is compared with the cache in the callback.
     */
    private void request(String logintype, final String username, String deviceid) {
        // LinkedHashMap keeps insertion order, so Gson writes the fields in the order they are put
        // here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("loginType", "2");
        map.put("smscode", "135790");
        map.put("pwd", "123");
        map.put("account", username);
        map.put("phone", username);
        map.put("deviceid", deviceid);
        map.put("deviceVersion", ((BaseApplication) getApplicationContext()).getDeviceVersion());
        map.put("deviceModel", ((BaseApplication) getApplicationContext()).getDeviceModel());
        map.put("version", "" + ((BaseApplication) getApplicationContext()).getVersionCode());
        Gson gson = ((BaseApplication) this.getApplicationContext()).getGson();
        PreferencesUtils.getString(getBaseContext(), "areaBeanCacheKey", "");
        map.put("area", "湖南");
        // Prefers the IP address held statically by WelcomeActivity and asks IpUtils only when
        // that is empty.
        String ip = StringUtils.isEmpty(WelcomeActivity.localIp) ? IpUtils.getIPAddress(this) : WelcomeActivity.localIp;
        map.put("ip", ip);
        String json = gson.toJson(map);

        try {
            // Encrypts the JSON with triple DES in CBC mode and Base64-encodes the result. The
            // reply is decoded with the same key and IV in onSucceed.
            json = new String(Base64.encode(Des3.des3EncodeCBC("DES3_KEY_PLACEHOLDER_24B".getBytes(), "25439768".getBytes(), json.getBytes()), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String defaultIp = PreferencesUtils.getString(getApplication(), "ip");
        String defaultPort = PreferencesUtils.getString(getApplication(), "port");
        // Builds the base URL from the server ip and port stored in preferences plus the workplace
        // path from UrlConfig2017.
        String host = "http://" + defaultIp + ":" + defaultPort + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(host + "/rest/client/loginwithencrypt", RequestMethod.POST);
        req.addHeader("Content-Type", "text/xml");
        req.addHeader("Charset", "UTF-8");
        // The length is counted in bytes of the platform default charset, which matches the body
        // only when that charset encodes it the same way.
        req.addHeader("Content-Length", String.valueOf(json.getBytes().length));
        req.setDefineRequestBody(json);
        NoHttpCallBack.getInstance().add(this, 0, req, new NoHttpListener<String>() {

            @Override

            public void onSucceed(int what, String response) {

                // Runs before decoding, so the loading indicator is dismissed even if the reply is
                // bad.
                dismissLoading();
                // Turns off the lock-password flag when a different user logs in than last time.
                // This happens before the success check, so it also applies when the login fails.
                if (!username.equals(PreferencesUtils.getString(getBaseContext(), "lastUserNameCacheKey", ""))) {
                    PreferencesUtils.putBoolean(getBaseContext(), "LockPasswordOpen", false);
                }
                try {
                    // Reverses the request encoding: Base64-decode, then triple-DES CBC decrypt
                    // with the same key and IV. The result is read as UTF-8 text.
                    String json = new String(Des3.des3DecodeCBC("DES3_KEY_PLACEHOLDER_24B".getBytes(), "25439768".getBytes(), Base64.decode(response, Base64.DEFAULT)), "UTF-8");
                    final JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        // The cached number is updated only on success; gotoAccountLogin reads it
                        // on the next start.
                        PreferencesUtils.putString(getBaseContext(), "lastUserNameCacheKey", username);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        LoginResponseBean responseBean = MyTools.getGson().fromJson(jsonObject.getJSONObject("data").toString(), LoginResponseBean.class);
                        PerferenceModel.getPM(getApplicationContext()).insertPreference("userInfo", jsonData.getJSONObject("userinfo").toString());
                        // Copies the token and user fields into separate preference keys so that
                        // other screens can read them without parsing the JSON.
                        PreferencesUtils.putString(getBaseContext(), "tokenCacheKey", responseBean.getToken());
                        PreferencesUtils.putString(getBaseContext(), "usernameCacheKey", responseBean.getUsername());
                        getSharedPreferences("accent", MODE_PRIVATE).edit().putString("acc", responseBean.getUsername()).commit();
                        PreferencesUtils.putString(getBaseContext(), "passwordCacheKey", responseBean.getPassword());
                        PreferencesUtils.putString(getBaseContext(), "companynameCacheKey", responseBean.getCompanyname());
                        PreferencesUtils.putString(getBaseContext(), "userInfoCacheKey",
                                jsonData.getJSONObject("userinfo").toString());
                        PreferencesUtils.putString(getBaseContext(), "userIdCacheKey",
                                jsonData.getJSONObject("userinfo").optInt("userid") + "");
                        PreferencesUtils.putString(getBaseContext(), "userMobile",
                                jsonData.getJSONObject("userinfo").optString("userMobile"));

                        Const.useraccount = jsonData.optString("useraccount");
                        Const.companyid = jsonData.getJSONObject("userinfo").optString("companyid");
                        Gson gs = ((BaseApplication) getApplicationContext()).getGson();
                        UserInfo userInfo = gs.fromJson(jsonData.getJSONObject("userinfo").toString(), UserInfo.class);
                        // The city id preference is filled from the user's company id.
                        PreferencesUtils.putString(getBaseContext(), "cityid", userInfo.getCompanyid() + "");
                        AreaBean mAreaBean = new AreaBean();
                        mAreaBean.setNAME("湖南");
                        mAreaBean.setREGION("湖南");
                        // Always stores Hunan as the area, whatever the server returned.
                        PreferencesUtils.putString(getBaseContext(), "areaBeanCacheKey", gs.toJson(mAreaBean));
                        // Static login flags are set before the service starts and the broadcast
                        // is sent, so receivers of the broadcast see the user as logged in.
                        BaseApplication.isLogined = true;
                        PreferencesUtils.putString(getApplicationContext(), "WorkOrder", "");

                        start(); // 启动徽标管理服务
                        Const.IS_LOGINED = true;
                        context.sendBroadcast(new Intent("LOGIN_START_TIMER"));
                        Log.e("===========", PreferencesUtils.getString(context, "userInfoCacheKey"));
                        Intent intent = new Intent(getBaseContext(), HNMainActivity.class);
                        startActivity(intent);
                        // Finishes this screen so that Back from the main screen does not return
                        // to login.
                        finish();

                    } else {
                        // The failure type is chosen by searching the decrypted text, in this
                        // order: verification code, then phone number, then device binding. A
                        // reply containing several of these words gets the first matching branch.
                        if (json.contains("验证码")) {
                            Util.ToastUtil.showToast(context, "验证码无效或已过期");
                        } else if (json.contains("手机号")) {
                            Util.ToastUtil.showToast(context, jsonObject.getString("message"));
                        } else if (json.contains("绑定设备")) {
                            showDownloadKqaDialog();
                        } else {
                            Util.ToastUtil.showToast(context, "用户名或密码错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.ToastUtil.showToast(context, "用户名或密码错误");
                }

            }

            @Override

            public void onFailed(int what, Response<String> response) {

                dismissLoading();
            }

        }, false, false);
    }

    /**
     * Shown when the server does not know this device. Confirm opens the password login without
     * finishing this screen, so Back returns here.
     */
    private void showDownloadKqaDialog() {
        new AlertDialog.Builder(this)
                .setMessage("系统未找到该设备的绑定信息，请使用账号密码登录绑定此设备")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(LoginByOauthActivity.this, LoginActivity.class));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Starts SolnodexService only if ServiceUtils does not report it as already running, found by
     * its class name.
     */
    public void start() {
        boolean isStart = ServiceUtils.isServiceRunning(context, "solnodex.SolnodexService");
        if (!isStart) {
            Intent sevice = new Intent(context, SolnodexService.class);
            context.startService(sevice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean translucentStatusBar() {
            return true;
    }

}
