/*
 * Builds donghuanBean objects from the response's data.list array, one per JSON element, and is
 * chosen by BeanParserManager when isBeanType sees a donghuanBean instance.
 */
package com.brivetia.hn_heyunwei.beanParser;

import com.caldanor.zsyw.bean.donghuanBean;
import com.brivetia.hn_heyunwei.core.IBeanParser;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class donghuanBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(Object obj) {
        return obj instanceof donghuanBean;
    }

    @Override
    public ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj) {
        ArrayList<Object> models = new ArrayList<>();
        // Reads only data.list; every other key in the response is ignored, and an empty list
        // returns an empty ArrayList rather than null.
        JSONArray arrjson = jsonObj.optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < arrjson.length(); i++) {
            donghuanBean donghuan = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(), donghuanBean.class);
            models.add(donghuan);
        }
        return models;
    }
}
