/*
 * Stores one record of fourteen String fields, each read and written through its own getter and
 * setter. There is no validation, default or derived value, so a field stays null until its setter
 * is called. The class is Serializable, and because all fields are Strings the whole object can be
 * serialized as it is.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class jiakeBean implements Serializable {

    private String dn;//计划名称 dn
    private String start_time;//开始时间 start_time
    private String end_time;//结束时间 end_time
    /**
     * gch_id has no label here, unlike gch_text. The two are independent fields, and setting one
     * never changes the other.
     */
    private String gch_id;
    private String gch_text;//公告内容 gch_text
    /**
     * Carries no label comment. It is plain text passed through untouched by the getter and
     * setter.
     */
    private String ems_name;
    private String business_label;//影响用户 business_label
    private String object_class;//告警类型 object_class
    private String scenename;//业务名称 scenename
    private String contact_person;//联系人 contact_person
    private String phone_number;//联系电话 phone_number
    /**
     * Text, like start_time and end_time. Comparing or sorting records by it needs the caller to
     * parse it first.
     */
    private String g_insert_time;//通知时间 g_insert_time
    /**
     * The company id and name have separate setters, so a caller that updates one must also update
     * the other to keep them matching.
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

    public String getGch_text() {
        return gch_text;
    }

    public void setGch_text(String gch_text) {
        this.gch_text = gch_text;
    }

    public String getGch_id() {
        return gch_id;
    }

    public void setGch_id(String gch_id) {
        this.gch_id = gch_id;
    }


    public String getEms_name() {
        return ems_name;
    }

    public void setEms_name(String ems_name) {
        this.ems_name = ems_name;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getBusiness_label() {
        return business_label;
    }

    public void setBusiness_label(String business_label) {
        this.business_label = business_label;
    }

    public String getObject_class() {
        return object_class;
    }

    public void setObject_class(String object_class) {
        this.object_class = object_class;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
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
