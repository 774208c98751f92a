package com.caldanor.zsyw.apps;

/**
 * 本地已安装的轻应用记录（以JSON列表形式存于偏好设置"QYY"）
 */
public class QAppBean {

    /** 轻应用目录名（STARTINFO） */
    private String name;
    /** 已安装的版本号 */
    private int version;
    private int appid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
