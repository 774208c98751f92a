/*
 * Serializable holder with a long timestamp, eight int readings and one String, each exposed by a
 * getter and setter and printed in declaration order by toString. The int readings start at 999999
 * and the String starts at "-", the same unset markers MLteDataModel uses. The timestamp starts at
 * 0L. Entries of this type fill MLteDataModel's list.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;

public class MLteNeiDataModel implements Serializable {
    /**
     * Declared long, unlike the int timestamps in the other models. A value such as 3,000,000,000
     * fits here but would overflow those int fields, while values copied from them widen without
     * loss.
     */
    private long mTimestamp;

    private int mNeiRsrp = 999999;
    private int mNeiRsrq = 999999;
    private int mNeiRssi = 999999;
    private int mNeiAsu = 999999;
    private int mSS = 999999;
    private int mNFrequency = 999999;
    /**
     * Text sentinel is "-" in place of 999999, so an unset field prints as '-' in toString.
     */
    private String mNeiDuplexMode = "-";
    private int mNeiBand = 999999;
    private int mNeiPci = 999999;


    public long getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public int getmNeiRsrp() {
        return mNeiRsrp;
    }

    public void setmNeiRsrp(int mNeiRsrp) {
        this.mNeiRsrp = mNeiRsrp;
    }

    public int getmNeiRsrq() {
        return mNeiRsrq;
    }

    public void setmNeiRsrq(int mNeiRsrq) {
        this.mNeiRsrq = mNeiRsrq;
    }

    public int getmNeiRssi() {
        return mNeiRssi;
    }

    public void setmNeiRssi(int mNeiRssi) {
        this.mNeiRssi = mNeiRssi;
    }

    public int getmNeiAsu() {
        return mNeiAsu;
    }

    public void setmNeiAsu(int mNeiAsu) {
        this.mNeiAsu = mNeiAsu;
    }

    public int getmSS() {
        return mSS;
    }

    public void setmSS(int mSS) {
        this.mSS = mSS;
    }

    public int getmNFrequency() {
        return mNFrequency;
    }

    public void setmNFrequency(int mNFrequency) {
        this.mNFrequency = mNFrequency;
    }

    public String getmNeiDuplexMode() {
        return mNeiDuplexMode;
    }

    public void setmNeiDuplexMode(String mNeiDuplexMode) {
        this.mNeiDuplexMode = mNeiDuplexMode;
    }

    public int getmNeiBand() {
        return mNeiBand;
    }

    public void setmNeiBand(int mNeiBand) {
        this.mNeiBand = mNeiBand;
    }

    public int getmNeiPci() {
        return mNeiPci;
    }

    public void setmNeiPci(int mNeiPci) {
        this.mNeiPci = mNeiPci;
    }

    @Override
    public String toString() {
        // Fields print in declaration order; the String is quoted and an unset instance shows
        // mTimestamp=0.
        return "MLteNeiDataModel{" +
                "mTimestamp=" + mTimestamp +
                ", mNeiRsrp=" + mNeiRsrp +
                ", mNeiRsrq=" + mNeiRsrq +
                ", mNeiRssi=" + mNeiRssi +
                ", mNeiAsu=" + mNeiAsu +
                ", mSS=" + mSS +
                ", mNFrequency=" + mNFrequency +
                ", mNeiDuplexMode='" + mNeiDuplexMode + '\'' +
                ", mNeiBand=" + mNeiBand +
                ", mNeiPci=" + mNeiPci +
                '}';
    }
}
