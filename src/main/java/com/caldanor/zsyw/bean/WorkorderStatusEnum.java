/*
 * Maps four work-order states to the int codes 1 to 4 and their display text, with lookups by
 * constant name or by code.
 */
package com.caldanor.zsyw.bean;

/**
 * 工单状态枚举 1:创建,2:待审核,3:审核通过,4:审核未通过
 */
public enum WorkorderStatusEnum {
    CREATE(1,"创建"),
    AUDITING(2,"待审核"),
    AUDIT_DONE(3,"审核通过"),
    AUDIT_FAIL(4,"审核未通过");
    private int index;
    private String text;

    /**
     * Compares against name(), the Java constant name such as "AUDITING", not the display text. No
     * match, or a null argument, gives null.
     */
    public static WorkorderStatusEnum getWorkorderStatusEnum(String name){
        for(WorkorderStatusEnum xingeBusinessEnum : WorkorderStatusEnum.values()){
            if(xingeBusinessEnum.name().equals(name)){
                return xingeBusinessEnum;
            }
        }
        return null;
    }

    /**
     * Linear search on the code: 3 gives AUDIT_DONE, while 0 or 5 give null.
     */
    public static WorkorderStatusEnum getWorkorderStatusEnum(int index){
        for(WorkorderStatusEnum xingeBusinessEnum : WorkorderStatusEnum.values()){
            if(xingeBusinessEnum.index == index){
                return xingeBusinessEnum;
            }
        }
        return null;
    }

    WorkorderStatusEnum(int index, String text){
        this.index = index;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }
}
