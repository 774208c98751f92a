/*
 * Holds the client's network endpoints and a few shared flags as public static fields. Two base
 * addresses are built once, when the class is initialized, from the host and port fields above
 * them: url includes the workplace segment and noWorkPlaceUrl does not. Absolute constants such as
 * MATERIAL_CREATED, FOCUS or GET_USERINFO are built from those bases. Most other constants hold
 * only a path starting with a slash and no host or port, so a caller has to put a base address in
 * front of them. Static fields are initialized top to bottom, so a field can only be built from
 * fields declared above it.
 */
package com.brivetia.terminal20170418;

public class UrlConfig2017 {

	public static final String PROTOCL = "http";
	/**
	 * ip, port and workplace are read only once, while url is built during class initialization.
	 * Assigning them later leaves url and every constant built from it unchanged.
	 */
	public static String ip = "203.0.113.1";// MP6
	public static String port = "18001";
	public static String workplace = "/mp6";
	public static String ip1 = "203.0.113.2";// 应用中心服务器Ip
	public static String port1 = "8450";
	public static final String AREA = "湖南";
	/**
	 * ip2 and port2 feed noWorkPlaceUrl. As with ip, changing them after the class has loaded does
	 * not rebuild any string that already contains them.
	 */
	public static String ip2 = "203.0.113.3";
	public static String port2 = "18001";

	public static String url = PROTOCL + "://" + ip + ":" + port + workplace;// 拼接地址

	public static String noWorkPlaceUrl = PROTOCL + "://" + ip2 + ":"
			+ port2;// 拼接地址

	public static String MATERIAL_CREATED = url
			+ "/material/create?token=";

	/**
	 * 移动管理平台
	 */
	public static final String changeToken = url
			+ "/rest/client/updateXingeDeviceToken";
	// 首页刷新
	public static boolean refreshHome = false;

	/**
	 * Like refreshHome, this is a mutable static flag shared by the whole process. A reader sees
	 * whatever value any caller last wrote, and nothing here resets it.
	 */
	public static boolean refreshNewTabFragment = false;

	// 获取用户所在讨论组类型
	public static final String GET_MSG_TYPE = url
			+ "/rest/client/talkgroup/topic";

	// 待办和公告url
	public static String FOCUS = noWorkPlaceUrl + "/noamSerV2/alarmCount/queryImportentList.ilf";//获取重点提醒数量
	/**
	 * Like FOCUS, WORK, MESSAGE and WORKORDER are non-final and can be reassigned at run time. All
	 * of them are built on noWorkPlaceUrl, so they have no /mp6 segment.
	 */
	public static String WORK = noWorkPlaceUrl + "/noamSerV2/workOrder/queryWorkListFirst.ilf";//获取待办工单
	public static String MESSAGE = noWorkPlaceUrl + "/noamSerV2/msgNotice/queryMessageCardInfo.ilf";//获取未读消息
	public static String WORKORDER = noWorkPlaceUrl + "/noamSerV2/workOrder/queryPersonList.ilf";
	public static String getZhiWeiMaterial = noWorkPlaceUrl
			+ "/knowledge/api/v1/material/list?token=";

	/**
	 * The %s placeholder must be filled, for example with String.format, before the URL is used.
	 * The token goes after the trailing "token=". If the token is appended before formatting, any
	 * % sign in the token would be read as a format specifier.
	 */
	public static String FILE_LOAD = noWorkPlaceUrl + "/knowledge/api/v1/file/download/%s?appid=aa&token=";
	public static String MATERIAL_LOCATE = noWorkPlaceUrl + "/knowledge/api/v1/material/locate?token=";
	// 获取个人信息 主要是区分重点提醒和事项提醒
	public static final String GET_USERINFO = noWorkPlaceUrl + "/supervise/app/isleader";//判断重点提醒模块显示跳转界面
	//文件在线预览
	public static String onlineView = noWorkPlaceUrl + "/knowledge/api/v1//file/download/";

	/*************
	 * MP6
	 ****************/
	// 获取分区，App显示区域
	public static final String getAreaURL = "/rest/client/login/area/list";
	// 获取超时时间，用户自定义
	public static int Ecp_times = 0;
	// 登录地址
	public static final String loginAppURL = "http://203.0.113.2:8400/sxuip/api/rest/client/loginWithoutEncryptByStrategy";

