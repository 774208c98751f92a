/*
 * Sends one request without a body on a RequestExecutor thread, where NetworkUtil2.sendRequest
 * queues it, with 10-second timeouts and one constant header. A 200 status with a readable body is
 * posted to NetworkUtil2's handler as a ResponseDelivery; any other status, a null body, or any
 * exception ends in NetworkUtil2.notifyFailure.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.UploadCallback;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlConnectionRunnable implements Runnable {

  private static final String VAL_HEADER = decode("");
  private static final String KEY_HEADER = decode("");
  final String url;
  final String method;
  /**
   * Package-private so ResponseDelivery can call it.
   */
  final UploadCallback callback;

  UrlConnectionRunnable(String url, String method, UploadCallback callback) {
    this.url = url;
    this.method = method;
    this.callback = callback;
  }

  // XORs each character with a key repeating every five positions.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int k = i % 5;
      chars[i] = (char) (chars[i] ^ (k == 0 ? 107 : k == 1 ? 79 : k == 2 ? 56 : k == 3 ? 39 : 59));
    }
    return new String(chars).intern();
  }

  @Override
  public void run() {
    HttpURLConnection connection = null;
    try {
      URL u = new URL(url);
      connection = (HttpURLConnection) u.openConnection();
      connection.setDoOutput(false); // no body: output mode would turn a GET into a POST
      connection.setRequestMethod(method);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setUseCaches(false);
      connection.setRequestProperty(KEY_HEADER, VAL_HEADER);
      connection.connect();
      int status = connection.getResponseCode();
      if (status == 200) {
        String response = NetworkUtil2.readResponse(connection.getInputStream());
        if (response != null) {
          NetworkUtil2.getMainHandler().post(new ResponseDelivery(this, response));
          // The finally block still disconnects, and the failure notice below is skipped.
          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    NetworkUtil2.notifyFailure(callback);
  }
}
