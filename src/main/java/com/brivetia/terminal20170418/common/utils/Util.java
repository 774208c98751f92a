package com.brivetia.terminal20170418.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.NetTool;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 通用工具：提示、包名、应用访问量、定位文字、参数签名
 */
public class Util {

    /**
     * 提示
     */
    public static class ToastUtil {

        /**
         * 短时提示，可在任意线程调用
         */
        public static void showToast(final Context context, final String msg) {
            if (context == null) {
                return;
            }
            // On the main thread the toast shows at once; from other threads it is posted there,
            // because a Toast needs a looper thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 包信息
     */
    public static class PackageUtil {

        /** 本应用包名 */
        public static String getPackageName(Context context) {
            return context.getPackageName();
        }
    }

    /**
     * 系统信息
     */
    public static class SystemUtil {
    }

    /**
     * 记录应用访问量：后台线程 POST /rest/client/app/use
     */
    public static void appUse(Context context, AppBean appBean) {
        if (appBean == null) {
            return;
        }
        // Application context, so the background thread does not hold the caller's Activity.
        final Context ctx = context.getApplicationContext();
        final Map<String, String> paramters = new HashMap<String, String>();
        try {
            // An empty cache parses to null and area is left out. Malformed JSON throws and is
            // only logged, and the request is still sent.
            AreaBean areaBean = MyTools.getGson().fromJson(PreferencesUtils.getString(ctx, "areaBeanCacheKey", ""), AreaBean.class);
            if (areaBean != null) {
                paramters.put("area", areaBean.NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramters.put("token", PreferencesUtils.getString(ctx, "tokenCacheKey", ""));
        paramters.put("appVersion", appBean.getVERSION());
        paramters.put("appType", appBean.getTYPE());
        paramters.put("appId", String.valueOf(appBean.getAPP_ID()));
        // ANDROID_ID identifies the device to the server.
        paramters.put("terminalId", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Built before the thread starts, from the stored ip and port.
        final String url = "http://" + PreferencesUtils.getString(ctx, "ip") + ":" + PreferencesUtils.getString(ctx, "port")
                + UrlConfig2017.workplace + UrlConfig2017.APP_USE;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Failures are only logged; nothing is retried or reported back.
                    NetTool.doPost(url, paramters, ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 定位结果转为 "地址,经度,纬度"；失败时为 "定位失败,错误码,错误信息"
     *
     * @param type 1 取详细地址，其它取城市
     */
    public static String getLocationStr(AMapLocation location, int type) {
        if (location == null) {
            // Keeps the "text,code,info" shape of the other failure result, with code and info
            // left empty.
            return "定位失败,,";
        }
        // AMapLocation reports success with error code 0.
        if (location.getErrorCode() != 0) {
            return "定位失败," + location.getErrorCode() + "," + location.getErrorInfo();
        }
        String name = type == 1 ? location.getAddress() : location.getCity();
        // Longitude comes before latitude, e.g. "Shanghai,121.47,31.23".
        return name + "," + location.getLongitude() + "," + location.getLatitude();
    }

    /**
     * 参数签名：按键名排序拼接非空参数 "k=v&"，末尾加 "key=密钥"，取 MD5 大写
     */
    public static String paramsSign(TreeMap<String, String> params) {
        String secretKey = "YOUR_SIGN_SECRET_KEY";
        StringBuilder stringBuilder = new StringBuilder();
        // TreeMap iterates keys in ascending order, so the signature does not depend on insertion
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Blank values are left out, so a key holding "" or " " signs the same as an absent
            // key.
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().trim().length() == 0) {
                continue;
            }
            // e.g. {b=2, a=1, c=""} gives "a=1&b=2&key=<secret>" before hashing.
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        stringBuilder.append("key=").append(secretKey);
        // Uppercase hex, unlike MD5Util.code, which returns lowercase.
        return MD5Util.code(stringBuilder.toString()).toUpperCase();
    }
}
