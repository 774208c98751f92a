/*
 * Holds the settings for one home-page module as plain strings: its key, the tab it belongs to,
 * its type and height, a service address with request parameters, and several groups of layout and
 * style values. The field prefixes in these groups follow the numbered section headings (carousel,
 * scroll, list, grid, card, flow). Every instance method only reads or writes one field, with no
 * parsing, defaults or checks, so values pass through exactly as set and unset ones stay null. A
 * few static members hold a module list, an id and a count at class level, shared by all callers
 * and kept apart from per-instance state. No call order is required.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Instance fields, including roleIds, go into the serialized form, while the static fields at the
 * bottom do not. With no serialVersionUID declared, Java derives one from the class members, so
 * adding, removing or renaming a field changes it, and streams written before such a change no
 * longer deserialize. No equals or hashCode is overridden, so two instances with the same id are
 * still different objects in a Set or as map keys.
 */
public class THpCardModule implements Serializable {

    /**
     * The only per-instance identifier; nothing in this class assigns it, so it stays null until
     * setId is called.
     */
    private String id;//主键
    private String tabbarItemId;//所属主页标签
    /**
     * Stored as given and never read by this class, so it does not clear or pick among the
     * prefixed groups below; every instance carries all of them whatever its type.
     */
    private String moduleType ;//模块类型
    /**
     * Like every size, color and count in this class it is text, so any numeric use needs parsing
     * by the reader, and it may be null since no default is set.
     */
    private String moduleHeight ;//模块高度
    private String moduleEn ;//英文名称
    private String moduleCn ;//中文名称
    /**
     * Kept apart from requestParam; nothing here joins, encodes or validates either one.
     */
    private String serviceUrl;//接口地址
    private String requestParam;//请求参数

    //1   Card/Carousel
    // Carousel
    private String carousel_currentDotColor ;//页面指示当前的点颜色
    /**
     * Flag and alignment fields here and below are String codes, not booleans or enums, so
     * comparisons must use equals with the listed code strings; any other string, or null, is
     * stored without complaint.
     */
    private String carousel_isHasTitle ;//是否有标题
    private String carousel_titleAlignment ;//标题位置对齐方式(1:居左 2:居中 3:居右)
    private String carousel_pageControlAlignment;//页数位置对齐方式(1:居左 2:居中 3:居右)

    //2CarouselScrollView
    private String scroll_visibleNums;//可见条目
    /**
     * Holds the direction code as a string; a value outside the listed codes is accepted
     * unchanged.
     */
    private String scroll_scrollDirection;//滚动方向 (1:水平 2:垂直)
    /**
     * Not the same field as scroll_smallIcon, which is declared near the end of the class with its
     * own accessors.
     */
    private String scroll_ishasSmallIcon;//是否有小图表
    private String scroll_smallLeftPadding;//小图标左间距
    private String scroll_ishasBigIcon;//是否有大图标
    private String scroll_bigIconSize;//图标尺寸
    private String scroll_bigLeftPadding;//图标左间距
    private String scroll_ishasMoreBtn;//是否有“更多”按钮
    private String scroll_btnRightPadding;//“更多”按钮右间距

    //3List
    private String list_type;//列表样式(1:文字列表含更多 2：纯图列表 3:文字列表)
    /**
     * Fields numbered list_1 and list_2 hold styles for separate list variants; the class does not
     * tie them to a list_type value, so both sets can be filled at once.
     */
    private String list_1_type;//图片样式(1:大图 2:正方形)
    private String list_1_iconSize;//图标大小
    private String list_2_titleSize;//标题文字大小
    private String list_2_titleColor;//标题文字颜色
    private String list_2_contentSize;//内容文字大小
    private String list_2_contentColor;//内容文字颜色
    private String list_2_isHasBorder;//是否有边框
    private String list_2_borderColor;//边框颜色
    /**
     * The first, second and third row settings carry no variant number, unlike list_1 and list_2,
     * and are stored whichever list_type is set.
     */
    private String list_firstTextSize;//第一排文字大小
    private String list_firstTextColor;//第一排文字颜色
    private String list_secondTextSize;//第二排文字大小
    private String list_secondTextColor;//第二排文字颜色
    private String list_thirdTextSize;//第三排文字大小
    private String list_thirdTextColor;//第三排文字颜色

