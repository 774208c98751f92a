/*
 * Carries one record of ten String fields through plain getters and setters. Values are stored and
 * returned exactly as given, with no checks or conversions. The class is Serializable, so the
 * whole record can be written by Java serialization.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class hexinBean implements Serializable {
    private String dn;//标题 dn
    /**
     * start_time, end_time and g_insert_time are three separate text fields. None is derived from
     * another, and none is parsed here.
     */
    private String start_time;//开始时间 start_time
    private String end_time;//结束时间 end_time
    /**
     * Held as a String, so an identifier with leading zeros or letters keeps its written form.
     */
    private String gch_id;//告警 gch_id
    private String decs_dn;//影响的设备 decs_dn
    private String notifier;//通知名 notifier
    private String phone_number;//电话号码 phone_number
    private String g_insert_time;//影响时间 g_insert_time
    /**
     * Like the other beans in this package, this pairs local_comp_id with local_comp_name. Each is
     * set through its own setter, and nothing keeps the two matching.
     */
    private String local_comp_id;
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

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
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

    public String getGch_id() {
        return gch_id;
    }

    public void setGch_id(String gch_id) {
        this.gch_id = gch_id;
    }

    public String getDecs_dn() {
        return decs_dn;
    }

    public void setDecs_dn(String decs_dn) {
        this.decs_dn = decs_dn;
    }

    public String getNotifier() {
        return notifier;
    }

    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getG_insert_time() {
        return g_insert_time;
    }

    public void setG_insert_time(String g_insert_time) {
        this.g_insert_time = g_insert_time;
    }
}
