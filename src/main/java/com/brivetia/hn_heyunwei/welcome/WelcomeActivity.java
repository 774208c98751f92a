/*
 * Acts as the launch screen, choosing where the user goes next and optionally signing them in
 * directly. onCreate starts a background service, starts a thread that fills the static localIp,
 * then branches. If the launching intent carries a data URI, its token goes to request(), which
 * posts an encrypted JSON login, decrypts the reply, stores the session in preferences and static
 * flags, and opens the main screen. Otherwise, after a 500 ms delay, it routes to the gesture
 * check, an account or phone login screen, or gotoOauthLogin().
 */
package com.brivetia.hn_heyunwei.welcome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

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
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.LoginResponseBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.my.set.guesture.CheckGustureActivity;

import droid.app.hp.common.IpUtils;
import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private final long delayMillis = 500L;
    private Context mContext;
    //地区
    private String address="湖南";
    /**
     * Written from the background thread started by getIp(), so readers may see the empty initial
     * value if they run before that lookup finishes.
     */
    public static String localIp = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hn_guide);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // getIp() only starts a thread and returns at once, so the branching below never waits for
        // the address lookup.
        getIp();
        start();
        mContext = this;
        // A data URI means the screen was opened by a link; its "token" query parameter drives the
        // token login instead of the timed routing.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String token = uri.getQueryParameter("token");
            request(token);
        } else {
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread, so the Runnable can start activities directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // An enabled gesture lock takes priority over every login route; the lock
                    // screen is shown and this activity finishes.
                    if(PreferencesUtils.getBoolean(getApplicationContext(),"LockPasswordOpen")){
                        Intent intent = new Intent(getBaseContext(), CheckGustureActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // A remembered user name decides the screen: one that
                        // CommonUtil.isMobileNO accepts goes to phone login as "phone_num",
                        // anything else to account login as "login_account" with login_way 1.
                        String account = PreferencesUtils.getString(getBaseContext(),"lastUserNameCacheKey", "");
                        if(TextUtil.isNotNull(account)){
                            if(CommonUtil.isMobileNO(account)){
                                Intent intent = new Intent(getBaseContext(), LoginByOauthActivity.class);
                                intent.putExtra("phone_num",account);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
                                intent.putExtra("login_account",account);
                                intent.putExtra("login_way",1);
                                startActivity(intent);
                            }
                        }
                        else{
                            gotoOauthLogin();
                        }
                        // Finishing after starting the next screen removes this screen from the
                        // back stack for every non-lock branch.
                        finish();
                    }
                }
            }, 500);

        }
    }

    /**
     *@description  前往认证码登录
     */
    private void gotoOauthLogin(){

        // Without READ_PHONE_STATE the SIM number cannot be read, so account login opens with no
        // pre-filled extras.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
            startActivity(intent);
        }else{
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            String te1 = tm.getLine1Number();
            if(TextUtil.isNotNull(te1)){
                Intent intent = new Intent(getBaseContext(), LoginByOauthActivity.class);
                // replace removes every "+86", so "+86" followed by eleven digits is passed on as
                // just the eleven digits.
                intent.putExtra("phone_num",te1.replace("+86",""));
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     *@description  使用沉浸式状态栏
     */
    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    /**
     * 从SSO登录
     */
    private void request(String token) {
        // Builds the login body in insertion order; account, pwd, loginType and smscode are sent
        // empty, so the server must identify the user from the token alone.
        Map<String, Object> map;
        map = new LinkedHashMap<String, Object>();
        map.put("account", "");
        map.put("pwd", "");
        map.put("deviceid", ((BaseApplication) getApplicationContext()).getDeviceId_2());
        map.put("deviceVersion", ((BaseApplication) getApplicationContext()).getDeviceVersion());
        map.put("deviceModel", ((BaseApplication) getApplicationContext()).getDeviceModel());

        // The version code is concatenated with "" so it goes into the JSON as a string, not a
        // number.
        map.put("version", "" + ((BaseApplication) getApplicationContext()).getVersionCode());

        map.put("token", token);
        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
        AreaBean areaBean;
        String area = PreferencesUtils.getString(getBaseContext(),
                "areaBeanCacheKey", "");
        try {
            areaBean = gson.fromJson(area, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        map.put("area", address);


        map.put("loginType", "");
        map.put("smscode", "");
        // The map is serialized to JSON, encrypted with Des3 in CBC mode using the fixed key and
        // IV bytes, then Base64-encoded; on any exception reqData keeps the unencrypted JSON.
        String reqData = gson.toJson(map);
        try {
            reqData = new String(Base64.encode(Des3.des3EncodeCBC("DES3_KEY_PLACEHOLDER".getBytes(),
                    "25439768".getBytes(), reqData.getBytes()), Base64.DEFAULT),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host and port come from preferences saved elsewhere, so they must be set before a
        // token login can reach the server.
        String url = "http://" + PreferencesUtils.getString(getApplication(), "ip")
                + ":"
                + PreferencesUtils.getString(getApplication(), "port")
                + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/loginwithencrypt",
                RequestMethod.POST);
        req.addHeader("Content-Type", "text/xml");
        req.addHeader("Charset", "UTF-8");
        // The Base64 text is ASCII, so its byte count equals its character count and the declared
        // length matches the body.
        req.addHeader("Content-Length", String.valueOf(reqData.getBytes().length));// 设置你请求体的大小。
        req.setDefineRequestBody(reqData);// 设置上传对象，在请求body中
        // Registers the request under what-code 0; the outcome arrives in onSucceed or onFailed
        // below.
        NoHttpCallBack.getInstance().add(WelcomeActivity.this, 0, req, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d("response登录返回信息", response);

                String resp = null;
                try {
                    // Reverses the request encoding: Base64-decode, Des3 CBC decrypt with the same
                    // key and IV, then read as UTF-8 JSON.
                    resp = new String(Des3.des3DecodeCBC("DES3_KEY_PLACEHOLDER".getBytes(),
                            "25439768".getBytes(), Base64.decode(response, Base64.DEFAULT)),
                            "UTF-8");
                    JSONObject jsonObject = new JSONObject(resp);
                    // When "success" is false the user sees the error toast and the screen closes.
                    if (jsonObject.getBoolean("success")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        LoginResponseBean respObj = MyTools.getGson().fromJson
                                (jsonObject.getJSONObject("data").toString(),
                                        LoginResponseBean.class);

                        // The session is stored only when both SMS and code verification fields
                        // are empty; if either is set, nothing here navigates or finishes.
                        if (TextUtils.isEmpty(respObj.getSmsVelid()) && TextUtils.isEmpty(respObj.getCodeVelid())) {
                            PerferenceModel.getPM(getApplicationContext()).insertPreference("userInfo",
                                    jsonObject2.getJSONObject("userinfo").toString());
                            PreferencesUtils.putString(getBaseContext(), "tokenCacheKey", respObj.getToken());
                            PreferencesUtils.putString(getBaseContext(), "usernameCacheKey", respObj.getUsername());
                            // The user name is also kept in the separate "accent" preferences file
                            // under "acc"; commit writes it synchronously.
                            SharedPreferences sharebegin = getSharedPreferences("accent", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharebegin.edit();
                            editor.putString("acc", respObj.getUsername());
                            editor.commit();

                            PreferencesUtils.putString(getBaseContext(), "passwordCacheKey", respObj.getPassword());
                            PreferencesUtils.putString(getBaseContext(), "companynameCacheKey", respObj.getCompanyname());
                            PreferencesUtils.putString(getBaseContext(), "userInfoCacheKey", jsonObject2.getJSONObject("userinfo").toString());
                            // optInt yields 0 when "userid" is missing, so the stored id becomes
                            // "0" rather than failing.
                            PreferencesUtils.putString(getBaseContext(), "userIdCacheKey", jsonObject2.getJSONObject("userinfo").optInt("userid") + "");
                            PreferencesUtils.putString(getBaseContext(), "userMobile", jsonObject2.getJSONObject("userinfo").optString("userMobile"));
                            PreferencesUtils.putString(getBaseContext(), "userArea", jsonObject2.getJSONObject("userinfo").optString("cityName"));
                            Const.useraccount = jsonObject2.optString("useraccount");
                            Const.companyid = jsonObject2.getJSONObject("userinfo").optString("companyid");
                            Gson gson = ((BaseApplication) getApplicationContext()).getGson();
                            UserInfo userInfo = gson.fromJson(jsonObject2.getJSONObject("userinfo").toString(), UserInfo.class);

                            PreferencesUtils.putString(getBaseContext(), "cityid", userInfo.getCompanyid() + "");
                            // Replaces any cached area with a fixed region whose NAME and REGION
                            // are both the value also held in address.
                            AreaBean mAreaBean = new AreaBean();
                            mAreaBean.setNAME("湖南");
                            mAreaBean.setREGION("湖南");
                            PreferencesUtils.putString(getBaseContext(),
                                    "areaBeanCacheKey", gson.toJson(mAreaBean));

                            // Both static login flags are set so code that checks either one sees
                            // the user as logged in.
                            BaseApplication.isLogined = true;
                            Const.IS_LOGINED = true;
                            //登录成功后清空工单信息
                            PreferencesUtils.putString(getApplicationContext(), "WorkOrder", "");
                            Intent intent = new Intent(getBaseContext(), HNMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Util.ToastUtil.showToast(context, "用户名或密码错误");
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.ToastUtil.showToast(context, "用户名或密码错误");
                    finish();
                }
            }

            // A transport-level failure falls back to the manual account login screen rather than
            // showing an error.
            @Override
            public void onFailed(int what, Response<String> response) {
                Intent intent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
                startActivity(intent);
                finish();
            }
        }, false, true);
    }

    /**
     * 对字符串进行URL编码
     */
    public static String toURLEncoded(String paramString) {
        // Null and empty input both return "" without encoding.
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c"; any exception also
            // yields "".
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }
        return "";
    }

    public void start() {
        // The service is looked up by its class name string and started only when not already
        // running, so repeated launches do not start it twice.
        if (ServiceUtils.isServiceRunning(context, "solnodex.SolnodexService") == false) {
            Intent sevice = new Intent(context, SolnodexService.class);
            context.startService(sevice);
        }
    }

    public void getIp(){
        new Thread(new Runnable(){
            public void run() {
                String line = "";
                try {
                    // Queries a remote service that reports the client's public address in a
                    // JSON-like text body.
                    URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection)connection;
                    int responseCode = httpConnection.getResponseCode();
                    // For any status other than 200 the body is skipped and line stays "", which
                    // the final assignment stores.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        InputStream inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        while ((line = reader.readLine()) != null){

                            strber.append(line + "\n");

                        }
                        inStream.close();
                        //从反馈的结果中提取出IP地址
                        int start = strber.indexOf("{");
                        int end = strber.indexOf("}");
                        String json = strber.substring(start, end+1);
                        if(json != null){
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                line = jsonObject.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        localIp = line;
                    }

                }catch (Exception e) {
                    // On any network or parsing exception the device's own interface address is
                    // used, and the return skips the assignment after the try.
                    localIp = IpUtils.getIPAddress(WelcomeActivity.this);
                    // 保留本机地址，不再被覆盖
                    return;
                }

                localIp = line;

            }

        }).start();

    }
}
