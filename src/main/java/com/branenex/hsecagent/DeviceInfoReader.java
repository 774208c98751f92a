package com.branenex.hsecagent;

import android.content.Context;
import android.os.Build;

/**
 * 设备厂商与型号
 */
public class DeviceInfoReader {
    public static String read(Context context) {
        // The context is not used. Manufacturer and model are joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
