/*
 * Serializable holder that pairs one app type with its list of apps, built through setters or
 * toBean.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {
    public AppType type;
    public List<AppBean> data;


    public AppType getType() {
        return type;
    }

    public void setType(AppType type) {
        this.type = type;
    }

    public List<AppBean> getData() {
        return data;
    }

    public void setData(List<AppBean> data) {
        this.data = data;
    }

    /**
     * Returns a new instance built from the arguments and leaves this one unchanged; the list
     * reference is stored as given, not copied.
     */
    public CategoryBean toBean(AppType appType, List<AppBean> appBeanlist) {
        CategoryBean mCategoryBean = new CategoryBean();
        mCategoryBean.setData(appBeanlist);
        mCategoryBean.setType(appType);
        return mCategoryBean;
    }
}
