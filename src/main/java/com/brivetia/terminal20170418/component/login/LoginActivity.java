/*
 * Runs the login screen and the chained sign-in behind it. A login press is checked in login() and
 * posted as JSON by request() to the server address held in UrlConfig2017 and preferences. On code
 * 1000 the returned token and user data are cached, and the package name decides whether to open
 * NewMainActivity at once or to go on through gotoZhiWei, gotoIM and doLoginIMServer, each stage
 * starting the next only from its success callback. State is shared through static fields
 * (UrlConfig2017.ip/port, nameString, BaseApplication.isLogined), preference keys written here,
 * and the IM client manager that receives the authenticated user. The back key logs out of both
 * servers and exits.
 */
package com.brivetia.terminal20170418.component.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.AppManager;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.selsatec.framework.dto.LogoutInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.permission.Acp;
import com.brivetia.terminal20170418.common.utils.permission.AcpListener;
import com.brivetia.terminal20170418.common.utils.permission.AcpOptions;
import com.brivetia.terminal20170418.component.main.main.NewMainActivity;
import com.renvovan.rainbowchat.IMClientManager;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.BusinessIntelligence;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VVP2PProvider;
import com.renvovan.rainbowchat.logic.launch.OnLoginIMServerDialogProgress;
import com.renvovan.rainbowchat.logic.register.RegisterActivity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the remember-me checkbox change, so every listener attached in
 * onCreate points back to this instance and is dispatched by view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for RegisterActivity; it differs from requestCode_selectArea (0), so
     * onActivityResult can test both codes independently without one result being taken for the
     * other.
     */
    private static final int REQUEST_CODE_FOR_REGISTER = 3;
    /**
     * Static so that it outlives this activity; it is set to the trimmed username only after the
     * first server accepts the login with code 1000, and stays "" until then.
     */
    public static String nameString = "";
    EditText et_username;
    EditText et_pwd;
    /**
     * login() demands and checks an image code only while this layout is VISIBLE; otherwise the
     * captcha fields are ignored entirely.
     */
    LinearLayout layout_img_code;//验证码
    EditText img_jym_et;
    TextView btn_login;
    private long mExitTime;
    CheckBox cb_rememberme;
    TextView tv_area;
    /**
     * Request code 0 for AreaActivity; onActivityResult matches it to read the chosen AreaBean.
     */
    final int requestCode_selectArea = 0;
    TextView captchaview;
    View iv_setting;

    /**
     * Expected captcha text that login() compares with exact, case-sensitive equals; it survives
     * activity recreation through the "curImageCode" bundle key and defaults to "".
     */
    String curImageCode = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or the expected code would reset to ""
        // after a rotation.
        outState.putString("curImageCode", curImageCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values win over the compiled defaults and are written back into the static fields,
        // so anything that later builds URLs from UrlConfig2017 uses the address last chosen in
        // the settings dialog.
        String ip = PreferencesUtils.getString(context, "ip", UrlConfig2017.ip);
        String port = PreferencesUtils.getString(context, "port", UrlConfig2017.port);
        UrlConfig2017.ip = ip;
        UrlConfig2017.port = port;
        // The bundle is null on a fresh launch, leaving curImageCode at "".
        if (savedInstanceState != null) {
            curImageCode = savedInstanceState.getString("curImageCode", "");
        }
        setContentView(R.layout.activity_newlogin_base);
        userToolBar(false);
        // Acp.getInstance(this).request会自动根据运行环境选择性地请求应用程序运行所需的动态权限
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).build(), new AcpListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> permissions) {
                Util.ToastUtil.showToast(LoginActivity.this, "尝试访问权限被禁止");
            }
        });

        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        layout_img_code = (LinearLayout) findViewById(R.id.layout_img_code);
        img_jym_et = (EditText) findViewById(R.id.img_jym_et);
        captchaview = (TextView) findViewById(R.id.captchaview);
        btn_login = (TextView) findViewById(R.id.btn_login);
        cb_rememberme = (CheckBox) findViewById(R.id.cb_rememberme);
        tv_area = (TextView) findViewById(R.id.tv_area);
        iv_setting = findViewById(R.id.iv_setting);
        TextView register = (TextView)findViewById(R.id.register);
        // Opens registration for a result; on RESULT_OK onActivityResult prefills the account and
        // password it returns.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_REGISTER);
            }
        });

        // Restored before the checkbox listener is attached, so setChecked here does not fire
        // onCheckedChanged and rewrite the stored flag. When the flag is true, the last username
        // and password saved by onClick are put back into the fields.
        boolean isRememberMe = PreferencesUtils.getBoolean(getBaseContext(), "rememberMeCacheKey", false);
        cb_rememberme.setChecked(isRememberMe);
        if (isRememberMe) {
            String userName = PreferencesUtils.getString(getBaseContext(), "lastUserNameCacheKey", "");
            String userPwd = PreferencesUtils.getString(getBaseContext(), "lastUserPwdCacheKey", "");

            et_username.setText(userName);
            et_pwd.setText(userPwd);
        }
        tv_area.setOnClickListener(this);
        captchaview.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        cb_rememberme.setOnCheckedChangeListener(this);
        iv_setting.setOnClickListener(this);

        // Fetches the area list as soon as the views are wired.
        loadData();

    }

    /**
     * Replaced as a whole by loadData on a successful reply; it stays empty if that request fails
     * or the server reports an error.
     */
    List<AreaBean> mAreaBeanList = new ArrayList<AreaBean>();

    /**
     * Posts to the area-list path with request id 0. On success, a reply with "error": false has
     * its "list" array parsed by the application's shared Gson into AreaBean objects; a missing
     * field or non-JSON body throws JSONException, which is only printed, and network failure is
     * ignored, so mAreaBeanList keeps its previous contents in both cases.
     */
    private void loadData() {
        Request<String> req = NoHttp.createStringRequest("/rest/client/login/area/list", RequestMethod.POST);
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.e("区域" + response.get());
                try {
                    JSONObject obj = new JSONObject(response.get());
                    boolean error = obj.getBoolean("error");
                    if (error == false) {
                        JSONArray jArray = obj.getJSONArray("list");
                        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
                        mAreaBeanList = gson.fromJson(jArray.toString(), new TypeToken<List<AreaBean>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg0 == REQUEST_CODE_FOR_REGISTER) {
            if (arg1 == RESULT_OK) {
                et_username.setText(arg2.getStringExtra("__loginUidOrEmail__"));
                et_pwd.setText(arg2.getStringExtra("__loginPassword__"));
            }
        }
        if (arg0 == requestCode_selectArea) {
            if (arg1 == RESULT_OK) {
                if (arg2 != null) {
                    AreaBean mAreaBean = (AreaBean) arg2.getSerializableExtra("AreaBean");
                    tv_area.setText(mAreaBean.NAME);
                    Gson gson = ((BaseApplication) getApplicationContext()).getGson();
                    PreferencesUtils.putString(getBaseContext(), "areaBeanCacheKey", gson.toJson(mAreaBean));
                }
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * 发送服务器登陆请求
     */
    private void request(String loginType, final String smscode) {
        final String userName = et_username.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            // LinkedHashMap keeps insertion order, so the JSON fields serialize as account, pwd,
            // deviceid, area.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("account", userName);
            map.put("pwd", pwd);
            // Settings.Secure.ANDROID_ID identifies this device to the server.
            map.put("deviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            map.put("area", address);

            Gson gson = ((BaseApplication) getApplicationContext()).getGson();
            String reqData = gson.toJson(map);

            // The loading dialog raised here is dismissed by every failure branch below; on
            // success it is left for the later stages, which dismiss it on failure or in gotoIM's
            // onFinish.
            showLoading(0, "登录中");

            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            Request<String> req = NoHttp.createStringRequest(url + "/rest/client/loginWithoutEncrypt", RequestMethod.POST);
            req.setDefineRequestBody("Content-Type", "application/json");
            req.setDefineRequestBodyForJson(reqData);

            request(0, req, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    LogUtils.d("登录返回 = " + response.get());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int code = jsonObject.getInt("code");
                        // Code 1000 marks success. The "data" member is itself a JSON string and
                        // is parsed a second time; its token, account, password and userinfo
                        // strings are cached under the keys below for use elsewhere in the app.
                        if (code == 1000) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            PreferencesUtils.putString(getBaseContext(), "tokenCacheKey", jsonObject1.getString("token"));
                            PreferencesUtils.putString(getBaseContext(), "usernameCacheKey", jsonObject1.getString("useraccount"));
                            PreferencesUtils.putString(getBaseContext(), "passwordCacheKey", jsonObject1.getString("password"));
                            PreferencesUtils.putString(getBaseContext(), "userInfoCacheKey", jsonObject1.getString("userinfo"));
                            // The cached area bean takes both NAME and REGION from the fixed
                            // address field rather than from the area picked in AreaActivity.
                            AreaBean mAreaBean = new AreaBean();
                            mAreaBean.setNAME(address);
                            mAreaBean.setREGION(address);
                            Gson gson = ((BaseApplication) getApplicationContext()).getGson();
                            PreferencesUtils.putString(getBaseContext(), "areaBeanCacheKey", gson.toJson(mAreaBean));
                            PreferencesUtils.putString(getBaseContext(), "isFirstLogin", "isFirstLogin");
                            nameString = userName;
                            BaseApplication.isLogined = true;
                            LogUtils.e("登录成功");
                            BaseApplication.isLogined = true;

                            // userinfo is again a nested JSON string; its "id" becomes the uid
                            // passed on to gotoZhiWei and then to the IM login.
                            JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("userinfo"));

                            // The installed package name chooses the path: one continues through
                            // gotoZhiWei and the IM login, the other opens NewMainActivity
                            // directly and finishes. Any other package name takes neither branch,
                            // and the screen stays as it is.
                            if ("droid.app.hp.caldanor.mobile.platform.cn".equals(getPackageName())) {
                                gotoZhiWei(jsonObject2.getString("id"));
                            } else if ("droid.app.hp.caldanor.mobile.platform.nanjing.cn".equals(getPackageName())) {
                                Intent intent = new Intent(getBaseContext(), NewMainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {

                            Util.ToastUtil.showToast(LoginActivity.context, jsonObject.getString("message"));
                            dismissLoading();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.ToastUtil.showToast(LoginActivity.context, "用户名或密码错误");
                        dismissLoading();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    Util.ToastUtil.showToast(LoginActivity.context, "网络连接失败，请稍后再试");
                    dismissLoading();
                }

                @Override
                public void onFinish(int what) {
                }
            });
        } else {
            Util.ToastUtil.showToast(getBaseContext(), "手机号或密码为空");
        }

    }


    private void changeXGToken(String XGToken){
    }
    /**
     * Sent as "area" with every login and cached as the area bean's name and region; selecting an
     * area in AreaActivity does not change this value.
     */
    private String address = "示例单位";
    /**
     * Validates input before request(). When the captcha layout is visible, an empty entry or one
     * not exactly equal to curImageCode stops the login with a toast. For example, with
     * curImageCode "aB3" an entry of "ab3" fails, because equals is case-sensitive.
     */
    private void login() {
        String userName = et_username.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            if (layout_img_code.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(img_jym_et.getText().toString().trim())) {
                    Util.ToastUtil.showToast(getBaseContext(), "请输入验证码");
                    return;
                } else if (!img_jym_et.getText().toString().trim().equals(curImageCode)) {
                    Util.ToastUtil.showToast(getBaseContext(), "验证码输入有误");
                    return;
                } else {
                    request("2", img_jym_et.getText().toString().trim());
                }

            } else {
                request("", "");
            }
        } else {
            Util.ToastUtil.showToast(getBaseContext(), "手机号或密码为空");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_area:
                Intent intent = new Intent(getBaseContext(), AreaActivity.class);
                startActivityForResult(intent, requestCode_selectArea);
                break;
            case R.id.btn_login:
                // Credentials are cached before login() validates them, so with remember-me
                // checked even empty values overwrite the stored pair.
                if (cb_rememberme.isChecked()) {
                    String userName = et_username.getText().toString().trim();
                    String pwd = et_pwd.getText().toString().trim();

                    PreferencesUtils.putString(getBaseContext(), "lastUserNameCacheKey", userName);
                    PreferencesUtils.putString(getBaseContext(), "lastUserPwdCacheKey", pwd);
                }

                Log.d("Login", "login");
                login();
                break;
            // Calls request() directly and skips login()'s captcha comparison; request() still
            // rejects empty username or password.
            case R.id.captchaview:
                request("", "");
                break;
            case R.id.iv_setting:
                showIPConfigDialog();
            default:
                break;
        }
    }

    /**
     * Shows two editable address rows: the first prefilled from UrlConfig2017.ip1/port1, the
     * second from the currently active ip/port. On OK, the row whose radio button is checked
     * becomes the active UrlConfig2017.ip/port and is persisted under "ip"/"port", the keys
     * onCreate and request() read. Cancel leaves everything unchanged.
     */
    private void showIPConfigDialog() {
        View v = View.inflate(context,R.layout.dialog_ip,null);
        EditText editip = (EditText) v.findViewById(R.id.eidtip);
        EditText editport = (EditText) v.findViewById(R.id.editport);
        EditText editip2 = (EditText) v.findViewById(R.id.editip2);
        EditText editport2 = (EditText) v.findViewById(R.id.editport2);
        RadioButton ipbutton = (RadioButton) v.findViewById(R.id.ipbutton);
        RadioButton ip2button = (RadioButton) v.findViewById(R.id.ip2button);
        // Snapshots taken when the dialog opens; editing the text fields changes only what OK
        // reads from the views, not these locals.
        final String ip = UrlConfig2017.ip1;
        final String port = UrlConfig2017.port1;
        final String ip2 = UrlConfig2017.ip;
        final String port2 = UrlConfig2017.port;
        editip.setText(ip);
        editport.setText(port);
        editip2.setText(ip2);
        editport2.setText(port2);

        new AlertDialog.Builder(context).setTitle("服务器地址选择").setView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectIp = null;
                String selectPort = null;
                if(ipbutton.isChecked()){
                    selectIp = editip.getText().toString().trim();
                    selectPort = editport.getText().toString().trim();
                }else if(ip2button.isChecked()){
                    selectIp = editip2.getText().toString().trim();
                    selectPort = editport2.getText().toString().trim();
                }
                UrlConfig2017.ip = selectIp;
                UrlConfig2017.port = selectPort;
                PreferencesUtils.putString(context, "ip", UrlConfig2017.ip);
                PreferencesUtils.putString(context, "port", UrlConfig2017.port);
            }
        }).setNegativeButton("取消", null).create().show();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesUtils.putBoolean(getBaseContext(), "rememberMeCacheKey", isChecked);
    }

    /**
     * Second stage, reached only from request()'s success path for one package name. It posts
     * account, pwd and the first server's user id as uuid to UrlConfig2017.noWorkPlaceUrl; a
     * "result" of "success" stores the returned token under "tokenWithZhiWei" and hands the same
     * id to gotoIM. Any other result shows "msg", and failures dismiss the loading dialog.
     */
    private void gotoZhiWei(final String userId) {
        Gson gson = ((BaseApplication) getApplicationContext()).getGson();

        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("account", et_username.getText().toString().trim());
        map2.put("pwd", et_pwd.getText().toString().trim());
        map2.put("uuid", userId);

        String reqData = gson.toJson(map2);

        Request<String> request = NoHttp.createStringRequest(UrlConfig2017.noWorkPlaceUrl + "/knowledge/api/v1/authenticate/loginNew", RequestMethod.POST);
        request.setDefineRequestBody("Content-Type", "application/json");
        request.setDefineRequestBodyForJson(reqData);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("登录知维 = " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    if (jsonObject.getString("result").equals("success")) {
                        PreferencesUtils.putString(getBaseContext(), "tokenWithZhiWei", jsonObject.getString("token"));
                        gotoIM(userId);
                    } else {
                        Util.ToastUtil.showToast(LoginActivity.this, jsonObject.getString("msg"));
                        dismissLoading();
                    }

                } catch (Exception e) {
                    Util.ToastUtil.showToast(LoginActivity.this, "服务器异常，请稍后再试");
                    dismissLoading();
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dismissLoading();

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Third stage: HTTP login to the IM server rooted at MyApplication.HTTP_SERVER_ROOT_URL. The
     * body is assembled as a literal JSON string with the username, password and uid inserted
     * between fixed fields.
     */
    private void gotoIM(String userId) {
        //根据返回的id再登录im
        String date = "{\"processorId\":1017,\"newData\":{\"loginName\":\"" +
                et_username.getText().toString().trim() + "\",\"loginPsw\":\"" +
                et_pwd.getText().toString().trim() + "\",\"deviceInfo\":\"\",\"osType\":\"\",\"uid\":\"" + userId + "\"}}";
        LogUtils.d("登录im请求参数 uid = " + userId);
        Request<String> request = NoHttp.createStringRequest("http://" + MyApplication.HTTP_SERVER_ROOT_URL + "/rainbowchat/rest_post", RequestMethod.POST);
        request.setDefineRequestBody("Content-Type", "application/json");
        request.setDefineRequestBodyForJson(date);
        // Unlike the earlier stages, the loading dialog is dismissed in onFinish instead of per
        // branch, so it closes whichever callback ran before.
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("登录IM返回 = " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // On "success": true, "returnValue" is parsed into the roster entity,
                    // registered as the IM client's local user and its uid cached under
                    // "imLoginUserId" before the UDP login starts; logout later reads this local
                    // user.
                    if (jsonObject.getBoolean("success")) {
                        // 登录成功后保存返回的用户资料
                        RosterElementEntity userAuthedInfo = new Gson().fromJson(jsonObject.getString("returnValue"), RosterElementEntity.class);
                        MyApplication.getInstance(LoginActivity.this).getIMClientManager().setLocalUserInfo(userAuthedInfo);
                        PreferencesUtils.putString(getBaseContext(), "imLoginUserId", userAuthedInfo.getUser_uid());

                        doLoginIMServer(userAuthedInfo.getUser_uid(), userAuthedInfo.getToken());
                    } else {

                        // The rejection dialog is shown only while this activity is not finishing,
                        // since it needs a live window.
                        if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
                            new com.selsatec.android.widget.alert.AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_form_error_psw_tip).setMessage(R.string.login_form_error_psw_message).setPositiveButton(R.string.general_ok, null).show();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
                dismissLoading();
            }
        });
    }

    /**
     * Final stage: sends the uid and token to the IM server asynchronously. The send result only
     * says whether the data left the device; the real login result arrives later through the
     * observer registered on the IM event listener, which is why both observers are installed in
     * the send callback.
     */
    protected void doLoginIMServer(String loginUserId, String loginToken) {
        LogUtils.e("登录 loginUserId = " + loginUserId);
        new LocalUDPDataSender.SendLoginDataAsync(this, loginUserId, loginToken) {
            /**
             * 登录信息发送完成后将调用本方法（注意：此处仅表示登录信息已发送，真正的登录结果要在
             * 收到服务端的登录结果后）.*/
            @Override
            protected void fireAfterSendLogin(int code) {
                // Code 0 means the login packet was sent. The pairing progress dialog is shown, a
                // retry observer is attached that offers to call doLoginIMServer again with the
                // same uid and token, and a completion observer is registered.
                if (code == 0) {
                    // 显示/激活进度的对话框
                    OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(true);
                    OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).setRetryObsrver(new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            new com.selsatec.android.widget.alert.AlertDialog.Builder(LoginActivity.this)
                                    .setTitle($$(R.string.login_form_connect_to_chatserver_timeout_title))
                                    .setMessage($$(R.string.login_form_connect_to_chatserver_timeout_content))
                                    .setPositiveButton($$(R.string.login_form_connect_to_chatserver_timeout_retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            doLoginIMServer(loginUserId, loginToken);
                                        }
                                    })
                                    .setNegativeButton($$(R.string.general_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);
                                            return;
                                        }
                                    }).show();
                        }
                    });

                    // 给eventListener层设置登陆完成时的回调观察者对象
                    MyApplication.getInstance(LoginActivity.this).getIMClientManager().getBaseEventListener().setLoginOkForLaunchObserver(new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            // 取消登录进度的对话框的显示
                            OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);

                            // 此值为：0 表示成功，否则为错误码
                            int code = (Integer) data;
                            if (code == 0)
                                afterLoginIMServerSucess();
                            else {
                                new com.selsatec.android.widget.alert.AlertDialog.Builder(LoginActivity.this).setTitle(R.string.general_error).setMessage("Connected to chat server failure(" + code + ")").setPositiveButton(R.string.general_ok, null).show();
                            }
                        }
                    });
                    LogUtils.d("登录登陆IM服务器的信息已成功发出！");// 回调观察者将收到登陆结果的回调
                } else {
                    WidgetUtils.showToast(context, "Connect failed, please check your network.", WidgetUtils.ToastType.ERROR);

                    // 隐藏登录进度的对话框
                    OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);
                }
            }
        }.execute();
    }

    /**
     * Shorthand for a string resource, used for the dialog texts above and for CheckUpdateAsyc's
     * loading text.
     */
    public String $$(int id) {
        return getResources().getString(id);
    }

    /**
     * 登陆服务器成功后要做的事件.
     */
    protected void afterLoginIMServerSucess() {
        // The saved name is this literal string, not the username typed into et_username.
        final String uidOrMail = String.valueOf("400123").trim();

        // 保存登陆名到本地存储，方便下次登陆的时候自动填入此此登陆名
        SharedPreferences nameSetting = this.getPreferences(0);
        SharedPreferences.Editor namePref = nameSetting.edit();
        namePref.commit();
        saveDefaultLoginName(uidOrMail);
        Intent intent = new Intent(getBaseContext(), NewMainActivity.class);
        startActivity(intent);
        try {
            VVP2PProvider.getInstance(this).login(MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid());
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * 把登录名记录到私有缓存中
     */
    protected void saveDefaultLoginName(String loginName) {
        // getPreferences(0) opens preferences private to this activity (mode 0 is MODE_PRIVATE),
        // under key "name"; commit writes synchronously before returning.
        SharedPreferences nameSetting = this.getPreferences(0);
        SharedPreferences.Editor namePref = nameSetting.edit();
        namePref.putString("name", loginName);
        namePref.commit();
    }

    /**
     * 删除之前保存的默认登录名
     */
    protected void removeDefaultLoginName() {
        // Removes the same "name" key that saveDefaultLoginName writes, in the same
        // activity-private preferences.
        SharedPreferences nameSetting = this.getPreferences(0);
        SharedPreferences.Editor namePref = nameSetting.edit();
        namePref.remove("name");

        namePref.commit();
    }


    /**
     * Builds the login payload CheckUpdateAsyc expects: trimmed name and password, client version
     * from the other LoginActivity's static getter, a pretty-printed JSON device fingerprint, and
     * osType "0".
     */
    private LoginInfo2 constructLoginInfo() {
        String biObj = JSON.toJSONString(new BusinessIntelligence(this), true);

        // 更新为最新的用户名（即UID或者Email）
        final String uidOrMail = String.valueOf(et_username.getText().toString()).trim();

        LoginInfo2 ai = new LoginInfo2();
        ai.setLoginName(uidOrMail);
        ai.setLoginPsw(et_pwd.getText().toString().trim());
        ai.setClientVersion("" + com.renvovan.rainbowchat.logic.launch.LoginActivity.getAPKVersionCode());
        ai.setDeviceInfo(biObj);// 手机系统指纹信息
        ai.setOsType("0");// 0表示来自Android

        return ai;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: instead of closing the screen it logs out from both servers
        // and exits the whole app (removeWaitingP true). Returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            LoginActivity.doLogoutNoConfirm(this, true, null);


            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 实际的注销登陆方法（与注销登陆的方法不同之处在于：本方法不需要用户手动确认）.
     *
     * @param context        上下文对象
     * @param removeWaitingP 是否完全退出应用（否则仅关闭所有界面）
     * @param obsAfterLogoutIMServer IM注销登陆成功后的回调观察者对象
     */
    public static void doLogoutNoConfirm(final Context context, final boolean removeWaitingP, final Observer obsAfterLogoutIMServer) {
        // 服务端下线
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                LogoutInfo ao = new LogoutInfo();
                ao.setUid(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid());
                ao.setDeviceInfo("just in android!");
                ao.setOsType("0");
                HttpRestHelper.submitLogoutToServer(ao);
                return null;
            }
        }.execute();

        // 客户端下线
        IMClientManager.doLogoutIMServer(context, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                systemExit(context, removeWaitingP);

                if (obsAfterLogoutIMServer != null)
                    obsAfterLogoutIMServer.update(null, null);
            }
        });
    }

    /**
     * Clears every notification first, then either exits the app through AppManager or, when
     * removeWaitingP is false, only finishes all activities, logging any exception from that call
     * as a warning.
     */
    public static void systemExit(Context context, boolean removeWaitingP) {

        // 清除本地的所有通知提醒
        NotificationPromptHelper.cancalAllNotification(context);

        if (removeWaitingP) {
            AppManager.getAppManager().AppExit(context);
        } else {
            try {
                AppManager.getAppManager().finishAllActivity();
            } catch (Exception e) {
                LogUtils.w(e.getMessage() + e);
            }
        }
    }

    /**
     * 把登录信息提交到服务器的异步任务.
     */
    protected class CheckUpdateAsyc extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        public CheckUpdateAsyc() {
            super(LoginActivity.this, $$(R.string.login_form_loading_login));
        }

        @Override
        protected DataFromServer doInBackground(Object... parems) {
            DataFromServer dfs = null;
            LoginInfo2 ai = (LoginInfo2) parems[0];
            dfs = HttpRestHelper.submitLoginToServer(ai);
            return dfs;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {

        }
    }
}
