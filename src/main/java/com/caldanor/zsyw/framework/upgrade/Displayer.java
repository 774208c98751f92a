package com.caldanor.zsyw.framework.upgrade;

import com.caldanor.zsyw.framework.upgrade.bean.Version;

/**
 * 系统更新时信息回显器
 */
public interface Displayer {
    /**
     * 发现最新版本时的信息回显
     *
     * @param version 新版本信息
     */
    void showFoundLatestVersion(Version version);

    /**
     * 本地已是最新版本了信息回显
     */
    void showIsLatestVersion();
}
