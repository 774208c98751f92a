package com.branenex.hsecagent;

import org.json.JSONObject;

import java.util.Map;

/**
 * 参数表转 JSON 对象字符串
 */
public class MapJsonSerializer {
    public static String toJson(Map map) {
        // Keys become strings in the JSON object. The raw Map type means values are not
        // type-checked.
        return new JSONObject(map).toString();
    }
}
