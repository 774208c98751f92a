package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

/**
 * 行政区划（登录地区），以 JSON 存于 prefs "areaBeanCacheKey"
 */
public class AreaBean implements Serializable {

    /***区划名称***/
    public String NAME;

    /***所属区域***/
    public String REGION;

    /**
     * The setters mirror the public fields; Util.appUse reads NAME directly after parsing.
     */
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setREGION(String REGION) {
        this.REGION = REGION;
    }
}
