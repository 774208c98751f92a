/*
 * Second login step for an account: shows either an SMS-code field or a password field, depending
 * on the "login_way" extra, and logs in against a server whose address comes from stored "ip" and
 * "port" preferences. A login click passes through login(), which checks the consent flag and the
 * lock flag. It then goes to checkIsFirstIn(), which either asks for the phone-state permission
 * first or calls request() directly. request() and getVerifictionCode() both serialize a map to
 * JSON, encrypt it with Triple-DES CBC under the shared key and IV, Base64-encode it and POST it
 * with NoHttp. A successful decrypted login response is copied into many preferences and static
 * fields before HNMainActivity opens. Failed attempts go to LoginFailLockUtil, whose lock and
 * unlock callbacks reach loginLockState through mHandler.
 */
package com.brivetia.hn_heyunwei.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solnodex.SolnodexService;
import solnodex.ServiceUtils;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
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
import com.util.LoginFailLockUtil;

import droid.app.hp.common.IpUtils;
import droid.app.hp.common.PerferenceModel;
import droid.app.hp.common.StringUtils;
import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账户登录第二界面，通过验证码或者密码进行登录
 */
public class LoginByAccountSecondActivity extends LoginBaseActivity {

    /**
     * Key and IV are used for both directions: request bodies are encrypted with them and login
     * responses are decrypted with them, so the server must use the same pair. The IV is eight
     * characters, one DES block.
     */
    private static final String DES3_KEY = "DES3_KEY_PLACEHOLDER_24B";
    private static final String DES3_IV = "25439768";

