/*
 * Bundles a batch of SignalLog records with three string labels into one upload payload. Strings
 * start empty and the list starts as an empty ArrayList, so the getters return non-null values
 * unless a setter was given null.
 */
package com.nokia.library.keeplive.signal;

import java.util.ArrayList;
import java.util.List;

public class UploadLogBean {
    private String mobile = "";
    private String logName = "";
    private String sdate = "";
    List<SignalLog> dtlogs = new ArrayList<>();

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this bean.
     */
    public void setDtlogs(List<SignalLog> dtlogs) {
        this.dtlogs = dtlogs;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public List<SignalLog> getDtlogs() {
        return dtlogs;
    }

    @Override
    public String toString() {
        return "UploadLogBean{" +
                "mobile='" + mobile + '\'' +
                ", logName='" + logName + '\'' +
                ", sdate='" + sdate + '\'' +
                ", dtlogs=" + dtlogs +
                '}';
    }
}
