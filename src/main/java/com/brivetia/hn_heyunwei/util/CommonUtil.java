package com.brivetia.hn_heyunwei.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.brivetia.terminal20170418.BaseApplication;

/**
 * 网络判断、Toast提示、手机号校验
 */
public class CommonUtil {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null service is treated as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected means a link is up, not that a server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * Uses the application context, so it needs no activity. Like any Toast, it must be called on
     * a thread with a Looper.
     */
    public static void showToastShort(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕中间显示的Toast
     */
    public static void showToastCenter(Activity activity, String msg) {
        // Uses the activity rather than the application so the toast belongs to that page.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 是否为11位手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must be 1, then 3 to 9, then nine more digits. A leading +86, spaces or
        // a second digit of 0 to 2 fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
