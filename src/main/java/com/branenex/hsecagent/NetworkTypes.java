package com.branenex.hsecagent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 当前网络类型：类型名，移动网络另带子类型名（如 MOBILE LTE）；未联网为空串
 */
public class NetworkTypes {
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // The subtype name is empty for Wi-Fi, giving just "WIFI"; mobile networks give e.g.
        // "MOBILE LTE".
        String subtype = info.getSubtypeName();
        return TextUtils.isEmpty(subtype) ? info.getTypeName() : info.getTypeName() + " " + subtype;
    }
}
