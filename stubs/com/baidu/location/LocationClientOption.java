/* Stand-in for Baidu's location SDK (com.baidu.location): what a LocationClient is asked for. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** 坐标系名称（如gcj02）；本替身不做坐标转换，给出的是系统定位的坐标 */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 定位间隔(毫秒)；小于1000时只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
