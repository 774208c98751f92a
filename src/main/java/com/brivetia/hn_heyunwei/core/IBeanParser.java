package com.brivetia.hn_heyunwei.core;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 解析json为实体bean的接口
 */

public interface IBeanParser {
    /**
     * 判断baseInfo对象是否为相应的实体Bean类型
     *
     * @param obj :基本信息对象
     * @return 是否是Bean类型
     */
    boolean isBeanType(Object obj);

    /**
     * 解析json数据返回实体列表
     */
    ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj);
}
