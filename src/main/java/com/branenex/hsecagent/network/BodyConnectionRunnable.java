/*
 * Sends one request with an optional string body on a RequestExecutor thread, where
 * NetworkUtil2.sendRequestWithBody queues it. Only a 200 status whose body reads successfully
 * counts as success: the text is wrapped in BodyResponseDelivery, posted to NetworkUtil2's shared
 * handler, and run returns early. Every other outcome that run catches ends in
 * NetworkUtil2.notifyFailure, which posts a FailureNotifier to the same handler.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.UploadCallback;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class BodyConnectionRunnable implements Runnable {

  /**
   * Header name and value are computed once at class load and sent on every request made by this
   * class.
   */
  private static final String KEY_HEADER = decode("");
  private static final String VAL_HEADER = decode("");
  final String url;
  final String method;
  /**
   * Package-private so BodyResponseDelivery can reach it when handing over the response text.
   */
  final UploadCallback callback;
  final String body;

  BodyConnectionRunnable(String url, String method, String body, UploadCallback callback) {
    this.url = url;
    this.method = method;
    this.body = body;
    this.callback = callback;
  }

  // XORs each character with a key repeating every five positions.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int k = i % 5;
      chars[i] = (char) (chars[i] ^ (k == 0 ? 66 : k == 1 ? 85 : k == 2 ? 111 : k == 3 ? 84 : 83));
    }
    return new String(chars).intern();
  }

  @Override
  public void run() {
    HttpURLConnection connection = null;
    try {
      URL u = new URL(url);
      connection = (HttpURLConnection) u.openConnection();
      connection.setDoInput(true);
      // Output must be enabled before connect for getOutputStream below to succeed.
      connection.setDoOutput(true);
      connection.setRequestMethod(method);
      // A connect or read taking longer than 5000 ms throws SocketTimeoutException, which is
      // caught below and leads to the failure callback.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.setUseCaches(false);
      connection.setRequestProperty(KEY_HEADER, VAL_HEADER);
      connection.connect();
      // The writer encodes the body with the platform default charset.
      OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
      // With a null body the stream is closed with nothing written, so the request goes out with
      // an empty body.
      if (body != null) {
        out.write(body);
        out.flush();
      }
      out.close();
      int status = connection.getResponseCode();
      // Only exactly 200 is success; 201 or 204, for example, go to the failure callback.
      if (status == 200) {
        String response = NetworkUtil2.readResponse(connection.getInputStream());
        if (response != null) {
          NetworkUtil2.getMainHandler().post(new BodyResponseDelivery(this, response));
          // Returning from inside try still runs the finally block, which disconnects, and skips
          // the failure notice at the end of run.
          return;
        }
        // Reached when readResponse returned null after an IOException; finally disconnects again
        // and failure is posted.
        connection.disconnect();
      } else {
        connection.disconnect();
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      // Only IOException and its subclasses are caught; a RuntimeException leaves run after the
      // finally block without any callback.
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    NetworkUtil2.notifyFailure(callback);
  }
}
