package com.branenex.hsecagent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电量百分比，取不到时为 -1
 */
public class BatteryLevelReader {
    public static int getBatteryLevel(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to updates.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent, truncated: level 45 of scale 50 gives 90. A scale of 0 or less is
        // rejected to avoid dividing by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
