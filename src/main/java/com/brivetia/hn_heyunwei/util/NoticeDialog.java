/*
 * Builds Android dialogs for callers: a notice with optional confirm and cancel buttons wired to
 * caller callbacks, a download dialog around a layout the caller passes in, and a horizontal
 * percentage progress dialog. getInstance hands out one lazily created shared instance. The dialog
 * methods keep no state between calls and each makes its own builder. build stores its builder in
 * a static field that the dialog methods do not read. Callers add behaviour through the
 * PositiveAction and NegativeAction interfaces.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

/**
 * 系统弹框类
 *
 */
public class NoticeDialog {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static NoticeDialog instance;
    /**
     * Holds the builder from the most recent build call; each call replaces it.
     */
    private static AlertDialog.Builder builder;

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * Creates a new builder bound to the given context, stores it in the static field over any
     * earlier one, and returns it.
     */
    public AlertDialog.Builder build(Context context) {
        builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * 普通的dialog
     *
     * @param context
     * @param title
     * @param content
     * @param positiveContent
     * @param negativeContent
     */
    public void showUsualNoticeDialog(Context context, String title, String content, String positiveContent,
            String negativeContent, boolean isShowNegativeBtn, final PositiveAction positiveAction, final
            NegativeAction negativeAction) {
        // This local builder shadows the static field, so the dialog never touches the builder
        // kept by build.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title, message and each button are added only when their text passes TextUtil.isNotNull,
        // so a caller can leave out any of them.
        if (TextUtil.isNotNull(title)) {
            builder.setTitle(title);
        }
        if (TextUtil.isNotNull(content)) {
            builder.setMessage(content);
        }
        if (TextUtil.isNotNull(positiveContent)) {
            builder.setPositiveButton(positiveContent, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses before calling back, so the callback runs after the dialog has
                    // started closing.
                    dialog.dismiss();
                    if (positiveAction != null) {
                        positiveAction.sure();
                    }
                }
            });
        }
        // The negative button needs both a text and isShowNegativeBtn true; for example, a
        // negative text with false gives a dialog with only the positive button.
        if (TextUtil.isNotNull(negativeContent) && isShowNegativeBtn) {
            builder.setNegativeButton(negativeContent, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // cancel rather than dismiss, so any cancel listener set on the dialog also
                    // fires before it closes.
                    dialog.cancel();
                    if (negativeAction != null) {
                        negativeAction.cancal();
                    }
                }
            });
        }
        // The back key cannot close the dialog, so it closes only through one of the buttons added
        // above.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 下载逻辑中的弹窗
     *
     * @param context
     */
    public AlertDialog showDownloadDialog(Context context, View layout, final NegativeAction negativeAction) {
        // Returns the dialog without showing it; the caller decides when to call show and dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请稍后，正在下载...");

        View v = View.inflate(context, R.layout.update_progress, null);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        TextView textV = (TextView) v.findViewById(R.id.update_progress_text);

        // The dialog body is the caller's layout, so the caller updates any progress views inside
        // it.
        builder.setView(layout);
        builder.setCancelable(false);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (negativeAction != null) {
                    negativeAction.cancal();
                }
            }
        });
        // setCancelable(false) together with setCanceledOnTouchOutside(false) leaves the cancel
        // button as the only way for the user to close it.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 下载进度弹窗，百分比
     *
     * @param context
     * @return
     */
    public ProgressDialog showProgressDialog(Context context) {
        // Returned unshown. The range is fixed at 0 to 100, so callers pass a percentage:
        // setProgress(42) fills 42 percent of the bar.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("正在下载中");
        progressDialog.setMessage("请您稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        return progressDialog;
    }

    /**
     * Invoked by showUsualNoticeDialog after the positive button has dismissed the dialog.
     */
    public interface PositiveAction {
        void sure();
    }

    /**
     * Invoked after the negative button has cancelled the dialog.
     */
    public interface NegativeAction {
        void cancal();
    }
}
