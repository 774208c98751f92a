/*
 * Integer codes that tag each request with the business module it belongs to, from registration
 * and roster through profile, points, push, file and group services. Each code is a distinct int,
 * and no constant here uses 6–9 or 11–20, so a new module needs a value not already in this list
 * to keep dispatch unambiguous.
 */
package com.renvovan.rainbowchat.http.logic.dto;

/**
 * 手机客户端一级数据分发编号.
 * <p>
 * 用于根据服务所属业务模块（逻辑）的划分，定义模块编号.
 */
public interface JobDispatchConst {
	
	public final static int LOGIC_REGISTER = 1;  // 注册登录
	public final static int LOGIC_ROSTER = 2;   // 终端用户--好友（群）信息相关service
	public final static int LOGIC_SNS = 3;   // 交友广场
	public final static int LOGIC_GET_OFFLINE_ADD$FRIENDS$REQ = 4;   // 获取所有离线的好友请求
	public final static int LOGIC_DELETE$FRIEND = 5;   // 删除好友
	public final static int LOGIC_MGR$PROFILE = 10;   // 个人资料修改管理
	public final static int LOGIC_GIFTANDSCORE = 21;   // 会员积分、礼物统计
	public final static int LOGIC_MSG$PUSH = 22;   // 统一的消息push服务ServiceImpl 
	public final static int LOGIC_FILE_MGR = 23;   // 扩展的服务：文件上传管理
	public final static int LOGIC_GROUP_BASE_MGR = 24;   // 扩展的服务：群信息的增删改基础服务ServiceImpl
	public final static int LOGIC_GROUP_QUERY_MGR = 25;   // 扩展的服务：群信息查询用基础服务ServiceImpl
}
