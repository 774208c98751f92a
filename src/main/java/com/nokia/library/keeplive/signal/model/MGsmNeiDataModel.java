/*
 * Serializable holder with an int timestamp and ten readings, each with an unchecked getter and
 * setter, printed by toString in declaration order. Each reading starts at 999999 in its own type
 * (int, 999999.0 for the double, 999999L for the long) to mark it as unset. The timestamp starts
 * at the int default 0. Entries of this type are what MGsmDataModel keeps in its list.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;

public class MGsmNeiDataModel implements Serializable {

    private int mNeiTimestamp;
    private int mNeiArfcn = 999999;
    private int mNeiBand = 999999;
    private int mNeiBasic = 999999;
    private int mNeiCid = 999999;
    private int mNeiLac = 999999;
    private int mNeiRssi = 999999;
    /**
     * Named mRxLev without the Nei part its neighbours carry. Its getter, setter and toString
     * label use the same spelling, so any rename must change all four together.
     */
    private int mRxLev = 999999;
    private int mNeiAsu = 999999;
    /**
     * Double field, so unset reads back as 999999.0 rather than the int 999999.
     */
    private double mNeiBitErrorRate = 999999.0;
    /**
     * Long field with sentinel 999999L; its getter and setter use long.
     */
    private long mNeiTimingAdvance = 999999L;

    public int getmNeiTimestamp() {
        return mNeiTimestamp;
    }

    public void setmNeiTimestamp(int mNeiTimestamp) {
        this.mNeiTimestamp = mNeiTimestamp;
    }

    public int getmNeiArfcn() {
        return mNeiArfcn;
    }

    public void setmNeiArfcn(int mNeiArfcn) {
        this.mNeiArfcn = mNeiArfcn;
    }

    public int getmNeiBand() {
        return mNeiBand;
    }

    public void setmNeiBand(int mNeiBand) {
        this.mNeiBand = mNeiBand;
    }

    public int getmNeiBasic() {
        return mNeiBasic;
    }

    public void setmNeiBasic(int mNeiBasic) {
        this.mNeiBasic = mNeiBasic;
    }

    public int getmNeiCid() {
        return mNeiCid;
    }

    public void setmNeiCid(int mNeiCid) {
        this.mNeiCid = mNeiCid;
    }

    public int getmNeiLac() {
        return mNeiLac;
    }

    public void setmNeiLac(int mNeiLac) {
        this.mNeiLac = mNeiLac;
    }

    public int getmNeiRssi() {
        return mNeiRssi;
    }

    public void setmNeiRssi(int mNeiRssi) {
        this.mNeiRssi = mNeiRssi;
    }

    public int getmRxLev() {
        return mRxLev;
    }

    public void setmRxLev(int mRxLev) {
        this.mRxLev = mRxLev;
    }

    public int getmNeiAsu() {
        return mNeiAsu;
    }

    public void setmNeiAsu(int mNeiAsu) {
        this.mNeiAsu = mNeiAsu;
    }

    public double getmNeiBitErrorRate() {
        return mNeiBitErrorRate;
    }

    public void setmNeiBitErrorRate(double mNeiBitErrorRate) {
        this.mNeiBitErrorRate = mNeiBitErrorRate;
    }

    public long getmNeiTimingAdvance() {
        return mNeiTimingAdvance;
    }

    public void setmNeiTimingAdvance(long mNeiTimingAdvance) {
        this.mNeiTimingAdvance = mNeiTimingAdvance;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, so a fresh instance prints mNeiTimestamp=0
        // followed by 999999 in the matching form for each reading.
        return "MGsmNeiDataModel{" +
                "mNeiTimestamp=" + mNeiTimestamp +
                ", mNeiArfcn=" + mNeiArfcn +
                ", mNeiBand=" + mNeiBand +
                ", mNeiBasic=" + mNeiBasic +
                ", mNeiCid=" + mNeiCid +
                ", mNeiLac=" + mNeiLac +
                ", mNeiRssi=" + mNeiRssi +
                ", mRxLev=" + mRxLev +
                ", mNeiAsu=" + mNeiAsu +
                ", mNeiBitErrorRate=" + mNeiBitErrorRate +
                ", mNeiTimingAdvance=" + mNeiTimingAdvance +
                '}';
    }
}