    //4Grid
    private String grid_type;//表格类型(1:自定义 2:简易)
    /**
     * Grid_1
     */
    //表格类型自定义（1）
    private String grid_1_rows;//行数
    private String grid_1_columns;//列数
    /**
     * The topViewType1 pair below holds text settings and the topViewType2 pair holds icon
     * settings; both pairs are kept regardless of which type this field names.
     */
    private String grid_1_topViewType;// topView显示样式(1:文字 2:图标)
    //topView显示样式文字 属性
    private String grid_1_topViewType1FontSize;//字体大小
    private String grid_1_topViewType1Color;//字体颜色
    //topView显示样式图标 属性
    private String grid_1_topViewType2Size;//图标大小
    /**
     * A yes/no code held as a string; comparing it with == instead of equals can fail for equal
     * text built at runtime.
     */
    private String grid_1_topViewType2IsCircular;//是否为圆形(1：否 2：是)

    private String grid_1_bottomViewFontSize;//底部文字大小
    private String grid_1_bottomViewTextColor;//底部文字颜色

    private String grid_1_hasSmallIcon;//是否隐藏小按钮(1:否 2:是)
    private String grid_1_smallIconType;//右上角小图标显示方式(1:显示全部 2:显示数量>1的)


    /**
     * Grid_2
     */
    //Grid
    private String grid_2_bgcolor;//背景颜色
    private String grid_2_mainFontsize;//主体名称字体大小
    private String grid_2_mainFontcolor;//主体名称字体颜色
    private String grid_2_leftFontsize;//小标题(左)字体大小
    private String grid_2_leftFontcolor;//小标题(左)字体颜色
    private String grid_2_rightFontsize;//小标题(右)字体大小
    private String grid_2_rightFontcolor;//小标题(右)字体颜色
    private String grid_2_linecolor;//分界线颜色
    private String grid_2_linewidth;//分界线粗细(单位像素)
    /**
     * Unlike its neighbours it has no grid_1 or grid_2 prefix, so it is not bound to either grid
     * variant by name.
     */
    private String grid_isHasBorder;//是否有边框(1:否 2:是)

    //5Card
    private String card_type;//卡片布局方式(1:左一右二 2:左大右小(小于三个) 3:左二右一)

    /**
     * Each of the three card slots has the same six fields (title, icon, target app id, URL,
     * params, action type); with no array or list, a fourth slot would need six more fields and
     * twelve more accessors.
     */
    private String card_1_title;//卡片标题
    private String card_1_icon;//卡片图片(包括本地链接和URL链接地址)
    private String card_1_actionAppId;//跳转APPID
    /**
     * The URL and its JSON params stay in separate fields here; this class neither parses the JSON
     * nor appends anything to the URL.
     */
    private String card_1_actionUrl;//link URL 会把通用属性有价值的内容拼到接口后面
    private String card_1_params;//通用属性 （json格式)
    /**
     * No codes are listed for the action type fields, unlike the layout fields; each is stored as
     * given.
     */
    private String card_1_actionType;

    private String card_2_title;//卡片标题
    private String card_2_icon;//卡片图片(包括本地链接和URL链接地址)
    private String card_2_actionAppId;//跳转APPID
    private String card_2_actionUrl;//链接URL，会把通用属性有价值的内容拼到接口后面
    private String card_2_params;//通用属性（json格式）
    private String card_2_actionType;

