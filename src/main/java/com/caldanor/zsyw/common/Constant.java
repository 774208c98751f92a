/*
 * Gathers app-wide shared values: click and entry limits, cache keys, EventBus tag strings,
 * storage paths built under external storage, and a helper that closes a tip dialog after a delay.
 * Most members are static final and fixed when the class loads. sdkInit, MODIFY_APP_THEME and
 * isUserProtocol are static and writable, so any code can change them for the whole process. COLOR
 * is an instance field.
 */
package com.caldanor.zsyw.common;

import android.os.Environment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Constant {
    public static final long NO_DOUBLE_CLICK_TIME = 300;
    public static final int MAX_APP_NUMBER_IN_ENTRY = 7;
    public static final String namespace = "";
    public static final String serviceUrl = "";
    public static final String APP_TYPE = "appTypeCacheKey";
    public static final String apkDeleteCacheKey = "apkDeleteCacheKey";
    public static final String apkLoadingCacheKey = "apkLoadingCacheKey";
    public static final String IMAGE_BEAN = "imageBeanCacheKey";

    public static final String QYY = "QYY";

    /**
     * Mutable static flag that starts false. Every reader in the process sees the same value, so a
     * change made anywhere is seen everywhere.
     */
    public static boolean sdkInit = false;
    public static final String USER_HRAD = "USER_HRAD";


    //EventBus 消息标记
    public static final String event_tag_on_submit_comment_ok = "event_tag_on_submit_comment_ok";
    public static final String event_tag_on_force_refresh = "event_tag_on_force_refresh";
    public static final String event_tag_on_apk_download = "event_tag_on_apk_download";
    //已安装已删除已更新
    public static final String event_tag_on_apk_installed = "event_tag_on_apk_installed";
    public static final String event_tag_on_apk_removed = "event_tag_on_apk_removed";
    public static final String event_tag_on_apk_replaced = "event_tag_on_apk_replaced";
    public static final String event_tag_on_main_tab_selected_changed = "event_tag_on_main_tab_selected_changed";
    // 我的应用增删改 订阅改变
    public static final String event_tag_on_myapp_removed = "event_tag_on_myapp_removed";
    public static final String event_tag_on_myapp_added = "event_tag_on_myapp_added";
    public static final String event_tag_on_myapp_modify = "event_tag_on_myapp_modify";
    public static final String event_tag_on_myapp_subscribe_modified = "event_tag_on_myapp_subscribe_modified";
    public static final String event_tag_on_uni_search_ok = "event_tag_on_uni_search_ok";
    //轻应用
    public static final String event_tag_on_qyy_installed = "event_tag_on_qyy_installed";
    public static final String event_tag_on_qyy_removed = "event_tag_on_qyy_removed";
    public static final String event_tag_on_qyy_replaced = "event_tag_on_qyy_replaced";
    //换肤
    public static String MODIFY_APP_THEME = "";
    public static String isUserProtocol="isUserProtocol";

    /**
     * Read once when the class is first loaded, so every path built from it below stays fixed from
     * then on, even if external storage changes later.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String SAVE_PATH = File.separator + "portal";
    /**
     * With '/' as the separator, APP_SDCARD_DIR is SDCARD_PATH + "/portal", and APK_PATH becomes
     * SDCARD_PATH + "/portal/apk" with no trailing separator.
     */
    public static final String APP_SDCARD_DIR = SDCARD_PATH + SAVE_PATH;
    public static final String APK_PATH = APP_SDCARD_DIR
            + File.separator + "apk";

    // 轻应用相关的路径
    public static final String LIGHT_APK_PATH = APP_SDCARD_DIR
            + File.separator + "www";
    /**
     * Unlike APK_PATH and LIGHT_APK_PATH, this path and APP_PATH end with a separator, so callers
     * append a file name directly.
     */
    public static final String LIGHT_UNPACK_PATH = LIGHT_APK_PATH
            + File.separator + "light" + File.separator;

    public static final String APP_PATH = APP_SDCARD_DIR
            + File.separator + "caldanor" + File.separator;

    /**
     * Not static, so each Constant instance carries its own COLOR, starting at 0.
     */
    public int COLOR = 0;

    /**
     * Each call starts a new Timer whose task runs 2000 ms later on the timer's own thread, not
     * the caller's. The null check inside run means a null dialog is simply skipped.
     */
    public static void diaLogDismiss(final QMUITipDialog tipDialog) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        }, 2000);
    }
}
