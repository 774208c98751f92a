/*
 * Stand-in for iFlytek's speech recognizer (com.iflytek.cloud), a vendor service that is not here:
 * it keeps the parameters it is given and answers every listening session with a SpeechError that
 * no speech service is available.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    static final String NO_SERVICE = "没有可用的语音识别服务";

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer(InitListener listener) {
        if (listener != null) {
            // This always reports ERROR_NO_SERVICE. The iFlytek SDK passes 0 here once its engine
            // is up.
            listener.onInit(SpeechError.ERROR_NO_SERVICE);
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    /** 返回错误码；结果（此处为错误）在主线程回调 */
    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, NO_SERVICE));
            }
        });
        return SpeechError.ERROR_NO_SERVICE;
    }
}
