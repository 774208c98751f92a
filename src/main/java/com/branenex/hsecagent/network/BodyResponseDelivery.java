/*
 * Posted to NetworkUtil2's handler by BodyConnectionRunnable so that the callback receives the
 * response text on the handler's thread.
 */
package com.branenex.hsecagent.network;

class BodyResponseDelivery implements Runnable {

  final BodyConnectionRunnable runnable;
  final String response;

  BodyResponseDelivery(BodyConnectionRunnable runnable, String response) {
    this.runnable = runnable;
    this.response = response;
  }

  @Override
  public void run() {
    runnable.callback.onSuccess(response);
  }
}
