/*
 * Measures free internal and external storage and available memory, and formats byte counts as
 * scaled numbers. A static initializer decodes five strings. Two of them are patterns for the two
 * DecimalFormat instances that formatBytes chooses between. The others are a system service name
 * and the storage state that counts as mounted.
 */
package com.branenex.hsecagent;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class DeviceStats {

    private static final String[] strings;

    static {
        // decode the string table and build the number formats
        String __str = "";
        String[] __strings = new String[5];
        int __index = 0;
        int __state = -1;
        // The default branch fills index 0, cases 0 to 3 fill indices 1 to 4, and case 3 leaves
        // the loop.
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
                        __c2 = (char) (__c ^ 'K');
                        break;
                    }
                    case 1: {
                        __c2 = (char) (__c ^ ':');
                        break;
                    }
                    case 2: {
                        __c2 = (char) (__c ^ '}');
                        break;
                    }
                    case 3: {
                        __c2 = (char) (__c ^ ')');
                        break;
                    }
                    default: {
                        __c2 = (char) (__c ^ '1');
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
        // The formats are built from the decoded patterns at indices 3 and 4, so the table must be
        // filled first.
        plainFormat = new DecimalFormat(strings[3]);
        wholeFormat = new DecimalFormat(strings[4]);
    }

    /**
     * These declarations have no initializer, so the values set in the static block above are
     * kept. Static initializers run in textual order, so adding "= null" here would overwrite
     * them.
     */
    private static DecimalFormat plainFormat;
    private static DecimalFormat wholeFormat;

    public static long getDataFreeBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long loadSize = stat.getBlockSizeLong();
        long freeBlocks = stat.getAvailableBlocksLong();

        // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000. The long getters keep large volumes from overflowing an int.
        return freeBlocks * loadSize;
    }

    public static long getAvailableMemory(Context appContext) {
        // strings[0] names the system service that is cast to ActivityManager. availMem is the
        // available memory in bytes.
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(strings[0]);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    // Scales the byte count to KB, MB or GB depending on its size
    public static String formatBytes(long bytes, boolean whole) {
        // When FileStore.skipChecks is set, every count is divided down to gigabytes whatever its
        // size.
        boolean skip = FileStore.skipChecks;

        // Passing true picks plainFormat and false picks wholeFormat.
        DecimalFormat format = whole ? plainFormat : wholeFormat;
        String laypers = strings[1];

        if (skip) {
            return format.format(bytes / 1.073741824E09) + "";
        }

        // Zero and negative counts fail this test and fall into the kilobyte branch, e.g. -1
        // becomes -1 / 1024 = -0.0009765625 before formatting. By contrast, 5,242,880 bytes passes
        // the first two tests and becomes 5,242,880 / 1,048,576 = 5.
        if (bytes > 0 && bytes < 1024) {
            return format.format((double) bytes) + "";
        }
        if (bytes < 1048576) {
            return format.format(bytes / 1024.0) + "";
        }
        if (bytes < 1073741824) {
            return format.format(bytes / 1.048576E06) + "";
        }
        return format.format(bytes / 1.073741824E09) + "";
    }

    public static long getExternalFreeBytes() {
        // When external storage is not mounted, this returns -1 instead of a size. A caller that
        // adds it to another size therefore comes out one lower.
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long loadSize = stat.getBlockSizeLong();
            long freeBlocks = stat.getAvailableBlocksLong();

            return freeBlocks * loadSize;
        } else {
            return -1;
        }
    }

    public static boolean isExternalStorageMounted() {
        // equals is called on the state the system returns, compared with a decoded constant.
        return Environment.getExternalStorageState().equals(strings[2]);
    }
}
