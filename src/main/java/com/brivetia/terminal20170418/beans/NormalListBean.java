package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

/**
 * 列表卡片的一行：标题、内容、图片与点击链接（LINK_TYPE 为 WEB/CLASS/NEWS）
 */
public class NormalListBean implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or renaming a field changes the
     * computed one, and copies serialized earlier no longer deserialize.
     */
    private String title;
    private String content;
    private String image;
    private String LINK_TYPE;
    private String LINK;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLINK_TYPE() {
        return LINK_TYPE;
    }

    public void setLINK_TYPE(String LINK_TYPE) {
        this.LINK_TYPE = LINK_TYPE;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }
}
