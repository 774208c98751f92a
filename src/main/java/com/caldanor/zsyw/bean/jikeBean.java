/*
 * Holds one record of seventeen String fields: an A side and a Z side, each with its own address,
 * contact and contact phone, plus process names, order details and the local company id and name.
 * Every field has a plain getter and setter with no validation or conversion. Values come back
 * exactly as stored and are null until set. Implementing Serializable lets the record be written
 * with Java serialization, since all fields are Strings.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class jikeBean implements Serializable {

    /**
     * Stored as text, so any deadline arithmetic needs the caller to parse it first.
     */
    private String limit_time;//时限 limit_time
    private String flow_no;//流水号 flow_no
    private String crm_no;//CRM编号 crm_no
    /**
     * The A-side and Z-side fields come in matching triples of address, contact and phone. Nothing
     * here checks that both sides are filled or that the triples agree.
     */
    private String a_address;//a端地址 a_address
    private String z_address;//Z端地址 z_address
    private String a_contact;//A端联系人 a_contact
    private String z_contact;//z端联系人 z_contact
    private String a_contact_phone;//A端联系电话 a_contact_phone
    private String z_contact_phone;//z端联系电话 z_contact_phone
    private String processinstname;//流程 processinstname
    /**
     * processchname, activityinstname, order_county and send_man have no label comments. Each is
     * plain text, set and read on its own.
     */
    private String processchname;
    private String activityinstname;
    private String order_county;
    private String send_man;
    private String custom_name;//客户名称 custom_name
    /**
     * Set separately from local_comp_id, and the class keeps no link between the two.
     */
    private String local_comp_name;
    private String local_comp_id;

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

    public String getA_address() {
        return a_address;
    }

    public void setA_address(String a_address) {
        this.a_address = a_address;
    }

    public String getZ_contact_phone() {
        return z_contact_phone;
    }

    public void setZ_contact_phone(String z_contact_phone) {
        this.z_contact_phone = z_contact_phone;
    }


    public String getActivityinstname() {
        return activityinstname;
    }

    public void setActivityinstname(String activityinstname) {
        this.activityinstname = activityinstname;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public void setFlow_no(String flow_no) {
        this.flow_no = flow_no;
    }


    public String getCrm_no() {
        return crm_no;
    }

    public void setCrm_no(String crm_no) {
        this.crm_no = crm_no;
    }

    public String getZ_address() {
        return z_address;
    }

    public void setZ_address(String z_address) {
        this.z_address = z_address;
    }


    public String getA_contact_phone() {
        return a_contact_phone;
    }

    public void setA_contact_phone(String a_contact_phone) {
        this.a_contact_phone = a_contact_phone;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getProcesschname() {
        return processchname;
    }

    public void setProcesschname(String processchname) {
        this.processchname = processchname;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getA_contact() {
        return a_contact;
    }

    public void setA_contact(String a_contact) {
        this.a_contact = a_contact;
    }

    public String getProcessinstname() {
        return processinstname;
    }

    public void setProcessinstname(String processinstname) {
        this.processinstname = processinstname;
    }

    public String getZ_contact() {
        return z_contact;
    }

    public void setZ_contact(String z_contact) {
        this.z_contact = z_contact;
    }

    public String getOrder_county() {
        return order_county;
    }

    public void setOrder_county(String order_county) {
        this.order_county = order_county;
    }

    public String getSend_man() {
        return send_man;
    }

    public void setSend_man(String send_man) {
        this.send_man = send_man;
    }
}
