/*
 * Serializable holder for one record: a timestamp, ten numeric readings and a list of
 * MGsmNeiDataModel entries, each reached through a getter/setter pair with no validation. The
 * numeric readings start at 999999, or 999999.0 and 999999L for the double and long fields, so
 * unwritten values stay recognisable. The timestamp starts at 0. toString prints the scalar fields
 * and then the nested list, which prints each entry through that entry's own toString.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;
import java.util.List;

public class MGsmDataModel implements Serializable {
    /**
     * Unlike the readings below, this field has no 999999 default, so an unset timestamp is 0.
     */
    private int mTimestamp;
    private int mArfcn = 999999;
    private int mBand = 999999;
    private int mBasic = 999999;
    private int mCid = 999999;
    private int mLac = 999999;
    private int mRssi = 999999;
    private int mAsu = 999999;
    private int mRxLev = 999999;
    private double mBitErrorRate = 999999.0;
    /**
     * Declared long, so its sentinel is written 999999L and the getter and setter take and return
     * long rather than int.
     */
    private long mTimingAdvance = 999999L;
    /**
     * Not initialised, so it is null until setmGsmNeiDataList is called. Code iterating it must
     * check for null first, and in that state toString prints "mGsmNeiDataList=null".
     */
    private List<MGsmNeiDataModel> mGsmNeiDataList;

    public int getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(int mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public int getmArfcn() {
        return mArfcn;
    }

    public void setmArfcn(int mArfcn) {
        this.mArfcn = mArfcn;
    }

    public int getmBand() {
        return mBand;
    }

    public void setmBand(int mBand) {
        this.mBand = mBand;
    }

    public int getmBasic() {
        return mBasic;
    }

    public void setmBasic(int mBasic) {
        this.mBasic = mBasic;
    }

    public int getmCid() {
        return mCid;
    }

    public void setmCid(int mCid) {
        this.mCid = mCid;
    }

    public int getmLac() {
        return mLac;
    }

    public void setmLac(int mLac) {
        this.mLac = mLac;
    }

    public int getmRssi() {
        return mRssi;
    }

    public void setmRssi(int mRssi) {
        this.mRssi = mRssi;
    }

    public int getmAsu() {
        return mAsu;
    }

    public void setmAsu(int mAsu) {
        this.mAsu = mAsu;
    }

    public int getmRxLev() {
        return mRxLev;
    }

    public void setmRxLev(int mRxLev) {
        this.mRxLev = mRxLev;
    }

    public double getmBitErrorRate() {
        return mBitErrorRate;
    }

    public void setmBitErrorRate(double mBitErrorRate) {
        this.mBitErrorRate = mBitErrorRate;
    }

    public long getmTimingAdvance() {
        return mTimingAdvance;
    }

    public void setmTimingAdvance(long mTimingAdvance) {
        this.mTimingAdvance = mTimingAdvance;
    }

    /**
     * Returns the stored list reference itself, so changes made through the returned list alter
     * this model's contents.
     */
    public List<MGsmNeiDataModel> getmGsmNeiDataList() {
        return mGsmNeiDataList;
    }

    /**
     * Keeps the caller's list instance, so later edits to that list show up here. Passing null
     * puts the field back into its unset state.
     */
    public void setmGsmNeiDataList(List<MGsmNeiDataModel> mGsmNeiDataList) {
        this.mGsmNeiDataList = mGsmNeiDataList;
    }

    @Override
    public String toString() {
        return "MGsmDataModel{" +
                "mTimestamp=" + mTimestamp +
                ", mArfcn=" + mArfcn +
                ", mBand=" + mBand +
                ", mBasic=" + mBasic +
                ", mCid=" + mCid +
                ", mLac=" + mLac +
                ", mRssi=" + mRssi +
                ", mAsu=" + mAsu +
                ", mRxLev=" + mRxLev +
                ", mBitErrorRate=" + mBitErrorRate +
                ", mTimingAdvance=" + mTimingAdvance +
                ", mGsmNeiDataList=" + mGsmNeiDataList +
                '}';
    }
}
