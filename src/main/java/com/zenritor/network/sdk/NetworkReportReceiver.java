/*
 * Turns the core app's report broadcast into two callbacks. It parses the JSON in the "report"
 * extra into a NetworkReport and passes it to onReportJsonReceived. Then, only if the report's
 * screenshot path names an existing file, it passes that file's absolute path to
 * onReportImageReceived. Subclasses implement both callbacks and must register for the report
 * action.
 */
package com.zenritor.network.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenritor.network.sdk.bean.NetworkReport;

import java.io.File;

/**
 * 注册本地组网方案上报广播，获取上报结果包括图片和json报告数据
 */
public abstract class NetworkReportReceiver extends BroadcastReceiver {
    private static final String REPORT_BOARD_ACTION = "com.zenritor.network.report.receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, so registering for extra actions has no
        // effect.
        if (TextUtils.equals(intent.getAction(), REPORT_BOARD_ACTION)) {
            String json = intent.getStringExtra("report");
            if (TextUtils.isEmpty(json)) return;
            // Gson returns null for the JSON text "null" and throws on malformed JSON, which this
            // method does not catch.
            NetworkReport networkReport = new Gson().fromJson(json, NetworkReport.class);
            if (networkReport != null) {
                onReportJsonReceived(networkReport);
                if (!TextUtils.isEmpty(networkReport.getScreenShotFilePath())) {
                    File reportImage = new File(networkReport.getScreenShotFilePath());
                    if (reportImage.exists()){
                        onReportImageReceived(reportImage.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * 获取组网方案完整的json数据。
     * @param networkReport 组网方案数据
     */
    public abstract void onReportJsonReceived(NetworkReport networkReport);

    /**
     * 获取组网方案上报的截图，仅在截图文件存在时回调。
     * @param imageFilePath 截图文件的绝对路径
     */
    public abstract void onReportImageReceived(String imageFilePath);
}
