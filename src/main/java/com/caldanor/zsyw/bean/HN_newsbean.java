/*
 * Holds eight String fields of one record, each with a plain getter and setter and no checks.
 * Unlike the other beans in this package, it does not implement Serializable, so it cannot go
 * through Java serialization as it stands.
 */
package com.caldanor.zsyw.bean;

/**
 * Only the implicit no-argument constructor exists, so all fields start null.
 */
public class HN_newsbean {
    private String local_comp_name;
    /**
     * start_time stays a raw string that nothing here parses.
     */
    private String start_time;
    private String ower_name;
    private String form_no;
    private String type_one;
    private String effect_address1;
    private String title;
    private String content;

    public String getLocal_comp_name() {
        return local_comp_name;
    }

    public void setLocal_comp_name(String local_comp_name) {
        this.local_comp_name = local_comp_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getOwer_name() {
        return ower_name;
    }

    public void setOwer_name(String ower_name) {
        this.ower_name = ower_name;
    }

    public String getForm_no() {
        return form_no;
    }

    public void setForm_no(String form_no) {
        this.form_no = form_no;
    }

    public String getType_one() {
        return type_one;
    }

    public void setType_one(String type_one) {
        this.type_one = type_one;
    }

    public String getEffect_address1() {
        return effect_address1;
    }

    public void setEffect_address1(String effect_address1) {
        this.effect_address1 = effect_address1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
