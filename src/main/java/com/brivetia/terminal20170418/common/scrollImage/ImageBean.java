/*
 * Serializable carousel slide parsed from JSON: IMG is the image path appended to the server base
 * URL, LINK the tap target, and LINK_TYPE ("WEB" or "CLASS") says how LINK is opened.
 */
package com.brivetia.terminal20170418.common.scrollImage;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public String IMG;
    private String LINK;
    private String LINK_TYPE;

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getLINK_TYPE() {
        return LINK_TYPE;
    }

    public void setLINK_TYPE(String LINK_TYPE) {
        this.LINK_TYPE = LINK_TYPE;
    }
}
