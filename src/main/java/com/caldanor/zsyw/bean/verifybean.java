package com.caldanor.zsyw.bean;

/**
 * 审核工单（账号/应用/角色申请）；字段名与JSON键一致
 */
public class verifybean {

    /**
     * Field names match the JSON keys. Creator, status, createDate and orderId have no setters and
     * arrive only from parsed data.
     */
    private String type;
    private String creatorName;
    private String creator;
    private String content;
    private String status;
    private String createDate;
    private String orderId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreator() {
        return creator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOrderId() {
        return orderId;
    }
}
