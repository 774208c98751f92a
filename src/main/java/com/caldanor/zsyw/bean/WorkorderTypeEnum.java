/*
 * Maps three work-order kinds to the codes 1 to 3 and their display text. Both lookups are named
 * getWorkorderStatusEnum but return this type.
 */
package com.caldanor.zsyw.bean;

/**
 * 工单类型枚举 1:增加用户,2:增加应用,3:切换角色
 */
public enum WorkorderTypeEnum {
    ADD_USER(1,"增加用户"),
    ADD_USER_AUTH_APP(2,"增加应用"),
    CHANGE_ROLE(3,"切换角色");
    private int index;
    private String text;

    /**
     * Matches the constant name exactly, for example "CHANGE_ROLE"; anything else, including null,
     * gives null.
     */
    public static WorkorderTypeEnum getWorkorderStatusEnum(String name){
        for(WorkorderTypeEnum workorderTypeEnum : WorkorderTypeEnum.values()){
            if(workorderTypeEnum.name().equals(name)){
                return workorderTypeEnum;
            }
        }
        return null;
    }

    /**
     * Code 2 gives ADD_USER_AUTH_APP, and codes outside 1 to 3 give null.
     */
    public static WorkorderTypeEnum getWorkorderStatusEnum(int index){
        for(WorkorderTypeEnum workorderTypeEnum : WorkorderTypeEnum.values()){
            if(workorderTypeEnum.index == index){
                return workorderTypeEnum;
            }
        }
        return null;
    }

    WorkorderTypeEnum(int index, String text){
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
