package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 在后台线程执行任务，同时显示不确定进度框；任务执行中可改写 showMessage 更新进度框文字，任务结束后进度框自动关闭
 */
class ixvodorPrinterAsyncProgress {
	/**
	 * 进度框当前显示的文字
	 */
	public static String showMessage = "";

	public static void indeterminate(Context context, Handler handler, String message, Runnable runnable,
			DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		indeterminate(context, handler, message, runnable, dismissListener, null, cancelable);
	}

	public static void indeterminate(Context context, final Handler handler, String message, final Runnable runnable,
			DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener,
			boolean cancelable) {
		showMessage = message;
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		final boolean[] finished = {false};
		// 每200毫秒把 showMessage 刷到进度框上
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (finished[0] || !dialog.isShowing())
					return;
				dialog.setMessage(showMessage);
				handler.postDelayed(this, 200);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							finished[0] = true;
							if (dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception ignored) {
								}
							}
						}
					});
				}
			}
		}).start();
	}
}
