/*
 * Adapts NoHttp's OnResponseListener callbacks for one request to the app's NoHttpListener and
 * adds a loading dialog and a session check. The dialog is built in the constructor only for an
 * Activity context with showLoading set, shown in onStart and dismissed in onFinish. onSucceed
 * sends HTTP error codes to onFailed. Outside the login screen, a JSON code of 1004 sends the user
 * to LoginActivity instead of reaching the listener.
 */
package com.brivetia.hn_heyunwei.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.activity.LoginActivity;
import com.brivetia.hn_heyunwei.util.WebLog;
import com.brivetia.terminal20170418.common.utils.Util;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.json.JSONObject;

/**
 * <p>
 * 具体请求回调的返回方法.
 */
public class NoHttpManager<T> implements OnResponseListener<T> {

    private static final String TAG="NoHttpManager";

    private NoHttpListener<T> mListener;

    private QMUITipDialog mWaitDialog;
    private Context context;
    private boolean showLoading=true;
    private Request<T> mRequest;
    /**
     * Instantiates a new Nohttp manager.
     *
     * @param context           the context
     * @param request 请求
     * @param listener          the listener
     */
    public NoHttpManager(Context context, Request<T> request, NoHttpListener<T> listener, boolean canCancle,boolean showLoading) {
        this.context = context;
        mListener = listener;
        this.showLoading=showLoading;
        mRequest=request;
        // Non-Activity contexts get no dialog, so onStart and hideProgress do nothing for them.
        if (context!=null  && context instanceof Activity&&showLoading){
            mWaitDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载...")
                    .create();
            mWaitDialog.setCancelable(canCancle);
        }
    }

    @Override
    public void onStart(int what) {
        if (showLoading&&mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }


    @Override
    public void onSucceed(int what, Response<T> response) {
        WebLog.d(TAG,"executeAsyn--ResponseCode:"+response.responseCode());
        if(mListener==null) {
            return;
        }
        // Error statuses also arrive in onSucceed, so 404 or 500 becomes onFailed here while 200
        // or 302 continues.
        if(response.responseCode() >= 400 && response.responseCode() <= 599) {
            mListener.onFailed(what, response);
            return;
        }
        // The login screen gets the raw body without the 1004 check.
        if(context instanceof LoginActivity){
            mListener.onSucceed(what, response.get().toString());
        } else {
            try {
                // Only bodies starting with "{" are parsed, and optInt yields 0 when code is
                // absent, so only an explicit 1004 redirects to login. A parse error, a null body
                // or an exception thrown by the listener ends in a toast of the exception text.
                if(response.get().toString().startsWith("{")) {
                    if(new JSONObject(response.get().toString()).optInt("code") == 1004) {
                        Util.ToastUtil.showToast(context, "此用户已从其他设备登录，如需继续使用，请重新登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                }
                mListener.onSucceed(what, response.get().toString());
            }catch (Exception e){
                Util.ToastUtil.showToast(context, e.toString());
            }
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // Unlike onSucceed, failures are dropped when context is null.
        if (mListener != null&&context!=null) {
            mListener.onFailed(what, response);
        }
    }


    @Override
    public void onFinish(int what) {
        if (showLoading){
            hideProgress();
        }
    }

    /**
     * Hide progress.
     */
    public void hideProgress() {
        if (mWaitDialog != null) {
            if(mWaitDialog.isShowing()) {
                // The dialog's context wraps the Activity, and dismissing is skipped once that
                // Activity is finishing or destroyed. The field is cleared either way, so this
                // manager never shows the dialog again.
                Context context = ((ContextWrapper) mWaitDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        mWaitDialog.dismiss();
                    }
                } else
                    mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }

    }
}
