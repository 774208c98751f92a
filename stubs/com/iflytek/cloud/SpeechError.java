/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud): an error of the recognizer, with its code. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** 本机没有可用的语音识别服务 */
    public static final int ERROR_NO_SERVICE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