    private String card_3_title;//卡片标题
    private String card_3_icon;//卡片图片(包括本地链接和URL链接地址)
    private String card_3_actionAppId;//跳转APPID
    private String card_3_actionUrl;//link URL 会把通用属性有价值的内容拼到接口后面
    private String card_3_params;//通用属性（json格式）
    private String card_3_actionType;

    //6Flow
    private String  flow_layoutType;//布局方式(1:一行一个条目 2:一行两个条目)
    /**
     * Stored independently of flow_layoutType; any pairing of the two codes is accepted.
     */
    private String flow_contentType;//内容布局方式(1: 文字左/ 图片右 2:文字右/ 图片左)
    private String flow_bigIconSize;//大图尺寸
    private String flow_smallIconSize;//小图尺寸
    private String flow_firstTitleSize;//第一标题文字大小
    private String flow_firstTitleColor;//第一标题颜色
    private String flow_secondTitleSize;//第二标题文字大小
    private String flow_secondTitleColor;//第二标题颜色
    private String flow_textAlignment;//文字排版方式(1:居左 2:居中 3:居右)
    private String flow_isHasBorder;//是否有边框(1:否 2:是)
    private String flow_borderColor;//边框颜色



    /**
     * An Integer rather than an int, so it is null until set, and unboxing it for sorting or
     * arithmetic then throws NullPointerException.
     */
    private Integer orderNum;//排序号

    /**
     * The setter keeps the caller's Set reference and the getter hands the same object back, so
     * changes made through either are seen by both; being a Set, it holds each role id at most
     * once. For serialization to succeed, the Set implementation and its contents must be
     * serializable.
     */
    private Set<String> roleIds; //角色id

    private String userInfoParam;//用户权限属性

    /**
     * Its setter names the parameter mIntegral_type, but writes this field like any other setter.
     */
    private String  integral_type;//宁乡积分商城标签

    private String isShowTitle; //是否显示标题  1否  2：是

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    /**
     * Reads hunan_type, which is declared below these methods; Java resolves fields regardless of
     * their order in the source.
     */
    public String getHunan_type() {
        return hunan_type;
    }

    public String getIntegral_type() {
        return integral_type;
    }

    public void setIntegral_type(String mIntegral_type) {
        this.integral_type = mIntegral_type;
    }

    public void setHunan_type(String hunan_type) {
        this.hunan_type = hunan_type;
    }

    /**
     * Stored as a single string code like the other type fields; nothing here checks it against
     * the listed codes.
     */
    private String hunan_type;  //湖南  1 ：待办    2：我已办   3：教师资格证     4：认证页面  5：人员认证   6：大数据  湖南待办

    /**
     * Assigns nothing, so every instance field starts null and callers fill the object through its
     * setters.
     */
    public THpCardModule(){

    }

    public Set<String> getRoleIds() {
        return roleIds;
    }

