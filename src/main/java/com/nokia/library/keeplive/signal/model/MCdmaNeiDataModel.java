/*
 * Serializable value holder for one int timestamp, one double reading and ten int readings. Each
 * field is set and read through a plain getter/setter pair, and toString prints every field in
 * declaration order. Apart from the timestamp, every field starts at the sentinel 999999 (999999.0
 * for the double), the invalid value named in the latitude/longitude comment. A reader can
 * therefore tell an unwritten field from a written one by comparing it with that number. Setters
 * store whatever they are given without range checks, so callers own any validation.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;

public class MCdmaNeiDataModel implements Serializable {
    //时间戳
    private int mNeiTimestamp;

    private int mNeiCdma1xRssi = 999999;
    private int mNeiEvdoRssi = 999999;
    /**
     * This is the only double in the class, so its sentinel is 999999.0 and toString prints it as
     * "999999.0" while the int fields print "999999". Any text comparison on printed output must
     * use the matching form.
     */
    private double mNeiCdma1xEcio = 999999.0;
    private int mNeiEvdoEcio = 999999;
    private int mNeiEvdoSnr = 999999;
    private int mNeiAsu = 999999;
    private int mNeiBid = 999999;
    private int mNeiNid = 999999;
    private int mNeiSid = 999999;
    //经纬度，无效值为999999
    private int mNeiLongitude = 999999;
    private int mNeiLatitude = 999999;

    public int getmNeiTimestamp() {
        return mNeiTimestamp;
    }

    public void setmNeiTimestamp(int mNeiTimestamp) {
        this.mNeiTimestamp = mNeiTimestamp;
    }

    public int getmNeiCdma1xRssi() {
        return mNeiCdma1xRssi;
    }

    public void setmNeiCdma1xRssi(int mNeiCdma1xRssi) {
        this.mNeiCdma1xRssi = mNeiCdma1xRssi;
    }

    public int getmNeiEvdoRssi() {
        return mNeiEvdoRssi;
    }

    public void setmNeiEvdoRssi(int mNeiEvdoRssi) {
        this.mNeiEvdoRssi = mNeiEvdoRssi;
    }

    public double getmNeiCdma1xEcio() {
        return mNeiCdma1xEcio;
    }

    public void setmNeiCdma1xEcio(double mNeiCdma1xEcio) {
        this.mNeiCdma1xEcio = mNeiCdma1xEcio;
    }

    public int getmNeiEvdoEcio() {
        return mNeiEvdoEcio;
    }

    public void setmNeiEvdoEcio(int mNeiEvdoEcio) {
        this.mNeiEvdoEcio = mNeiEvdoEcio;
    }

    public int getmNeiEvdoSnr() {
        return mNeiEvdoSnr;
    }

    public void setmNeiEvdoSnr(int mNeiEvdoSnr) {
        this.mNeiEvdoSnr = mNeiEvdoSnr;
    }

    public int getmNeiAsu() {
        return mNeiAsu;
    }

    public void setmNeiAsu(int mNeiAsu) {
        this.mNeiAsu = mNeiAsu;
    }

    public int getmNeiBid() {
        return mNeiBid;
    }

    public void setmNeiBid(int mNeiBid) {
        this.mNeiBid = mNeiBid;
    }

    public int getmNeiNid() {
        return mNeiNid;
    }

    public void setmNeiNid(int mNeiNid) {
        this.mNeiNid = mNeiNid;
    }

    public int getmNeiSid() {
        return mNeiSid;
    }

    public void setmNeiSid(int mNeiSid) {
        this.mNeiSid = mNeiSid;
    }

    public int getmNeiLongitude() {
        return mNeiLongitude;
    }

    public void setmNeiLongitude(int mNeiLongitude) {
        this.mNeiLongitude = mNeiLongitude;
    }

    public int getmNeiLatitude() {
        return mNeiLatitude;
    }

    public void setmNeiLatitude(int mNeiLatitude) {
        this.mNeiLatitude = mNeiLatitude;
    }

    @Override
    public String toString() {
        // String concatenation turns each field into text in declaration order, so an untouched
        // instance prints timestamp 0 and 999999 for every other field.
        return "MCdmaNeiDataModel{" +
                "mNeiTimestamp=" + mNeiTimestamp +
                ", mNeiCdma1xRssi=" + mNeiCdma1xRssi +
                ", mNeiEvdoRssi=" + mNeiEvdoRssi +
                ", mNeiCdma1xEcio=" + mNeiCdma1xEcio +
                ", mNeiEvdoEcio=" + mNeiEvdoEcio +
                ", mNeiEvdoSnr=" + mNeiEvdoSnr +
                ", mNeiAsu=" + mNeiAsu +
                ", mNeiBid=" + mNeiBid +
                ", mNeiNid=" + mNeiNid +
                ", mNeiSid=" + mNeiSid +
                ", mNeiLongitude=" + mNeiLongitude +
                ", mNeiLatitude=" + mNeiLatitude +
                '}';
    }
}
