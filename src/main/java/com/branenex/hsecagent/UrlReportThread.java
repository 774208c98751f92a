/*
 * Thread that saves a host string through FileStore, using ReportSender's context and two strings
 * decoded at class load. It passes strings[1] before strings[0], the reverse of ReportThread5's
 * order.
 */
package com.branenex.hsecagent;

final class UrlReportThread extends Thread {

    private static final String[] strings;

    static {
        // decode the string table
        String __str = "";
        String[] __strings = new String[2];
        int __index = 0;
        int __state = -1;
        // Two passes: the first stores strings[0] and the second stores strings[1], then the loop
        // breaks.
        for (; ; ) {
            char[] __strChars = __str.toCharArray();
            int __n = __strChars.length;
            int __i = 0;
            for (; __n > __i; ++__i) {
                char __c = __strChars[__i];
                char __c2;
                // Each character is XORed with one of five keys chosen by its index mod 5. Indices
                // 1 and 2 share a key.
                switch (__i % 5) {
                    case 0: {
                        __c2 = (char) (__c ^ '&');
                        break;
                    }
                    case 1: {
                        __c2 = (char) (__c ^ 31);
                        break;
                    }
                    case 2: {
                        __c2 = (char) (__c ^ 31);
                        break;
                    }
                    case 3: {
                        __c2 = (char) (__c ^ '_');
                        break;
                    }
                    default: {
                        __c2 = (char) (__c ^ 'r');
                    }
                }
                __strChars[__i] = __c2;
            }
            __str = new String(__strChars).intern();
            if (__state == 0) {
                __strings[__index] = __str;
                break;
            }
            __strings[__index] = __str;
            __str = "";
            __index = 1;
            __state = 0;
        }
        strings = __strings;
    }

    /**
     * Fixed at construction, so later changes elsewhere do not affect what this thread saves.
     */
    final String host;

    UrlReportThread(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The context is read when run executes, so it reflects ReportSender's state at that
        // moment, not when the thread was created.
        FileStore.saveToStorageAt(host, ReportSender.getAppContext(), strings[1], strings[0]);
    }
}
