/*
 * Holds a user name in a public field and declares no constructor.
 */
package com.brivetia.terminal20170418.common.beans;

/**
 * 用户信息
 */
public class UserInfoBean {

    public String userName;
}