    /**
     * Stores the reference itself; passing null makes getRoleIds return null.
     */
    public void setRoleIds(Set<String> roleIds) {
        this.roleIds = roleIds;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTabbarItemId() {
        return tabbarItemId;
    }

    public void setTabbarItemId(String tabbarItemId) {
        this.tabbarItemId = tabbarItemId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleHeight() {
        return moduleHeight;
    }

    public void setModuleHeight(String moduleHeight) {
        this.moduleHeight = moduleHeight;
    }

    public String getModuleEn() {
        return moduleEn;
    }

    public void setModuleEn(String moduleEn) {
        this.moduleEn = moduleEn;
    }

    public String getModuleCn() {
        return moduleCn;
    }

    public void setModuleCn(String moduleCn) {
        this.moduleCn = moduleCn;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * From here the accessors pair one to one with the fields above, each returning or replacing
     * its field with no conversion; a setter given null simply stores null.
     */
    public String getCarousel_currentDotColor() {
        return carousel_currentDotColor;
    }

    public void setCarousel_currentDotColor(String carousel_currentDotColor) {
        this.carousel_currentDotColor = carousel_currentDotColor;
    }

    public String getCarousel_isHasTitle() {
        return carousel_isHasTitle;
    }

    public void setCarousel_isHasTitle(String carousel_isHasTitle) {
        this.carousel_isHasTitle = carousel_isHasTitle;
    }

    public String getCarousel_titleAlignment() {
        return carousel_titleAlignment;
    }

    public void setCarousel_titleAlignment(String carousel_titleAlignment) {
        this.carousel_titleAlignment = carousel_titleAlignment;
    }

    public String getCarousel_pageControlAlignment() {
        return carousel_pageControlAlignment;
    }

    public void setCarousel_pageControlAlignment(String carousel_pageControlAlignment) {
        this.carousel_pageControlAlignment = carousel_pageControlAlignment;
    }

    public String getScroll_visibleNums() {
        return scroll_visibleNums;
    }

    public void setScroll_visibleNums(String scroll_visibleNums) {
        this.scroll_visibleNums = scroll_visibleNums;
    }

    public String getScroll_scrollDirection() {
        return scroll_scrollDirection;
    }

    public void setScroll_scrollDirection(String scroll_scrollDirection) {
        this.scroll_scrollDirection = scroll_scrollDirection;
    }

    public String getScroll_ishasSmallIcon() {
        return scroll_ishasSmallIcon;
    }

    public void setScroll_ishasSmallIcon(String scroll_ishasSmallIcon) {
        this.scroll_ishasSmallIcon = scroll_ishasSmallIcon;
    }

    public String getScroll_smallLeftPadding() {
        return scroll_smallLeftPadding;
    }

    public void setScroll_smallLeftPadding(String scroll_smallLeftPadding) {
        this.scroll_smallLeftPadding = scroll_smallLeftPadding;
    }

    public String getScroll_ishasBigIcon() {
        return scroll_ishasBigIcon;
    }

    public void setScroll_ishasBigIcon(String scroll_ishasBigIcon) {
        this.scroll_ishasBigIcon = scroll_ishasBigIcon;
    }

    public String getScroll_bigIconSize() {
        return scroll_bigIconSize;
    }

    public void setScroll_bigIconSize(String scroll_bigIconSize) {
        this.scroll_bigIconSize = scroll_bigIconSize;
    }

    public String getScroll_bigLeftPadding() {
        return scroll_bigLeftPadding;
    }

    public void setScroll_bigLeftPadding(String scroll_bigLeftPadding) {
        this.scroll_bigLeftPadding = scroll_bigLeftPadding;
    }

    public String getScroll_ishasMoreBtn() {
        return scroll_ishasMoreBtn;
    }

    public void setScroll_ishasMoreBtn(String scroll_ishasMoreBtn) {
        this.scroll_ishasMoreBtn = scroll_ishasMoreBtn;
    }

    public String getScroll_btnRightPadding() {
        return scroll_btnRightPadding;
    }

    public void setScroll_btnRightPadding(String scroll_btnRightPadding) {
        this.scroll_btnRightPadding = scroll_btnRightPadding;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public String getList_1_type() {
        return list_1_type;
    }

    public void setList_1_type(String list_1_type) {
        this.list_1_type = list_1_type;
    }

    public String getList_1_iconSize() {
        return list_1_iconSize;
    }

    public void setList_1_iconSize(String list_1_iconSize) {
        this.list_1_iconSize = list_1_iconSize;
    }

    public String getList_2_titleSize() {
        return list_2_titleSize;
    }

    public void setList_2_titleSize(String list_2_titleSize) {
        this.list_2_titleSize = list_2_titleSize;
    }

    public String getList_2_titleColor() {
        return list_2_titleColor;
    }

    public void setList_2_titleColor(String list_2_titleColor) {
        this.list_2_titleColor = list_2_titleColor;
    }

    public String getList_2_contentSize() {
        return list_2_contentSize;
    }

    public void setList_2_contentSize(String list_2_contentSize) {
        this.list_2_contentSize = list_2_contentSize;
    }

    public String getList_2_contentColor() {
        return list_2_contentColor;
    }

    public void setList_2_contentColor(String list_2_contentColor) {
        this.list_2_contentColor = list_2_contentColor;
    }

    public String getList_2_isHasBorder() {
        return list_2_isHasBorder;
    }

    public void setList_2_isHasBorder(String list_2_isHasBorder) {
        this.list_2_isHasBorder = list_2_isHasBorder;
    }

    public String getList_2_borderColor() {
        return list_2_borderColor;
    }

    public void setList_2_borderColor(String list_2_borderColor) {
        this.list_2_borderColor = list_2_borderColor;
    }

    public String getList_firstTextSize() {
        return list_firstTextSize;
    }

    public void setList_firstTextSize(String list_firstTextSize) {
        this.list_firstTextSize = list_firstTextSize;
    }

    public String getList_firstTextColor() {
        return list_firstTextColor;
    }

    public void setList_firstTextColor(String list_firstTextColor) {
        this.list_firstTextColor = list_firstTextColor;
    }

    public String getList_secondTextSize() {
        return list_secondTextSize;
    }

    public void setList_secondTextSize(String list_secondTextSize) {
        this.list_secondTextSize = list_secondTextSize;
    }

    public String getList_secondTextColor() {
        return list_secondTextColor;
    }

    public void setList_secondTextColor(String list_secondTextColor) {
        this.list_secondTextColor = list_secondTextColor;
    }

    public String getList_thirdTextSize() {
        return list_thirdTextSize;
    }

    public void setList_thirdTextSize(String list_thirdTextSize) {
        this.list_thirdTextSize = list_thirdTextSize;
    }

    public String getList_thirdTextColor() {
        return list_thirdTextColor;
    }

    public void setList_thirdTextColor(String list_thirdTextColor) {
        this.list_thirdTextColor = list_thirdTextColor;
    }

    /**
     * Returns the raw code; the grid_1 and grid_2 getters do not consult it and return whatever
     * was stored, whichever grid type this names.
     */
    public String getGrid_type() {
        return grid_type;
    }

    public void setGrid_type(String grid_type) {
        this.grid_type = grid_type;
    }

    public String getGrid_1_rows() {
        return grid_1_rows;
    }

    public void setGrid_1_rows(String grid_1_rows) {
        this.grid_1_rows = grid_1_rows;
    }

    public String getGrid_1_columns() {
        return grid_1_columns;
    }

    public void setGrid_1_columns(String grid_1_columns) {
        this.grid_1_columns = grid_1_columns;
    }

    public String getGrid_1_topViewType() {
        return grid_1_topViewType;
    }

    public void setGrid_1_topViewType(String grid_1_topViewType) {
        this.grid_1_topViewType = grid_1_topViewType;
    }

    public String getGrid_1_topViewType1FontSize() {
        return grid_1_topViewType1FontSize;
    }

    public void setGrid_1_topViewType1FontSize(String grid_1_topViewType1FontSize) {
        this.grid_1_topViewType1FontSize = grid_1_topViewType1FontSize;
    }

    public String getGrid_1_topViewType1Color() {
        return grid_1_topViewType1Color;
    }

    public void setGrid_1_topViewType1Color(String grid_1_topViewType1Color) {
        this.grid_1_topViewType1Color = grid_1_topViewType1Color;
    }

    public String getGrid_1_topViewType2Size() {
        return grid_1_topViewType2Size;
    }

    public void setGrid_1_topViewType2Size(String grid_1_topViewType2Size) {
        this.grid_1_topViewType2Size = grid_1_topViewType2Size;
    }

    public String getGrid_1_topViewType2IsCircular() {
        return grid_1_topViewType2IsCircular;
    }

    public void setGrid_1_topViewType2IsCircular(String grid_1_topViewType2IsCircular) {
        this.grid_1_topViewType2IsCircular = grid_1_topViewType2IsCircular;
    }

    public String getGrid_1_bottomViewFontSize() {
        return grid_1_bottomViewFontSize;
    }

    public void setGrid_1_bottomViewFontSize(String grid_1_bottomViewFontSize) {
        this.grid_1_bottomViewFontSize = grid_1_bottomViewFontSize;
    }

    public String getGrid_1_bottomViewTextColor() {
        return grid_1_bottomViewTextColor;
    }

    public void setGrid_1_bottomViewTextColor(String grid_1_bottomViewTextColor) {
        this.grid_1_bottomViewTextColor = grid_1_bottomViewTextColor;
    }

    public String getGrid_1_hasSmallIcon() {
        return grid_1_hasSmallIcon;
    }

    public void setGrid_1_hasSmallIcon(String grid_1_hasSmallIcon) {
        this.grid_1_hasSmallIcon = grid_1_hasSmallIcon;
    }

    public String getGrid_1_smallIconType() {
        return grid_1_smallIconType;
    }

    public void setGrid_1_smallIconType(String grid_1_smallIconType) {
        this.grid_1_smallIconType = grid_1_smallIconType;
    }

    public String getGrid_2_bgcolor() {
        return grid_2_bgcolor;
    }

    public void setGrid_2_bgcolor(String grid_2_bgcolor) {
        this.grid_2_bgcolor = grid_2_bgcolor;
    }

    public String getGrid_2_mainFontsize() {
        return grid_2_mainFontsize;
    }

    public void setGrid_2_mainFontsize(String grid_2_mainFontsize) {
        this.grid_2_mainFontsize = grid_2_mainFontsize;
    }

    public String getGrid_2_mainFontcolor() {
        return grid_2_mainFontcolor;
    }

    public void setGrid_2_mainFontcolor(String grid_2_mainFontcolor) {
        this.grid_2_mainFontcolor = grid_2_mainFontcolor;
    }

    public String getGrid_2_leftFontsize() {
        return grid_2_leftFontsize;
    }

    public void setGrid_2_leftFontsize(String grid_2_leftFontsize) {
        this.grid_2_leftFontsize = grid_2_leftFontsize;
    }

    public String getGrid_2_leftFontcolor() {
        return grid_2_leftFontcolor;
    }

    public void setGrid_2_leftFontcolor(String grid_2_leftFontcolor) {
        this.grid_2_leftFontcolor = grid_2_leftFontcolor;
    }

    public String getGrid_2_rightFontsize() {
        return grid_2_rightFontsize;
    }

    public void setGrid_2_rightFontsize(String grid_2_rightFontsize) {
        this.grid_2_rightFontsize = grid_2_rightFontsize;
    }

    public String getGrid_2_rightFontcolor() {
        return grid_2_rightFontcolor;
    }

    public void setGrid_2_rightFontcolor(String grid_2_rightFontcolor) {
        this.grid_2_rightFontcolor = grid_2_rightFontcolor;
    }

    public String getGrid_2_linecolor() {
        return grid_2_linecolor;
    }

    public void setGrid_2_linecolor(String grid_2_linecolor) {
        this.grid_2_linecolor = grid_2_linecolor;
    }

    public String getGrid_2_linewidth() {
        return grid_2_linewidth;
    }

    public void setGrid_2_linewidth(String grid_2_linewidth) {
        this.grid_2_linewidth = grid_2_linewidth;
    }

    public String getGrid_isHasBorder() {
        return grid_isHasBorder;
    }

    public void setGrid_isHasBorder(String grid_isHasBorder) {
        this.grid_isHasBorder = grid_isHasBorder;
    }

    /**
     * Returns the raw layout code; the three card slots are filled independently of it, so a slot
     * the chosen layout does not show may still hold values.
     */
    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard_1_title() {
        return card_1_title;
    }

    public void setCard_1_title(String card_1_title) {
        this.card_1_title = card_1_title;
    }

    public String getCard_1_icon() {
        return card_1_icon;
    }

    public void setCard_1_icon(String card_1_icon) {
        this.card_1_icon = card_1_icon;
    }

    public String getCard_1_actionAppId() {
        return card_1_actionAppId;
    }

    public void setCard_1_actionAppId(String card_1_actionAppId) {
        this.card_1_actionAppId = card_1_actionAppId;
    }

    public String getCard_1_actionUrl() {
        return card_1_actionUrl;
    }

    public void setCard_1_actionUrl(String card_1_actionUrl) {
        this.card_1_actionUrl = card_1_actionUrl;
    }

    public String getCard_1_params() {
        return card_1_params;
    }

    public void setCard_1_params(String card_1_params) {
        this.card_1_params = card_1_params;
    }

    public String getCard_1_actionType() {
        return card_1_actionType;
    }

    public void setCard_1_actionType(String card_1_actionType) {
        this.card_1_actionType = card_1_actionType;
    }

    public String getCard_2_title() {
        return card_2_title;
    }

    public void setCard_2_title(String card_2_title) {
        this.card_2_title = card_2_title;
    }

    public String getCard_2_icon() {
        return card_2_icon;
    }

    public void setCard_2_icon(String card_2_icon) {
        this.card_2_icon = card_2_icon;
    }

    public String getCard_2_actionAppId() {
        return card_2_actionAppId;
    }

    public void setCard_2_actionAppId(String card_2_actionAppId) {
        this.card_2_actionAppId = card_2_actionAppId;
    }

    public String getCard_2_actionUrl() {
        return card_2_actionUrl;
    }

    public void setCard_2_actionUrl(String card_2_actionUrl) {
        this.card_2_actionUrl = card_2_actionUrl;
    }

    public String getCard_2_params() {
        return card_2_params;
    }

    public void setCard_2_params(String card_2_params) {
        this.card_2_params = card_2_params;
    }

    public String getCard_2_actionType() {
        return card_2_actionType;
    }

    public void setCard_2_actionType(String card_2_actionType) {
        this.card_2_actionType = card_2_actionType;
    }

    public String getCard_3_title() {
        return card_3_title;
    }

    public void setCard_3_title(String card_3_title) {
        this.card_3_title = card_3_title;
    }

    public String getCard_3_icon() {
        return card_3_icon;
    }

    public void setCard_3_icon(String card_3_icon) {
        this.card_3_icon = card_3_icon;
    }

    public String getCard_3_actionAppId() {
        return card_3_actionAppId;
    }

    public void setCard_3_actionAppId(String card_3_actionAppId) {
        this.card_3_actionAppId = card_3_actionAppId;
    }

    public String getCard_3_actionUrl() {
        return card_3_actionUrl;
    }

    public void setCard_3_actionUrl(String card_3_actionUrl) {
        this.card_3_actionUrl = card_3_actionUrl;
    }

    public String getCard_3_params() {
        return card_3_params;
    }

    public void setCard_3_params(String card_3_params) {
        this.card_3_params = card_3_params;
    }

    public String getCard_3_actionType() {
        return card_3_actionType;
    }

    public void setCard_3_actionType(String card_3_actionType) {
        this.card_3_actionType = card_3_actionType;
    }

    public String getFlow_layoutType() {
        return flow_layoutType;
    }

    public void setFlow_layoutType(String flow_layoutType) {
        this.flow_layoutType = flow_layoutType;
    }

    public String getFlow_contentType() {
        return flow_contentType;
    }

    public void setFlow_contentType(String flow_contentType) {
        this.flow_contentType = flow_contentType;
    }

    public String getFlow_bigIconSize() {
        return flow_bigIconSize;
    }

    public void setFlow_bigIconSize(String flow_bigIconSize) {
        this.flow_bigIconSize = flow_bigIconSize;
    }

    public String getFlow_smallIconSize() {
        return flow_smallIconSize;
    }

    public void setFlow_smallIconSize(String flow_smallIconSize) {
        this.flow_smallIconSize = flow_smallIconSize;
    }

    public String getFlow_firstTitleSize() {
        return flow_firstTitleSize;
    }

    public void setFlow_firstTitleSize(String flow_firstTitleSize) {
        this.flow_firstTitleSize = flow_firstTitleSize;
    }

    public String getFlow_firstTitleColor() {
        return flow_firstTitleColor;
    }

    public void setFlow_firstTitleColor(String flow_firstTitleColor) {
        this.flow_firstTitleColor = flow_firstTitleColor;
    }

    public String getFlow_secondTitleSize() {
        return flow_secondTitleSize;
    }

    public void setFlow_secondTitleSize(String flow_secondTitleSize) {
        this.flow_secondTitleSize = flow_secondTitleSize;
    }

    public String getFlow_secondTitleColor() {
        return flow_secondTitleColor;
    }

    public void setFlow_secondTitleColor(String flow_secondTitleColor) {
        this.flow_secondTitleColor = flow_secondTitleColor;
    }

    public String getFlow_textAlignment() {
        return flow_textAlignment;
    }

    public void setFlow_textAlignment(String flow_textAlignment) {
        this.flow_textAlignment = flow_textAlignment;
    }

    public String getFlow_isHasBorder() {
        return flow_isHasBorder;
    }

    public void setFlow_isHasBorder(String flow_isHasBorder) {
        this.flow_isHasBorder = flow_isHasBorder;
    }

    public String getFlow_borderColor() {
        return flow_borderColor;
    }

    public void setFlow_borderColor(String flow_borderColor) {
        this.flow_borderColor = flow_borderColor;
    }

    /**
     * May return null, since the field has no default.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserInfoParam() {
        return userInfoParam;
    }

    public void setUserInfoParam(String userInfoParam) {
        this.userInfoParam = userInfoParam;
    }

    /**
     * Reads scroll_smallIcon, declared just below, which sits apart from the other scroll fields
     * and is independent of scroll_ishasSmallIcon.
     */
    public String getScroll_smallIcon() {
        return scroll_smallIcon;
    }

    public void setScroll_smallIcon(String scroll_smallIcon) {
        this.scroll_smallIcon = scroll_smallIcon;
    }

    private String scroll_smallIcon;

    /**
     * Returns the static list itself, shared by every caller of this class, so changes to its
     * contents are seen everywhere; it is null until setModuleList is called or the public field
     * is assigned.
     */
    public static List<THpCardModule> getModuleList() {
        return moduleList;
    }

    /**
     * Replaces the class-wide reference for all callers at once; no instance holds this list, so
     * existing instances are unaffected.
     */
    public static void setModuleList(List<THpCardModule> moduleList) {
        THpCardModule.moduleList = moduleList;
    }

    /**
     * Public as well as exposed through accessors, so code can assign it directly and skip the
     * setter; being static, it is left out of serialized instances.
     */
    public static List<THpCardModule>  moduleList;

    /**
     * A class-level value, distinct from the per-instance id: setting it once changes what every
     * caller reads.
     */
    public static String getMoudleId() {
        return moudleId;
    }

    public static void setMoudleId(String moudleId) {
        THpCardModule.moudleId = moudleId;
    }

    /**
     * Starts null and, being static, is not part of any serialized instance.
     */
    public static String moudleId;


    public static int getMoudleNum() {
        return moudleNum;
    }

    /**
     * Nothing here keeps the count in step with moduleList: after setModuleList with a five-item
     * list, getMoudleNum still returns 0 until setMoudleNum(5) is called.
     */
    public static void setMoudleNum(int moudleNum) {
        THpCardModule.moudleNum = moudleNum;
    }

    public static int moudleNum;//模块数量


}
