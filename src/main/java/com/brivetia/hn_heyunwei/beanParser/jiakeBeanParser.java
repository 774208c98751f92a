/*
 * Deserializes every element of the response's data.list array into a jiakeBean. BeanParserManager
 * routes responses here when isBeanType matches a jiakeBean base-info object.
 */
package com.brivetia.hn_heyunwei.beanParser;

import com.caldanor.zsyw.bean.jiakeBean;
import com.brivetia.hn_heyunwei.core.IBeanParser;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class jiakeBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(Object obj) {
        return obj instanceof jiakeBean;
    }

    @Override
    public ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj) {
        ArrayList<Object> models = new ArrayList<>();
        // Result order follows the JSON list, and a list of length zero returns an empty
        // ArrayList, never null.
        JSONArray arrjson = jsonObj.optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < arrjson.length(); i++) {
            jiakeBean jiake = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(), jiakeBean.class);
            models.add(jiake);
        }
        return models;
    }
}