	//单点登录
	public static final String loginURL = "/rest/client/loginWithoutEncrypt";
	// 登录
	public static final String loginWithEncryptURL = "/rest/client/login";
	// 加密登录
	public static final String loginWithEncryptURL2 = "/rest/client/loginwithencrypt";
	// 注册
	public static final String registerURL = "/rest/client/register";

	// 获取短信验证码
	public static final String getSmsCode = "/rest/client/login/verifycode";
	// 检查版本更新
	public static final String CHECK_VERSION_UPDATE = "/rest/client/versioncheck";
	// 检查版本更新  灰度升级
	public static final String CHECK_VERSION_UPDATE_GRAYSCALE = "/rest/client/versioncheckNew";
	// 长时间不用 发送信息
	public static final String getLongEquipMent = "/rest/client/login/longequipment";

	// 获取版本更新包URl  内网
	public static final String gmtUpdataZip = "/rest/openApi/app/card/tabbar";

	// 获取版本更新包URl  外网
	public static final String updataZip = "/rest/openApi/app/card/tabbar";

	// 应用开启反馈，				应用启动人数 [第一个模块]
	public static final String APP_USE = "/rest/client/app/use";
	// TOPS应用模块开启反馈，	应用模块启动人数 [第二个模块]
	public static final String TOPS_APP_MODULE_USE = "/rest/client/tops/app/module/use";

	/**
	 * This is a relative path, as are the paths that follow. It needs a base address in front of
	 * it because it holds no host or port.
	 */
	public static final String getOrgnizal = "/rest/client/deptUserTree";

	public static final String getOrgnizalUserInfo = "/rest/client/getUserInfoById";
	// 图片上传
	public static final String uploadHeadImg = "/rest/client/headPhotoFile";

	public static final String uploadUserInfo = "/rest/client/updateUserinfo";
	// 修改账号信息
	public static final String MODIFY_ACCOUNT = "/android/accounts/editMsg";


	/************* app商店 相关 *****************/
	// 首页广告列表
	public static final String GET_HOME_AD_LIST = "/rest/client/home/adimg/list";

	// 一个功能项目
	public static final String GET_APP_BY_NAME = "/rest/client/app/info";
	public static final String GET_APP_BY_ID = "/rest/client/app/info2";

	// 场景化列表
	public static final String GET_HOME_RECOMMEND_SCENE_APP_LIST = "/rest/client/app/scene/list";
	/**
	 * This holds the same path as getModule further down. They are separate fields, so changing
	 * one does not change the other.
	 */
	public static final String GET_MODULE = "/rest/client/app/card/module";
	public static final String NOKIA_TOKEN = "/rest/client/app/becomesilent";// NOKIA_TOKEN提交

	// 应用中心  内网模式
	public static final String GET_REPOSITORY_APP_LIST_GMT = "/rest/openApi/app/list"; // 应用中心列表
	// 应用中心
	public static final String GET_REPOSITORY_APP_LIST = "/rest/client/app/list"; // 应用中心列表
	// 根据应用类型传输
	public static final String GET_REPOSITORY_APP_BUSINESS_TYPE_LIST = "/rest/client/business/list";
	// 根据应用商店，获取中央和省厅，传输 APPSTOREID
	public static final String GET_REPOSITORY_APPSTORE_LIST = "/rest/client/appStore/list";
	/** 个人中心 **/
	// 我的_分享地址
	public static final String SHARED_URL = "/rest/client/down";

	// 应用统一二维码
	public static final String GET_UNI_QRCODE_CONFIG = "/rest/client/Scan/query";
	// 应用统一搜索 内网模式
	public static final String GET_UNI_SEARCH_CONFIG_GMT = "/rest/openApi/search/query";

	// 应用统一搜索 外网模式
	public static final String GET_UNI_SEARCH_CONFIG = "/rest/client/search/query";
	// 我的所有应用列表
	public static final String GET_MY_APP_LIST_URL_2 = "/rest/client/userApp/list2";

	/**
	 * The add and remove operations use the paths ending in "2", the same suffix as
	 * GET_MY_APP_LIST_URL_2.
	 */
	public static final String ADD_USER_APP = "/rest/client/userApp/add2";
	public static final String REMOVE_USER_APP = "/rest/client/userApp/remove2";

	public static final String GETAPP_MESSAGELIST = "/rest/client/app/msg/list";

