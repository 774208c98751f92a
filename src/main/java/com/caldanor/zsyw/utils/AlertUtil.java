package com.caldanor.zsyw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示框与Toast
 */
public class AlertUtil {

    private static AlertUtil instance;

    public static synchronized AlertUtil getInstance() {
        if (instance == null) {
            instance = new AlertUtil();
        }
        return instance;
    }

    /**
     * 弹出带"确定"按钮的提示框
     */
    public void alert(Context context, String msg) {
        // This needs an Activity context that is still showing, since an application context
        // cannot host the dialog window.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
