/*
 * Carries tab-bar styling read from a JSON object: gsonTurnBean copies three values, each prefixed
 * with "#", and normalFontSize unchanged into a fresh TabBean rather than into the instance it is
 * called on.
 */
package com.brivetia.hn_heyunwei.beanParser;

import android.util.Log;

import org.json.JSONObject;

public class TabBean {
    private String fontColor;
    private String normalFontSize;
    private String selFontColor;
    private String tabbarBgcolor;

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getSelFontColor() {
        return selFontColor;
    }

    public void setSelFontColor(String selFontColor) {
        this.selFontColor = selFontColor;
    }

    public String getNormalFontSize() {
        return normalFontSize;
    }

    public void setNormalFontSize(String normalFontSize) {
        this.normalFontSize = normalFontSize;
    }

    public String getTabbarBgcolor() {
        return tabbarBgcolor;
    }

    public void setTabbarBgcolor(String tabbarBgcolor) {
        this.tabbarBgcolor = tabbarBgcolor;
    }

    /**
     * Always returns a new object, even on failure. getString throws on a missing key, so fields
     * set before that key keep their values and the rest stay null; with no selFontColor key, only
     * fontColor is filled.
     */
    public TabBean gsonTurnBean(JSONObject jobjList) {
        TabBean tabBean = new TabBean();
        try {
            tabBean.setFontColor("#" + jobjList.getString("fontColor"));
            tabBean.setSelFontColor("#" + jobjList.getString("selFontColor"));
            tabBean.setTabbarBgcolor("#" + jobjList.getString("tabbarBgcolor"));
            tabBean.setNormalFontSize(jobjList.getString("normalFontSize"));
        } catch (Exception e) {
            Log.e("TabBean", "gsonTurnBean error");
        }
        return tabBean;
    }


}
