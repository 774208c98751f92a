/*
 * Holds one login device record from the equipment list service: terminal id, model, vendor,
 * operator, date, close state, remark, area, account phone and a bound-equipment count. fastjson
 * builds one instance from each element of the reply's data array, filling fields through the
 * setters whose names match the JSON keys. Keys missing from an element leave the field at its
 * Java default.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import java.util.Date;

public class DeviceModel {
    /**
     * Only terminalid and terminalmodel are read by EquipmentAdapter; the other fields are filled
     * but not displayed on the device list.
     */
    private String terminalid;
    private String terminalmodel;
    private String terminalcompany;
    private String terminalop;
    private Date terminaldate;
    private String closestate;
    private String remark;
    private String area;
    private String accountphone;
    /**
     * Stays 0 when the JSON element has no such key, because an int cannot hold null.
     */
    private int bindequipnum;
    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getTerminalmodel() {
        return terminalmodel;
    }

    public void setTerminalmodel(String terminalmodel) {
        this.terminalmodel = terminalmodel;
    }

    public String getTerminalcompany() {
        return terminalcompany;
    }

    public void setTerminalcompany(String terminalcompany) {
        this.terminalcompany = terminalcompany;
    }

    public String getTerminalop() {
        return terminalop;
    }

    public void setTerminalop(String terminalop) {
        this.terminalop = terminalop;
    }

    public Date getTerminaldate() {
        return terminaldate;
    }

    public void setTerminaldate(Date terminaldate) {
        this.terminaldate = terminaldate;
    }

    public String getClosestate() {
        return closestate;
    }

    public void setClosestate(String closestate) {
        this.closestate = closestate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAccountphone() {
        return accountphone;
    }

    public void setAccountphone(String accountphone) {
        this.accountphone = accountphone;
    }

    public int getBindequipnum() {
        return bindequipnum;
    }

    public void setBindequipnum(int bindequipnum) {
        this.bindequipnum = bindequipnum;
    }
}
