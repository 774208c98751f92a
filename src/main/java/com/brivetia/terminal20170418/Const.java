package com.brivetia.terminal20170418;

/**
 * 全局运行状态（登录用户、刷新标记等）
 */
public class Const {

    /** 是否已登录，HNMainActivity 据此判断是否回到登录页 */
    public static boolean IS_LOGINED = false;

    /** 当前登录账号 */
    public static String useraccount = "";

    /** 当前用户所属公司ID */
    public static String companyid = "";

    /** 当前用户所属公司名称 */
    public static String companyName = "";

    /** 当前定位城市，也是 prefs 中保存城市名的键 */
    public static String localCity = "localCity";

    /** true 时工作台回到前台后重新加载 */
    public static boolean refreshHome = false;

    /** true 时 TabFragment 回到前台后重新加载模块 */
    public static boolean refreshTabFragment = false;

    /** true 时审核记录显示审批人，false 时显示申请人 */
    public static boolean userRoleFlag = false;

    /** 切换用户时置为 false */
    public static boolean flag = false;
}
