/*
 * Callback for an HTTP result; BodyHttpTask and MapHttpTask call onSuccess only with a non-null
 * response.
 */
package com.branenex.hsecagent.callback;

public interface OnHttpResponse {
  void onSuccess(String result);

  void onFail(String error);
}
