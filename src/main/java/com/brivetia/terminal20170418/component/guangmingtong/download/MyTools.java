/*
 * Helpers for the platform's app store: they check whether apps are installed, launch them, build
 * the download folders, register an app in the user's "my apps" list on the server, and start a
 * platform app with the user's session data as intent extras. Session values such as area, token,
 * user id, user name and user info are read from SharedPreferences through PreferencesUtils.
 * addToMyApp posts a form request and, on success, drops the app from the cached pending-download
 * map and then posts an EventBus string event. startPltAppWithAttr resolves the launch activity
 * first and returns false when it cannot launch.
 */
package com.brivetia.terminal20170418.component.guangmingtong.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.StringUtils;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.api.Info;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyTools {


    /**
     * 获得Gson
     * @return
     */
    public static Gson getGson() {
        // Each call builds a new Gson instance, and Date fields use the pattern "yyyy-MM-dd
        // HH:mm:ss Z" in both directions.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss Z").create();
        return gson;
    }

    /**
     * @param context
     * @param pkgName
     * @return 是否装有某个包名的app
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // A null or empty package name counts as not installed, so the package manager is never
        // queried.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // Flag 0 asks only for basic package info. An unknown package throws
            // NameNotFoundException, which also maps to false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 启动各项平台应用
     *
     * @param context
     * @param pckName activity所属包的包名
     * @param activityName 类名
     * @param extraData    未使用
     */
    public static void startPlatformApp(Context context, String pckName, String activityName, String extraData) {

        // Any exception is caught here, including a missing class or a blocked launch. The user
        // sees a toast instead of a crash.
        try {
            // 设置action
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            Log.e("--", pckName+"--"+activityName);
            // 设置需要jump的类
            ComponentName mComponentName = new ComponentName(pckName, activityName);
            intent.setComponent(mComponentName);

            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            Util.ToastUtil.showToast(context,"应用启动错误");
        }
    }

    /**
     * The path is <external storage>/platformCaldanor/download/apks/. The folders are created on
     * first use, and the same File is returned whether or not they already existed.
     */
    public static File getApkDirFile() {
        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String apksDirPath = rootDirPath + File.separator + "platformCaldanor" + File.separator + "download" + File.separator + "apks" + File.separator;
        File apksFile = new File(apksDirPath);
        if (!apksFile.exists()) {
            apksFile.mkdirs();
        }
        return apksFile;
    }

    public static File getImageDirFile() {

        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Same layout as the apk folder, with the last segment "images".
        String imageDirPath = rootDirPath + File.separator + "platformCaldanor" + File.separator + "download" + File.separator + "images" + File.separator;
        File imageDirFile = new File(imageDirPath);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        return imageDirFile;
    }

    public static String  getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The id returned is the Settings.Secure "android_id" string, which is sent as terminalId
        // by addToMyApp.
        String deviceid = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return deviceid;
    }

    public static void addToMyApp(final Context context, final AppBean appbean) {
        String area = "示例区域";
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null); // SP读取
        AreaBean mAreaBean;
        // Without a cached area, fromJson(null) returns null and reading NAME throws. The generic
        // catch swallows this, so area keeps its default value "示例区域".
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null); // SP读取
        Map<String, String> params = new HashMap<>();
        // Area and token are sent only when non-empty, so the server may receive the request
        // without them.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        params.put("app", "" + appbean.APP_ID);
        // An app with no version code is registered as version "0".
        if (!TextUtils.isEmpty(appbean.VERSION_CODE)) {
            params.put("version", appbean.VERSION_CODE);
        } else {
            params.put("version", "0");
        }

        params.put("type", appbean.TYPE);
        params.put("category", appbean.CATEGORY);
        // SUBSCRIBE is always "1" here, so this call only ever adds an app.
        params.put("SUBSCRIBE", "1");
        params.put("terminalId", getDeviceId(context));

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.e("添加到我的应用" + logParams.toString());
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/userApp/add2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                LogUtils.e("添加到我的应用" + response);
                try {
                    Map<String, AppBean> apkLoadingmap; // 要写到SP中的map

                    // The pending-download cache is a JSON map keyed by the app's STARTINFO. An
                    // empty or missing value starts a fresh map.
                    String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey"); //  APK下载列表
                    if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                        apkLoadingmap = new HashMap<>();
                    } else {
                        // An anonymous TypeToken keeps the generic HashMap<String, AppBean> type,
                        // so Gson builds AppBean values rather than plain maps.
                        apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                        }.getType());
                    }
                    // Removing a key that is not present leaves the map unchanged. The map is then
                    // written back in full.
                    apkLoadingmap.remove(appbean.STARTINFO);
                    PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // EventBus 广播一下
                EventBus.getDefault().post("event_tag_on_myapp_added");
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure only a toast is shown. The download cache is left untouched and no
                // event is posted.
                Util.ToastUtil.showToast(context, "请求错误");
            }
        }, false, false);
    }

    public static boolean startPltAppWithAttr(final Context context,final String packageName,  Info data, String attr, Map<String, String> extra) {

        // A null or empty package name and an uninstalled package both end with packageInfo null
        // and a false result.
        PackageInfo packageInfo = null;
        try {
            if (StringUtils.isEmpty(packageName)) {
                packageInfo = null;
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }

        // The first query matches any activity in the package that declares the MAIN action.
        Intent resolveIntent = new Intent("android.intent.action.MAIN");
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // If none is found, a second query looks for the custom "com.caldanor.zsyw.APP" action
        // with the DEFAULT category in the same package.
        if (resolveinfoList.size() <= 0) {
            resolveIntent = new Intent("com.caldanor.zsyw.APP");
            resolveIntent.addCategory("android.intent.category.DEFAULT");
            resolveIntent.setPackage(packageInfo.packageName);
            resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        }

        if (resolveinfoList == null || resolveinfoList.size() == 0) {
            return false;
        }

        Iterator<ResolveInfo> iterator = resolveinfoList.iterator();
        ResolveInfo resolveinfo;
        // Only the first resolved activity is launched. The intent keeps whichever action matched
        // and gains an explicit component.
        if (iterator.hasNext()) {
            resolveinfo = iterator.next();
            if (resolveinfo != null) {
                String activityPackageName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                LogUtils.d("------>activityPackageName=" + activityPackageName + ",className=" + className);
                ComponentName componentName = new ComponentName(activityPackageName, className);
                resolveIntent.setComponent(componentName);
                ArrayList<String> list = new ArrayList<>();
                // Unlike addToMyApp, the area falls back to an empty string when no area is cached
                // or it cannot be parsed.
                String area = "";
                String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null); // SP读取
                AreaBean mAreaBean;
                try {
                    mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
                    area = mAreaBean.NAME;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
                // The user id is passed as a one-element string list "data", formatted as
                // "user=<id>".
                list.add("user=" + PreferencesUtils.getString(context, "userIdCacheKey"));
                resolveIntent.putStringArrayListExtra("data", list);
                resolveIntent.putExtra("area", area);
                String username = PreferencesUtils.getString(context, "usernameCacheKey");
                resolveIntent.putExtra("account", username);
                resolveIntent.putExtra("attr", attr);//类型
                // data must be non-null, because its access key is read unconditionally.
                resolveIntent.putExtra("access_key", data.getAccess_key());
                resolveIntent.putExtra("token", PreferencesUtils.getString(context, "tokenCacheKey"));//token
                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                UserInfo userInfos= gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                String userInfo= gsons.toJson(userInfos);
                resolveIntent.putExtra("userinfo",userInfo);//userInfo
                // The caller's extras are added last, so a key such as "token" or "area" overrides
                // the value set above.
                if (extra != null && extra.size() > 0) {
                    for (String key : extra.keySet()) {
                        resolveIntent.putExtra(key, extra.get(key));
                    }
                }
                // NEW_TASK is added so the launch also works from a non-Activity context.
                resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resolveIntent);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
