/*
 * Static helpers for an Android client that keeps a user's "my apps" list on a remote server and
 * opens other installed apps with the current session data. The network methods start from the map
 * built by getBaseNetData, post to a URL made from the "ip" and "port" preferences plus
 * UrlConfig2017.workplace, and report back through a Callback or by posting a string event on
 * EventBus. removeApp and addToMyApp also prune a JSON map of AppBean entries, keyed by STARTINFO,
 * that is kept in shared preferences. The launch helpers read the account name, token, user id and
 * a serialized UserInfo from PreferencesUtils and put them into Intent extras. The other methods
 * answer package, network, device-id and download-folder questions.
 */
package com.brivetia.terminal20170418.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.Callback;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.FileUtils;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.util.SharedPreferencesUtil;
import com.renvovan.rainbowchat.MyApplication;

import droid.app.hp.api.Info;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTools {


    /**
     * Builds a new Gson on each call. Its date pattern "yyyy-MM-dd HH:mm:ss Z" decides how Date
     * fields are read and written, so the cached AppBean maps must be written and read back
     * through this same method for dates to match.
     */
    public static Gson getGson(){
        Gson gson=new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss Z")
                .create();
        return gson;
    }

    /**
     * <p>
     * 获取当前应用的版本名称
     * </p>
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // The app's own package is looked up with flags 0, which is enough to get
            // PackageInfo.versionName.
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is expected to exist, so a lookup failure is thrown as an
            // unchecked exception instead of returning null; the message begins with the
            // Util.SystemUtil class name.
            throw new RuntimeException(Util.SystemUtil.class.getName() + "the application not found");
        }
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        // A null or empty name returns false without asking the package manager.
        if(TextUtils.isEmpty(pkgName))return false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo!=null;
    }

    /**
     * 根据appId查询应用信息
     * @param context
     * @param appID 应用id
     * @param callback
     */
    public static void queryAppBean(Context context, String appID, Callback<AppBean,String> callback) {
        // When offline, the callback gets the error before any request is made, so it runs
        // synchronously inside this call.
        if (!CommonUtil.isNetworkAvailable(context)) {
            callback.onError("请检查您的网络");
            return;
        }
        Map<String, String> params= getBaseNetData();
        params.put("appID",appID);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/app/info2";
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jObj = new JSONObject(response.body());
                            int code = jObj.optInt("code");
                            // Code 1004 means the user has logged in on another device. The
                            // callback gets that message and no AppBean is built.
                            if (code == 1004) {
                                callback.onError("此用户已从其他设备登录，如需继续使用，请重新登录");
                                return;
                            }
                            // A true "error" flag in the body is reported as "app not found", and
                            // no AppBean is built.
                            if(jObj.optBoolean("error")){
                                callback.onError("未查询到该应用");
                                return;
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // The whole body is mapped onto AppBean, so AppBean's fields must match
                        // the top-level keys of the response.
                        AppBean res = getGson().fromJson(response.body(), AppBean.class);
                        callback.onSuccess(res);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures hand the raw response body to the caller as the error
                        // text.
                        callback.onError(response.body());
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * 从我的应用中删除
     * @param context
     * @param mAppBean
     */
    public static void removeApp(final Context context, final AppBean mAppBean) {
        // There is no callback here. When offline the user sees a toast, and callers learn of a
        // finished removal only through the "event_tag_on_myapp_removed" event.
        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.showToastShort("请检查您的网络");
            return;
        }
        Map<String,String> params=getBaseNetData();
        // String.valueOf turns APP_ID into the "app" parameter whatever its declared type.
        params.put("app",String.valueOf(mAppBean.APP_ID));
        params.put("type",mAppBean.TYPE);

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/userApp/remove2";
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jObj = new JSONObject(response.body());
                            int code = jObj.optInt("code");
                            // On code 1004 the method returns before the cache and file cleanup
                            // and before the event is posted, so no listener refreshes.
                            if (code == 1004) {
                                Util.ToastUtil.showToast(context, "此用户已从其他设备登录，如需继续使用，请重新登录");
                                return;
                            }
                            //先从缓存清掉
                            String apkLoadingJsonStr = SharedPreferencesUtil.getData("apkDeleteCacheKey", "").toString();
                            Map<String, AppBean> apkLoadingmap = null;
                            // An empty stored string starts a new map, so the first removal writes
                            // back "{}".
                            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                                apkLoadingmap = new HashMap<String, AppBean>();
                            } else {
                                apkLoadingmap = getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {}.getType());
                            }
                            // Removing a STARTINFO that is not in the map does nothing, but the
                            // map is still serialized and stored again.
                            apkLoadingmap.remove(mAppBean.STARTINFO);
                            SharedPreferencesUtil.putData("apkDeleteCacheKey",getGson().toJson(apkLoadingmap));
                            //删除文件
                            String url = Constant.APK_PATH + File.separator + mAppBean.NAME + "_" + mAppBean.VERSION_CODE + ".apk";
                            File file = new File(url);
                            if (file.exists()) {
                                FileUtils.deleteFile(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post("event_tag_on_myapp_removed");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // An HTTP failure only runs OkGo's default handling. No toast is shown and
                        // no event is posted.
                        super.onError(response);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });

    }

    /**
     * 第三方应用跳转
     * @param context
     * @param pckName
     * @param activityName
     */
    public static void startPlatformApp(final Context context,String pckName, String activityName,String extraData){
        // HTML escaping is turned off so that characters such as <, > and = stay literal in the
        // UserInfo JSON passed to the other app.
        try {
            Gson gsons = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            // If "userInfoCacheKey" is missing, Gson returns null and setOpenVideo throws a
            // NullPointerException. The catch below turns that into the "app launch error" toast.
            UserInfo userInfos = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
            // setOpenVideo(true) changes only the copy sent in the Intent. The stored UserInfo
            // string is not rewritten.
            userInfos.setOpenVideo(true);
            String userInfo = gsons.toJson(userInfos);

            ArrayList<String> list = new ArrayList<>();
            // The "data" list carries one entry of the form "user=<stored user id>".
            list.add("user=" + PreferencesUtils.getString(context,"userIdCacheKey"));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("FLAG_USE_4A", true);
            // The same extraData value is sent under three keys: "FLAG_ROAMING_TICKET",
            // "extraData" and "access_key".
            intent.putExtra("FLAG_ROAMING_TICKET", extraData);
            intent.putExtra("account", PreferencesUtils.getString(context,"usernameCacheKey"));
            intent.putExtra("password", PreferencesUtils.getString(context,"passwordCacheKey"));
            intent.putExtra("token", PreferencesUtils.getString(context,"tokenCacheKey"));
            intent.putExtra("userID", PreferencesUtils.getString(context,"userIdCacheKey"));
            intent.putExtra("userInfo", userInfo);
            intent.putExtra("baseUrl", "");//平台的base地址
            intent.putExtra("extraData", extraData);
            intent.putExtra("access_key", extraData);//单点登录令牌
            intent.putExtra("attr", "");
            intent.putExtra("Tag", "HeYunWei");
            intent.putExtra("Pwd", "PWD_PLACEHOLDER");
            intent.putExtra("Phone", PreferencesUtils.getString(context,"userMobile"));
            intent.putExtra("area", "湖南");//省份
            intent.putStringArrayListExtra("data", list);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // An explicit component is used. A missing or non-exported activity makes
            // startActivity throw, and the catch turns that into a toast.
            ComponentName mComponentName = new ComponentName(pckName, activityName);
            intent.setComponent(mComponentName);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such
            // as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception ex){
            Toast.makeText(context,"应用启动错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 第三方应用跳转
     * @param context
     * @param pckName
     * @param activityName
     * @param flagFromTo 启动来源
     */
    public static void startPlatformApp(final Context context,String pckName, String activityName,String extraData,String flagFromTo){
        // The Intent built here matches the four-argument overload plus the "flagFromTo" extra, so
        // any change to the shared extras has to be made in both methods.
        try {
            Gson gsons = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            UserInfo userInfos = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
            userInfos.setOpenVideo(true);
            String userInfo = gsons.toJson(userInfos);

            ArrayList<String> list = new ArrayList<>();
            list.add("user=" + PreferencesUtils.getString(context,"userIdCacheKey"));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("FLAG_USE_4A", true);
            intent.putExtra("FLAG_ROAMING_TICKET", extraData);
            intent.putExtra("account", PreferencesUtils.getString(context,"usernameCacheKey"));
            intent.putExtra("password", PreferencesUtils.getString(context,"passwordCacheKey"));
            intent.putExtra("token", PreferencesUtils.getString(context,"tokenCacheKey"));
            intent.putExtra("userID", PreferencesUtils.getString(context,"userIdCacheKey"));
            intent.putExtra("userInfo", userInfo);
            intent.putExtra("baseUrl", "");//平台的base地址
            intent.putExtra("extraData", extraData);
            intent.putExtra("access_key", extraData);//单点登录令牌
            intent.putExtra("attr", "");
            intent.putExtra("Tag", "HeYunWei");
            intent.putExtra("Pwd", "PWD_PLACEHOLDER");
            intent.putExtra("Phone", PreferencesUtils.getString(context,"userMobile"));
            intent.putExtra("area", "湖南");//省份
            intent.putStringArrayListExtra("data", list);

            //应用来源
            intent.putExtra("flagFromTo",flagFromTo);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName mComponentName = new ComponentName(pckName, activityName);
            intent.setComponent(mComponentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception ex){
            Toast.makeText(context,"应用启动错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询我的应用列表
     * @param context
     * @param callback
     */
    public static void getMyAppList(final Context context, final Callback<JSONObject,String> callback){
        // When offline, the error goes to the callback synchronously and no request is sent.
        if (!CommonUtil.isNetworkAvailable(context)) {
            callback.onError("请检查您的网络");
            return;
        }
        Map<String, String> params=getBaseNetData();
        // The business, type and devicetype filters are sent empty, and platform is fixed to
        // "Android".
        params.put("business","");
        params.put("type","");
        params.put("devicetype","");
        params.put("platform","Android");

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/userApp/list2";
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(response.body());
                            int code = jObj.optInt("code");
                            if (code == 1004) {
                                callback.onError("此用户已从其他设备登录，如需继续使用，请重新登录");
                                return;
                            }
                            // The parsed JSONObject goes to the caller as it is, and the caller
                            // reads the app list out of it.
                            callback.onSuccess(jObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError("数据格式错误 "+e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Unlike the other handlers, this one does not call super. The error text
                        // is "request error" followed by the response body.
                        callback.onError("请求出错 "+response.body());
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    public static File getApkDirFile() {
        // This builds <external storage>/platformCaldanor/download/apks/ and creates any missing
        // folders. The result of mkdirs is not checked, so the File is returned whether or not the
        // folder could be made.
        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String apksDirPath = rootDirPath + File.separator + "platformCaldanor"
                + File.separator + "download" + File.separator + "apks"+ File.separator;
        File apksFile = new File(apksDirPath);
        if (!apksFile.exists()) {
            apksFile.mkdirs();
        }
        return apksFile;
    }

    public static File getImageDirFile() {
        // This works like getApkDirFile but uses the "images" folder under the same download root.
        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String imageDirPath = rootDirPath + File.separator + "platformCaldanor"
                + File.separator + "download" + File.separator + "images"+ File.separator;
        File imageDirFile = new File(imageDirPath);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        return imageDirFile;
    }
    /**
     * 获取设备DeviceId
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm;
        tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The returned id is Settings.Secure.ANDROID_ID. The TelephonyManager fetched above is
        // never read.
        String deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceid;
    }

    /**添加到我的应用
     * @param context
     */
    public static void addToMyApp(final Context context, final AppBean appbean){
        // This default area is kept when no AreaBean is cached. A null areaJson makes Gson return
        // null, and reading NAME then throws, which the general catch swallows.
        String area="浪潮通信";
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);

        try {
            AreaBean mAreaBean = getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception ex){;}

        // The token is only added when it is non-empty, unlike getBaseNetData, which always puts
        // it in.
        String token =  PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(area)) {
            params.put("area",area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("app", "" + appbean.APP_ID);
        // A missing VERSION_CODE is sent as "0".
        if(!TextUtils.isEmpty(appbean.VERSION_CODE)){
            params.put("version",appbean.VERSION_CODE);
        }else{
            params.put("version","0");
        }
        params.put("type", appbean.TYPE);
        params.put("category", appbean.CATEGORY);
        params.put("SUBSCRIBE", "1");
        // terminalId is the ANDROID_ID value from getDeviceId.
        params.put("terminalId",getDeviceId(context));
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e("添加到我的应用",logParams.toString());

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port")+ UrlConfig2017.workplace;

        // The response body is never read. Any success prunes the cache and posts
        // "event_tag_on_myapp_added".
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/userApp/add2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {

                    // This removes the entry for this app's STARTINFO from the
                    // "apkLoadingCacheKey" map and writes the map back even when nothing was
                    // removed.
                    String apkLoadingJsonStr = PreferencesUtils.getString(context,"apkLoadingCacheKey");
                    Map<String, AppBean> apkLoadingmap = null;
                    if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                        apkLoadingmap = new HashMap<String, AppBean>();
                    } else {
                        apkLoadingmap = getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                        }.getType());
                    }
                    apkLoadingmap.remove(appbean.STARTINFO);
                    PreferencesUtils.putString(context,"apkLoadingCacheKey",getGson().toJson(apkLoadingmap));
                }catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post("event_tag_on_myapp_added");
            }

            @Override
            public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
                // On failure the user sees a toast, and no event is posted.
                Util.ToastUtil.showToast(context,"请求错误");
            }
        }, false, false);
    }
    public static boolean startPltAppWithAttr(Context context, String packageName, Info data,String attr, Map<String,String> extra) {
        // Returns false when the package name is empty, the package is not installed or no
        // activity resolves. Returns true once startActivity has been called.
        PackageInfo packageInfo = null;
        try {
            if (StringUtils.isEmpty(packageName)) {
                return false;
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            // The method first looks for ACTION_MAIN activities inside the package.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

            if(resolveInfoList.size() <= 0) {

                // If there are none, it looks for activities in the package that answer the custom
                // "com.caldanor.zsyw.APP" action with the default category.
                resolveIntent = new Intent("com.caldanor.zsyw.APP");
                resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
                resolveIntent.setPackage(packageInfo.packageName);

                resolveInfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            }

            if(resolveInfoList == null || resolveInfoList.size() == 0){
                return false;
            }else{
                // The first resolved activity is used, in the order the package manager returns
                // them.
                ResolveInfo resolveInfo = resolveInfoList.iterator().next();
                if (resolveInfo != null) {
                    String activityPackageName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    Log.d("------>","activityPackageName="+activityPackageName+",className="+className);
                    ComponentName componentName = new ComponentName(activityPackageName, className);
                    // The component is set on whichever Intent matched, so the launch keeps either
                    // ACTION_MAIN or the custom action.
                    resolveIntent.setComponent(componentName);

                    ArrayList<String> list = new ArrayList<String>();

                    // The area defaults to an empty string here. A missing or unreadable AreaBean
                    // leaves it empty.
                    String area = "";
                    String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);

                    try {
                        AreaBean mAreaBean = getGson().fromJson(areaJson, AreaBean.class);
                        area = mAreaBean.NAME;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception ex){;}

                    list.add("user=" + PreferencesUtils.getString(context, "userIdCacheKey"));
                    resolveIntent.putStringArrayListExtra("data", list);
                    resolveIntent.putExtra("area", area);

                    String username = PreferencesUtils.getString(context, "usernameCacheKey");
                    resolveIntent.putExtra("account", username);
                    resolveIntent.putExtra("attr", attr);
                    // data has to be non-null. Nothing here catches exceptions from this line or
                    // from startActivity, so they reach the caller.
                    resolveIntent.putExtra("access_key", data.getAccess_key());
                    resolveIntent.putExtra("token", PreferencesUtils.getString(context, "tokenCacheKey"));
                    Gson gsons = new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();
                    // The key is lowercase "userinfo" here and UserInfo is not changed. If nothing
                    // is cached, Gson writes the string "null".
                    UserInfo userInfos = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                    String userInfo = gsons.toJson(userInfos);
                    resolveIntent.putExtra("userinfo", userInfo);


                    //额外数据
                    if(extra!=null && extra.size() > 0){
                        // Caller extras are added last, so they replace any same-named extra set
                        // above. For example, {"area":"X"} replaces the cached area.
                        for (String key : extra.keySet()){
                            resolveIntent.putExtra(key,extra.get(key));
                        }
                    }

                    resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(resolveIntent);
                }else {
                    return  false;
                }
            }
        }

        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as unavailable. getActiveNetworkInfo is
        // called twice.
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active network of TYPE_WIFI returns true, so an active mobile connection returns
        // false. The connected state is not checked.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    public static Map<String,String> getBaseNetData()
    {
        // A new HashMap is built on each call so callers can add their own keys. The area is fixed
        // to the Hunan province value.
        Map<String,String> params=new HashMap<>();
        params.put("area","湖南");
        // The token is read through MyApplication.self, so this needs the application to be set
        // up. A missing token is stored as a null value in the map.
        params.put("token", PreferencesUtils.getString(MyApplication.self, "tokenCacheKey", null));
        return params;

    }

}
