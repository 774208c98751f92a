/*
 * Lets a Cordova web page trigger native actions: execute dispatches on the action name to store
 * login data, post plain-string EventBus events, set the launcher badge count, or open an app
 * described by a JSON argument. setToken writes the login fields into shared preferences, and
 * openApp later reads them back, so a page must call setToken first for the appended sessionToken
 * and the ShuiLiToken extra to carry its values. openApp handles three TYPE values. WEB opens
 * CordovaWebActivity. NATIVE checks the installed package's version, then launches it, downloads
 * an apk, or shows an update dialog. LIGHT checks a local folder and a cached list under the "QYY"
 * key, then launches ShuiLiWebActivity, downloads a zip, or shows an update dialog. The two dialog
 * methods launch the existing copy or start ApkDownloader, depending on the user's choice.
 */
package com.brivetia.terminal20170418.component.shuili;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.shuili.ApkDownloader.ApkDownloader;
import com.brivetia.terminal20170418.component.shuili.ApkDownloader.MyTools;

import droid.app.hp.api.Info;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：供水利web调用的方法
 */
public class PlatformOpenAppPlugin extends CordovaPlugin {

    /**
     * Set to the current call's context on every execute, but the error report below uses the
     * parameter rather than this field.
     */
    public CallbackContext callbackContext;
    /**
     * Return value of execute, kept as a field, so it must be reset on each call; an action no
     * branch matches leaves it false, which Cordova reports as an invalid action.
     */
    public boolean result = false;
    public String setToken = "setToken";
    private String hideTabbar = "hideTabbar";

