/*
 * Wraps one shared NoHttp request queue in a lazily created singleton and offers helpers that
 * build GET and form POST string requests, resolve relative paths against the server address in
 * UrlConfig2017, and enqueue them. Each enqueued request gets an SSL socket factory and hostname
 * verifier built on the platform's default trust store. Each request also gets a new
 * NoHttpManager, which handles the loading dialog and passes results to the caller's
 * NoHttpListener. Static helpers expose the same TLS settings for OkHttp clients and plain URL
 * connections.
 */
package com.brivetia.hn_heyunwei.nohttp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.brivetia.hn_heyunwei.util.WebLog;
import com.brivetia.terminal20170418.UrlConfig2017;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class NoHttpCallBack {

    /**
     * Created once in the constructor, so every request, cancel and stop from any caller acts on
     * this single queue.
     */
    private final RequestQueue mQueue;
    private static NoHttpCallBack callService;


    private NoHttpCallBack() {
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, and with them two
     * queues.
     */
    public static synchronized NoHttpCallBack getInstance() {
        if (callService == null)
            callService = new NoHttpCallBack();
        return callService;
    }

    /**
     * 添加到请求队列。
     *
     * @param what    用来标志请求，当多个请求使用同一个{@link OnResponseListener}时非常有用。
     * @param request 请求对象。
     */
    public <T> void add(Context context, int what, Request<T> request, NoHttpListener<T> httpListener, Boolean canCanclem, Boolean showLoading) {
        // The factory is built fresh on each call, so every request carries its own SSLContext
        // over the same default trust store.
        request.setSSLSocketFactory(NoHttpCallBack.getSSLSocketFactory());
        request.setHostnameVerifier(NoHttpCallBack.getHostnameVerifier());
        // The what value is handed back through the listener callbacks, and canCanclem and
        // showLoading are unboxed into NoHttpManager's primitive booleans, so passing null for
        // either throws NullPointerException.
        mQueue.add(
                what,
                request,
                new NoHttpManager<T>(
                        context,
                        request,
                        httpListener,
                        canCanclem,
                        showLoading
                )
        );
    }



    public <T> void requestGet(Context context, int what, Map<String, String> header, Map<String, String> params, String url, NoHttpListener<String> httpListener, Boolean canCanclem, Boolean showLoading) {
        Request<String> request;
        // Logs the URL with its query exactly as passed in, before a relative path is prefixed
        // with the server address.
        WebLog.d(context,buildGetRequestParam(url, params));
        if (!url.startsWith("http")) {
            url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + url;
        }
        // GET parameters travel only in the query string, which is rebuilt here from the resolved
        // url.
        request = NoHttp.createStringRequest(buildGetRequestParam(url, params), RequestMethod.GET);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of skipping the
                // header.
                request.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        request.setSSLSocketFactory(NoHttpCallBack.getSSLSocketFactory());
        request.setHostnameVerifier(NoHttpCallBack.getHostnameVerifier());
        mQueue.add(
                what,
                request,
                new NoHttpManager<String>(
                        context,
                        request,
                        httpListener,
                        canCanclem,
                        showLoading
                )
        );
    }


    /**
     * Works like requestGet, except that params go through request.add instead of into the URL.
     * header and params may be null, but a null url throws at startsWith.
     */
    public <T> void requestStringPost(Context context, int what, Map<String, String> header, Map<String, String> params, String url, NoHttpListener<String> httpListener, Boolean canCanclem, Boolean showLoading) {
        if (!url.startsWith("http")) {
            url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + url;
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                request.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        request.setSSLSocketFactory(NoHttpCallBack.getSSLSocketFactory());
        request.setHostnameVerifier(NoHttpCallBack.getHostnameVerifier());
        mQueue.add(
                what,
                request,
                new NoHttpManager<String>(
                        context,
                        request,
                        httpListener,
                        canCanclem,
                        showLoading
                )
        );
    }

    /**
     * 根据sign取消队列中的请求，取消后将不会收到回调。
     *
     * @param sign 请求的标志，多个请求可以有相同的标志，调用此方法，相同标志的请求都会被取消，请谨慎使用。
     */
    public void cancelBySign(Object sign) {
        mQueue.cancelBySign(sign);
    }

    /**
     * 取消队列中所有请求。
     */
    public void cancelAll() {
        mQueue.cancelAll();
    }

    /**
     * 停止所有请求。
     */
    public void stopAll() {
        // This stops the queue itself, whereas cancelAll only drops requests, and nothing in this
        // class creates a replacement queue.
        mQueue.stop();
    }


    private String buildGetRequestParam(String url, Map<String, String> map) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        String geturl = builder.build().toString();
        return geturl;
    }


    /**
     * 获得一个主机校验的实例。
     *
     * @return the hostname verifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 获得一个使用系统默认证书校验的管理实例。
     *
     * @return the trust manager
     */
    public static X509TrustManager getTrustManager() {
        try {
            // A null KeyStore makes the factory load the system's default trusted CAs. The first
            // X509TrustManager found is returned, and a setup failure or the lack of one becomes
            // IllegalStateException.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 获得一个SSLClient实例。
     *
     * @return the OkHttpClient
     * @throws Exception the exception
     */
    public static OkHttpClient getSSLOkHttpClient() throws Exception {
        // OkHttp takes the trust manager alongside the socket factory, and both come from the same
        // default trust store.
        return new OkHttpClient.Builder().sslSocketFactory(getSSLSocketFactory(), getTrustManager())
                .hostnameVerifier(getHostnameVerifier())
                .build();

    }

    /**
     *  获得一个SSLSocketFactory实例
     * @return the SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(){
        SSLContext  sc = null;
        try {
            // Use the platform default trust manager
            TrustManager[] trustManagers = new TrustManager[] { getTrustManager() };

             // A new TLS context with no client key managers and only the default trust manager is
             // made on every call.
             sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new java.security.SecureRandom());
        } catch (Exception e) {
        }
        return sc.getSocketFactory();
    }


    /**
     * Opens the connection without connecting it. An "https" prefix gets the same TLS settings as
     * queued requests, and anything else is cast to HttpURLConnection. Any exception, such as a
     * malformed URL or a non-HTTP scheme, is logged and null is returned, so callers must check
     * for null.
     */
    public static URLConnection creatHttpConnect(String fileURL) {
        URLConnection connection = null;
        try {
            URL url = new URL(fileURL);
            if(fileURL.startsWith("https")){
                HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
                httpConn.setSSLSocketFactory(NoHttpCallBack.getSSLSocketFactory());
                httpConn.setHostnameVerifier(NoHttpCallBack.getHostnameVerifier());
                connection = (URLConnection) httpConn;
            }else{
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                connection = (URLConnection) httpConn;
            }
        } catch (Exception e) {
            Log.d("NoHttpCallBack","创建http链接失败报错："+e.getMessage());
        }
        return connection;

    }

    public static boolean isHttpsConnect(String fileURL) {
        if(fileURL.startsWith("https")){
            return true;
        }else{
            return false;
        }
    }



}
