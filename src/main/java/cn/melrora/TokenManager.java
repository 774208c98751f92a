/*
 * Fetches a user token over HTTP on a worker thread and hands the parsed result back on the main
 * thread. Both public methods check the listener on the caller's thread, queue work on a shared
 * pool, and call getToken to build a form-encoded body, POST it through HttpUtil and parse the
 * JSON with GsonUtil. The outcome is posted to a main-looper Handler, and any exception reaches
 * the listener as a null result.
 */
package cn.melrora;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.melrora.enums.HostType;
import cn.melrora.model.TokenResult;
import cn.melrora.utils.GsonUtil;
import cn.melrora.utils.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TokenManager {
    /**
     * Created lazily by getInstance, so only the context passed on the first call is used to build
     * the handler.
     */
    private static TokenManager instance = null;
    private Handler handler;
    /**
     * Two core threads, up to four, with extra threads idling out after ten seconds; because the
     * queue is unbounded, tasks beyond the two running wait in the queue instead of starting more
     * threads.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
    private static final String UTF8 = "UTF-8";

    private TokenManager(Context context) {
        // Binding to the main looper makes every listener callback run on the UI thread, whichever
        // pool thread finished the request.
        this.handler = new Handler(context.getMainLooper());
    }

    public static TokenManager getInstance(Context context) {
        if (null == instance) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    public void getTokenById(final String appKey, final String appSecret,
            final String userId, final OnResultTokenListener resultTokenListener) {
        if (resultTokenListener == null) {
            throw new IllegalArgumentException("callback Can not is null~!");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // The empty name and portrait pass getToken's checks, which reject only null
                    // for those two fields.
                    final TokenResult tokenResult = getToken(appKey, appSecret, userId, "", "");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultTokenListener.onResult(tokenResult);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including getToken's own argument errors, reaches the listener
                    // as null instead of propagating.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultTokenListener.onResult(null);
                        }
                    });
                }

            }
        });
    }

    public void getTokenByUserInfo(final String appKey, final String appSecret,
            final String userId, final String name, final String portraitUri,
            final OnResultTokenListener resultTokenListener) {
        if (resultTokenListener == null) {
            throw new IllegalArgumentException("callback Can not is null~!");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    final TokenResult tokenResult = getToken(appKey, appSecret, userId, name, portraitUri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultTokenListener.onResult(tokenResult);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultTokenListener.onResult(null);
                        }
                    });
                }

            }
        });
    }

    private static TokenResult getToken(String key, String secret, String userId, String name, String portraitUri) throws Exception {

        // appKey, appSecret and userId must be non-empty; name and portraitUri need only be
        // non-null.
        if (key == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Param 'appKey' is required");
        } else if (secret == null || TextUtils.isEmpty(secret)) {
            throw new IllegalArgumentException("Param 'appSecret' is required");
        } else if (userId == null || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("Param 'userId' is required");
        } else if (name == null) {
            throw new IllegalArgumentException("Param 'name' is required");
        } else if (portraitUri == null) {
            throw new IllegalArgumentException("Param 'portraitUri' is required");
        }


        // Each field is URL-encoded and prefixed with an ampersand, so userId "u 1" with an empty
        // name and portrait gives "&userId=u+1&name=&portraitUri=".
        String body = "&userId=" + URLEncoder.encode(userId, UTF8);
        body = (new StringBuilder(String.valueOf(body))).append("&name=").append(URLEncoder.encode(name, UTF8)).toString();
        body = (new StringBuilder(String.valueOf(body))).append("&portraitUri=").append(URLEncoder.encode(portraitUri, UTF8)).toString();
        // Drops the leading ampersand, turning the example above into
        // "userId=u+1&name=&portraitUri=".
        if (body.indexOf("&") == 0) {
            body = body.substring(1, body.length());
        }
        HttpURLConnection conn = HttpUtil.CreatePostHttpConnection(HostType.API, key, secret, "/user/getToken.json", "application/x-www-form-urlencoded");
        HttpUtil.setBodyParameter(body, conn);
        String result = HttpUtil.returnResult(conn);
        TokenResult t = GsonUtil.fromJson(result, TokenResult.class);
        return t;
    }

    /**
     * Receives the parsed token result, or null when the request or parsing threw.
     */
    public interface OnResultTokenListener {
        void onResult(TokenResult tokenResult);
    }


}
