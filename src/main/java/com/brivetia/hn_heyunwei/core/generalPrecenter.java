/*
 * Turns a server JSON response into column descriptors and record rows. getcolumns reads the
 * "data" object through Gson into a generalBean and returns its columns. getItemList then reads
 * each record's values by those columns' names, in column order.
 */
package com.brivetia.hn_heyunwei.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.bean.columnsBean;
import com.caldanor.zsyw.bean.generalBean;
import com.brivetia.hn_heyunwei.Interface.generalInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class generalPrecenter implements generalInterface {
    @Override
    public List<columnsBean> getcolumns(String json) {
        try {
            // A malformed string or a missing "data" object throws JSONException, which yields
            // null instead of a list.
            String jsonStr =  new JSONObject(json).getJSONObject("data").toString();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type columnsBean, which Gson
            // needs to build the typed column list.
            Type userType = new TypeToken<generalBean<columnsBean>>() {}.getType();
            generalBean<columnsBean>generalbean  = gson.fromJson(jsonStr, userType);
            return generalbean.getColumns();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public List<List<Object>> getItemList(List<columnsBean> columns,JSONArray items) {
        List<List<Object>> itemList = new ArrayList<>();
        try {
            if (items!=null&&columns!=null){
                for (int i=0;i<items.length();i++){
                    List<Object>item=new ArrayList<>();
                    for (int j=0;j<columns.size();j++){
                        // opt gives null for a missing key: columns "a" and "b" with record
                        // {"b":2} give the row [null, 2]. A non-object entry makes optJSONObject
                        // return null; the exception is caught and the rows built so far are
                        // returned.
                        Object obj = items.optJSONObject(i).opt(columns.get(j).getName());
                        item.add(obj);
                    }
                    itemList.add(item);
                }
            }
        }catch (Exception e){
            return itemList;
        }

        return itemList;
    }
}
