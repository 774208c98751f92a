/*
 * Carries one record of twelve String fields, each with a plain getter and setter and no checks or
 * conversion. It implements Serializable, so a record can go through Java serialization, for
 * example as an Intent extra or a Bundle value.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until a
 * setter runs.
 */
public class CMNETBean implements Serializable {
    private String local_comp_name;
    private String local_comp_id;
    /**
     * Start and end times are raw strings. Nothing here parses or compares them, so their format
     * is whatever the source supplies.
     */
    private String start_time;
    private String end_time;
    private String title;
    private String gch_id;
    private String dn;
    /**
     * The address is kept as an unvalidated String.
     */
    private String ip_address;
    private String object_name;
    private String vendorname;
    private String notifier;
    private String g_insert_time;

    public String getLocal_comp_name() {
        return local_comp_name;
    }

    public void setLocal_comp_name(String local_comp_name) {
        this.local_comp_name = local_comp_name;
    }

    public String getLocal_comp_id() {
        return local_comp_id;
    }

    public void setLocal_comp_id(String local_comp_id) {
        this.local_comp_id = local_comp_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGch_id() {
        return gch_id;
    }

    public void setGch_id(String gch_id) {
        this.gch_id = gch_id;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getObject_name() {
        return object_name;
    }

    public void setObject_name(String object_name) {
        this.object_name = object_name;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getNotifier() {
        return notifier;
    }

    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }

    public String getG_insert_time() {
        return g_insert_time;
    }

    public void setG_insert_time(String g_insert_time) {
        this.g_insert_time = g_insert_time;
    }
}
