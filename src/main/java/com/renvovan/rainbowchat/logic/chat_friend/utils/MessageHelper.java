package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.renvovan.rainbowchat.im.dto.MsgBodyRoot;
import com.renvovan.rainbowchat.logic.chat_friend.meta.FileMeta;
import com.renvovan.rainbowchat.network.im.SendDataHelper;
import com.selsatec.android.widget.WidgetUtils;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 一对一聊天、加好友和视频聊天信令的IM消息的发送与解析.
 * <p>
 * <b>IM消息类型（typeu）</b>（只在本类、{@link RealTimeVoiceMessageHelper}、GMessageHelper和TMessageHelper中定义，
 * IM服务端按接收者原样转发它不认识的类型）：
 * <ul>
 * <li>{@link #TYPEU_ONLINE} 1、{@link #TYPEU_OFFLINE} 2：服务端→好友，好友上线/下线，内容为该好友的uid；</li>
 * <li>{@link #TYPEU_CHAT} 3：好友聊天消息，A→B（服务端原样转发），内容为{@link MsgBodyRoot}的JSON {ty, m}；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$REQ} 5：A→服务端("0")，加好友请求 {localUserUid, friendUserUid, desc}；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$REQ$ERROR} 6：服务端→A，加好友请求出错，内容为错误说明文本；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$REQ$TO$B} 7：服务端→B，收到加好友请求，内容为A的RosterElementEntity（ex1为desc）；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$AGREE} 8、{@link #TYPEU_ADD$FRIEND$REJECT} 9：B→服务端("0")，同意/拒绝，
 * 内容为CMDBody4ProcessFriendRequest；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$SUCCESS} 10：服务端→A和B，好友已添加，内容为对方的RosterElementEntity；</li>
 * <li>{@link #TYPEU_ADD$FRIEND$BE$REJECT} 12：服务端→A，请求被拒绝，内容为B的RosterElementEntity；</li>
 * <li>视频聊天信令，A→B（服务端原样转发），内容均为发送者的uid：{@link #TYPEU_VIDEO$END} 14 结束，
 * {@link #TYPEU_VIDEO$SWITCH$TO$VOICE} 15 切到仅语音，{@link #TYPEU_VIDEO$SWITCH$TO$VIDEO} 16 恢复视频，
 * {@link #TYPEU_VIDEO$REQUEST} 17 请求，{@link #TYPEU_VIDEO$REQUEST$ABORT} 18 取消请求，
 * {@link #TYPEU_VIDEO$REQUEST$ACCEPT} 19 接受，{@link #TYPEU_VIDEO$REQUEST$REJECT} 20 拒绝；</li>
 * <li>实时语音信令 31-35：见{@link RealTimeVoiceMessageHelper}；</li>
 * <li>临时聊天 42（A→服务端）/43（服务端→B）：见TMessageHelper；群聊 44（A→服务端）/45-51（服务端→成员）：见GMessageHelper.</li>
 * </ul>
 */
public class MessageHelper
{
	private final static String TAG = MessageHelper.class.getSimpleName();

	/**
	 * These typeu values are the wire protocol shared with the server and other clients. Changing
	 * one breaks interoperability with them.
	 */
	public final static int TYPEU_ONLINE = 1;
	public final static int TYPEU_OFFLINE = 2;
	public final static int TYPEU_CHAT = 3;
	public final static int TYPEU_ADD$FRIEND$REQ = 5;
	public final static int TYPEU_ADD$FRIEND$REQ$ERROR = 6;
	public final static int TYPEU_ADD$FRIEND$REQ$TO$B = 7;
	public final static int TYPEU_ADD$FRIEND$AGREE = 8;
	public final static int TYPEU_ADD$FRIEND$REJECT = 9;
	public final static int TYPEU_ADD$FRIEND$SUCCESS = 10;
	public final static int TYPEU_ADD$FRIEND$BE$REJECT = 12;
	public final static int TYPEU_VIDEO$END = 14;
	public final static int TYPEU_VIDEO$SWITCH$TO$VOICE = 15;
	public final static int TYPEU_VIDEO$SWITCH$TO$VIDEO = 16;
	public final static int TYPEU_VIDEO$REQUEST = 17;
	public final static int TYPEU_VIDEO$REQUEST$ABORT = 18;
	public final static int TYPEU_VIDEO$REQUEST$ACCEPT = 19;
	public final static int TYPEU_VIDEO$REQUEST$REJECT = 20;

	/** IM服务端自身的uid（发给服务端处理的消息的接收者） */
	public final static String SERVER_UID = "0";

	//------------------------------------------------------------------------------ 好友聊天消息的发送

	public static void sendPlainTextMessageAsync(Activity activity, String friendUid, String message, Observer sucessObs)
	{
		// A fresh fingerprint is created because text items are added to the chat list only after
		// a successful send, using this same fingerprint.
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_TEXT, message, Protocal.genFingerPrint(), sucessObs);
	}

	/** 图片消息（消息项已由调用者以该指纹加入聊天列表） */
	public static void sendImageMessageAsync(Activity activity, String friendUid, String imageFileName, String fingerPrint, Observer sucessObs)
	{
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_IMAGE, imageFileName, fingerPrint, sucessObs);
	}

	/** 语音消息（消息项已由调用者以该指纹加入聊天列表） */
	public static void sendVoiceMessageAsync(Activity activity, String friendUid, String voiceFileName, String fingerPrint, Observer sucessObs)
	{
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_VOICE, voiceFileName, fingerPrint, sucessObs);
	}

	/** 文件消息（消息项已由调用者以该指纹加入聊天列表） */
	public static void sendFileMessageAsync(Activity activity, String friendUid, FileMeta fileMeta, String fingerPrint, Observer sucessObs)
	{
		// The FileMeta is serialized to JSON and sent as the message text; the receiver reads it
		// back with FileMeta.fromJSON.
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_FILE, new Gson().toJson(fileMeta), fingerPrint, sucessObs);
	}

	public static void sendGift$For$SendMessageAsync(Activity activity, String friendUid, String giftIdent, Observer sucessObs)
	{
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_GIFT$SEND, giftIdent, Protocal.genFingerPrint(), sucessObs);
	}

	public static void sendGift$For$GetMessageAsync(Activity activity, String friendUid, String giftIdent, Observer sucessObs)
	{
		sendMessageAsync(activity, friendUid, MsgBodyRoot.TYPE_GIFT$GET, giftIdent, Protocal.genFingerPrint(), sucessObs);
	}

	/**
	 * 异步发送一条好友聊天消息（带QoS）. 发送成功后：文本和礼品消息加入本地聊天列表（图片、语音、文件消息的
	 * 列表项由调用者事先加入），更新首页提醒，再回调观察者；失败时提示用户.
	 * 空消息不发送.
	 */
	private static void sendMessageAsync(final Activity activity, final String friendUid, final int ty, final String message
			, final String fingerPrint, final Observer sucessObs)
	{
		// A null or empty message returns without sending, without a toast and without calling the
		// observer. List items a caller already added stay as they are.
		if(message == null || message.length() <= 0)
			return;

		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				// Two layers of JSON: the MsgBodyRoot {ty, m} is serialized and becomes the
				// content of a typeu 3 (TYPEU_CHAT) message, always with QoS.
				return sendMessage(activity, friendUid, new Gson().toJson(MsgBodyRoot.constructNormalChatMsgBody(ty, message)), true, fingerPrint, TYPEU_CHAT);
			}

			@Override
			protected void onPostExecute(Integer code)
			{
				// 0 is the only success code. Any other value, including failures reported by
				// sendMessageImpl, takes the error branch.
				if(code == 0)
				{
					// Only text and gift items are added here. Image, voice and file items were
					// added by the caller under the same fingerprint, so adding them here would
					// duplicate them.
					if(ty == MsgBodyRoot.TYPE_TEXT)
						ChatDataHelper.addMsgItemToChat_TO_TEXT(activity, friendUid, message, fingerPrint);
					else if(ty == MsgBodyRoot.TYPE_GIFT$SEND)
						ChatDataHelper.addMsgItemToChat_TO_GIFT$FOR$SEND(activity, friendUid, message, fingerPrint);
					else if(ty == MsgBodyRoot.TYPE_GIFT$GET)
						ChatDataHelper.addMsgItemToChat_TO_GIFT$FOR$GET(activity, friendUid, message, fingerPrint);

					RosterElementEntity friend = MyApplication.getInstance(activity).getIMClientManager().getRosterProvider().getFriendInfoByUid(friendUid);
					// The home-screen alert is only added for contacts found in the roster. The
					// observer is still notified either way.
					if(friend != null)
						MyApplication.getInstance(activity).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(activity
								, friend, ChatDataHelper.parseMessageForShow(activity, message, ty), 0);

					if(sucessObs != null)
						sucessObs.update(null, null);
				}
				else
				{
					// On failure the observer is never called; the user only sees the toast.
					Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
					WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
				}
			}
		}.execute();
	}

	private static int sendMessage(Context context, String toUid, String message, boolean QoS, String fingerPrint, int typeu)
	{
		return SendDataHelper.sendMessageImpl(context, toUid, message, QoS, fingerPrint, typeu);
	}

	/** 信令消息：内容为发送者的uid，带QoS */
	private static int sendSignal(Context context, String toUid, String myUid, int typeu)
	{
		// Uses the overload without a fingerprint, with QoS fixed to true.
		return SendDataHelper.sendMessageImpl(context, toUid, myUid, true, typeu);
	}

	//------------------------------------------------------------------------------ 上下线通知的解析

	/**
	 * @param userid IM数据包的发送者（服务端）
	 * @param msg 内容：上线好友的uid
	 * @return 上线好友的uid
	 */
	public static String pareseRecieveOnlineNotivication(String userid, String msg)
	{
		// The content is the friend's uid itself, returned unchanged; userid is not used.
		return msg;
	}

	/**
	 * @return 下线好友的uid
	 */
	public static String pareseRecieveOfflineNotivication(String userid, String msg)
	{
		return msg;
	}

	//------------------------------------------------------------------------------ 加好友

	/**
	 * 发出加好友请求（不可在UI线程调用）.
	 * 
	 * @param desc 给对方的验证说明
	 * @return 0表示已发出，否则为错误码
	 */
	public static int sendAddFriendRequestToServerMessage(Activity activity, String friendUid, String desc)
	{
		RosterElementEntity localUser = MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo();
		// -1 is returned when not logged in, before anything is sent.
		if(localUser == null)
			return -1;
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("localUserUid", localUser.getUser_uid());
		body.put("friendUserUid", friendUid);
		body.put("desc", desc);
		// Sent to the server ("0"), not to the friend. The server answers with typeu 6, 7, 10 or
		// 12.
		return sendMessage(activity, SERVER_UID, new Gson().toJson(body), true, Protocal.genFingerPrint(), TYPEU_ADD$FRIEND$REQ);
	}

	/** @return 加好友请求出错的说明文本 */
	public static String parseAddFriendRequestResponse_for$error_server$to$a(String msg)
	{
		return msg;
	}

	/** @return 请求加自己为好友的用户信息（ex1为验证说明） */
	public static RosterElementEntity parseAddFriendRequestInfo_server$to$b(String msg)
	{
		// Parsed without a catch, unlike FileMeta.fromJSON, so malformed JSON throws to the
		// caller.
		return new Gson().fromJson(msg, RosterElementEntity.class);
	}

	/**
	 * 同意对方的加好友请求（不可在UI线程调用）.
	 * 
	 * @return 0表示已发出，否则为错误码
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context context, CMDBody4ProcessFriendRequest cmd)
	{
		// Goes to the server, which is expected to answer both sides with typeu 10.
		return sendMessage(context, SERVER_UID, new Gson().toJson(cmd), true, Protocal.genFingerPrint(), TYPEU_ADD$FRIEND$AGREE);
	}

	/**
	 * 拒绝对方的加好友请求（不可在UI线程调用）.
	 * 
	 * @return 0表示已发出，否则为错误码
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context context, CMDBody4ProcessFriendRequest cmd)
	{
		return sendMessage(context, SERVER_UID, new Gson().toJson(cmd), true, Protocal.genFingerPrint(), TYPEU_ADD$FRIEND$REJECT);
	}

	/** @return 新好友的信息 */
	public static RosterElementEntity parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String msg)
	{
		// Used for typeu 10 on both sides. The entity is always the other party, never the local
		// user.
		return new Gson().fromJson(msg, RosterElementEntity.class);
	}

	/** @return 拒绝了自己请求的用户的信息 */
	public static RosterElementEntity parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String msg)
	{
		return new Gson().fromJson(msg, RosterElementEntity.class);
	}

	//------------------------------------------------------------------------------ 视频聊天信令（不可在UI线程调用，0表示已发出）

	public static int sendVideoAndVoiceRequest$Requestting_from$a(Context context, String friendUid, String myUid)
	{
		// Each video signal carries the sender's own uid as its whole content, and the parse
		// methods below return it unchanged.
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$REQUEST);
	}

	public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$REQUEST$ABORT);
	}

	public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$REQUEST$ACCEPT);
	}

	public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$REQUEST$REJECT);
	}

	public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$SWITCH$TO$VOICE);
	}

	public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$SWITCH$TO$VIDEO);
	}

	public static int sendVideoAndVoice$EndChatting_from$a(Context context, String friendUid, String myUid)
	{
		return sendSignal(context, friendUid, myUid, TYPEU_VIDEO$END);
	}

	/** 以下解析方法均返回信令发送者（对方）的uid */
	public static String pareseVideoAndVoiceRequest$Requestting_from$a(String msg)
	{
		// Identity parse: the content is the sender's uid as sent by sendSignal.
		return msg;
	}

	public static String pareseVideoAndVoiceRequest$Abort_from$a(String msg)
	{
		return msg;
	}

	public static String pareseVideoAndVoiceRequest$Accept_to$a(String msg)
	{
		return msg;
	}

	public static String pareseVideoAndVoiceRequest$Reject_to$a(String msg)
	{
		return msg;
	}

	public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String msg)
	{
		return msg;
	}

	public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String msg)
	{
		return msg;
	}

	public static String pareseVideoAndVoice$EndChatting_from$a(String msg)
	{
		return msg;
	}
}
