/*
 * Dispatches a JSON response to the first registered IBeanParser whose isBeanType accepts the
 * given base-info object and returns that parser's list. The constructor registers eight parsers,
 * and registration order decides which one wins if more than one accepts.
 */
package com.brivetia.hn_heyunwei.core;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.caldanor.component.nohttp.Logger;
import com.brivetia.hn_heyunwei.beanParser.CMNETBeanParser;
import com.brivetia.hn_heyunwei.beanParser.OnDutyBeanParser;
import com.brivetia.hn_heyunwei.beanParser.donghuanBeanParser;
import com.brivetia.hn_heyunwei.beanParser.geJieBeanParser;
import com.brivetia.hn_heyunwei.beanParser.hexinBeanParser;
import com.brivetia.hn_heyunwei.beanParser.jiakeBeanParser;
import com.brivetia.hn_heyunwei.beanParser.jikeBeanParser;
import com.brivetia.hn_heyunwei.beanParser.wuxianBeanParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class BeanParserManager {
    /**
     * Keys run from 1 upward in registration order. Lookup walks by index with valueAt, so the
     * keys matter only for keeping that order.
     */
    protected SparseArrayCompat<IBeanParser> beanParserContainer = new SparseArrayCompat<>();

    public BeanParserManager() {
        initBeanParserConfig();
    }

    private void addBeanParser(IBeanParser beanParser) {
        if (beanParser == null) {
            Logger.d("新加的实体解析器不能为空");
            return;
        }
        // The key is size()+1, so the first parser gets 1 and the second gets 2. Nothing here
        // removes entries, so keys do not collide.
        beanParserContainer.put(beanParserContainer.size() + 1, beanParser);
    }

    /**
     * @param jsonObject  接口返回的json数据
     * @return 自己的ArrayList<Object> 传出去
     */
    public ArrayList<Object> parseBean(JSONObject jsonObject, Object baseInfo) {
        // Returns null rather than an empty list for a null or empty JSON object such as {}.
        if (jsonObject == null || jsonObject.length() == 0 || TextUtils.isEmpty(jsonObject.toString())) {
            Logger.d("传递过来的json数据为空");
            return null;
        }

        if (baseInfo == null) {
            Logger.d("传递过来的基本信息BaseInfo对象为空");
            return null;
        }
        int count = beanParserContainer.size();
        for (int i = 0; i < count; i++) {
            IBeanParser beanParser = beanParserContainer.valueAt(i);
            // Stops at the first match: later parsers are never consulted, even when this one
            // returns null.
            if (beanParser.isBeanType(baseInfo)) {
                ArrayList<Object> selfObj = beanParser.parseBeanBySelf(jsonObject,baseInfo);
                if (selfObj != null) {
                    return selfObj;
                } else {
                    Logger.d("实体解析器结果返回为空");
                    return null;
                }
            }
        }
        Logger.d("未能找到符合的楼层实体解析器,结果返回为空");
        return null;
    }

    /**
     * The order of these calls is the lookup order in parseBean.
     */
    private void initBeanParserConfig() {
        addBeanParser(new CMNETBeanParser());
        addBeanParser(new donghuanBeanParser());
        addBeanParser(new geJieBeanParser());
        addBeanParser(new hexinBeanParser());
        addBeanParser(new jiakeBeanParser());
        addBeanParser(new jikeBeanParser());
        addBeanParser(new OnDutyBeanParser());
        addBeanParser(new wuxianBeanParser());
    }
}
