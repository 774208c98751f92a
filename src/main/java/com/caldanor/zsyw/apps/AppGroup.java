package com.caldanor.zsyw.apps;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 应用分组（表 appgroup）
 */
public class AppGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ORMLite assigns id on insert. There is no setter, so a new group keeps the default 0 until
     * it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /** 分组名 */
    @DatabaseField
    private String groupName;
    /** 分组编号 */
    @DatabaseField
    private String groupNum;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String remark;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
