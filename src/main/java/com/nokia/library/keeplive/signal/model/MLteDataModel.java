/*
 * Serializable holder for one record: twelve int readings, one double reading, two String fields
 * and a list of MLteNeiDataModel entries, each with a getter and setter. Numeric fields start at
 * 999999 (999999.0 for the double) and both String fields start at "-", the invalid value named in
 * the comment above mCgi. This keeps unwritten values distinguishable from written ones. The class
 * has no timestamp, and the nested list stays null until it is set.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;
import java.util.List;

public class MLteDataModel implements Serializable {

    private int mRsrp = 999999;
    private int mRsrq = 999999;
    /**
     * The one double reading, so its unset value is 999999.0.
     */
    private double mSinr = 999999.0;
    private int mRssi = 999999;
    private int mAsu = 999999;
    private int mSS = 999999;
    private int mFrequency = 999999;
    /**
     * Text sentinel is "-" rather than 999999. A null passed to the setter replaces it, and
     * toString then prints 'null' between the quotes.
     */
    private String mDuplexMode = "-";
    private int mBand = 999999;
    private int mEnB = 999999;
    private int mPci = 999999;
    private int mTac = 999999;
    //CGI无效值为-
    private String mCgi = "-";
    private int mCellId = 999999;
    private int mCi = 999999;

    /**
     * Starts null, so callers must null-check it before iterating, and toString prints "null" for
     * it until it is set.
     */
    private List<MLteNeiDataModel> mLteNeiDataList;

    public int getmRsrp() {
        return mRsrp;
    }

    public void setmRsrp(int mRsrp) {
        this.mRsrp = mRsrp;
    }

    public int getmRsrq() {
        return mRsrq;
    }

    public void setmRsrq(int mRsrq) {
        this.mRsrq = mRsrq;
    }

    public double getmSinr() {
        return mSinr;
    }

    public void setmSinr(double mSinr) {
        this.mSinr = mSinr;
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

    public int getmSS() {
        return mSS;
    }

    public void setmSS(int mSS) {
        this.mSS = mSS;
    }

    public int getmFrequency() {
        return mFrequency;
    }

    public void setmFrequency(int mFrequency) {
        this.mFrequency = mFrequency;
    }

    public String getmDuplexMode() {
        return mDuplexMode;
    }

    public void setmDuplexMode(String mDuplexMode) {
        this.mDuplexMode = mDuplexMode;
    }

    public int getmBand() {
        return mBand;
    }

    public void setmBand(int mBand) {
        this.mBand = mBand;
    }

    public int getmEnB() {
        return mEnB;
    }

    public void setmEnB(int mEnB) {
        this.mEnB = mEnB;
    }

    public int getmPci() {
        return mPci;
    }

    public void setmPci(int mPci) {
        this.mPci = mPci;
    }

    public int getmTac() {
        return mTac;
    }

    public void setmTac(int mTac) {
        this.mTac = mTac;
    }

    public String getmCgi() {
        return mCgi;
    }

    public void setmCgi(String mCgi) {
        this.mCgi = mCgi;
    }

    public int getmCellId() {
        return mCellId;
    }

    public void setmCellId(int mCellId) {
        this.mCellId = mCellId;
    }

    public int getmCi() {
        return mCi;
    }

    public void setmCi(int mCi) {
        this.mCi = mCi;
    }

    /**
     * Returns the stored reference itself, so edits through the result change this model's list.
     */
    public List<MLteNeiDataModel> getmLteNeiDataList() {
        return mLteNeiDataList;
    }

    public void setmLteNeiDataList(List<MLteNeiDataModel> mLteNeiDataList) {
        this.mLteNeiDataList = mLteNeiDataList;
    }

    @Override
    public String toString() {
        // Prints mSinr before mRsrq, which differs from declaration order, so anything parsing
        // this text must follow the printed order. Both String fields are wrapped in single
        // quotes.
        return "MLteDataModel{" +
                "mRsrp=" + mRsrp +
                ", mSinr=" + mSinr +
                ", mRsrq=" + mRsrq +
                ", mRssi=" + mRssi +
                ", mAsu=" + mAsu +
                ", mSS=" + mSS +
                ", mFrequency=" + mFrequency +
                ", mDuplexMode='" + mDuplexMode + '\'' +
                ", mBand=" + mBand +
                ", mEnB=" + mEnB +
                ", mPci=" + mPci +
                ", mTac=" + mTac +
                ", mCgi='" + mCgi + '\'' +
                ", mCellId=" + mCellId +
                ", mCi=" + mCi +
                ", mLteNeiDataList=" + mLteNeiDataList +
                '}';
    }
}
