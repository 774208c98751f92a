/*
 * Holds one notice string, which the constructor sets in a public field.
 */
package com.brivetia.terminal20170418.common.beans;

public class NoticeBean {
    public String notice;

    public NoticeBean(String notice) {
      this.notice =notice;
    }
}
