package com.branenex.hsecagent;

import android.content.Context;

/**
 * 崩溃报告上传的结果：失败时把报告存到本地
 */
final class ReportListener implements UploadCallback {
    final CrashReporter2 reporter;
    final Context context;
    final String url;

    ReportListener(CrashReporter2 reporter, Context context, String url) {
        this.reporter = reporter;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onSuccess(String value) {
        // On success the url is only logged.
        AgentLog.debug(url);
    }

    @Override
    public void onFailure(String value) {
        // On failure the url is logged as a warning, and the reporter and context go to
        // CrashReporter2.upload.
        AgentLog.warn(url);
        CrashReporter2.upload(reporter, context);
    }
}
