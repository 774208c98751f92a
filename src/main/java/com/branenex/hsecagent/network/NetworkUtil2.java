/*
 * sendRequest and sendRequestWithBody wrap their arguments in UrlConnectionRunnable or
 * BodyConnectionRunnable and queue them on RequestExecutor's default pool at priority 10. On their
 * worker threads those runnables call back here to read the body with readResponse and to post
 * their outcome through the shared handler, either as a delivery runnable or, via notifyFailure,
 * as a FailureNotifier.
 */
package com.branenex.hsecagent.network;

import android.os.Handler;

import com.branenex.hsecagent.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class NetworkUtil2 {
  /**
   * Created during class initialization, so it binds to the Looper of whichever thread first uses
   * this class; on a thread without a Looper the Handler constructor throws.
   */
  private static Handler mainHandler = new Handler();

  static Handler getMainHandler() {
    return mainHandler;
  }

  private static String readStream(InputStream in) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int read;
    try {
      while ((read = in.read(buffer)) != -1) {
        baos.write(buffer, 0, read);
      }
      // Bytes are decoded with the platform default charset.
      return new String(baos.toByteArray(), Charset.defaultCharset());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        in.close();
        baos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached only if reading failed with an IOException; callers treat null as failure.
    return null;
  }

  private static void postFailure(UploadCallback callback) {
    getMainHandler().post(new FailureNotifier(callback));
  }

  public static void sendRequest(String method, String url, UploadCallback callback) {
    RequestExecutor.getInstance().executeOnDefaultPool(new UrlConnectionRunnable(url, method, callback), 10);
  }

  public static void sendRequestWithBody(String method, String url, String body, UploadCallback callback) {
    RequestExecutor.getInstance().executeOnDefaultPool(new BodyConnectionRunnable(url, method, body, callback), 10);
  }

  static String readResponse(InputStream in) {
    return readStream(in);
  }

  static void notifyFailure(UploadCallback callback) {
    postFailure(callback);
  }
}
