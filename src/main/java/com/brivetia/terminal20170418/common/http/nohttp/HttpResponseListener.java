/*
 * Adapts the HTTP library's OnResponseListener to the app's HttpListener. It wraps each request in
 * an optional progress dialog and turns failures into toasts for the user. The constructor builds
 * the dialog only when an Activity is given and loading is wanted, and it ties cancelling the
 * dialog to the request. onStart shows the dialog and onFinish dismisses it, each only while the
 * Activity is still alive. onSucceed passes 200 and 304 responses to the callback and sends any
 * other status through onFailed as a parse error. onFailed shows a toast that matches the
 * exception type and then calls the callback's onFailed.
 */
package com.brivetia.terminal20170418.common.http.nohttp;

import android.app.Activity;
import android.content.DialogInterface;

import com.caldanor.component.nohttp.Logger;
import com.caldanor.component.nohttp.error.NetworkError;
import com.caldanor.component.nohttp.error.NotFoundCacheError;
import com.caldanor.component.nohttp.error.ParseError;
import com.caldanor.component.nohttp.error.TimeoutError;
import com.caldanor.component.nohttp.error.URLError;
import com.caldanor.component.nohttp.error.UnKnownHostError;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.nohttp.rest.RestResponse;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.common.utils.Util;
import com.tengpangzhi.cloudview.CloudProgressDialog;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * 回调监听类 在请求时显示进度对话框,可以设置取消请求
 * 
 * 
 * @param <T>
 *            请求回来的json转成的具体的javabeen
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

	// 请求的javabeen对象
	private Request<?> mRequest;
	// 弹出的Dialog
	private CloudProgressDialog cloudProgressDialog;
	// 弹出Dialog的Activity
	private Activity mActivity;
	// 请求回调接口
	private HttpListener<T> callback;

	/**
	 * @param activity
	 *            Activity
	 * @param request
	 *            请求的javabeen
	 * @param httpCallback
	 *            回调
	 * @param canCancel
	 *            弹出的进度框是否允许back取消
	 * @param isLoading
	 *            是否显示Dialog
	 */
	public HttpResponseListener(Activity activity, Request<?> request,
			HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
		mActivity = activity;
		mRequest = request;

		// Without an Activity, or with isLoading false, the dialog stays null, which makes onStart
		// and onFinish do nothing.
		if (activity != null && isLoading) {
			cloudProgressDialog = new CloudProgressDialog(activity,
					"加载中,请稍候...");
			cloudProgressDialog.setCancelable(canCancel);
			// Backing out of the dialog, which is possible only when canCancel is true, cancels
			// the request stored in mRequest.
			cloudProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// 调用取消方法取消请求
							mRequest.cancel();
						}
					});
		}
		this.callback = httpCallback;
	}

	/**
	 * 请求开始时显示出Dialog
	 */
	@Override
	public void onStart(int what) {
		// Shows the dialog only if it exists, is not already showing, and its Activity is neither
		// finishing nor destroyed, so it never opens on a dead Activity's window.
		if (cloudProgressDialog != null
				&& ((mActivity != null && !mActivity.isFinishing() && !mActivity
						.isDestroyed()) || mActivity == null)
				&& !cloudProgressDialog.isShowing())
			cloudProgressDialog.show();
	}

	/**
	 * 请求结束后隐藏Dialog
	 */
	@Override
	public void onFinish(int what) {
		// Uses the same liveness check as onStart, so a response that arrives after the Activity
		// is finishing or destroyed leaves the dialog alone.
		if (((mActivity != null && !mActivity.isFinishing() && !mActivity
				.isDestroyed()) || mActivity == null)
				&& cloudProgressDialog != null && cloudProgressDialog.isShowing())
			cloudProgressDialog.dismiss();

	}

	/**
	 * 请求成功
	 */
	@Override
	public void onSucceed(int what, Response<T> response) {
		// With no callback the whole response is ignored, and no toast appears even for a non-OK
		// status.
		if (callback != null) {
			int coce = response.responseCode();
			// Only 200 and 304 count as success; for example, a 500 reply delivered here is turned
			// into a failure below.
			if (coce == HttpURLConnection.HTTP_OK
					|| coce == HttpURLConnection.HTTP_NOT_MODIFIED) {
				callback.onSucceed(what, response);
			} else {
				// Keeps the request, cache flag, headers and network time, but sets a null result
				// and a ParseError, so onFailed shows the parse-error toast and the callback
				// receives a failure.
				Response<T> error = new RestResponse<T>(response.request(),
						response.isFromCache(), response.getHeaders(), null,
						response.getNetworkMillis(), new ParseError("数据错误"));
				onFailed(what, error);
			}
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailed(int what, Response<T> response) {
		Exception exception = response.getException();
		// The first matching exception type picks the toast text, and any type not listed gets the
		// unknown-error message; the application instance is used, so no Activity is needed.
		if (exception instanceof NetworkError) {// 网络不好
			Util.ToastUtil.showToast(BaseApplication.mInstance, "请检查网络");
		} else if (exception instanceof TimeoutError) {// 请求超时
			Util.ToastUtil.showToast(BaseApplication.mInstance, "请求超时，网络不好或者服务器不稳定");
		} else if (exception instanceof UnKnownHostError) {// 找不到服务器
			Util.ToastUtil.showToast(BaseApplication.mInstance, "未发现指定服务器，清切换网络后重试");
		} else if (exception instanceof URLError) {// URL是错的
			Util.ToastUtil.showToast(BaseApplication.mInstance, "URL错误");
		} else if (exception instanceof NotFoundCacheError) {
			Util.ToastUtil.showToast(BaseApplication.mInstance, "没有找到缓存");
		}
		else if (exception instanceof ProtocolException) {
			Util.ToastUtil.showToast(BaseApplication.mInstance, "系统不支持的请求方法");
		} else if (exception instanceof ParseError) {
			Util.ToastUtil.showToast(BaseApplication.mInstance, "解析数据时发生错误");
		} else {
			Util.ToastUtil.showToast(BaseApplication.mInstance, "未知错误");
		}
		Logger.e("错误：" + exception.getMessage());

		// The toast and log come first; with a null callback only they happen.
		if (callback != null)
			callback.onFailed(what, response);

	}
}
