package com.renvovan.rainbowchat.network.http;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GiftProcessResult;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.renvovan.rainbowchat.http.logic.dto.JobDispatchConst;
import com.renvovan.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.selsatec.android.HttpService4A;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.selsatec.framework.dto.LogoutInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 聊天模块全部REST接口的调用实现（同步方法，不可在UI线程中调用）.
 * <p>
 * <b>协议</b>：每个接口都是一次 POST http://{@link MyApplication#HTTP_SERVER_ROOT_URL}/rainbowchat/rest_post，
 * Content-Type: application/json，请求体为{@link DataFromClient}：
 * {"processorId":int, "jobDispatchId":int, "actionId":int, "newData":业务数据}；
 * 应答为{@link DataFromServer}：{"success":bool, "returnValue":"结果"}，
 * 其中returnValue总是一个字符串（多为JSON文本，下文各方法说明其内容）.
 * <p>
 * <b>处理器编号</b>（processorId，只在本类中定义）：
 * <ul>
 * <li>{@link #PROCESSOR_LOGIN} = 1008：登录（newData为LoginInfo2），不分发；</li>
 * <li>{@link #PROCESSOR_LOGOUT} = 1009：注销（newData为LogoutInfo），不分发；</li>
 * <li>{@link #PROCESSOR_LOGIN_FROM_PORTAL} = 1017：从工作台登录后直接登录聊天服务器（newData为
 * {loginName, loginPsw, deviceInfo, osType, uid}，returnValue为RosterElementEntity的JSON），
 * 由com.brivetia...login.LoginActivity自行提交，本类不调用，仅在此登记；</li>
 * <li>{@link #PROCESSOR_LOGIC} = 1016：其余全部业务，按jobDispatchId（即{@link JobDispatchConst}）
 * 和actionId（本类的ACTION_*常量）分发.</li>
 * </ul>
 * newData除注明的DTO外，均为以参数名为键的JSON对象（值一律为字符串，列表除外）.
 * 列表类结果（"行"）为JSON二维数组，每个值均为字符串.
 */
public class HttpRestHelper
{
	/** 处理器：登录 */
	public final static int PROCESSOR_LOGIN = 1008;
	/** 处理器：注销 */
	public final static int PROCESSOR_LOGOUT = 1009;
	/** 处理器：通用业务处理（按jobDispatchId和actionId分发） */
	public final static int PROCESSOR_LOGIC = 1016;
	/** 处理器：工作台登录后登录聊天服务器（本类不调用，见类说明） */
	public final static int PROCESSOR_LOGIN_FROM_PORTAL = 1017;

	//------------------------------------------- JobDispatchConst.LOGIC_REGISTER(1)的动作
	/** 版本检查：{versionCode} → AutoUpdateInfoFromServer的JSON */
	public final static int ACTION_REGISTER_CHECK_UPDATE = 1;
	/** 注册：UserRegisterDTO → 新用户的uid，"0"表示邮箱已被注册 */
	public final static int ACTION_REGISTER_REGISTER = 2;
	/** 找回密码：{user_mail} → "1" */
	public final static int ACTION_REGISTER_FORGOT_PASSWORD = 3;

	//------------------------------------------- JobDispatchConst.LOGIC_ROSTER(2)的动作
	/** 好友列表：{user_uid} → [RosterElementEntity] */
	public final static int ACTION_ROSTER_GET_ROSTER = 1;
	/** 查询用户资料：{use_mail("1"/"0"), user_mail, user_uid} → RosterElementEntity，不存在时returnValue为null */
	public final static int ACTION_ROSTER_GET_FRIEND_INFO = 2;
	/** 邮件邀请好友：{to_mail, nickname, user_mail, user_uid} → "1" */
	public final static int ACTION_ROSTER_INVITE_FRIEND = 3;
	/** 修改昵称和性别：{nickname, user_sex, user_uid} → "1" */
	public final static int ACTION_ROSTER_UPDATE_BASE_INFO = 4;

	//------------------------------------------- JobDispatchConst.LOGIC_SNS(3)的动作
	/** 随机查找用户：{online("-1"不限/"1"在线/"0"离线), user_sex("-1"不限/"1"男/"0"女), user_uid} → [RosterElementEntity] */
	public final static int ACTION_SNS_RANDOM_FRIENDS = 1;

	//------------------------------------------- JobDispatchConst.LOGIC_GET_OFFLINE_ADD$FRIENDS$REQ(4)的动作
	/** 尚未处理的加好友请求：{user_uid} → [RosterElementEntity（请求人，ex1为验证说明）]；请求在被同意或拒绝前一直保留 */
	public final static int ACTION_OFFLINE_ADD_FRIENDS_REQ = 1;

	//------------------------------------------- JobDispatchConst.LOGIC_DELETE$FRIEND(5)的动作
	/** 删除好友（双向）：{user_uid, friend_user_uid} → "1" */
	public final static int ACTION_DELETE_FRIEND = 1;

	//------------------------------------------- JobDispatchConst.LOGIC_MGR$PROFILE(10)的动作
	/** 修改密码：{old_psw, new_psw, user_uid} → "1"成功，"2"原密码错误 */
	public final static int ACTION_PROFILE_PASSWORD = 1;
	/** 修改签名：{whats_up, user_uid} → "1" */
	public final static int ACTION_PROFILE_WHATSUP = 2;
	/** 修改个人说明：{user_desc, user_uid} → "1" */
	public final static int ACTION_PROFILE_OTHER_CAPTION = 3;
	/** 照片预览（最多4张）：{user_uid} → 行[res_file_name] */
	public final static int ACTION_PROFILE_PHOTOS_PREVIEW = 4;
	/** 照片和语音介绍的数量：{user_uid} → {"photoCount":"n","pvoiceCount":"n"} */
	public final static int ACTION_PROFILE_RES_COUNT = 5;
	/** 个人资源列表：{user_uid, res_type("0"照片/"1"语音介绍)} → 行[resource_id, res_file_name, view_count, res_size] */
	public final static int ACTION_PROFILE_RES_LIST = 6;
	/** 删除个人资源：{resource_id, res_file_name, res_type} → "1" */
	public final static int ACTION_PROFILE_RES_DELETE = 7;

	//------------------------------------------- JobDispatchConst.LOGIC_GIFTANDSCORE(21)的动作
	/** 查询积分：{user_uid} → 积分 */
	public final static int ACTION_GIFT_QUERY_SCORE = 1;
	/** 购买并赠送礼品：{src_user_uid, dest_user_uid, gift_ident} → GiftProcessResult的JSON */
	public final static int ACTION_GIFT_SEND = 2;
	/** 包中礼品全部兑换为积分：{user_uid} → GiftProcessResult的JSON */
	public final static int ACTION_GIFT_TO_SCORE = 3;
	/** 全部礼品：{} → 行[gift_ident, gift_name, price, res_drawable_id, res_dialogue] */
	public final static int ACTION_GIFT_ALL = 4;
	/** 用户包中的礼品：{user_uid} → 行[gift_ident, gift_name, price, res_drawable_id, quantity] */
	public final static int ACTION_GIFT_IN_PACKAGE = 5;
	/** 收到某礼品的历史：{user_uid, gift_ident} → 行[rec_id, user_uid, from_user_uid, get_time, get_time2(GMT), src_consume_id, gift_ident, friend_nickname, price, res_drawable_id] */
	public final static int ACTION_GIFT_HISTORY = 6;

	//------------------------------------------- JobDispatchConst.LOGIC_MSG$PUSH(22)的动作
	/** 离线消息：{user_uid, from_user_uid(null表示全部)} → [OfflineMsgDTO]；服务端交出后即删除 */
	public final static int ACTION_MSG_OFFLINE_CHAT_MSG = 1;

	//------------------------------------------- JobDispatchConst.LOGIC_FILE_MGR(23)的动作
	/** 大文件在服务端的情况：{file_md5, user_uid} → {"retCode":"0"没有/"1"完整/"2"部分, "chunkCount":"已有块数"} */
	public final static int ACTION_FILE_BIG_FILE_INFO = 1;

	//------------------------------------------- JobDispatchConst.LOGIC_GROUP_BASE_MGR(24)的动作（"1"成功，"2"非群主，"3"目标不在群中）
	/** 建群：{owner_uid, owner_nickname, members:[GroupMemberEntity]} → 新群的GroupEntity（失败时returnValue为null） */
	public final static int ACTION_GROUP_CREATE = 1;
	/** 修改群名：{group_name, g_id, modify_by_uid, modify_by_nickname} */
	public final static int ACTION_GROUP_RENAME = 2;
	/** 修改我在群里的昵称：{nickname_ingroup, g_id, user_uid} */
	public final static int ACTION_GROUP_NICKNAME = 3;
	/** 修改群公告：{g_notice, modify_by_uid, g_id} */
	public final static int ACTION_GROUP_NOTICE = 4;
	/** 解散群：{owner_uid, owner_nickname, g_id, g_name} */
	public final static int ACTION_GROUP_DISMISS = 5;
	/** 删除群成员或退群：{del_opr_uid, del_opr_nickname, g_id, g_name, members:[[g_id, user_uid, nickname]]} */
	public final static int ACTION_GROUP_DELETE_OR_QUIT = 6;
	/** 邀请入群：{invite_uid, invite_nickname, g_id, members:[[g_id, user_uid, nickname]]} */
	public final static int ACTION_GROUP_INVITE = 7;
	/** 转让群主：{old_owner_uid, old_owner_nickname, new_owner_uid, new_owner_nickname, g_id, g_name} */
	public final static int ACTION_GROUP_TRANSFER = 8;

	//------------------------------------------- JobDispatchConst.LOGIC_GROUP_QUERY_MGR(25)的动作
	/** 我的群列表：{user_uid} → [GroupEntity] */
	public final static int ACTION_GROUP_QUERY_LIST = 1;
	/** 群成员：{g_id} → [GroupMemberEntity] */
	public final static int ACTION_GROUP_QUERY_MEMBERS = 2;
	/** 群资料：{g_id, user_uid} → GroupEntity（imIsInGroup、nickname_ingroup为该用户的），不存在时为null */
	public final static int ACTION_GROUP_QUERY_INFO = 3;

	/**
	 * REST服务（地址在每次调用时由当前的{@link MyApplication#HTTP_SERVER_ROOT_URL}得出）.
	 */
	private static HttpService4A getService()
	{
		return new HttpService4A("rainbowchat_rest", "http://" + MyApplication.HTTP_SERVER_ROOT_URL + "/rainbowchat/", "rest_post");
	}

	/**
	 * Wraps one request in the DataFromClient envelope and blocks until the server answers. Never
	 * call it from the UI thread.
	 */
	private static DataFromServer send(int processorId, int jobDispatchId, int actionId, Object newData)
	{
		return getService().sendObjToServer(DataFromClient.n().setProcessorId(processorId)
				.setJobDispatchId(jobDispatchId).setActionId(actionId).setNewData(newData));
	}

	/**
	 * Every business call goes through processor 1016. The pair (jobDispatchId, actionId) picks
	 * the handler. Action numbers repeat across dispatch ids: actionId 1 is the update check under
	 * LOGIC_REGISTER but the roster list under LOGIC_ROSTER, so both numbers must match.
	 */
	private static DataFromServer logic(int jobDispatchId, int actionId, Object newData)
	{
		return send(PROCESSOR_LOGIC, jobDispatchId, actionId, newData);
	}

	/** 以键、值交替的参数构造newData */
	private static LinkedHashMap<String, Object> data(Object... keysAndValues)
	{
		// LinkedHashMap keeps the keys in the order given. For example,
		// data("user_uid","5","gift_ident","g1") gives {"user_uid":"5","gift_ident":"g1"}.
		LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
		// Pairs are read two at a time. A trailing key without a value is dropped silently, and no
		// arguments give an empty object. A repeated key keeps its last value, a null value is
		// still stored, and a non-String key throws ClassCastException.
		for(int i = 0; i + 1 < keysAndValues.length; i += 2)
			m.put((String)keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static <T> ArrayList<T> parseList(String json, TypeToken<ArrayList<T>> type)
	{
		// The TypeToken carries the element type, which erasure would otherwise lose.
		ArrayList<T> list = json == null ? null : new Gson().<ArrayList<T>>fromJson(json, type.getType());
		// Never returns null: a null input or a null result from Gson becomes an empty list, so
		// callers can use size() directly.
		return list == null ? new ArrayList<T>() : list;
	}

	//------------------------------------------------------------------------------ 登录注册

	/**
	 * 登录：returnValue为{"update_info":AutoUpdateInfoFromServer, "authed_info":RosterElementEntity}，
	 * 用户名或密码错误时authed_info为null.
	 */
	public static DataFromServer submitLoginToServer(LoginInfo2 ai)
	{
		// Login is not dispatched, so jobDispatchId and actionId are both 0.
		return send(PROCESSOR_LOGIN, 0, 0, ai);
	}

	/**
	 * Expects the JSON of one RosterElementEntity, not the whole login returnValue, which nests it
	 * under authed_info. A null input yields null.
	 */
	public static RosterElementEntity parseLoginFromServer(String userInfoJson)
	{
		return new Gson().fromJson(userInfoJson, RosterElementEntity.class);
	}

	public static DataFromServer submitLogoutToServer(LogoutInfo ao)
	{
		// Logout is not dispatched either, so it also sends 0 and 0.
		return send(PROCESSOR_LOGOUT, 0, 0, ao);
	}

	public static DataFromServer submitCheckUpdateToServer(String versionCode)
	{
		return logic(JobDispatchConst.LOGIC_REGISTER, ACTION_REGISTER_CHECK_UPDATE, data("versionCode", versionCode));
	}

	public static AutoUpdateInfoFromServer parseCheckUpdateFromServer(String json)
	{
		return new Gson().fromJson(json, AutoUpdateInfoFromServer.class);
	}

	public static DataFromServer submitRegisterToServer(UserRegisterDTO u)
	{
		return logic(JobDispatchConst.LOGIC_REGISTER, ACTION_REGISTER_REGISTER, u);
	}

	/** @return 新用户的uid，"0"表示邮箱已被注册 */
	public static String parseRegisterFromServer(String returnValue)
	{
		// Returned unchanged. Test for "0" (mail already registered) before treating the value as
		// a uid.
		return returnValue;
	}

	public static DataFromServer submitForgotPasswordToServer(String mail)
	{
		return logic(JobDispatchConst.LOGIC_REGISTER, ACTION_REGISTER_FORGOT_PASSWORD, data("user_mail", mail));
	}

	//------------------------------------------------------------------------------ 好友

	public static DataFromServer queryRosterFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_ROSTER, ACTION_ROSTER_GET_ROSTER, data("user_uid", uid));
	}

	public static ArrayList<RosterElementEntity> parseRosterListFromServer(String json)
	{
		// The anonymous subclass {} is required. Without it Gson would not know the element type
		// and could not build RosterElementEntity objects.
		return parseList(json, new TypeToken<ArrayList<RosterElementEntity>>(){});
	}

	/**
	 * 按邮箱（useMail为true时）或uid查询用户资料.
	 */
	public static DataFromServer queryFriendInfoFromServer(boolean useMail, String mail, String uid)
	{
		// Both the mail and the uid are always sent. The "1"/"0" flag tells the server which one
		// to use, so the unused one may be null.
		return logic(JobDispatchConst.LOGIC_ROSTER, ACTION_ROSTER_GET_FRIEND_INFO
				, data("use_mail", useMail ? "1" : "0", "user_mail", mail, "user_uid", uid));
	}

	public static RosterElementEntity parseFriendInfoFromServer(String json)
	{
		// When no user exists, returnValue is null and this returns null. QueryFriendInfo relies
		// on that to show its not-found message.
		return new Gson().fromJson(json, RosterElementEntity.class);
	}

	public static DataFromServer submitInviteFriendToServer(String toMail, String nickname, String myMail, String uid)
	{
		return logic(JobDispatchConst.LOGIC_ROSTER, ACTION_ROSTER_INVITE_FRIEND
				, data("to_mail", toMail, "nickname", nickname, "user_mail", myMail, "user_uid", uid));
	}

	public static DataFromServer submitUserBaseInfoModifiyToServer(String nickname, String sex, String uid)
	{
		return logic(JobDispatchConst.LOGIC_ROSTER, ACTION_ROSTER_UPDATE_BASE_INFO
				, data("nickname", nickname, "user_sex", sex, "user_uid", uid));
	}

	public static DataFromServer queryRandomFriendsFromServer(String online, String sex, String uid)
	{
		return logic(JobDispatchConst.LOGIC_SNS, ACTION_SNS_RANDOM_FRIENDS, data("online", online, "user_sex", sex, "user_uid", uid));
	}

	public static DataFromServer queryOfflineBeAddFriendsReqFromServer(String uid)
	{
		// Requests stay on the server until they are accepted or rejected, so repeated calls
		// return the same ones.
		return logic(JobDispatchConst.LOGIC_GET_OFFLINE_ADD$FRIENDS$REQ, ACTION_OFFLINE_ADD_FRIENDS_REQ, data("user_uid", uid));
	}

	public static ArrayList<RosterElementEntity> parseGetOfflineAddFriendsReqFromServer(String json)
	{
		// Same element type as the roster list. Here each entry is the requester, and ex1 holds
		// the verification text.
		return parseRosterListFromServer(json);
	}

	public static DataFromServer submitDeleteFriendToServer(String uid, String friendUid)
	{
		// Removes the friendship in both directions.
		return logic(JobDispatchConst.LOGIC_DELETE$FRIEND, ACTION_DELETE_FRIEND, data("user_uid", uid, "friend_user_uid", friendUid));
	}

	//------------------------------------------------------------------------------ 个人资料

	public static DataFromServer submitUserPasswordModifiyToServer(String oldPsw, String newPsw, String uid)
	{
		// "1" means success and "2" means the old password was wrong.
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_PASSWORD, data("old_psw", oldPsw, "new_psw", newPsw, "user_uid", uid));
	}

	public static DataFromServer submitUserWhatsUpModifiyToServer(String whatsUp, String uid)
	{
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_WHATSUP, data("whats_up", whatsUp, "user_uid", uid));
	}

	public static DataFromServer submitUserOtherCaptionModifiyToServer(String userDesc, String uid)
	{
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_OTHER_CAPTION, data("user_desc", userDesc, "user_uid", uid));
	}

	public static DataFromServer queryPhotosPreviewListFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_PHOTOS_PREVIEW, data("user_uid", uid));
	}

	public static DataFromServer queryPhotosAndPVoiceCountFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_RES_COUNT, data("user_uid", uid));
	}

	/**
	 * @param resType 0 照片，1 语音介绍
	 */
	public static DataFromServer queryProfileResourceFromServer(String uid, int resType)
	{
		// resType is sent as a string like the other values: 0 becomes "0" (photos) and 1 becomes
		// "1" (voice introductions).
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_RES_LIST, data("user_uid", uid, "res_type", String.valueOf(resType)));
	}

	public static DataFromServer submitDeleteProfileResourceToServer(String resourceId, String fileName, int resType)
	{
		return logic(JobDispatchConst.LOGIC_MGR$PROFILE, ACTION_PROFILE_RES_DELETE
				, data("resource_id", resourceId, "res_file_name", fileName, "res_type", String.valueOf(resType)));
	}

	//------------------------------------------------------------------------------ 礼品和积分

	public static DataFromServer queryUserScoreFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_QUERY_SCORE, data("user_uid", uid));
	}

	public static DataFromServer submitSendGifToFriendFromServer(String srcUid, String destUid, String giftIdent)
	{
		// The result is GiftProcessResult JSON; read it with parseSendGifToFriendFromServer.
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_SEND, data("src_user_uid", srcUid, "dest_user_uid", destUid, "gift_ident", giftIdent));
	}

	public static GiftProcessResult parseSendGifToFriendFromServer(String json)
	{
		return new Gson().fromJson(json, GiftProcessResult.class);
	}

	public static DataFromServer submitGiftToJifenFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_TO_SCORE, data("user_uid", uid));
	}

	public static DataFromServer queryGifsFromServer()
	{
		// No parameters are needed, so newData is the empty object {}.
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_ALL, data());
	}

	public static DataFromServer queryUserGifsFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_IN_PACKAGE, data("user_uid", uid));
	}

	public static DataFromServer queryUserGifHistoryFromServer(String uid, String giftIdent)
	{
		return logic(JobDispatchConst.LOGIC_GIFTANDSCORE, ACTION_GIFT_HISTORY, data("user_uid", uid, "gift_ident", giftIdent));
	}

	//------------------------------------------------------------------------------ 离线消息和文件

	/**
	 * @param fromUid 只取该用户发来的离线消息，为null时取全部
	 */
	public static DataFromServer queryOfflineChatMsgFromServer(String uid, String fromUid)
	{
		// A null fromUid asks for all offline messages. The server deletes what it hands over, so
		// the result must be processed: a second call will not return the same messages.
		return logic(JobDispatchConst.LOGIC_MSG$PUSH, ACTION_MSG_OFFLINE_CHAT_MSG, data("user_uid", uid, "from_user_uid", fromUid));
	}

	public static ArrayList<OfflineMsgDTO> parseOfflineChatMsgFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<OfflineMsgDTO>>(){});
	}

	public static DataFromServer queryBigFileInfoFromServer(String fileMd5, String uid)
	{
		// retCode "0" means the server has no copy, "1" a complete copy and "2" a partial one.
		// chunkCount is the number of chunks already on the server.
		return logic(JobDispatchConst.LOGIC_FILE_MGR, ACTION_FILE_BIG_FILE_INFO, data("file_md5", fileMd5, "user_uid", uid));
	}

	public static JSONObject parseBigFileInfoFromServer(String json)
	{
		// Parsed with fastjson rather than Gson. Values arrive as strings, e.g.
		// {"retCode":"2","chunkCount":"3"}.
		return JSONObject.parseObject(json);
	}

	//------------------------------------------------------------------------------ 群组

	public static DataFromServer submitCreateGroupToServer(String ownerUid, String ownerNickname, ArrayList<GroupMemberEntity> members)
	{
		// Members are sent as a list of GroupMemberEntity objects. On failure returnValue is null.
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_CREATE
				, data("owner_uid", ownerUid, "owner_nickname", ownerNickname, "members", members));
	}

	public static GroupEntity parseCreateGroupFromServer(String json)
	{
		// Returns null when creation failed and returnValue was null.
		return new Gson().fromJson(json, GroupEntity.class);
	}

	public static DataFromServer submitGroupNameModifiyToServer(String groupName, String gid, String modifyByUid, String modifyByNickname)
	{
		// Like all LOGIC_GROUP_BASE_MGR actions, this answers "1" for success, "2" when the caller
		// is not the owner, or "3" when the target is not in the group.
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_RENAME
				, data("group_name", groupName, "g_id", gid, "modify_by_uid", modifyByUid, "modify_by_nickname", modifyByNickname));
	}

	public static DataFromServer submitGroupNickNameModifiyToServer(String nicknameInGroup, String gid, String uid)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_NICKNAME, data("nickname_ingroup", nicknameInGroup, "g_id", gid, "user_uid", uid));
	}

	public static DataFromServer submitGroupNoticeModifiyToServer(String notice, String modifyByUid, String gid)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_NOTICE, data("g_notice", notice, "modify_by_uid", modifyByUid, "g_id", gid));
	}

	public static DataFromServer submitDismissGroupToServer(String ownerUid, String ownerNickname, String gid, String gname)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_DISMISS
				, data("owner_uid", ownerUid, "owner_nickname", ownerNickname, "g_id", gid, "g_name", gname));
	}

	/**
	 * 删除群成员（群主操作）或退出群（members中只有自己）.
	 * 
	 * @param members 每行为[g_id, user_uid, nickname]
	 */
	public static DataFromServer submitDeleteOrQuitGroupToServer(String oprUid, String oprNickname, String gid, String gname, ArrayList<ArrayList> members)
	{
		// Quitting sends the same request with only the caller's own row in members. Each row is
		// [g_id, user_uid, nickname] as strings.
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_DELETE_OR_QUIT
				, data("del_opr_uid", oprUid, "del_opr_nickname", oprNickname, "g_id", gid, "g_name", gname, "members", members));
	}

	/**
	 * @param members 每行为[g_id, user_uid, nickname]
	 */
	public static DataFromServer submitInviteToGroupToServer(String inviteUid, String inviteNickname, String gid, ArrayList<ArrayList> members)
	{
		// Each member row has the same [g_id, user_uid, nickname] shape as in the delete or quit
		// request.
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_INVITE
				, data("invite_uid", inviteUid, "invite_nickname", inviteNickname, "g_id", gid, "members", members));
	}

	public static DataFromServer submitTransferGroupToServer(String oldOwnerUid, String oldOwnerNickname, String newOwnerUid, String newOwnerNickname, String gid, String gname)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_BASE_MGR, ACTION_GROUP_TRANSFER
				, data("old_owner_uid", oldOwnerUid, "old_owner_nickname", oldOwnerNickname
						, "new_owner_uid", newOwnerUid, "new_owner_nickname", newOwnerNickname, "g_id", gid, "g_name", gname));
	}

	public static DataFromServer submitGetGroupsListFromServer(String uid)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_QUERY_MGR, ACTION_GROUP_QUERY_LIST, data("user_uid", uid));
	}

	public static ArrayList<GroupEntity> parseGetGroupsListFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<GroupEntity>>(){});
	}

	public static DataFromServer submitGetGroupMembersListFromServer(String gid)
	{
		return logic(JobDispatchConst.LOGIC_GROUP_QUERY_MGR, ACTION_GROUP_QUERY_MEMBERS, data("g_id", gid));
	}

	public static ArrayList<GroupMemberEntity> parseGetGroupMembersListFromServer(String json)
	{
		return parseList(json, new TypeToken<ArrayList<GroupMemberEntity>>(){});
	}

	public static DataFromServer queryGroupInfoFromServer(String gid, String uid)
	{
		// imIsInGroup and nickname_ingroup in the answer describe the uid passed here.
		return logic(JobDispatchConst.LOGIC_GROUP_QUERY_MGR, ACTION_GROUP_QUERY_INFO, data("g_id", gid, "user_uid", uid));
	}

	public static GroupEntity parseGroupInfoFromServer(String json)
	{
		// Returns null when the group does not exist.
		return new Gson().fromJson(json, GroupEntity.class);
	}
}
