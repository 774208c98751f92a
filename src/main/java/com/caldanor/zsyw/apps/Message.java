package com.caldanor.zsyw.apps;

import java.util.List;

/**
 * 信息通知卡片的返回数据；字段名与JSON键一致以便Gson映射
 */
public class Message {

    /**
     * The name imagUrl must match the JSON key for Gson mapping, so keep its spelling.
     */
    private String imagUrl;
    private List<ResultListBean> resultList;

    public String getImagUrl() {
        return imagUrl;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String itemTitle;

        public String getItemTitle() {
            return itemTitle;
        }
    }
}
