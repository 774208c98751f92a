package com.caldanor.zsyw.bean;

/**
 * 组织机构（公司/部门）
 */
public class Organizational {

    /**
     * With no setters or constructor, these fields are filled only by reflective mapping.
     */
    private String COMPANY_ID;
    private String COMPANY_NAME;
    private String DEPT_ID;
    private String DEPT_NAME;

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public String getCOMPANY_NAME() {
        return COMPANY_NAME;
    }

    public String getDEPT_ID() {
        return DEPT_ID;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }
}
