/*
 * Holds one CDMA/EVDO reading plus an optional neighbour list, using plain getters and setters
 * with no validation. Every numeric field except mTimestamp starts at 999999 to mark it as not
 * set. toString prints all fields, including the list.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;
import java.util.List;

public class MCdmaDataModel implements Serializable {
    /**
     * Defaults to 0 rather than 999999, so a missing timestamp reads as 0. Being an int, it cannot
     * hold millisecond epoch values, which exceed the int range.
     */
    private int mTimestamp;//时间戳，如果有
    private int mCdma1xRssi = 999999;//CDMA_1X的信号强度
    private int mEvdoRssi = 999999;//EVDO的信号强度
    /**
     * The only double here, so its not-set value is stored as 999999.0, while mEvdoEcio keeps an
     * int 999999. Compare against 999999 with the matching type.
     */
    private double mCdma1xEcio = 999999;//CDMA_1X的EcIo（ECIO = EC/IO）
    private int mEvdoEcio = 999999;//EVDO的EcIo（ECIO = EC/IO）
    private int mEvdoSnr = 999999;//EVDO的信噪比
    /**
     * mAsu, mBid, mNid and mSid share the same 999999 not-set default as the signal fields.
     */
    private int mAsu = 999999;//ASU
    private int mBid = 999999;//Base Station ID
    private int mNid = 999999;//Network ID
    private int mSid = 999999;//System ID
    /**
     * Coordinates are ints, so a caller must scale or round fractional degrees before storing. The
     * 999999 default lies outside any real degree value.
     */
    private int mLongitude = 999999;//经度
    private int mLatitude = 999999;//纬度
    /**
     * Null until setmCdmaNeiDataList is called, and the setter keeps the caller's list reference.
     * toString prints null or each element's own string.
     */
    private List<MCdmaNeiDataModel> mCdmaNeiDataList;//邻区CDMA

    public int getmAsu() {
        return mAsu;
    }

    public int getmBid() {
        return mBid;
    }

    public double getmCdma1xEcio() {
        return mCdma1xEcio;
    }

    public int getmCdma1xRssi() {
        return mCdma1xRssi;
    }

    public List<MCdmaNeiDataModel> getmCdmaNeiDataList() {
        return mCdmaNeiDataList;
    }

    public int getmEvdoEcio() {
        return mEvdoEcio;
    }

    public int getmEvdoRssi() {
        return mEvdoRssi;
    }

    public int getmEvdoSnr() {
        return mEvdoSnr;
    }

    public int getmLatitude() {
        return mLatitude;
    }

    public int getmLongitude() {
        return mLongitude;
    }

    public int getmNid() {
        return mNid;
    }

    public int getmSid() {
        return mSid;
    }

    public int getmTimestamp() {
        return mTimestamp;
    }

    public void setmAsu(int mAsu) {
        this.mAsu = mAsu;
    }

    public void setmBid(int mBid) {
        this.mBid = mBid;
    }

    public void setmCdma1xEcio(double mCdma1xEcio) {
        this.mCdma1xEcio = mCdma1xEcio;
    }

    public void setmCdma1xRssi(int mCdma1xRssi) {
        this.mCdma1xRssi = mCdma1xRssi;
    }

    public void setmCdmaNeiDataList(List<MCdmaNeiDataModel> mCdmaNeiDataList) {
        this.mCdmaNeiDataList = mCdmaNeiDataList;
    }

    public void setmEvdoEcio(int mEvdoEcio) {
        this.mEvdoEcio = mEvdoEcio;
    }

    public void setmEvdoRssi(int mEvdoRssi) {
        this.mEvdoRssi = mEvdoRssi;
    }

    public void setmEvdoSnr(int mEvdoSnr) {
        this.mEvdoSnr = mEvdoSnr;
    }

    public void setmLatitude(int mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(int mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmNid(int mNid) {
        this.mNid = mNid;
    }

    public void setmSid(int mSid) {
        this.mSid = mSid;
    }

    public void setmTimestamp(int mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    @Override
    public String toString() {
        return "MCdmaDataModel{" +
                "mTimestamp=" + mTimestamp +
                ", mCdma1xRssi=" + mCdma1xRssi +
                ", mEvdoRssi=" + mEvdoRssi +
                ", mCdma1xEcio=" + mCdma1xEcio +
                ", mEvdoEcio=" + mEvdoEcio +
                ", mEvdoSnr=" + mEvdoSnr +
                ", mAsu=" + mAsu +
                ", mBid=" + mBid +
                ", mNid=" + mNid +
                ", mSid=" + mSid +
                ", mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mCdmaNeiDataList=" + mCdmaNeiDataList +
                '}';
    }
}
