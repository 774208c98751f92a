package com.brivetia.terminal20170418.permiso;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * 发起权限申请的页面：Activity 或 Fragment（结果回到各自的 onRequestPermissionsResult）
 */
public class ContextWrap {

    private final Activity activity;
    private final Fragment fragment;

    /**
     * The factories guarantee that exactly one of activity and fragment is non-null.
     */
    private ContextWrap(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ContextWrap of(Activity activity) {
        return new ContextWrap(activity, null);
    }

    public static ContextWrap of(Fragment fragment) {
        return new ContextWrap(null, fragment);
    }

    public Activity getActivity() {
        // The fragment's activity is null while it is not attached.
        return fragment != null ? fragment.getActivity() : activity;
    }

    void requestPermissions(String[] permissions, int requestCode) {
        if (fragment != null) {
            // Requesting through the fragment sends the result to the fragment's
            // onRequestPermissionsResult rather than the activity's.
            fragment.requestPermissions(permissions, requestCode);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
