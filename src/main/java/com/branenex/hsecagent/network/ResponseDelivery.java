/*
 * Posted to NetworkUtil2's handler by UrlConnectionRunnable so the callback receives the response
 * text on the handler's thread.
 */
package com.branenex.hsecagent.network;

class ResponseDelivery implements Runnable {

  final UrlConnectionRunnable runnable;
  final String response;

  ResponseDelivery(UrlConnectionRunnable runnable, String response) {
    this.runnable = runnable;
    this.response = response;
  }

  @Override
  public void run() {
    runnable.callback.onSuccess(response);
  }
}
