/*
 * Turns the data.list array of a response into CMNETBean objects, one per element.
 * BeanParserManager picks this parser when isBeanType accepts the base-info object it is given.
 */
package com.brivetia.hn_heyunwei.beanParser;

import com.caldanor.zsyw.bean.CMNETBean;
import com.brivetia.hn_heyunwei.core.IBeanParser;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMNETBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(Object obj) {
        return obj instanceof CMNETBean;
    }

    @Override
    public ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj) {
        ArrayList<Object> models = new ArrayList<>();
        // Expects {"data":{"list":[...]}}. An empty list gives an empty result, not null, and the
        // second argument is not read here.
        JSONArray arrjson = jsonObj.optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < arrjson.length(); i++) {
            CMNETBean CMNET = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(), CMNETBean.class);
            models.add(CMNET);
        }
        return models;
    }
}
