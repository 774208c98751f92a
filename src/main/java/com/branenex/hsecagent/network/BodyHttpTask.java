/*
 * Runs HttpUtil.request on AsyncTask's background thread with a request body and headers, then in
 * onPostExecute on the UI thread passes a non-null result to the callback's onSuccess. The
 * callback is also handed to HttpUtil.request itself.
 */
package com.branenex.hsecagent.network;

import android.content.Context;
import android.os.AsyncTask;

import com.branenex.hsecagent.callback.OnHttpResponse;

import java.util.Map;

final class BodyHttpTask extends AsyncTask<Void, Void, String> {

  private final Context context;
  private final String url;
  private final Map headers;
  private final OnHttpResponse callback;
  private final Object body;

  BodyHttpTask(Context context, String url, Object body, Map headers, OnHttpResponse callback) {
    this.context = context;
    this.url = url;
    this.body = body;
    this.headers = headers;
    this.callback = callback;
  }

  @Override
  protected String doInBackground(Void... params) {
    return HttpUtil.request(context, url, body, headers, callback);
  }

  @Override
  protected void onPostExecute(String response) {
    super.onPostExecute(response);
    // A null result or a null callback produces no call here.
    if (callback != null && response != null) {
      callback.onSuccess(response);
    }
  }
}
