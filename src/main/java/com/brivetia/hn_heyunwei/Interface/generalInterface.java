package com.brivetia.hn_heyunwei.Interface;

import com.caldanor.zsyw.bean.columnsBean;

import java.util.List;

import org.json.JSONArray;

/**
 * 通用列表卡片的数据解析：列定义与按列取值的行数据
 */
public interface generalInterface {

    List<columnsBean> getcolumns(String json);

    /**
     * Each inner list is one row, with its values in the order of columns.
     */
    List<List<Object>> getItemList(List<columnsBean> columns, JSONArray items);
}
