package com.brivetia.hn_heyunwei.util;

import android.view.View;

/**
 * 沉浸式状态栏下，给标题栏顶部留出状态栏的高度
 */
public class StatusBarUtils {

    public static void setStatusBarPadding(View view) {
        int statusBarHeight = 0;
        // A resId of 0 means the platform has no such dimen. The padding then stays as it was.
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = view.getResources().getDimensionPixelSize(resId);
        }
        // Adds to the existing top padding. Calling this twice on one view adds the height twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
