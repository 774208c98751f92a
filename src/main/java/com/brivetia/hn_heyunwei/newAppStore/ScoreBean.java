/*
 * Holds a star rating as a nullable Float level with an int count, read and written through plain
 * getters and setters.
 */
package com.brivetia.hn_heyunwei.newAppStore;

/**
 * 星级评分javabean
 */
public class ScoreBean {

    private Float EVALLEVER;
    private int COUNT;

    public Float getEVALLEVER() {
        return EVALLEVER;
    }

    public void setEVALLEVER(Float EVALLEVER) {
        this.EVALLEVER = EVALLEVER;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }
}
