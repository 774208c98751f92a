// Stand-in for apkfuns LogUtils (com.apkfuns.logutils.LogConfig), an outside library no registry serves.
package com.apkfuns.logutils;

/** LogUtils 的输出设置，各项可链式设置。 */
public class LogConfig {

    boolean allowLog = true;
    String tagPrefix;
    boolean showBorders;
    int level = android.util.Log.VERBOSE;

    LogConfig() {
    }

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public LogConfig configTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
        return this;
    }

    public LogConfig configShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        return this;
    }

    /** 最低输出级别，取 android.util.Log 的级别值（1 起即全部输出） */
    public LogConfig configLevel(int level) {
        this.level = level;
        return this;
    }
}
