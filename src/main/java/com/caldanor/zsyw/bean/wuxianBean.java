/*
 * Keeps one record of ten String fields through plain getters and setters, with no checks or
 * conversions. The class is Serializable and every field is a String, so an instance can be
 * written whole by Java serialization.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class wuxianBean implements Serializable {
    private String title;//标题 title
    private String g_insert_time;//影响时间 g_insert_time
    /**
     * Text, not a number, so an id with leading zeros keeps them.
     */
    private String gch_id;//编号 gch_id
    private String gongcheng_type;//工程类型 gongcheng_type
    private String disp_oprt;//影响详情 disp_oprt
    private String telno;//联系电话 telno
    /**
     * local_comp_id and local_comp_name are each set on their own, and nothing ties one to the
     * other.
     */
    private String local_comp_id;
    private String local_comp_name;
    /**
     * start_time and end_time are raw strings, and nothing here checks that the end comes after
     * the start.
     */
    private String start_time;//开始时间 start_time
    private String end_time;//结束时间 end_time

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

    public String getGongcheng_type() {
        return gongcheng_type;
    }

    public void setGongcheng_type(String gongcheng_type) {
        this.gongcheng_type = gongcheng_type;
    }

    public String getDisp_oprt() {
        return disp_oprt;
    }

    public void setDisp_oprt(String disp_oprt) {
        this.disp_oprt = disp_oprt;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getG_insert_time() {
        return g_insert_time;
    }

    public void setG_insert_time(String g_insert_time) {
        this.g_insert_time = g_insert_time;
    }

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
}
