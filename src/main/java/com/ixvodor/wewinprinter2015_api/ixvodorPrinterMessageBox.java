/*
 * Shows the printer module's user messages: modal dialogs built on ixvodorPrinterDialogHelper, and
 * Android toasts. showAlertBox and showConfirmBox both build their dialog through
 * createMessageDialog, then set its cancel behaviour and show it. They differ in whether a cancel
 * button appears and whether the back key or an outside touch can close the dialog. The toast
 * overloads map the timeType and positionType enums to Toast lengths and Gravity flags. The
 * overload taking a millisecond count stores its toast in the static field and has a Timer show it
 * once more after that delay. Every public method catches any exception and only prints it to
 * standard output.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

 /**
  * Every member is static, so callers use the class methods directly rather than an instance.
  */
 class ixvodorPrinterMessageBox {
    /**
     * 自定义Toast使用的Toast对象，由定时器再次弹出
     */
    private static Toast toast = null;

    /**
     * 显示提示框；点击确定按钮后，执行一个任务；
     *
     * @param context        用户上下文
     * @param title          标题
     * @param message        弹出的信息内容
     * @param runnable       点击确定按钮之后，执行的任务
     * @param cancelRunnable 提示框被取消之后，执行的任务
     * @param canCancel      提示框是否能取消
     */
    public static void showAlertBox(Context context, String title, String message,
                                    final Runnable runnable, final Runnable cancelRunnable, boolean canCancel) {

        try {

            // Alert boxes pass null as the dialog's cancel task and false for the cancel button,
            // so the single button runs runnable. cancelRunnable is wired separately below as a
            // dialog cancel listener instead.
            Dialog dialog = createMessageDialog(context, title, message, runnable, null, false);
            dialog.setCancelable(canCancel);
            dialog.setCanceledOnTouchOutside(canCancel);

            // The listener is attached only when canCancel is true; with false the back key and
            // outside touches cannot cancel the dialog, and cancelRunnable is never attached.
            if (canCancel == true) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A null cancelRunnable is allowed; the dialog is still dismissed.
                                if (cancelRunnable != null) {
                                    cancelRunnable.run();
                                }
                                dialog.dismiss();
                            }
                        }
                );
            }
            dialog.show();

        } catch (Exception e) {
            // Failures while building or showing the dialog are only printed, so the caller gets
            // no signal that nothing appeared.
            System.out.println(("弹出提示框异常，原因：" + e.getMessage()));
        }
    }

    /**
     * 显示确认框，点击确定或者取消按钮后，执行一个任务
     *
     * @param context        用户上下文
     * @param title          标题
     * @param message        信息内容
     * @param confirmRunnable 点击确定按钮后，执行的任务
     * @param cancelRunnable  点击取消按钮后，执行的任务
     */
    public static void showConfirmBox(Context context, String title, String message,
                                      final Runnable confirmRunnable, final Runnable cancelRunnable) {

        try {
            // Confirm boxes pass both tasks and true, so a cancel button is shown, while the back
            // key and outside touches are disabled below.
            Dialog dialog = createMessageDialog(context, title, message, confirmRunnable, cancelRunnable, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            System.out.println(("弹出确认框异常，原因：" + e.getMessage()));
        }
    }

    /**
     * 生成一个消息对话框对象
     *
     * @param context      用户上下文
     * @param title        标题
     * @param contentStr   信息内容
     * @param confirmRunnable  点击确定按钮后，执行的任务
     * @param cancelRunnable 点击取消按钮后，执行的任务
     * @param isActivated  是否显示取消按钮
     * @return 消息对话框
     */
    private static Dialog createMessageDialog(Context context, String title, String contentStr,
                                              Runnable confirmRunnable, Runnable cancelRunnable,
                                              boolean isActivated) {

        // The helper is returned as a Dialog, so it is a Dialog subclass. Title and content are
        // set only when non-null and non-empty; otherwise whatever the helper starts with stays.
        ixvodorPrinterDialogHelper messageDialog = new ixvodorPrinterDialogHelper(context);
        if ((title != null) && (title.length() > 0)) {
            messageDialog.setTitleString(title);
        }
        if ((contentStr != null) && (contentStr.length() > 0)) {
            messageDialog.setContentString(contentStr);
        }
        // confirmRunnable is set only when non-null, but cancelRunnable is passed on even when
        // null, as showAlertBox always does.
        if (confirmRunnable != null) {
            messageDialog.setConfirmRunnable(confirmRunnable);
        }
        messageDialog.setShowCancelButton(isActivated);
        messageDialog.setCancelRunnable(cancelRunnable);

        return messageDialog;
    }

    // region Toast

    /**
     * Toast对象的弹出时间
     */
    public  enum timeType {
        /**
         * 弹出时间较长的Toast
         */
        longTime,
        /**
         * 弹出时间较短的Toast
         */
        shortTime;
    }

    /**
     * 弹出窗体的位置
     */
    public enum positionType {
        /**
         * 窗体位于正中间
         */
        center,
        /**
         * 窗体居中显示（水平）
         */
        center_horizontal,
        /**
         * 窗体居中显示（垂直）
         */
        center_vertical,
        /**
         * 窗体显示在左侧
         */
        left,
        /**
         * 窗体显示在右侧
         */
        right,
        /**
         * 窗体显示在下部
         */
        bottom,
        /**
         * 窗体填充整个窗口
         */
        fill,
        /**
         * 窗体水平填充
         */
        fill_horizontal,
        /**
         * 窗体垂直填充
         */
        fill_vertical;
    }

    /**
     * 弹出Toast消息提示框
     *
     * @param appendContent 附加的提示信息
     * @param context       用户上下文
     * @param timeT         显示的时间类型
     * @param positionT     弹出框显示的位置
     */
    public static void ToastMessage(CharSequence appendContent, Context context,
                                    timeType timeT, positionType positionT) {
        try {
            int time;
            int position;

            // Any value other than shortTime selects LENGTH_LONG. A null timeT makes the switch
            // throw a NullPointerException, which the catch below prints.
            switch (timeT) {
                case shortTime:
                    time = Toast.LENGTH_SHORT;
                    break;
                default:
                    time = Toast.LENGTH_LONG;
                    break;
            }

            // center has no case of its own and reaches the default, Gravity.CENTER. A null
            // positionT throws here and is caught below.
            switch (positionT) {
                case center_horizontal:
                    position = Gravity.CENTER_HORIZONTAL;
                    break;
                case center_vertical:
                    position = Gravity.CENTER_VERTICAL;
                    break;
                case left:
                    position = Gravity.LEFT;
                    break;
                case right:
                    position = Gravity.RIGHT;
                    break;
                case bottom:
                    position = Gravity.BOTTOM;
                    break;
                case fill:
                    position = Gravity.FILL;
                    break;
                case fill_horizontal:
                case fill_vertical:
                    position = Gravity.FILL_HORIZONTAL;
                    break;
                default:
                    position = Gravity.CENTER;
                    break;
            }

            // This local toast shadows the static field, so these overloads never touch the toast
            // that the timed overload re-shows.
            Toast toast = Toast.makeText(context, appendContent, time);
            toast.setGravity(position, 0, 0);
            toast.show();
        } catch (Exception e) {
            System.out.println(("弹出Toast框异常，原因：" + e.getMessage()));
        }
    }

    /**
     * 弹出Toast消息提示框，相对位置为窗体中间居中
     *
     * @param appendContent 附加的信息内容
     * @param context       用户上下文
     * @param timeT         显示的时间类型
     */
    public static void ToastMessage(CharSequence appendContent, Context context, timeType timeT) {
        // The shorter overloads fill in defaults (centred position, long duration) and run the
        // full four-argument version.
        ToastMessage(appendContent, context, timeT, positionType.center);
    }

    /**
     * 弹出Toast消息提示框
     *
     * @param appendContent 附加的信息内容
     * @param context       用户上下文
     * @param positionT     弹出框显示的位置
     */
    public static void ToastMessage(CharSequence appendContent, Context context,
                                    positionType positionT) {
        ToastMessage(appendContent, context, timeType.longTime, positionT);
    }

    /**
     * 弹出Toast消息提示框
     *
     * @param appendContent 附加的信息内容
     * @param context       用户上下文
     */
    public static void ToastMessage(CharSequence appendContent, Context context) {
        ToastMessage(appendContent, context, timeType.longTime, positionType.center);
    }

    /**
     * 弹出自定义Toast消息提示框，在指定时间后再次弹出，实现连续弹出的效果；
     *
     * @param appendContent 附加的信息内容
     * @param context       用户上下文
     * @param showTime      再次弹出前等待的时间（毫秒）
     * @param positionT     弹出框显示的位置
     */
    public static void ToastMessage(CharSequence appendContent, Context context, int showTime,
                                    positionType positionT) {
        try {
            int position;

            switch (positionT) {
                case center_horizontal:
                    position = Gravity.CENTER_HORIZONTAL;
                    break;
                case center_vertical:
                    position = Gravity.CENTER_VERTICAL;
                    break;
                case left:
                    position = Gravity.LEFT;
                    break;
                case right:
                    position = Gravity.RIGHT;
                    break;
                case bottom:
                    position = Gravity.BOTTOM;
                    break;
                case fill:
                    position = Gravity.FILL;
                    break;
                case fill_horizontal:
                case fill_vertical:
                    position = Gravity.FILL_HORIZONTAL;
                    break;
                default:
                    position = Gravity.CENTER;
                    break;
            }

            // The timed overload always uses LENGTH_LONG and writes the shared static field, which
            // ExecToast's task reads later.
            toast = Toast.makeText(context, appendContent, Toast.LENGTH_LONG);
            toast.setGravity(position, 0, 0);
            toast.show();
            // The call is inside the try, so a negative showTime, which Timer.schedule rejects
            // with IllegalArgumentException, is caught here after the first toast has already been
            // shown.
            ExecToast(showTime);
        } catch (Exception e) {
            System.out.println(("弹出自定义Toast框异常，原因：" + e.getMessage()));
        }
    }

    /**
     * 执行自定义Toast显示
     *
     * @param time 再次弹出前等待的时间（毫秒）
     */
    private static void ExecToast(int time) {
        // 采用定时器方式
        Timer timer = new Timer();
        // The task reads the static field when it fires, not when scheduled; if another timed call
        // replaced it in between, the newer toast is the one shown again.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        };
        // Runs once after time milliseconds on the new Timer's background thread. For example,
        // showTime 2000 shows the toast at once and again about two seconds later.
        timer.schedule(task, time);
    }
    // endregion
}
