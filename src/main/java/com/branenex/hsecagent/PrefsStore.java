package com.branenex.hsecagent;

import android.content.Context;

/**
 * 设备标识：IdHolder 中没有时从偏好取（第一次生成）并放入 IdHolder
 */
public class PrefsStore {
    public static String getStoredValue(Context context) {
        // Cached in IdHolder, so preferences are read only once. Later calls return the same id.
        if (IdHolder.getDeviceId() == null) {
            IdHolder.setDeviceId(AppIdentityStore.getStoredId(context, PrefsStore.class.getName()));
        }
        return IdHolder.getDeviceId();
    }
}
