/*
 * Logging helper that writes messages to the Android log under one tag, decoded when the class
 * loads. A static initializer XOR-decodes two strings: the text for the constructor's exception
 * and the tag. Each of the five level methods passes its message straight to the matching
 * android.util.Log call.
 */
package com.branenex.hsecagent;

import android.util.Log;

public class AgentLog {

    private static final int LEVEL_MAX = 5;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;
    private static final int LEVEL_FIVE = 5;

    private static final String unsupportedMessage;
    private static final String TAG;
    private static final boolean ENABLED = true;

    static {
        // decode the message and the log tag
        String __str = "";
        String __message = null;
        int __state = -1;
        // The loop runs twice. The first pass keeps its result as the constructor's message and
        // sets state to 0. The second pass decodes the tag, leaves it in __str and breaks out.
        for (; ; ) {
            char[] __strChars = __str.toCharArray();
            int __n = __strChars.length;
            int __i = 0;
            for (; __n > __i; ++__i) {
                char __c = __strChars[__i];
                char __c2;
                // Each character is XORed with one of five keys, chosen by its index mod 5.
                // Indices 0 and 5 therefore share a key. Applying the same XOR twice restores the
                // original character.
                switch (__i % 5) {
                    case 0: {
                        __c2 = (char) (__c ^ 'Z');
                        break;
                    }
                    case 1: {
                        __c2 = (char) (__c ^ ';');
                        break;
                    }
                    case 2: {
                        __c2 = (char) (__c ^ 'c');
                        break;
                    }
                    case 3: {
                        __c2 = (char) (__c ^ 'F');
                        break;
                    }
                    default: {
                        __c2 = (char) (__c ^ 26);
                    }
                }
                __strChars[__i] = __c2;
            }
            __str = new String(__strChars).intern();
            if (__state == 0) {
                break;
            }
            __message = __str;
            __str = "";
            __state = 0;
        }
        unsupportedMessage = __message;
        TAG = __str;
    }

    /**
     * Throwing here stops instances being made, even by reflection. The class is used only through
     * its static methods.
     */
    private AgentLog() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
