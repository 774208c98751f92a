package com.branenex.hsecagent;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

/**
 * 设备状态：已开启的定位方式、屏幕方向
 */
public class DeviceStateReader {
    /**
     * 已开启的定位提供者名称，逗号分隔
     */
    public static String getLocationProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed, e.g. "gps,network". Gives "" when there is no
        // location service.
        return lm == null ? "" : TextUtils.join(",", lm.getProviders(true));
    }

    /**
     * 屏幕方向（Configuration.ORIENTATION_*）
     */
    public static int getOrientation(Context context) {
        // Compare the result with the Configuration.ORIENTATION_* constants.
        return context.getResources().getConfiguration().orientation;
    }
}