    private Button login;
    private EditText loginAcount, loginPassword, loginVerficationCode;
    private ImageView back, accountDelete, passwordDelete, verficationCodeDelete;
    private Button regetVerify;
    private TextView forgetPassword;
    private TextView iponeLogin;
    private RelativeLayout relPassword;
    private RelativeLayout relVerificationCode;
    private View scorllView;
    private String account;
    /**
     * Restored from the saved instance state in onCreate and written back in onSaveInstanceState,
     * so it survives activity recreation.
     */
    private String curImageCode = "";// 当前验证码
    /**
     * Set from the "login_way" extra in onCreate. It picks the visible input row, the loginType
     * sent (3 for password, 2 for SMS code) and the label on the popup's switch button. For any
     * value other than 0 or 1, neither row visibility is changed and checkIsFirstIn sends no
     * request.
     */
    private int loginWay = 1;// 用户登录方式 为1默认短信验证码登录，0密码登录
    private ImageView ivSetting,
            iv_user_protocol;//iv_user_protocol 隐私协议
    private TextView changeLoginWay;
    private BroadcastReceiver receiver;
    /**
     * Changed only inside mHandler's callback on messages 14 and 15. login() refuses to proceed
     * while it is true.
     */
    private boolean loginLockState = false;//记录登录界面的上锁状态
    private LinearLayout ll_popup;
    /**
     * Built by initChooseLoginWay at the end of onCreate. The change_login_way click calls
     * showAtLocation on it, so it must exist before any click is handled.
     */
    private PopupWindow pop = null;
    private LoginFailLockUtil loginFailLockUtil;
    /**
     * Filled in request() from the telephony device id, or from ANDROID_ID when that is empty or
     * denied, and sent as "deviceid".
     */
    String deviceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_second);
        setTitleBarVisible(false);
        scorllView = findViewById(R.id.scorllView);
        loginAcount = findViewById(R.id.login_acount);
        accountDelete = findViewById(R.id.account_delete);
        back = findViewById(R.id.back);
        iv_user_protocol = findViewById(R.id.iv_user_protocol);
        relPassword = findViewById(R.id.rel_password);
        loginPassword = findViewById(R.id.login_password);
        passwordDelete = findViewById(R.id.password_delete);
        forgetPassword = findViewById(R.id.forget_password);
        iponeLogin = findViewById(R.id.iponeLogin);
        iponeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page bundled in assets, passing its file URL to
                // TestActivity through the "url" extra.
                startActivity(new Intent(context, TestActivity.class).putExtra("url", "file:///android_asset/privacy-policies.html"));

            }
        });
        relVerificationCode = findViewById(R.id.rel_verification_code);
        loginVerficationCode = findViewById(R.id.login_verfication_code);
        verficationCodeDelete = findViewById(R.id.verfication_code_delete);
        regetVerify = findViewById(R.id.reget_verify);
        login = findViewById(R.id.login);
        changeLoginWay = findViewById(R.id.change_login_way);
        ivSetting = findViewById(R.id.iv_setting);


        // The activity itself is the click listener for these views; processClick switches on
        // their ids.
        back.setOnClickListener(this);
        accountDelete.setOnClickListener(this);
        passwordDelete.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        verficationCodeDelete.setOnClickListener(this);
        regetVerify.setOnClickListener(this);
        login.setOnClickListener(this);
        changeLoginWay.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        // Only curImageCode is restored here; the account and login mode always come fresh from
        // the launching intent.
        if (savedInstanceState != null) {
            curImageCode = savedInstanceState.getString("curImageCode", "");
        }
        account = getIntent().getStringExtra("login_account");
        // The default of 1 means that an intent without the extra opens in SMS-code mode.
        loginWay = getIntent().getIntExtra("login_way", 1);
        Log.e("loginWay", loginWay + "");
        loginAcount.setText(account);
        // Only one of the two input rows is shown, matching the mode that request() will use.
        if (loginWay == 0) {
            relPassword.setVisibility(View.VISIBLE);
            relVerificationCode.setVisibility(View.GONE);
        } else if (loginWay == 1) {
            relPassword.setVisibility(View.GONE);
            relVerificationCode.setVisibility(View.VISIBLE);
        }

        // Lets another screen change the consent flag and send "updateYS", so that this screen's
        // checkbox icon is refreshed from preferences without recreating the activity.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("updateYS".equals(action)) {
                    iv_user_protocol.setImageResource(PreferencesUtils.getBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol, false) ? R.mipmap.icon_login_remember : R.mipmap.icon_login_un_remember);
                }
            }

        };

        iv_user_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtocol();
            }
        });
        // The icon reflects the stored consent flag, which defaults to false, so a fresh install
        // shows the unchecked icon.
        iv_user_protocol.setImageResource(PreferencesUtils.getBoolean(this, Constant.isUserProtocol, false) ? R.mipmap.icon_login_remember : R.mipmap.icon_login_un_remember);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateYS");
        // This registration is paired with unregisterReceiver in onDestroy, which keeps the
        // receiver's lifetime within the activity's.
        registerReceiver(receiver, intentFilter);
        // The lock util must exist before request() callbacks can call recordTimes or
        // loginLockCancel on it.
        initloginFail();
        //弹框
        initChooseLoginWay();
    }

    /**
     * The lock callbacks post messages 14 and 15 instead of writing loginLockState directly, so
     * the flag is changed on mHandler's thread whatever thread LoginFailLockUtil calls from.
     */
    private void initloginFail() {
        loginFailLockUtil = new LoginFailLockUtil();
        loginFailLockUtil.setLoginLockListener(new LoginFailLockUtil.LoginLock() {
            @Override
            public void Lock() {
                mHandler.sendEmptyMessage(14);
            }

            @Override
            public void UnLock() {
                mHandler.sendEmptyMessage(15);
            }
        });
    }

    /**
     * This handler is created during field initialization, so it is bound to the looper of the
     * thread that constructs the activity. It only translates messages 14 and 15 into the lock
     * flag; other message codes are ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 14:// 上锁
                    loginLockState = true;
                    break;
                case 15:// 解锁
                    loginLockState = false;
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });

    @Override
    protected void processClick(View v) {
        super.processClick(v);
        switch (v.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.account_delete:
                loginAcount.setText(null);
                break;
            case R.id.password_delete:
                loginPassword.setText(null);
                break;

            case R.id.verfication_code_delete:
                loginVerficationCode.setText(null);
                break;
            // A non-empty trimmed account is required. The code request is sent and the 60-second
            // countdown starts at once, without waiting for the server's reply.
            case R.id.reget_verify:
                account = loginAcount.getText().toString().trim();
                if (TextUtil.isNull(account)) {
                    Util.ToastUtil.showToast(LoginByAccountSecondActivity.this, "请输入账号！");
                    return;
                }
                getVerifictionCode();
                countDown();
                break;
            // The account is re-read from the field here because the user may have edited the
            // value passed in from the previous screen.
            case R.id.login:
                account = loginAcount.getText().toString().trim();
                if (TextUtil.isNull(account)) {
                    Util.ToastUtil.showToast(LoginByAccountSecondActivity.this, "请输入账号！");
                    return;
                }
                login();
                break;
            case R.id.change_login_way:
                // The popup is anchored to the scroll view at its top-left corner with zero
                // offsets.
                pop.showAtLocation(scorllView, Gravity.START | Gravity.TOP, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * On the first run the flag "isLoginFirstInApp" is false, so it is set to true and the
     * permission dialog is shown; the login itself then waits for the permission grant. On later
     * runs the code or password is trimmed and sent directly, with loginType 3 for password and 2
     * for SMS code.
     */
    private void checkIsFirstIn() {
        boolean isfirst = PreferencesUtils.getBoolean(context, "isLoginFirstInApp", false);
        if (!isfirst) {
            PreferencesUtils.putBoolean(context, "isLoginFirstInApp", true);
            showQxText();
        } else {
            if (loginWay == 0) {
                request(3, loginPassword.getText().toString().trim());
            } else if (loginWay == 1) {
                request(2, loginVerficationCode.getText().toString().trim());
            }
        }
    }

    /**
     * The dialog is sized from the display: 0.8 of the width and 0.4 of the height. For example, a
     * 1080x1920 screen gives 864x768 pixels.
     */
    private void showQxText() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        final Dialog dialog = new Dialog(this, R.style.LoginDialog);
        dialog.setContentView(dialogView);

        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕0.8
        lp.height = (int) (display.getHeight() * 0.4); // 高度设置为屏幕0.4
        dialog.getWindow().setAttributes(lp); // 设置生效
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //要在setContentView()方法后面
        dialog.show();
        // With outside taps disabled, the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false); // 点击外部区域不关闭

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("权限申请");
        tv_title.setVisibility(View.GONE);
        WebView web = dialogView.findViewById(R.id.web);
        web.loadUrl("file:///android_asset/tip/request-permission-phone.html");

        Button tv_cancle = dialogView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Declining resets the first-run flag so the dialog appears again on the next
                // login, then ends the process.
                PreferencesUtils.putBoolean(context, "isLoginFirstInApp", false);
                System.exit(-1);
                dialog.dismiss();
            }
        });

        Button tv_sure = dialogView.findViewById(R.id.tv_sure);
        tv_sure.setText("去授权");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirming keeps the flag set and requests READ_PHONE_STATE through Acp. Only a
                // grant continues with the same mode dispatch as checkIsFirstIn; a denial shows a
                // toast and sends nothing.
                PreferencesUtils.putBoolean(context, "isLoginFirstInApp", true);
                dialog.dismiss();
                Acp.getInstance(LoginByAccountSecondActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(
                                        Manifest.permission.READ_PHONE_STATE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                if (loginWay == 0) {
                                    request(3, loginPassword.getText().toString().trim());
                                } else if (loginWay == 1) {
                                    request(2, loginVerficationCode.getText().toString().trim());
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Util.ToastUtil.showToast(LoginByAccountSecondActivity.this, "尝试受权失败");
                            }
                        });

            }
        });
    }

    /*
     * 是否接受用户协议
     */
    private void userProtocol() {
        // Flips the stored consent flag and redraws the icon. login() reads this same flag before
        // anything is sent.
        if (PreferencesUtils.getBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol)) {
            PreferencesUtils.putBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol, false);
        } else {
            PreferencesUtils.putBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol, true);
        }
        updateUserProtocol();
    }

    private void updateUserProtocol() {
        iv_user_protocol.setImageResource(PreferencesUtils.getBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol) ? R.mipmap.icon_login_remember : R.mipmap.icon_login_un_remember);
    }

    /**
     * 获取验证码
     */
    private void getVerifictionCode() {
        // The insertion-ordered map fixes the order of keys in the JSON sent. "passwd" is always
        // empty for a code request.
        Map<String, Object> mapWakeUp = new LinkedHashMap<String, Object>();
        mapWakeUp.put("account", account);
        mapWakeUp.put("passwd", "");
        String mType = Build.MODEL; // 手机型号
        // When Build.MODEL is empty, a fixed descriptive string is sent instead.
        mapWakeUp.put("phoneMode", StringUtils.isEmpty(mType) ? "获取手机型号失败" : mType);
        // The address cached in WelcomeActivity.localIp is preferred; IpUtils is asked only when
        // that is empty.
        mapWakeUp.put("ip", StringUtils.isEmpty(WelcomeActivity.localIp) ? IpUtils.getIPAddress(this) : WelcomeActivity.localIp);

        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
        String base = PreferencesUtils.getString(getBaseContext(),
                "areaBeanCacheKey", "");
        AreaBean areaBean;
        try {
            areaBean = gson.fromJson(base, AreaBean.class);
        } catch (
                JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        // The area is always sent as the fixed province string, whatever the cached area bean
        // holds.
        mapWakeUp.put("area", "湖南");
        String wakeJsonData = gson.toJson(mapWakeUp);
        // Starts as the plain JSON, so if encryption throws, the unencrypted JSON is what gets
        // posted.
        String wakeJsonDes3 = wakeJsonData;
        try {
            byte[] wakeJsonDes3Byte = Des3.des3EncodeCBC(
                    DES3_KEY.getBytes(),
                    DES3_IV.getBytes(),
                    wakeJsonData.getBytes());
            // Base64.DEFAULT wraps lines every 76 characters, and the wrapped text is sent as the
            // body.
            wakeJsonDes3 = new String(Base64.encode(wakeJsonDes3Byte, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String workplace = "http://"
                + PreferencesUtils.getString(this, "ip")
                + ":" + PreferencesUtils.getString(this, "port")
                + UrlConfig2017.workplace;
        Request<String> request = null;
        request = NoHttp.createStringRequest(workplace
                + "/rest/client/login/verifycode", RequestMethod.POST);
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Charset", "UTF-8");
        // Base64 output is ASCII, so the byte count used for Content-Length equals the character
        // count.
        request.addHeader("Content-Length", String.valueOf(wakeJsonDes3.getBytes().length));
        request.setDefineRequestBody(wakeJsonDes3);
        // The request is queued with what=0. Neither callback acts on the reply, so the user sees
        // no result from this request.
        NoHttpCallBack.getInstance().add(this, 0, request,
                new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int what, String des3Response) {
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, false);
    }

    /**
     * Disables the resend button for 60 seconds with one tick per second; for example, 45000 ms
     * left shows "45 s". onFinish re-enables the button, and because it stays disabled meanwhile,
     * a second timer cannot be started by clicks.
     */
    private void countDown() {
        new CountDownTimer(60000, 1000) { // 总共60秒 每一秒调用一次onTick方法 （1000ms即是1s
            // ）
            @Override
            public void onTick(long millisUntilFinished) {
                regetVerify.setEnabled(false);
                regetVerify.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                regetVerify.setEnabled(true);
                regetVerify.setText("重发验证码");
            }
        }.start();

    }


    /**
     * The checks run in a fixed order: privacy consent first, then the lock state, then the
     * first-run permission step. Nothing is sent unless all of them pass.
     */
    private void login() {
        boolean isUserProtocol = PreferencesUtils.getBoolean(LoginByAccountSecondActivity.this, Constant.isUserProtocol);
        if (!isUserProtocol) {
            Util.ToastUtil.showToast(getBaseContext(), "请阅读并勾选隐私政策");
            return;
        }
        if (loginLockState) {
            Util.ToastUtil.showToast(this, "账号处于锁定状态，请稍后再试！");
            return;
        }
        checkIsFirstIn();
    }

    /**
     * An empty code or password is rejected before the loading indicator is shown, so no
     * dismissLoading is needed on that path. The same value is sent as both "smscode" and "pwd",
     * and the account as both "account" and "phone"; loginType tells the server which to use.
     */
    private void request(int loginType, String psWord) {
        if (TextUtil.isNull(psWord)) {
            Util.ToastUtil.showToast(getBaseContext(), "请输入密码或者验证码");
            return;
        }
        showLoading();
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("loginType", loginType);
        map.put("smscode", psWord);
        map.put("pwd", psWord);
        map.put("account", account);
        map.put("phone", account);

        // getDeviceId throws SecurityException without READ_PHONE_STATE; the catch turns that into
        // an empty id so that the ANDROID_ID fallback below applies.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            deviceid = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceid = "";
        }
        if (StringUtils.isEmpty(deviceid)) {
            deviceid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        map.put("deviceid", deviceid);
        map.put("deviceVersion",
                ((BaseApplication) getApplicationContext()).getDeviceVersion());
        map.put("deviceModel",
                ((BaseApplication) getApplicationContext()).getDeviceModel());
        // The version code is sent as a string, not a number.
        map.put("version",
                 ""+((BaseApplication) getApplicationContext()).getVersionCode());
        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
        //将地区存进去
        String base = PreferencesUtils.getString(getBaseContext(),
                "areaBeanCacheKey", "");
        // As in getVerifictionCode, the area is fixed; the cached area string read above is not
        // put into the map.
        map.put("area", "湖南");
        map.put("ip", StringUtils.isEmpty(WelcomeActivity.localIp) ? IpUtils.getIPAddress(this) : WelcomeActivity.localIp);
        // If encryption fails, data keeps the plain JSON and that is sent, with Content-Length
        // computed from it.
        String data = gson.toJson(map);
        byte[] des3 = null;
        try {
            des3 = Des3.des3EncodeCBC(DES3_KEY.getBytes(),
                    DES3_IV.getBytes(),
                    data.getBytes());
            data = new String(Base64.encode(des3, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same URL pattern as the code request, read through the application context, with the
        // encrypted-login path appended.
        String workplace = "http://"
                + PreferencesUtils.getString(getApplication(),
                "ip")
                + ":"
                + PreferencesUtils.getString(getApplication(),
                "port") + UrlConfig2017.workplace;
        Request<String> request = null;
        request = NoHttp.createStringRequest(workplace
                + "/rest/client/loginwithencrypt", RequestMethod.POST);
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Charset", "UTF-8");
        request.addHeader("Content-Length", String.valueOf(data.getBytes().length));
        request.setDefineRequestBody(data);

        NoHttpCallBack.getInstance().add(this, 0, request,
                new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int what, String des3Response) {
                        // Loading is hidden first, so every success path, including exceptions
                        // below, leaves the indicator dismissed.
                        dismissLoading();
                        /**
                         * 创建lastusername，为lockpassword服务
                         */
                        if (!account.equals(PreferencesUtils.getString(getBaseContext(),
                                "lastUserNameCacheKey", ""))) {
                            PreferencesUtils.putBoolean(getBaseContext(),
                                    "LockPasswordOpen", false);
                        }
                        try {
                            // Reverses the request encoding: Base64-decode, Triple-DES CBC decrypt
                            // with the same key and IV, then read UTF-8 JSON. A missing "success"
                            // key throws and lands in the catch below.
                            byte[] resultBytes = Des3
                                    .des3DecodeCBC(
                                            DES3_KEY.getBytes(),
                                            DES3_IV
                                                    .getBytes(),
                                            Base64.decode(
                                                    des3Response,
                                                    Base64.DEFAULT));
                            String result = new String(resultBytes, "UTF-8");
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject
                                    .getBoolean("success");
                            if (success) {
                                // The last user name is updated only when the server reports
                                // success.
                                PreferencesUtils.putString(getBaseContext(),
                                        "lastUserNameCacheKey", account);
                                JSONObject jsonObject2 = jsonObject
                                        .getJSONObject("data");
                                LoginResponseBean loginResponseBean = MyTools
                                        .getGson()
                                        .fromJson(
                                                jsonObject
                                                        .getJSONObject(
                                                                "data")
                                                        .toString(),
                                                LoginResponseBean.class);
                                // Login completes only when both smsVelid and codeVelid are empty.
                                // Otherwise nothing further happens here: no data is stored, no
                                // navigation occurs and no failure is recorded.
                                if (TextUtils.isEmpty(loginResponseBean
                                        .getSmsVelid())
                                        && TextUtils
                                        .isEmpty(loginResponseBean
                                                .getCodeVelid())) {
                                    // The raw userinfo JSON is stored in two places: through
                                    // PerferenceModel here and under "userInfoCacheKey" below.
                                    PerferenceModel.getPM(getApplicationContext())
                                            .insertPreference(
                                                    "userInfo",
                                                    jsonObject2.getJSONObject("userinfo").toString());
                                    PreferencesUtils.putString(
                                            getBaseContext(),
                                            "tokenCacheKey",
                                            loginResponseBean.getToken());
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "usernameCacheKey",
                                                    loginResponseBean.getUsername());
                                    // The user name is also written to a separate private "accent"
                                    // preferences file under "acc"; commit writes it
                                    // synchronously.
                                    getSharedPreferences("accent",
                                            Context.MODE_PRIVATE).edit()
                                            .putString("acc", loginResponseBean.getUsername()).commit();
                                    PreferencesUtils.putString(
                                            getBaseContext(),
                                            "passwordCacheKey",
                                            loginResponseBean.getPassword());
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "companynameCacheKey",
                                                    loginResponseBean.getCompanyname());
                                    PreferencesUtils.putString(
                                            context, "USER_HRAD", jsonObject
                                                    .getJSONObject("data")
                                                    .getJSONObject(
                                                            "userinfo")
                                                    .optString(
                                                            "headphoto"));
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "userInfoCacheKey",
                                                    jsonObject.getJSONObject(
                                                            "data")
                                                            .getJSONObject(
                                                                    "userinfo")
                                                            .toString());
                                    // optInt falls back to 0 when "userid" is missing, so the
                                    // stored id becomes "0".
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "userIdCacheKey",
                                                    ""
                                                            + jsonObject.getJSONObject("data").getJSONObject("userinfo").optInt("userid"));
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "userMobile",
                                                    jsonObject.getJSONObject("data").getJSONObject("userinfo").optString("userMobile"));
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "userArea",
                                                    jsonObject.getJSONObject("data").getJSONObject("userinfo").optString("cityName"));
                                    // Static fields in Const hold the account and company id in
                                    // memory for other screens during this process.
                                    Const.useraccount = jsonObject2.optString("useraccount");
                                    Const.companyid = jsonObject.getJSONObject("data").getJSONObject("userinfo").optString("companyid");
                                    Gson gson = ((BaseApplication) getApplicationContext())
                                            .getGson();
                                    UserInfo userInfo = gson.fromJson(
                                            jsonObject.getJSONObject("data").getJSONObject("userinfo").toString(),
                                            UserInfo.class);
                                    // "cityid" is filled from the user's company id, parsed
                                    // through UserInfo.
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "cityid",
                                                    ""
                                                            + userInfo.getCompanyid());
                                    // The cached area bean is overwritten with fixed name and
                                    // region values, replacing whatever was cached before.
                                    AreaBean mAreaBean = new AreaBean();
                                    mAreaBean.setNAME("湖南");
                                    mAreaBean.setREGION("湖南");
                                    PreferencesUtils
                                            .putString(
                                                    getBaseContext(),
                                                    "areaBeanCacheKey",
                                                    gson.toJson(mAreaBean));
                                    // Both login flags are set before the service, timer broadcast
                                    // and main screen start.
                                    BaseApplication.isLogined = true;

                                    // Any cached "WorkOrder" value is cleared to an empty string
                                    // on each successful login.
                                    PreferencesUtils
                                            .putString(
                                                    LoginByAccountSecondActivity.this.getApplicationContext(),
                                                    "WorkOrder",
                                                    "");
                                    // The background service is started if it is not running, and
                                    // "LOGIN_START_TIMER" is broadcast. The main screen then
                                    // opens, this screen finishes and the failure lock count is
                                    // cancelled.
                                    start();
                                    context.sendBroadcast(new Intent("LOGIN_START_TIMER"));
                                    Const.IS_LOGINED = true;
                                    Intent intent = new Intent(getBaseContext(),
                                            HNMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    loginFailLockUtil.loginLockCancel();
                                }
                            } else {
                                // The failure is counted, then the message is chosen by substring
                                // of the decrypted text. A text containing the verification-code
                                // word gets the expired-code toast even if it also mentions a
                                // phone number; a phone-number text shows the server's "message";
                                // anything else gets the generic wrong-credentials toast.
                                loginFailLockUtil.recordTimes();
                                if (result.contains("验证码")) {
                                    Util.ToastUtil.showToast(context, "验证码无效或已过期");
                                } else if (result.contains("手机号")) {
                                    Util.ToastUtil.showToast(context, jsonObject.getString("message"));
                                } else {
                                    Util.ToastUtil.showToast(context, "用户名或密码错误");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.ToastUtil.showToast(context, "用户名或密码错误");
                            loginFailLockUtil.recordTimes();
                        }

                    }

                    @Override
                    public void onFailed(int what,
                                         Response<String> response) {
                        // A network-level failure only hides the loading indicator; it shows no
                        // message and is not counted toward the lock.
                        dismissLoading();
                    }
                }, false, false);
    }

    /**
     * Builds the login-mode popup once. The first button is labelled with the other mode, opposite
     * to the current loginWay.
     */
    public void initChooseLoginWay() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.login_popupwindows,
                null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable lets the outside-touch setting dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        if (loginWay == 0) {
            bt1.setText("短信验证码登录");
        } else {
            bt1.setText("密码登录");
        }

        // A tap on the popup's root layout dismisses it like the cancel button does.
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Restarts this activity with the current account text and the opposite mode; for example,
        // when the field loginWay is 1 the new intent carries 0, which means password. The local
        // loginWay shadows the field, so the field is read through the qualified name.
        bt1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                account = loginAcount.getText().toString().trim();
                Intent intent = new Intent(getBaseContext(),
                        LoginByAccountSecondActivity.class);
                int loginWay = 1;
                intent.putExtra("login_account", account);

                if (LoginByAccountSecondActivity.this.loginWay == 0) {
                    loginWay = 1;
                } else {
                    loginWay = 0;
                }
                intent.putExtra("login_way", loginWay);
                Log.e("loginType", loginWay + "");
                startActivity(intent);
                // Finishing the current instance leaves one login screen in the back stack after
                // the switch.
                activity.finish();
            }
        });
        // This button and the cancel button below only close the popup.
        bt2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * The running check compares against the service class name as a string, so that string must
     * match SolnodexService's full name for the check to skip an already running service.
     */
    public void start() {
        // 启动服务
        if (!ServiceUtils.isServiceRunning(context,
                "solnodex.SolnodexService")) {
            Intent sevice = new Intent(context, SolnodexService.class);
            context.startService(sevice);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so that curImageCode survives recreation.
        outState.putString("curImageCode", curImageCode);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so the
        // receiver is never left registered after the activity is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }
}
