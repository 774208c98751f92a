package com.nokia.library.keeplive.init;

import android.Manifest;
import android.content.Context;

import com.nokia.library.keeplive.orm.db.DbManager;
import com.nokia.library.keeplive.signal.SignalReporter;
import com.nokia.library.keeplive.util.DateUtils;
import com.nokia.library.keeplive.util.PermissionUtil2;
import com.util.LBSUtil;

/**
 * 信号采集模块的入口：登记用户（手机号、静默 token），开始后台采集，每条信号记录存入本地表 t_signal_log
 */
public class ApplicationUtils {
    private static SignalReporter reporter;

    /**
     * 以 ms 为间隔持续定位，结果交给 callback
     */
    public static void initLBS(Context context, int ms, LBSCallback callback) {
        LBSUtil.initLocationClient(context, ms, callback);
    }

    /**
     * 保存手机号和 token，并以此手机号开始信号采集（已在采集时只换手机号）。
     * 没有读电话状态和定位权限时不采集。
     */
    public static synchronized void updateToken(Context context, String mobile, String token) {
        Context app = context.getApplicationContext();
        SharedPrefUtil.init(app);
        SharedPrefUtil.getInstance().save("mobile", mobile);
        SharedPrefUtil.getInstance().save("token", token);
        if (reporter != null) {
            reporter.configure(1, null, mobile);
            return;
        }
        if (!PermissionUtil2.hasPermission(app, Manifest.permission.READ_PHONE_STATE)
                || !PermissionUtil2.hasPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        final DbManager db = DbManager.getInstance(app);
        reporter = new SignalReporter(app);
        reporter.configure(1, null, mobile);
        reporter.setLogName(mobile + "_" + DateUtils.getSdate());
        reporter.setCallback(new SignalReporter.SignalLogCallback() {
            @Override
            public void onSignalLog(SignalLogBean log) {
                db.save(log);
            }
        });
        reporter.start();
    }
}
