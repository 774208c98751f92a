package com.caldanor.component.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.caldanor.component.nohttp.Headers;
import com.caldanor.component.nohttp.Logger;
import com.caldanor.component.nohttp.error.NetworkError;
import com.caldanor.component.nohttp.error.ParseError;
import com.caldanor.component.nohttp.error.TimeoutError;
import com.caldanor.component.nohttp.error.URLError;
import com.caldanor.component.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * 请求队列：在工作线程里用HttpURLConnection执行请求，回调都发到主线程。
 */
public class RequestQueue {

    /**
     * Connect and each read may wait up to 10 * 1000 ms = 10 seconds; after that the failure
     * becomes a TimeoutError.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so cancelBySign and cancelAll can iterate on the caller's thread while worker
     * threads add and remove entries.
     */
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        // Core and max size are equal and the queue is unbounded, so at most threadPoolSize
        // requests run at once and the rest wait in order. threadPoolSize must be at least 1 or
        // the constructor throws.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // 空闲的线程会退出，不用的队列不占线程。
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    /**
     * 添加请求，按添加顺序在工作线程执行。
     *
     * @param what     用来标志请求，回调时原样带回。
     * @param request  请求。
     * @param listener 回调，在主线程执行。
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        // After stop() the request is dropped without any callback, not even onFinish.
        if (mExecutor.isShutdown()) {
            Logger.e("请求队列已停止：" + request.url());
            return;
        }
        // Tracked before it runs, so a request still waiting in the executor can be canceled.
        mRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Canceled while waiting: no callbacks at all.
                if (request.isCanceled()) {
                    mRequests.remove(request);
                    return;
                }
                // Both callbacks go through the same main-thread handler, so onStart always runs
                // before the result callbacks.
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = execute(request);
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        // Only the exception decides success, so an HTTP error code such as 404
                        // whose body parses still goes to onSucceed.
                        if (response.getException() == null) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                        listener.onFinish(what);
                    }
                });
                // Removed before the posted callbacks run. A cancelAll after this point no longer
                // reaches the request, so its result still gets delivered.
                mRequests.remove(request);
            }
        });
    }

    /**
     * 取消标志等于sign的请求。
     */
    public void cancelBySign(Object sign) {
        for (Request<?> request : mRequests) {
            // Matches by identity or equals, so a null sign cancels only requests whose cancel
            // sign is null.
            if (sign == request.getCancelSign() || (sign != null && sign.equals(request.getCancelSign()))) {
                request.cancel();
            }
        }
    }

    /**
     * 取消队列中所有请求。
     */
    public void cancelAll() {
        for (Request<?> request : mRequests) {
            request.cancel();
        }
    }

    /**
     * 停止队列：取消所有请求，之后添加的请求不再执行。
     */
    public void stop() {
        cancelAll();
        // cancelAll comes first so already-posted callbacks are suppressed. shutdownNow then drops
        // queued tasks and interrupts running ones.
        mExecutor.shutdownNow();
    }

    /** 请求取消后不再回调。 */
    private void post(final Request<?> request, final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the callback runs, not when it is posted, so a cancel made in
                // between still suppresses it.
                if (!request.isCanceled()) callback.run();
            }
        });
    }

    /**
     * Every Exception becomes a failed response instead of being thrown. A failed response has a
     * null result and a non-null exception.
     */
    private static <T> Response<T> execute(Request<T> request) {
        long start = System.currentTimeMillis();
        Headers headers = null;
        HttpURLConnection connection = null;
        try {
            boolean hasBody = request.getRequestMethod().allowRequestBody();
            String params = request.encodeParams();
            String url = request.url();
            String body = null;
            String contentType = null;
            // A method that allows a body sends the custom body if one is set, otherwise the
            // params as a form. Other methods put the params in the URL.
            if (hasBody && request.getDefineBody() != null) {
                body = request.getDefineBody();
                contentType = request.getDefineContentType();
            } else if (hasBody) {
                body = params;
                contentType = "application/x-www-form-urlencoded; charset=utf-8";
            } else if (params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            request.setConnection(connection);
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                // The connection defaults are changed only when the request supplies its own
                // factory or verifier.
                if (request.getSSLSocketFactory() != null) https.setSSLSocketFactory(request.getSSLSocketFactory());
                if (request.getHostnameVerifier() != null) https.setHostnameVerifier(request.getHostnameVerifier());
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getRequestMethod().name());
            if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
            for (Map.Entry<String, List<String>> entry : request.getHeaders().entrySet()) {
                // 长度由请求体算出。
                if ("Content-Length".equalsIgnoreCase(entry.getKey())) continue;
                for (String value : entry.getValue()) {
                    connection.addRequestProperty(entry.getKey(), value);
                }
            }
            if (body != null) {
                // The length is counted in UTF-8 bytes, not chars: "中文" is 2 chars but 6 bytes.
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                // Content-Length is sent as bytes.length and the body is streamed without
                // buffering, so exactly that many bytes must be written.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }

            int code = connection.getResponseCode();
            headers = new Headers(code, connection.getHeaderFields());
            // For codes of 400 and above the body comes from the error stream, which can be null.
            // A null stream gives an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            // The time covers connecting, sending and reading, but not parsing.
            long millis = System.currentTimeMillis() - start;
            T result;
            try {
                result = request.parseResponse(headers, data);
            } catch (Exception e) {
                // The headers are kept, so the response code is still available on a parse
                // failure.
                return new RestResponse<>(request, false, headers, null, millis, new ParseError("解析数据时发生错误", e));
            }
            return new RestResponse<>(request, false, headers, result, millis, null);
        } catch (Exception e) {
            Logger.e(request.url() + " 请求失败：" + e);
            // headers is still null when the failure came before a response code arrived.
            return new RestResponse<>(request, false, headers, null, System.currentTimeMillis() - start, toError(e));
        } finally {
            if (connection != null) connection.disconnect();
            // Cleared on every path, so the request never holds a finished connection.
            request.setConnection(null);
        }
    }

    /** 把异常转成调用方区分的错误。 */
    private static Exception toError(Exception e) {
        // A null message becomes the text "null".
        String message = String.valueOf(e.getMessage());
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return new URLError(message, e);
        } else if (e instanceof UnknownHostException) {
            return new UnKnownHostError(message, e);
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutError(message, e);
        } else if (e instanceof ProtocolException) {
            // Returned as is, not wrapped as a NetworkError.
            return e;
        } else if (e instanceof IOException) {
            return new NetworkError(message, e);
        }
        return e;
    }

    /**
     * Reads to the end and always closes the stream, even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
