package com.brivetia.hn_heyunwei.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 转换（fastjson）
 */
public class Json {

    /**
     * Thin wrapper over fastjson so callers do not import it directly.
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
