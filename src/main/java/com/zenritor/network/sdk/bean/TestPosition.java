/*
 * Holds one measured test position as a bean that Gson and Java serialization can both handle. No
 * field is annotated, so each JSON key equals its field name and renaming a field changes the key.
 * NetworkReport keeps lists of these objects for its before and after phases. Each accessor only
 * reads or writes its own field.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * 组网检测位置信息
 */

public class TestPosition implements Serializable{

    /**
     * Because this stays fixed at 1L, field changes stay serialization-compatible, and fields
     * missing from an older stream take default values.
     */
    private static final long serialVersionUID = 1L;

    private String locate; //位置描述
    private String channel; //服务器返回，检测信道
    private String bandwidth; //服务器返回，检测带宽
    private String frequency; //服务器返回，检测频率
    private float fieldStrength; //场强
    private String position; //组网位置信息
    private String mac; //MAC
    private String accessPoint; //接入点
    /**
     * This class gives no meaning to the values of type and lineType and does not validate them.
     */
    private int type; //服务器返回，检测点位类型
    private int lineType; //检测点类型

    /**
     * These measurements are primitive floats, so a value absent from the JSON becomes 0 and looks
     * the same as a measured zero. downloadSpeed, by contrast, is text and is null when absent.
     */
    private float pingDelay;  //检测区域时延
    private float packageLoss; //丢包率
    private float adjacentChannelInterference; //邻频干扰
    private String downloadSpeed; //下载速率

    /**
     * The judgement strings are stored as received, and nothing here derives them from the float
     * measurements above.
     */
    private String fsJudge; //服务器返回参数，场强评价
    private String pdJudge; //服务器返回参数，时延评价
    private String ciJudge; //服务器返回参数，干扰评价
    private String plJudge; //服务器返回参数，丢包评价



    /**
     * These accessors sit out of field order; accessor order has no effect, because Gson and Java
     * serialization both work on fields.
     */
    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getLocate() {
        return locate;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public float getFieldStrength() {
        return fieldStrength;
    }

    public void setFieldStrength(float fieldStrength) {
        this.fieldStrength = fieldStrength;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(String accessPoint) {
        this.accessPoint = accessPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public float getPingDelay() {
        return pingDelay;
    }

    public void setPingDelay(float pingDelay) {
        this.pingDelay = pingDelay;
    }

    public float getPackageLoss() {
        return packageLoss;
    }

    public void setPackageLoss(float packageLoss) {
        this.packageLoss = packageLoss;
    }

    public float getAdjacentChannelInterference() {
        return adjacentChannelInterference;
    }

    public void setAdjacentChannelInterference(float adjacentChannelInterference) {
        this.adjacentChannelInterference = adjacentChannelInterference;
    }

    public String getFsJudge() {
        return fsJudge;
    }

    public void setFsJudge(String fsJudge) {
        this.fsJudge = fsJudge;
    }

    public String getPdJudge() {
        return pdJudge;
    }

    public void setPdJudge(String pdJudge) {
        this.pdJudge = pdJudge;
    }

    public String getCiJudge() {
        return ciJudge;
    }

    public void setCiJudge(String ciJudge) {
        this.ciJudge = ciJudge;
    }

    public String getPlJudge() {
        return plJudge;
    }

    /**
     * Plain assignment; null is accepted and is returned unchanged by getPlJudge.
     */
    public void setPlJudge(String plJudge) {
        this.plJudge = plJudge;
    }
}
