package com.brivetia.hn_heyunwei.util;

/**
 * 地区编号与地区名；各处用编号3（应用/工单）、4（首页样式）判断是否按湖南版本显示
 */
public enum AreaEnum {
    /**
     * Both entries have the same name, so getName gives the same text for 3 and 4.
     */
    HUNAN("湖南", 3),
    HUNAN_HOME("湖南", 4);

    private String name;
    private int index;

    AreaEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns null for any index that has no entry.
     */
    public static String getName(int index) {
        for (AreaEnum c : AreaEnum.values()) {
            if (c.index == index) {
                return c.name;
            }
        }
        return null;
    }
}
