/*
 * Fixed set of eight statistics types, each pairing a string key with an index from 1 to 8, with
 * lookups in both directions.
 */
package com.brivetia.hn_heyunwei.util;

import java.util.ArrayList;
import java.util.List;

public enum HunanTypeEnum {
    COMPANY("company_duty_stats",1),
    CUT("cut_over_stats",2),
    WIRELESS("wireless_order",3),
    POWER("power_env_order",4),
    CMENT("cmnet_order",5),
    FAMILY("family_customer_order",6),
    CORE("core_network_order",7),
    GROUP("group_customer_task",8);



    private String name;
    private int index;

    HunanTypeEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Linear scan; an index with no match, such as 0 or 9, returns null.
     */
    public static String getName(int index) {
        for (HunanTypeEnum c : HunanTypeEnum.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * Returns 0 when no key matches, for example "unknown"; a null name also gives 0.
     */
    public static int getIndex(String name) {
        for (HunanTypeEnum c : HunanTypeEnum.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        return 0;
    }

    public static List<Object> getNameList() {
        List<Object> nameList = new ArrayList<>();
        for (HunanTypeEnum c: HunanTypeEnum.values()){
            nameList.add(c.getName());
        }
        return nameList;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the shared enum constant, so later lookups everywhere see the new key or
     * index.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    @Override
    public String toString() {
        // Formats as index_key; for example, WIRELESS gives "3_wireless_order".
        return  index +
                "_" + name ;
    }
}
