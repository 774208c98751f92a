/*
 * Mutable holder of one SIM's operator name, slot index, IMSI and IMEI. Until a setter is called,
 * the strings read as empty and the slot reads as 0.
 */
package com.nokia.library.keeplive.signal;

public class DeviceInfo {

    private String operatorName = "";
    private int simSlotIndex = 0;
    private String imsi = "";
    private String imei = "";

    public DeviceInfo() {

    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getSimSlotIndex() {
        return simSlotIndex;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }
}
