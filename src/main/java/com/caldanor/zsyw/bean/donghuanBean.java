/*
 * Holds one record of twelve String fields, each with a getter and setter and no checks. It
 * implements Serializable, so a record can go through Java serialization, such as into an Intent
 * or Bundle.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field is null until set.
 */
public class donghuanBean implements Serializable {
    private String local_comp_id;
    /**
     * Start and end times are raw strings; nothing here parses or orders them.
     */
    private String start_time;
    private String end_time;
    private String title;
    private String gch_id;
    private String gch_type;
    private String room_name;
    private String vendor_name;
    private String country_name;
    private String optr_name;
    /**
     * ginsert_time is spelled without the underscore that CMNETBean uses in g_insert_time, so
     * anything that maps by field name sees them as different names.
     */
    private String ginsert_time;
    private String local_comp_name;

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

    public String getGch_type() {
        return gch_type;
    }

    public void setGch_type(String gch_type) {
        this.gch_type = gch_type;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getOptr_name() {
        return optr_name;
    }

    public void setOptr_name(String optr_name) {
        this.optr_name = optr_name;
    }

    public String getGinsert_time() {
        return ginsert_time;
    }

    public void setGinsert_time(String ginsert_time) {
        this.ginsert_time = ginsert_time;
    }
}
