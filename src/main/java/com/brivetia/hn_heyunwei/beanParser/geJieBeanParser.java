/*
 * Converts each entry of the response's data.list array into a geJieBean via MyTools.getGson().
 * BeanParserManager selects it through the instanceof check in isBeanType.
 */
package com.brivetia.hn_heyunwei.beanParser;

import com.caldanor.zsyw.bean.geJieBean;
import com.brivetia.hn_heyunwei.core.IBeanParser;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class geJieBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(Object obj) {
        return obj instanceof geJieBean;
    }

    @Override
    public ArrayList<Object> parseBeanBySelf(JSONObject jsonObj, Object obj) {
        ArrayList<Object> models = new ArrayList<>();
        // Each element is turned back into a JSON string and deserialized alone, so the result has
        // the same length and order as the list.
        JSONArray arrjson = jsonObj.optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < arrjson.length(); i++) {
            geJieBean geJie = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(), geJieBean.class);
            models.add(geJie);
        }
        return models;
    }
}
