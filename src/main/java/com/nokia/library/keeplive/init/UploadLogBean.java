/*
 * Bundles a list of SignalLogBean rows with a mobile, a log name, an sdate and four text fields
 * col1 to col4. Every String field starts as an empty string and dtlogs starts as an empty
 * ArrayList, so a new bean can be read without null checks.
 */
package com.nokia.library.keeplive.init;

import java.util.ArrayList;
import java.util.List;

public class UploadLogBean {
    private String mobile="";
    private String logName="";
    private String sdate="";
    private String col1="";
    private String col2="";
    private String col3="";
    private String col4="";
    /**
     * dtlogs has package access, and getDtlogs returns this same list, so adding to the returned
     * list changes the bean. setDtlogs replaces the reference and accepts null.
     */
    List<SignalLogBean> dtlogs=new ArrayList<SignalLogBean>();

    public String getCol1() {
        return col1;
    }

    public String getCol2() {
        return col2;
    }

    public String getCol3() {
        return col3;
    }

    public String getCol4() {
        return col4;
    }

    public List<SignalLogBean> getDtlogs() {
        return dtlogs;
    }

    public String getLogName() {
        return logName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSdate() {
        return sdate;
    }

    public void setCol1(String col1) {
        this.col1 = col1;
    }

    public void setCol2(String col2) {
        this.col2 = col2;
    }

    public void setCol3(String col3) {
        this.col3 = col3;
    }

    public void setCol4(String col4) {
        this.col4 = col4;
    }

    public void setDtlogs(List<SignalLogBean> dtlogs) {
        this.dtlogs = dtlogs;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    @Override
    public String toString() {
        // col1 to col4 are left out of this text. dtlogs prints through List.toString, and because
        // SignalLogBean has no toString of its own, each element appears as its class name and
        // hash code.
        return "UploadLogBean{" +
                "mobile='" + mobile + '\'' +
                ", logName='" + logName + '\'' +
                ", sdate='" + sdate + '\'' +
                ", dtlogs=" + dtlogs +
                '}';
    }
}
