/*
 * Serializable holder for an int timestamp and six int readings, each with an unchecked getter and
 * setter. Entries of this type fill MWcdmaDataModel's list. Readings start at 999999 and the
 * timestamp starts at 0.
 */
package com.nokia.library.keeplive.signal.model;

import java.io.Serializable;

public class MWcdmaNeiDataModel implements Serializable {
    private int mNeiTimestamp;
    private int mNeiCid = 999999;
    /**
     * Named mNLac rather than mNeiLac; its getter, setter and toString label share that spelling.
     */
    private int mNLac = 999999;
    private int mNeiPsc = 999999;
    private int mNeiUarfcn = 999999;
    private int mNeiRssi = 999999;
    private int mNeiAsu = 999999;

    public int getmNeiTimestamp() {
        return mNeiTimestamp;
    }

    public void setmNeiTimestamp(int mNeiTimestamp) {
        this.mNeiTimestamp = mNeiTimestamp;
    }

    public int getmNeiCid() {
        return mNeiCid;
    }

    public void setmNeiCid(int mNeiCid) {
        this.mNeiCid = mNeiCid;
    }

    public int getmNLac() {
        return mNLac;
    }

    public void setmNLac(int mNLac) {
        this.mNLac = mNLac;
    }

    public int getmNeiPsc() {
        return mNeiPsc;
    }

    public void setmNeiPsc(int mNeiPsc) {
        this.mNeiPsc = mNeiPsc;
    }

    public int getmNeiUarfcn() {
        return mNeiUarfcn;
    }

    public void setmNeiUarfcn(int mNeiUarfcn) {
        this.mNeiUarfcn = mNeiUarfcn;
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

    @Override
    public String toString() {
        // Prints fields in declaration order, so a fresh instance shows mNeiTimestamp=0 and 999999
        // for every reading.
        return "MWcdmaNeiDataModel{" +
                "mNeiTimestamp=" + mNeiTimestamp +
                ", mNeiCid=" + mNeiCid +
                ", mNLac=" + mNLac +
                ", mNeiPsc=" + mNeiPsc +
                ", mNeiUarfcn=" + mNeiUarfcn +
                ", mNeiRssi=" + mNeiRssi +
                ", mNeiAsu=" + mNeiAsu +
                '}';
    }
}
