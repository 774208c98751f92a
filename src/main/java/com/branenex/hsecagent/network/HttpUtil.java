package com.branenex.hsecagent.network;

import android.content.Context;

import com.branenex.hsecagent.ConnectivityChecker;
import com.branenex.hsecagent.callback.OnHttpResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

  /**
   * GET 请求（异步）：params 编码后接在 url 后，成功时在主线程回调 onSuccess
   */
  public static void get(Context context, String url, Map<String, String> params, OnHttpResponse callback) {
    // Returns immediately; the result arrives only through the callback.
    new MapHttpTask(context, url, params, null, callback).execute();
  }

  /**
   * 请求（同步）。body 为 Map 时按表单编码接在 url 后以 GET 发送，否则按其字符串以 POST 发送；headers 逐个加到请求头。
   * 成功（200）返回应答正文；失败时回调 onFail 并返回 null。
   */
  public static String request(Context context, String url, Object body, Map headers, OnHttpResponse callback) {
    // The connectivity check is skipped when context is null. When offline, onFail gets null.
    if (context != null && !ConnectivityChecker.isConnected(context)) {
      fail(callback, null);
      return null;
    }
    HttpURLConnection connection = null;
    try {
      // A Map body means GET with a query string. Any other body, including null, means POST.
      boolean get = body instanceof Map;
      if (get && !((Map) body).isEmpty()) {
        // Uses "&" when the url already has a query: "a?x=1" with {y=2} gives "a?x=1&y=2". An
        // empty map leaves the url unchanged.
        url += (url.contains("?") ? "&" : "?") + encode(body);
      }
      connection = (HttpURLConnection) new URL(url).openConnection();
      if (connection instanceof HttpsURLConnection) {
        ((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier(null));
      }
      connection.setRequestMethod(get ? "GET" : "POST");
      connection.setDoOutput(!get);
      connection.setConnectTimeout(5000);
      // Both the connect and read timeouts are 5 seconds.
      connection.setReadTimeout(5000);
      connection.setUseCaches(false);
      if (headers != null) {
        for (Object key : headers.keySet()) {
          connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
        }
      }
      // A null body sends POST with nothing in the body.
      if (!get && body != null) {
        OutputStream out = connection.getOutputStream();
        out.write(encode(body).getBytes("UTF-8"));
        out.close();
      }
      int status = connection.getResponseCode();
      // Only 200 counts as success. Any other status, including other 2xx codes, reaches onFail as
      // its number in text.
      if (status == 200) {
        return NetworkUtil2.readResponse(connection.getInputStream());
      }
      fail(callback, String.valueOf(status));
    } catch (Exception e) {
      // Exceptions reach onFail as e.toString(), and the method returns null.
      fail(callback, e.toString());
    } finally {
      if (connection != null) {
        // On the success path the body has already been read, because the return value is computed
        // before this finally runs.
        connection.disconnect();
      }
    }
    return null;
  }

  private static String encode(Object body) throws Exception {
    if (!(body instanceof Map)) {
      return String.valueOf(body);
    }
    StringBuilder sb = new StringBuilder();
    Iterator it = ((Map) body).entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      if (sb.length() > 0) {
        sb.append('&');
      }
      // Keys and values are form-encoded as UTF-8, so a space becomes "+".
      sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
          .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
    }
    return sb.toString();
  }

  private static void fail(OnHttpResponse callback, String error) {
    // With no callback, failures are silent apart from the null return.
    if (callback != null) {
      callback.onFail(error);
    }
  }
}
