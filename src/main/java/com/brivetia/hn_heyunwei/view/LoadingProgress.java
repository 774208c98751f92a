package com.brivetia.hn_heyunwei.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载进度框
 */
public class LoadingProgress {

    /**
     * Holds at most one dialog for the whole app.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message, boolean cancelable) {
        // Any dialog already showing is closed first, so a new call replaces it.
        dismissprogress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissprogress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so that repeated calls do nothing.
            progressDialog = null;
        }
    }
}