    /**
     * Light-app records parsed from the "QYY" preference, cleared and refilled on every LIGHT
     * open; the field is shared by all calls on this plugin instance.
     */
    List<QAppBean> list = new ArrayList<>();

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {

        this.setCallbackContext(callbackContext);
        // Without this reset, a true left over from an earlier call would be returned for an
        // unknown action.
        result = false;
        try {

            if (action.equals(setToken)) {
                // args[0] is a JSON string; it is saved whole under "ShuiLiToken" and its fields
                // are also split into separate keys. A missing field makes getString throw partway
                // through, so keys already written are not rolled back, result stays false and the
                // error callback fires.
                String token = args.getString(0);
                LogUtils.d("水利 token");

                JSONObject jsonObject = new JSONObject(token);
                PreferencesUtils.putString(this.cordova.getActivity(), "ShuiLiToken", token);
                PreferencesUtils.putString(this.cordova.getActivity(), "tokenCacheKey", jsonObject.getString("token"));
                PreferencesUtils.putString(this.cordova.getActivity(), "usernameCacheKey", jsonObject.getString("useraccount"));
                PreferencesUtils.putString(this.cordova.getActivity(), "passwordCacheKey", jsonObject.getString("password"));
                PreferencesUtils.putString(this.cordova.getActivity(), "userInfoCacheKey", jsonObject.getString("userinfo"));
                PreferencesUtils.putString(this.cordova.getActivity(), "userIdCacheKey", jsonObject.getString("userid"));
                PreferencesUtils.putString(this.cordova.getActivity(), "areaBeanCacheKey", jsonObject.getString("area"));

                // userinfo must be valid JSON
                new JSONObject(jsonObject.getString("userinfo"));

                // Reached only when every field exists and userinfo parses.
                result = true;
            }

            if (action.equals(hideTabbar)) {
                // The event object is the String itself, so subscribers receive the action name as
                // the payload.
                EventBus.getDefault().post("hideTabbar");
                result = true;
            }

            if (action.equals("openApp")) {
                // Set before parsing, so openApp returns true even when the JSON below is bad;
                // that JSONException is only printed and no callback is sent.
                result = true;
                String token = PreferencesUtils.getString(this.cordova.getActivity(), "tokenCacheKey");
                try {
                    String appBean = args.getString(0);
                    LogUtils.d("水利 打开应用 appBean = " + appBean);
                    // The same argument is parsed twice: as a JSONObject for TYPE, STARTINFO and
                    // ACTIVITY, each of which throws if absent, and by Gson into AppBean for the
                    // remaining fields.
                    JSONObject jsonObject = new JSONObject(args.getString(0));
                    String appType = jsonObject.getString("TYPE");
                    String url = jsonObject.getString("STARTINFO");
                    String activity = jsonObject.getString("ACTIVITY");
                    AppBean apps = MyTools.getGson().fromJson(appBean, new TypeToken<AppBean>() {
                    }.getType());


                    LogUtils.d("水利 appBean = " + apps.STARTINFO);
                    if (appType.equals("WEB")) {
                        if (url.contains("gdjct.gd.gov.cn")) {
                            Intent intent2 = new Intent(this.cordova.getActivity(), CordovaWebActivity.class);
                            intent2.putExtra("url", url);
                            this.cordova.getContext().startActivity(intent2);
                        } else {
                            Intent intent = new Intent(this.cordova.getContext(), CordovaWebActivity.class);
                            if (url.indexOf("?") != -1) {
                                intent.putExtra("url", url + "&sessionToken=" + token);
                            } else {
                                intent.putExtra("url", url + "?sessionToken=" + token);
                            }
                            this.cordova.getContext().startActivity(intent);
                        }
                    } else if (appType.equals("NATIVE")) {//普通应用
                        // For NATIVE apps STARTINFO is used as the package name, both here and in
                        // getPackageInfo below.
                        boolean isInstall = MyTools.isAppInstalled(this.cordova.getContext(), apps.STARTINFO);
                        if (isInstall) {//本地是否安装，没有就下载
                            PackageManager manager = this.cordova.getContext().getPackageManager();
                            PackageInfo info = null;
                            try {
                                info = manager.getPackageInfo(apps.STARTINFO, 0);
                                int versionCode = info.versionCode;
                                LogUtils.d("本地安装APP versionCode = " + versionCode + " 调用插件 = " + apps.VERSION_CODE);
                                // The versions are compared as strings. An installed versionCode
                                // of 5 becomes "5" and matches only a VERSION_CODE of "5"; any
                                // difference, higher or lower, opens the update dialog.
                                if (("" + versionCode).equals(apps.VERSION_CODE)) {
                                    MyTools.startPlatformApp(this.cordova.getContext(), url, activity, "");
                                } else {
                                    showStartOrUpdateDialog(apps);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Not installed: the apk is named after APP_ID and no list is passed
                            // to the downloader.
                            new ApkDownloader(this.cordova.getContext()).doDownload(apps.DOWNLOADURL, apps.APP_ID + ".apk", apps, null);
                        }
                    } else if ("LIGHT".equals(appType)) {//如果是轻量级插件
                        list.clear();
                        // The "QYY" preference holds a JSON QAppList describing the light apps
                        // known locally; when it is absent the list stays empty.
                        if (PreferencesUtils.getString(this.cordova.getActivity(), "QYY") != null) {
                            Gson gson = new Gson();
                            QAppList qAppList = gson.fromJson(PreferencesUtils.getString(this.cordova.getActivity(), "QYY"), QAppList.class);
                            list.addAll(qAppList.getList());
                        }

                        // A light app counts as installed when the path www/light/STARTINFO exists
                        // under the app's storage directory.
                        File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + apps.STARTINFO);
                        LogUtils.d("路径文件 = " + BaseApplication.APP_SDCARD_DIR + "/www/light/" + apps.STARTINFO);
                        if (file.exists()) {//判断本地是否安装，没有就下载
                            boolean startNormally = true;
                            LogUtils.d("新平台list = " + list.size() + " \n" + PreferencesUtils.getString(this.cordova.getActivity(), "QYY"));
                            // When the file exists but the cached list is empty, the zip is
                            // fetched again and execute returns at once, without launching.
                            if (list.size() == 0) {
                                new ApkDownloader(this.cordova.getActivity(), apps).doDownload(apps.DOWNLOADURL, apps.ID + ".zip", apps, null);
                                return true;
                            }

                            //启动之前判断是否要更新
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getName().equals(apps.STARTINFO)) {//本地插件名称与返回数据名称对应
                                    // Example: local version 3 and VERSION_CODE "4" open the
                                    // dialog. A non-numeric VERSION_CODE makes parseInt throw,
                                    // which reaches the outer catch and sends the error callback.
                                    if (Integer.parseInt(apps.VERSION_CODE) > list.get(i).getVersion() && list.get(i).getAppid() == apps.APP_ID) {
                                        LogUtils.e("本地版本号 = " + list.get(i).getVersion() + " 轻应用插件版本号 = " + apps.VERSION_CODE);
                                        startNormally = false;
                                        // The loop keeps going after a match, so each matching
                                        // entry opens its own dialog; clearing startNormally stops
                                        // the direct launch below.
                                        showStartOrUpdateDialog(apps, apps.DOWNLOADURL, null, list.get(i).getVersion());
                                    }
                                }
                            }

                            if (startNormally) {
                                Intent intent = new Intent(this.cordova.getActivity(), ShuiLiWebActivity.class);
                                // The raw setToken JSON is URL-encoded into name1; name2 is the
                                // path formed from STARTINFO and ACTIVITY.
                                String userInfoEncode = URLEncoder.encode(PreferencesUtils.getString(this.cordova.getActivity(), "ShuiLiToken"), "UTF-8");
                                intent.putExtra("name1", userInfoEncode);
                                intent.putExtra("name2", apps.STARTINFO + "/" + apps.ACTIVITY);
                                this.cordova.getActivity().startActivity(intent);
                            }

                        } else {//本地没有下载该插件
                            // Not present locally: the zip is named after ID, whereas the NATIVE
                            // path names its apk after APP_ID.
                            new ApkDownloader(this.cordova.getActivity(), apps).doDownload(apps.DOWNLOADURL, apps.ID + ".zip", apps, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (action.equals("finishWeb")) {
                EventBus.getDefault().post("finishWeb");
                result = true;
            }
            if (action.equals("setBadgeNum")) {
                // getInt throws if the first argument is missing or not numeric, which lands in
                // the outer catch.
                int num = args.getInt(0);
                ShortcutBadger.applyCount(this.cordova.getActivity(), num);
                result = true;
            }
            if (action.equals("clearBadgeNum")) {
                ShortcutBadger.removeCount(this.cordova.getActivity());
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Every exception type is reported with the JSON_EXCEPTION status name. The returned
            // value is whatever result held before the throw, so a failure inside openApp still
            // returns true.
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return result;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    // 提示更新或是打开
    private void showStartOrUpdateDialog(final AppBean appbean) {
        // Update downloads the apk and passes a one-item list. Declining launches the installed
        // copy through startPltAppWithAttr, unless the update is forced.
        new AlertDialog.Builder(this.cordova.getActivity()).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击更新下载新的apk包
                        List<AppBean> mAppBeanList = new ArrayList<>();
                        mAppBeanList.add(appbean);
                        new ApkDownloader(PlatformOpenAppPlugin.this.cordova.getContext()).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".apk", appbean, mAppBeanList);

                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (appbean.FORCE_UPDATE == 1) {// 0不强制， 1强制，点击不启动
                    return;
                }
                // The launch info carries the server address from UrlConfig2017 and an empty
                // access key.
                String ip = UrlConfig2017.ip;
                String port = UrlConfig2017.port;
                Info info = new Info();
                info.setIp(ip);
                info.setPort(port);
                info.setAccess_key("");

                MyTools.startPltAppWithAttr(PlatformOpenAppPlugin.this.cordova.getActivity(), appbean.STARTINFO, info, "", null);
            }
        }).create().show();
    }

    /**
     * 提示更新或是打开(轻量级应用)
     *
     * @param appbean
     * @param versionCode
     */
    private void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList, final int versionCode) {
        // Same choice for light apps. Update downloads a zip named after NAME. Declining launches
        // the existing copy in the way that matches the app's TYPE.
        new AlertDialog.Builder(this.cordova.getActivity()).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击更新下载新的apk包
                        List<AppBean> mAppBeanList = new ArrayList<>();
                        mAppBeanList.add(appbean);
                        new ApkDownloader(PlatformOpenAppPlugin.this.cordova.getActivity(), appbean).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".zip", appbean, mAppBeanList);
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining launches something only when FORCE_UPDATE is not 1 and the local
                // versionCode is not below FORCE_UPDATE; in every other case the dialog simply
                // closes.
                if (appbean.FORCE_UPDATE != 1) {// 0不强制， 1强制，点击不启动
                    //低于强制更新版本，不操作，直接点击关闭该弹窗
                    if (versionCode < appbean.FORCE_UPDATE) {
                        return;
                    } else {
                        if ("LIGHT".equals(appbean.TYPE)) {
                            Intent intent = new Intent(PlatformOpenAppPlugin.this.cordova.getActivity() ,
                                    ShuiLiWebActivity.class);

                            String userInfo = PreferencesUtils.getString(PlatformOpenAppPlugin.this.cordova.getActivity(), "ShuiLiToken");
                            String userInfoEncode = null;
                            try {
                                // If encoding fails, name1 is put as null.
                                userInfoEncode = URLEncoder.encode(userInfo, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("name1", userInfoEncode);
                            intent.putExtra("name2", appbean.STARTINFO + "/" + appbean.ACTIVITY);
                            PlatformOpenAppPlugin.this.cordova.getActivity().startActivity(intent);
                        }else if ("NATIVE".equals(appbean.TYPE)) {

                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");

                            MyTools.startPltAppWithAttr(PlatformOpenAppPlugin.this.cordova.getActivity(), appbean.STARTINFO, info, "", null);

                        }
                    }
                }
            }
        }).create().show();
    }

    /*
     *启动系统应用设置页面
     */
    private void startInstallPermissionSettingActivity() {
        // canRequestPackageInstalls needs API 26 or later. When installs from unknown sources are
        // not allowed, the system settings screen for this package is opened so the user can allow
        // them.
        boolean canInstall = this.cordova.getContext().getPackageManager().canRequestPackageInstalls();
        if (!canInstall) {
            Uri packageURI = Uri.parse("package:" + this.cordova.getContext().getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            this.cordova.getContext().startActivity(intent);
        }
    }

}
