package com.nokia.library.keeplive.orm.db.enums;

/**
 * 主键取值方式
 */
public enum AssignType {
    /** 由数据库自增生成 */
    AUTO_INCREMENT
}
