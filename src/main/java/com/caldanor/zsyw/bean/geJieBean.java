/*
 * Holds one record of eleven String fields, with a plain getter and setter for each and no
 * validation, so whatever a caller stores is returned unchanged. It implements Serializable, and
 * because every field is a String, an instance can go through Java serialization whole.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class geJieBean implements Serializable {
    private String name;//标题
    /**
     * Kept as text like start_time. Nothing here parses or compares the two, so any check that the
     * end comes after the start is left to the code that fills them.
     */
    private String end_time;//结束时间
    private String skive_title;//割接内容
    private String affect_circs;//影响电路
    private String gjlinker;//联系人
    private String gjlinker_tel;//联系电话
    /**
     * Has no label comment. It is stored as a String like the rest, so any count or time it
     * carries stays unparsed text.
     */
    private String refer_times;
    private String skive_type;//影响的专业
    private String start_time;//开始时间
    /**
     * local_comp_id and local_comp_name each have their own setter, and this class keeps nothing
     * linking the id to the name.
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

    public String getSkive_type() {
        return skive_type;
    }

    public void setSkive_type(String skive_type) {
        this.skive_type = skive_type;
    }

    public String getRefer_times() {
        return refer_times;
    }

    public void setRefer_times(String refer_times) {
        this.refer_times = refer_times;
    }

    public String getGjlinker_tel() {
        return gjlinker_tel;
    }

    public void setGjlinker_tel(String gjlinker_tel) {
        this.gjlinker_tel = gjlinker_tel;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getSkive_title() {
        return skive_title;
    }

    public void setSkive_title(String skive_title) {
        this.skive_title = skive_title;
    }

    public String getAffect_circs() {
        return affect_circs;
    }

    public void setAffect_circs(String affect_circs) {
        this.affect_circs = affect_circs;
    }

    public String getGjlinker() {
        return gjlinker;
    }

    public void setGjlinker(String gjlinker) {
        this.gjlinker = gjlinker;
    }
}
