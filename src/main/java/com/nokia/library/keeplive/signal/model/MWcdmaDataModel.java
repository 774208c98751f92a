/*
 * Serializable holder for six int readings and a list of MWcdmaNeiDataModel entries, each reached
 * through a getter/setter pair and printed by toString. Each reading starts at 999999 to mark it
 * as unset. The list starts null, and the class has no timestamp.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;
import java.util.List;

public class MWcdmaDataModel implements Serializable {
    private int mCid = 999999;
    private int mLac = 999999;
    private int mPsc = 999999;
    private int mUarfcn = 999999;
    private int mRssi = 999999;
    private int mAsu = 999999;
    /**
     * Null until the setter runs. The name is spelled mWcdmaNeiDatalList, and its accessors and
     * toString label follow that exact spelling.
     */
    private List<MWcdmaNeiDataModel> mWcdmaNeiDatalList;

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

    public int getmPsc() {
        return mPsc;
    }

    public void setmPsc(int mPsc) {
        this.mPsc = mPsc;
    }

    public int getmUarfcn() {
        return mUarfcn;
    }

    public void setmUarfcn(int mUarfcn) {
        this.mUarfcn = mUarfcn;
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

    /**
     * Returns the stored reference, so callers editing it change this model's list.
     */
    public List<MWcdmaNeiDataModel> getmWcdmaNeiDatalList() {
        return mWcdmaNeiDatalList;
    }

    public void setmWcdmaNeiDatalList(List<MWcdmaNeiDataModel> mWcdmaNeiDatalList) {
        this.mWcdmaNeiDatalList = mWcdmaNeiDatalList;
    }

    @Override
    public String toString() {
        return "MWcdmaDataModel{" +
                "mCid=" + mCid +
                ", mLac=" + mLac +
                ", mPsc=" + mPsc +
                ", mUarfcn=" + mUarfcn +
                ", mRssi=" + mRssi +
                ", mAsu=" + mAsu +
                ", mWcdmaNeiDatalList=" + mWcdmaNeiDatalList +
                '}';
    }
}
