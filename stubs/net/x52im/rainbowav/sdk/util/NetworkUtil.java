/* Stand-in for the real-time audio/video SDK (net.x52im.rainbowav.sdk.util): the network state. */
package net.x52im.rainbowav.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int APN_NONE = 0;
    public static final int APN_WIFI = 1;
    public static final int APN_MOBILE = 2;

    public static boolean isNetSupport(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前接入方式：APN_NONE、APN_WIFI或APN_MOBILE */
    public static int getApn(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return APN_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? APN_WIFI : APN_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
