/*
 * Serializable holder for a title and a summary text, both set together in the constructor.
 */
package com.brivetia.terminal20170418.common.beans;

import java.io.Serializable;

public class KnowledgeBean implements Serializable {
    public String title;
    public String summary;

    public KnowledgeBean(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }
}
