/*
 * Maps each element of the response's data.list array to an OnDutyBean through MyTools.getGson().
 * BeanParserManager calls parseBeanBySelf only after isBeanType below returns true.
 */
package com.brivetia.hn_heyunwei.beanParser;

import com.caldanor.zsyw.bean.OnDutyBean;
import com.brivetia.hn_heyunwei.core.IBeanParser;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnDutyBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(Object obj) {
        return obj instanceof OnDutyBean;
    }

    @Override
    public ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj) {
        ArrayList<Object> models = new ArrayList<>();
        // Element order is kept: index i of the JSON list becomes index i of the result, and an
        // empty list yields an empty ArrayList.
        JSONArray arrjson = jsonObj.optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < arrjson.length(); i++) {
            OnDutyBean ondutybean = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(), OnDutyBean.class);
            models.add(ondutybean);
        }
        return models;
    }
}
