/*
 * Runs HttpUtil.request on AsyncTask's background thread with a parameter map and headers, then in
 * onPostExecute on the UI thread gives a non-null result to the callback's onSuccess; the callback
 * is also passed to HttpUtil.request.
 */
package com.branenex.hsecagent.network;

import android.content.Context;
import android.os.AsyncTask;

import com.branenex.hsecagent.callback.OnHttpResponse;

import java.util.Map;

final class MapHttpTask extends AsyncTask<Void, Void, String> {

  private final Context context;
  private final String url;
  private final Map params;
  private final Map headers;
  private final OnHttpResponse callback;

  MapHttpTask(Context context, String url, Map params, Map headers, OnHttpResponse callback) {
    this.context = context;
    this.url = url;
    this.params = params;
    this.headers = headers;
    this.callback = callback;
  }

  @Override
  protected String doInBackground(Void... params) {
    // this.params is needed because the varargs parameter, also named params, hides the field.
    return HttpUtil.request(context, url, this.params, headers, callback);
  }

  @Override
  protected void onPostExecute(String response) {
    super.onPostExecute(response);
    if (callback != null && response != null) {
      callback.onSuccess(response);
    }
  }
}
