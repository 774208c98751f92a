/*
 * Decides how to open platform sub-applications and then opens them. startPlatformApp shows a
 * loading indicator and looks the app up by key through HandleTaskUtils. It classifies the app as
 * native, light or web and checks install state and version through AppUtils or LightAppUtils. It
 * then either asks through NoticeDialog to install or update, with ApkDownload doing the download,
 * or launches at once through startPlatformAppDirect. Other helpers compare installed and offered
 * version codes, launch another package's entry activity with cached user data as extras, write
 * user and platform details into an Intent, and prompt for an APK update.
 */
package com.brivetia.hn_heyunwei.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.view.LoadingProgress;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.util.SharedPreferencesUtil;

import droid.app.hp.api.Info;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 启动应用
 */
public class OperationUtils {

    /**
     * startPlatformApp maps the type strings "LIGHT" and "WEB" onto these values, and every other
     * string becomes NATIVE.
     */
    public enum APP_TYPE {
        NATIVE, LIGHT, WEB
    }

    /**
     * True only when the package is installed (version code not -1) and its code is below the
     * parsed offered one. For example, installed 5 and offered "7" gives true. Offered "abc"
     * throws NumberFormatException, which is caught, so the result is false.
     */
    public static boolean isAppNeedUpdate(Context context, String packageName, String newVersionCode) {
        boolean isNeedUpdate = false;
        try {
            int currentVersionCode = AppUtils.getAppVersionCode(context, packageName);
            if (-1 != currentVersionCode && (currentVersionCode < Integer.parseInt(newVersionCode))) {
                isNeedUpdate = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isNeedUpdate;
    }

    /**
     * 0检测成功
     * 1：未安装
     * 2：已安装版本低
     * 3：非原生应用
     * 4：无版本号信息
     *
     * @return
     */
    public static int checkVersion(Context context, AppBean kApp) {
        // Any TYPE other than "NATIVE" returns 3 without checking the device.
        if (kApp.TYPE.equals("NATIVE")) {
            if (!AppUtils.isAppInstalled(context, kApp.STARTINFO)) {
                return 1;
            }
            // A version code of -1 is treated the same as not installed and returns 1.
            int currentVersionCode = AppUtils.getAppVersionCode(context, kApp.STARTINFO);
            if (-1 == currentVersionCode) {
                return 1;
            }
            // An empty or null offered version gives 4. For example, installed 3 with offered "5"
            // gives 2, while equal or higher gives 0. A non-numeric string is not caught here, so
            // the NumberFormatException reaches the caller.
            if (!TextUtils.isEmpty(kApp.getVERSION_CODE())) {
                if (currentVersionCode < Integer.parseInt(kApp.getVERSION_CODE())) {
                    return 2;
                }
                return 0;
            }
            return 4;
        } else {
            return 3;
        }
    }


    /**
     * 跳转平台子应用
     *
     * @param context
     * @param appKey        应用包名
     * @param activityClass 要启动activity全类名
     * @param parameter     应用传递参数map键值对
     */
    public static void startPlatformApp(final Context context, final String appKey, final String activityClass, Map<String, String> parameter) {
        // The Bundle stays null for a null or empty map; otherwise each entry is copied as a
        // string extra before the Bundle overload runs.
        Bundle bundle = null;
        if (parameter != null && !parameter.isEmpty()) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        startPlatformApp(context, appKey, activityClass, bundle);
    }

    public static void startPlatformApp(final Context context, final String appKey, final String activityClass, final Bundle parameter) {
        // The loading indicator is shown before the lookup, and both the success and error
        // callbacks dismiss it.
        LoadingProgress.showProgress(context, "请稍后...", true);
        // 根据包名获取应用信息
        HandleTaskUtils.loadApps(context, appKey, new Callback<List<AppBean>, String>() {
            @Override
            public void onSuccess(final List<AppBean> appBeans) {
                LoadingProgress.dismissprogress();
                // An empty result shows a toast and stops without launching anything. Otherwise
                // only the first AppBean is used.
                if (appBeans.size() <= 0) {
                    CommonUtil.showToastLong("应用信息无效，请确认启动参数是否有效");
                    return;
                }

                final AppBean appBean = appBeans.get(0);

                APP_TYPE appType;
                switch (appBean.getTYPE()) {
                    case "LIGHT":
                        appType = APP_TYPE.LIGHT;
                        break;

                    case "WEB":
                        appType = APP_TYPE.WEB;
                        break;

                    default:
                        appType = APP_TYPE.NATIVE;
                        break;
                }

                // These defaults cover WEB, which skips both checks and therefore never prompts.
                boolean isAppInstalled = true;
                boolean isNeedUpdate = false;
                switch (appType) {
                    case NATIVE:
                        isAppInstalled = AppUtils.isAppInstalled(context, appKey);
                        if (isAppInstalled) {
                            int currentVersionCode = AppUtils.getAppVersionCode(context, appKey);
                            isNeedUpdate = AppUtils.isAppNeedUpdate(context, appKey, appBean.getVERSION_CODE());
                        }
                        break;
                    case LIGHT:
                        isAppInstalled = LightAppUtils.isAppInstalled(appKey);
                        if (isAppInstalled) {
                            int currentVersionCode = LightAppUtils.getAppVersionCode(context, appBean.APP_ID, appKey);
                            isNeedUpdate = LightAppUtils.isAppNeedUpdate(context, appBean.APP_ID, appKey, appBean.getVERSION_CODE());
                        }
                        break;
                }

                Log.d("operationUtils", "isInstalled = " + isAppInstalled + ", isNeedUpdate = " + isNeedUpdate);
                String contentTitle = "";
                String contentText = "";
                String positiveText = "";
                String negativeText = "";
                boolean isShowDialog = false;
                boolean cancelable = false;

                // Not being installed is checked before updating. The install prompt leaves
                // negativeText empty, so it has only the install button.
                if (!isAppInstalled) {
                    isShowDialog = true;
                    contentTitle = "安装提示";
                    contentText = "您还未安装该应用，安装后才可使用。\n\n 应用版本:" + appBean.getVERSION() + "\n 应用信息：" + appBean.getINFO();
                    positiveText = "立即安装";
                } else if (isNeedUpdate) {
                    isShowDialog = true;
                    contentTitle = "升级提示";
                    contentText = "该应用已有最新版，请更新后使用。\n\n 应用版本:" + appBean.getVERSION() + "\n 应用信息：" + appBean.getINFO();
                    positiveText = "直接升级";
                    negativeText = "使用旧版";
                    // A ForceUpdate of 0 allows using the old version. Any other value leaves
                    // cancelable false, and since it is passed as isShowNegativeBtn, the
                    // old-version button is not shown.
                    cancelable = (appBean.getForceUpdate() == 0) ? true : false;
                }

                // Final copies let the lambdas below capture the values.
                final boolean cancleable1 = cancelable;
                final APP_TYPE app_type = appType;
                if (isShowDialog) {
                    // The positive action always downloads this app bean through ApkDownload. The
                    // negative action launches the installed version only when cancelable is true.
                    NoticeDialog.getInstance().showUsualNoticeDialog(context, contentTitle, contentText, positiveText, negativeText, cancelable, () -> {
                        new ApkDownload().Download(context, appBean, false);
                    }, () -> {
                        if (cancleable1) {
                            startPlatformAppDirect(context, appKey, activityClass, app_type, parameter);
                        }
                    });
                } else {
                    // Called when no prompt is needed. WEB has no case in startPlatformAppDirect,
                    // so that call returns without starting anything.
                    startPlatformAppDirect(context, appKey, activityClass, appType, parameter);
                }
            }

            @Override
            public void onError(String errMsg) {
                CommonUtil.showToastLong(errMsg);
                LoadingProgress.dismissprogress();
            }
        });
    }

    /**
     * Hands off to the native or light launcher; any other type falls through the switch without
     * action.
     */
    private static void startPlatformAppDirect(Context context, String appKey, String activityClass, APP_TYPE appType, Bundle parameter) {
        switch (appType) {
            case NATIVE:
                AppUtils.startNativeApp(context, appKey, activityClass, parameter);
                break;
            case LIGHT:
                LightAppUtils.startLightApp(context, appKey, activityClass, parameter);
                break;
        }

    }

    /**
     * 携带用户信息启动平台应用
     *
     * @param packageName
     * @param data
     * @param
     * @return
     */
    public static boolean startPltAppWithAttr(Context context, String packageName,
            Info data, String attr, Map<String, String> params) {
        // Returns false when packageName fails TextUtil.isNull or the package is not installed.
        PackageInfo packageInfo;
        try {
            if (TextUtil.isNull(packageName)) {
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

        // First looks for any ACTION_MAIN activity in the package. If none is found, it retries
        // with the custom action and the DEFAULT category.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        if (resolveinfoList.size() <= 0) {
            resolveIntent = new Intent("com.caldanor.zsyw.APP");
            resolveIntent.addCategory(
                    "android.intent.category.DEFAULT");
            resolveIntent.setPackage(packageInfo.packageName);
            resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
        }
        if (resolveinfoList == null || resolveinfoList.size() == 0) {
            return false;
        }

        // Only the first match is launched, so when a package has several, the order from
        // queryIntentActivities decides which one.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packagename_ = resolveinfo.activityInfo.packageName;
            //这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            Log.d("------>", "activityPackageName=" + packagename_ + ",className=" + className);
            ComponentName cn = new ComponentName(packagename_, className);
            resolveIntent.setComponent(cn);
            // The "data" extra is a one-item list built from the cached user id; for example, a
            // cached id of 42 gives ["user=42"].
            ArrayList<String> favoriteRestaurants = new ArrayList<>();
            favoriteRestaurants.add("user=" + SharedPreferencesUtil.getData("userIdCacheKey", "").toString());
            resolveIntent.putStringArrayListExtra("data", favoriteRestaurants);

            String area = "湖南";
            resolveIntent.putExtra("area", area);
            String account = SharedPreferencesUtil.getData("usernameCacheKey", "").toString();
            resolveIntent.putExtra("account", account);
            resolveIntent.putExtra("attr", attr);
            resolveIntent.putExtra("access_key", data.getAccess_key());
            resolveIntent.putExtra("token", SharedPreferencesUtil.getData("tokenCacheKey", "").toString());
            // Parses the cached user JSON into UserInfo and writes it back with HTML escaping off,
            // so characters such as < and = stay literal. Any fields that UserInfo lacks are
            // dropped.
            Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
            String string = SharedPreferencesUtil.getData("userInfoCacheKey", "").toString();
            UserInfo userInfos = gsons.fromJson(string, UserInfo.class);
            String userInfo = gsons.toJson(userInfos);
            resolveIntent.putExtra("userinfo", userInfo);
            // Caller parameters are added last, so a key such as "token" replaces the cached value
            // set above.
            if (params != null && params.size() > 0) {
                for (String s : params.keySet()) {
                    resolveIntent.putExtra(s, params.get(s));
                }
            }

            // NEW_TASK lets this start from a context that is not an Activity.
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resolveIntent);
            return true;
        }
        return false;
    }

    /**
     * 向Intent写入用户信息和平台信息.
     *
     * @param context 上下文.
     * @param baseIntent 要写入参数的Intent.
     */
    static public void buildIntentForUserInfoAndPlatformInfo(Context context, Intent baseIntent) {
        // Every value is read as a string from preferences with an empty default. Any exception is
        // printed, and the intent keeps whatever extras were already added.
        try {
            String userInfo = PreferencesUtils.getString(context, "userInfoCacheKey", "");
            baseIntent.putExtra("account", PreferencesUtils.getString(context, "usernameCacheKey", ""));
            baseIntent.putExtra("password", PreferencesUtils.getString(context, "passwordCacheKey", ""));
            baseIntent.putExtra("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
            baseIntent.putExtra("userID", PreferencesUtils.getString(context, "userIdCacheKey", ""));
            baseIntent.putExtra("userInfo", userInfo);
            baseIntent.putExtra("inorout", "in");
            Bundle pi = new Bundle();
            pi.putInt("platform_version", 5);
            pi.putString("platform_packageName", "com.caldanor.template.sd");
            pi.putString("platform_URL_IN2", "http://"
                    + UrlConfig2017.ip + ":" + UrlConfig2017.port);
            pi.putString("platform_URL_OUT2", "http://"
                    + UrlConfig2017.ip + ":" + UrlConfig2017.port);
            pi.putString("platform_BASE_PATH", UrlConfig2017.workplace + "/");
            baseIntent.putExtra("platformInfo", pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When INFO is empty, a default change note is shown instead. Because FORCE_UPDATE == 1 is
     * passed as isShowNegativeBtn, the cancel button appears only when FORCE_UPDATE is 1, and with
     * a null negative action it just closes the dialog.
     */
    public static void updateApk(Context context, final AppBean newApp) {
        String content = StringUtils.isEmpty(newApp.getINFO()) ? "1、优化系统内容" : newApp.getINFO();
        NoticeDialog.getInstance().showUsualNoticeDialog(context, "版本更新", "更新内容\n" + content, "更新", "取消", newApp.FORCE_UPDATE == 1, new NoticeDialog.PositiveAction() {
            @Override
            public void sure() {
                ApkDownload.get().Download(context, newApp, false);
            }
        }, null);
    }

}
