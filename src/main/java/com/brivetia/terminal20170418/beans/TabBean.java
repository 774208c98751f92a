/*
 * Holds tab bar styling as four text values (font color, selected font color, normal font size and
 * background color), each with a plain getter and setter and no defaults or checks.
 */
package com.brivetia.terminal20170418.beans;

public class TabBean {
    /**
     * Unlike THpCardModule this class is not Serializable; every field starts null.
     */
    private String fontColor;//字体颜色
    private String selFontColor;//选择字体颜色
    private String normalFontSize;//正常字体大小
    private String tabbarBgcolor;//背景颜色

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
}