	// 获取APP注册信息类型
	public static final String QUERY_MSG_TYPE = "/rest/client/info/query";
	// app图标
	public static final String APP_IMAGE = "/rest/client/userApp/appImage";
	// 用户头像
	public static final String APP_HEAD_IMAGE = "/rest/client/headPhotoFile";
	/**
	 * 下载详情
	 */
	public static final String APP_DETAIL = "/handtask/app/appDetail";
	// 获取安全包
	public static final String GET_SEC_PACKAGE = "/handtask/app/getSecPackage";

	/** app评论 **/
	public static final String ADD_ADVICE = "/rest/client/advice/add";
	public static final String APP_EVAL_LIST = "/rest/client/evaluation/list";// 评价列表
	public static final String REPLY = "/rest/client/evaluation/apply";// 申请回复
	public static final String APP_SCORE = "/rest/client/evaluation/group";// 评分
	public static final String ADD_EVAL = "/rest/client/evaluation/add";// 添加评价
	/** 讨论组 **/
	public static final String GETGROUP_LIST = "/rest/client/talkgroup/list";
	public static final String TALK_GROUP_TOPICS_LIST = "/rest/client/talkgroup/topic/list";
	public static final String TALK_GROUP_TOPIC_REPLYS = "/rest/client/talkgroup/topic/reply/list";
	public static final String TALK_GROP_REPLY = "/rest/client/talkgroup/topic/reply";
	public static final String TALK_GROP_RECOMMEND = "/rest/client/talkgroup/topic/recom";
	/** 待办 **/
	public static final String daibanruri = "/rest/client/query/daiban";
	/** 公告 **/
	public static final String gonggaouri = "/rest/client/announcement/list";

	/**
	 * 公务员助手
	 */
	public static final String getTabbarAndModule = "/rest/client/app/card/tabbarAndModule";

	public static final String getLongEquipMentJm = "/rest/client/login/longequipmentAndroid"; // 长时间未操作、短信提醒加密接口
	public static final String getLongEquipMentList = "/rest/client/app/equipmentList"; // 获取终端设备列表信息接口
	/******************************** 工单 ************************************/

	public static final String queryDept = "/rest/workorder/queryDept";
	/**
	 * Every work-order path shares the /rest/workorder prefix instead of /rest/client.
	 */
	public static final String queryCompany = "/rest/workorder/queryCompany";
	public static final String queryCompanyDept = "/rest/workorder/queryCompanyDept";
	public static final String queryUser = "/rest/workorder/queryUser";
	public static final String getApprover = "/rest/workorder/approver";
	public static final String getdwapprover = "/rest/workorder/dwapprover";
	public static final String addUserAuthedApp = "/rest/workorder/addUserAuthedAppApply";
	public static final String appRoleList = "/rest/workorder/appRoleList";
	public static final String createUser = "/rest/workorder/addUserApply";
	public static final String changeRoleApply = "/rest/workorder/changeRoleApply";
	public static final String workorderApplyList = "/rest/workorder/applyList";
	public static final String workorderAuditNewList = "/rest/workorder/auditNewList";
	public static final String workorderAuditList = "/rest/workorder/auditList";
	public static final String workorderAuditFail = "/rest/workorder/auditNewFail";
	public static final String workorderAuditDone = "/rest/workorder/auditNewDone";

	/**
	 * This points at list3, while getMyAppListURL2 below has exactly the same value as
	 * GET_MY_APP_LIST_URL_2.
	 */
	public static final String getMyAppListURL3 = "/rest/client/userApp/list3";// 得到我的应用
	public static final String getMyAppListURL2 = "/rest/client/userApp/list2";// 得到我的应用
	public static final String getModule = "/rest/client/app/card/module";// 底下tabbar和主页做个标记 可以依靠module
	public static final String tabbarWithRole = "/rest/client/app/card/tabbarWithRole";
	/**
	 * This has the same path as ADD_ADVICE.
	 */
	public static final String feedback = "/rest/client/advice/add";
	public static final String changePass = "/rest/client/updateuserpassword";
	public static final String logoff = "/rest/client/logoff";//退出登录

	/**
	 * DEBUG is static final and initialized with a literal, so it is a compile-time constant.
	 * Classes that read it get the value copied in when they are compiled, so changing it means
	 * rebuilding those classes as well.
	 */
	public static final boolean DEBUG = true;
	// 应用访问权限申请
	public static final String APPLY_PERMISSION = "/rest/client/userAppApply/access";
	public static final String xiugaidyuri = "/rest/client/userApp/update2";
}
