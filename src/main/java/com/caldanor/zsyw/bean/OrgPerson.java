package com.caldanor.zsyw.bean;

import java.io.Serializable;

/**
 * 组织机构中的人员
 */
public class OrgPerson implements Serializable {

    /**
     * With no setters or constructor, these fields are filled only by reflective mapping or
     * deserialization.
     */
    private String ID;
    private String USER_NAME;
    private String MOBILE;
    private String COMPANY_NAME;
    private String DEPT_NAME;

    public String getID() {
        return ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public String getCOMPANY_NAME() {
        return COMPANY_NAME;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }
}
