/*
 * Stand-in for OkGo's callback base (com.lzy.okgo.callback): the request calls onStart, then
 * onSuccess or onError, then onFinish, all on the main thread; convertResponse runs on the
 * network thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    /** 在网络线程中把okhttp的响应转换成T */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
