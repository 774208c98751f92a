/*
 * Handles the reply to an upload from AgentReporter2.sendToServer. On success it logs, then looks
 * for fixed substrings in the reply. Outside debug mode, one substring triggers AppReporter's
 * device report and init, and another clears the token. In debug mode, the first substring alone
 * clears the token. On failure it logs and calls startReport, which rebuilds and saves the token
 * again.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.util.Log;

final class UploadCallback3 implements UploadCallback {

    private static final String[] strings;

    static {
        // decode the string table
        String __str = "";
        String[] __strings = new String[5];
        int __index = 0;
        int __state = -1;
        // The default branch fills index 0 and cases 0 to 3 fill indices 1 to 4, so five strings
        // are decoded.
        decodeLoop:
        for (; ; ) {
            char[] __strChars = __str.toCharArray();
            int __n = __strChars.length;
            int __i = 0;
            for (; __n > __i; ++__i) {
                char __c = __strChars[__i];
                char __c2;
                // Each character is XORed with one of five keys chosen by its index mod 5.
                switch (__i % 5) {
                    case 0: {
                        __c2 = (char) (__c ^ '1');
                        break;
                    }
                    case 1: {
                        __c2 = (char) (__c ^ 24);
                        break;
                    }
                    case 2: {
                        __c2 = (char) (__c ^ 'j');
                        break;
                    }
                    case 3: {
                        __c2 = (char) (__c ^ 'z');
                        break;
                    }
                    default: {
                        __c2 = (char) (__c ^ 27);
                    }
                }
                __strChars[__i] = __c2;
            }
            __str = new String(__strChars).intern();
            switch (__state) {
                case 0: {
                    __strings[__index] = __str;
                    __index = 2;
                    __str = "";
                    __state = 1;
                    break;
                }
                case 1: {
                    __strings[__index] = __str;
                    __index = 3;
                    __str = "";
                    __state = 2;
                    break;
                }
                case 2: {
                    __strings[__index] = __str;
                    __index = 4;
                    __str = "";
                    __state = 3;
                    break;
                }
                case 3: {
                    __strings[__index] = __str;
                    break decodeLoop;
                }
                default: {
                    __strings[__index] = __str;
                    __index = 1;
                    __str = "";
                    __state = 0;
                }
            }
        }
        strings = __strings;
    }

    /**
     * The endpoint and context are fixed when sendToServer builds the callback, and both are
     * passed to AppReporter on success.
     */
    final String endpoint;
    final Context context;

    UploadCallback3(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    @Override
    public void onSuccess(String value) {
        Log.d(strings[1], strings[2]);
        // value must not be null, since contains is called on it. strings[4] is the marker checked
        // first.
        boolean containsSuccess = value.contains(strings[4]);
        boolean containsFailure;

        if (!AppReporter.debugMode) {
            if (containsSuccess) {
                AppReporter.reportDeviceInfo(context);
                // The token is read here before any clearing below, so AppReporter.init receives
                // the token that was just sent.
                AppReporter.init(endpoint, AgentReporter2.getToken(), context);
            }
            // Outside debug mode, clearing depends on a second marker, strings[3]. It is checked
            // whether or not the first marker matched.
            containsFailure = value.contains(strings[3]);
        } else {
            containsFailure = containsSuccess;
        }

        // Clearing the token makes a later non-debug sendToServer return early until startReport
        // or reportIfReady rebuilds it.
        if (containsFailure) {
            AgentReporter2.setToken(null);
        }
    }

    @Override
    public void onFailure(String value) {
        Log.d(strings[1], strings[0]);
        // Re-serializes the map and saves it again, so the report is kept after a failed upload.
        AgentReporter2.startReport();
    }
}
