package com.branenex.hsecagent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * CPU 占用率（百分比，一位小数）：间隔 100 毫秒两次读 /proc/stat 比较；读不到时为空串
 */
public class CpuUsageReader {
    public static String readCpuUsage() {
        try {
            long[] first = readStat();
            // Blocks the calling thread for 100 ms.
            Thread.sleep(100);
            long[] second = readStat();
            long total = second[0] - first[0];
            // If no ticks passed between the two reads, the usage would be a division by zero.
            if (total <= 0) {
                return "";
            }
            // This is the busy share of the elapsed ticks: 200 total with 150 idle gives "25.0".
            double usage = 100.0 * (total - (second[1] - first[1])) / total;
            return String.format(Locale.US, "%.1f", usage);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回 {总时间, 空闲时间}
     */
    private static long[] readStat() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
        try {
            // Reads only the first, aggregate line. Field 0 is the label and is skipped; field 4
            // is the idle time.
            String[] parts = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            return new long[]{total, Long.parseLong(parts[4])};
        } finally {
            reader.close();
        }
    }
}
