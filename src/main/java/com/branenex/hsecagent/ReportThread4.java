package com.branenex.hsecagent;

import android.content.Context;

import java.io.File;

/**
 * 崩溃报告发不出去时存到应用目录（每份一个文件，以时间命名），留待以后上报
 */
final class ReportThread4 extends Thread {
    final CrashReporter2 reporter;
    final Context context;

    ReportThread4(CrashReporter2 reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void run() {
        // The file is named by the current milliseconds and placed in a directory named after
        // CrashReporter2. Running on its own thread keeps the file I/O off the caller.
        FileStore.saveToStorage(context, CrashReporter2.getReport(), File.separator + System.currentTimeMillis(),
                File.separator + CrashReporter2.class.getSimpleName());
    }
}
