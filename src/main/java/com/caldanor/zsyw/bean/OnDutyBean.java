/*
 * Holds seven String fields of one record with plain getters and setters and no validation. It
 * implements Serializable, so it can go through Java serialization.
 */
package com.caldanor.zsyw.bean;

import java.io.Serializable;

public class OnDutyBean implements Serializable {
    private String local_comp_name;
    private String local_comp_id;
    private String job_uname;
    /**
     * time_range is a single string, not split into start and end, so any parsing is left to the
     * caller.
     */
    private String time_range;
    /**
     * refer_times is a String, so any numeric use needs parsing by the caller.
     */
    private String refer_times;
    private String banci;
    private String job;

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

    public String getJob_uname() {
        return job_uname;
    }

    public void setJob_uname(String job_uname) {
        this.job_uname = job_uname;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getRefer_times() {
        return refer_times;
    }

    public void setRefer_times(String refer_times) {
        this.refer_times = refer_times;
    }

    public String getBanci() {
        return banci;
    }

    public void setBanci(String banci) {
        this.banci = banci;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
