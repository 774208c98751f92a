/*
 * Routes every data packet that arrives on the IM channel to the right handler, chosen by the
 * numeric typeu code, and handles accept events from the audio/video SDK. Each packet is parsed by
 * a helper class. The result then updates the in-memory roster or alarms, shows notifications or
 * sounds, or is handed to whichever UI Observer a screen has registered through the setters.
 * Accept events reach onReceiveEvent, are packed into a Message and handled later by
 * vvEventHandler, which feeds the same accept helpers that IM packet 19 uses. Observers must be
 * registered before the matching packet arrives; if none is set, the code shows a notification or
 * only logs. addMessagesObserver is static, so every instance and the static addChatMessageData
 * share one value.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.im.dto.MsgBodyRoot;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftInPackageMeta;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.IVideoActivity;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.renvovan.rainbowchat.network.http.async.QueryOfflineChatMsgAsync;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;

import org.apache.cordova.LOG;

/**
 * 消息数据回调Listener。
 *
 * 按typeu分派IM通道收到的业务数据，并处理音视频SDK回调的事件。
 */
public class ChatTransDataEventListener implements ChatTransDataEvent, IReceiveEventListener {
	/**
	 * Log tag passed to every LOG call in this class.
	 */
	private static final String TAG = ChatTransDataEventListener.class.getSimpleName();

	/** 由各窗口设置，以便监听新收到的聊天消息 */
	private static Observer addMessagesObserver = null;
	/**
	 * Set once by the constructor; used to reach the application singleton, resource strings,
	 * notifications and the async tasks started here.
	 */
	private Context context = null;

	/** 监听视频聊天请求用 */
	private Observer viodeoChatRequestObserver = null;
	/** 监听实时语音聊天请求用 */
	private Observer realTimeVoiceChatRequestObserver = null;
	/**
	 * Fallback for incoming voice-call invitations (typeu 31), consulted only when
	 * realTimeVoiceChatRequestObserver is null.
	 */
	private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = null;

	/** 监听视频聊天同意提示用 */
	private Observer videoCallOutObserver = null;
	/** 监听视频聊天同意提示用 */
	private Observer videoCallComeObserver = null;
	
	/** 监听实时语音聊天同意提示用 */
	private Observer realTimeVoiceCallOutObserver = null;
	/** 监听实时语音聊天同意提示用 */
	private Observer realTimeVoiceCallComeObserver = null;

	/** 监听收到礼物用 */
	private Observer receivedGiftObserverForGiftToolsUI = null;
	/**
	 * Notified right after receivedGiftObserverForGiftToolsUI with the same Object[]{giftIdent,
	 * gim} argument.
	 */
	private Observer receivedGiftObserverForCommonUI = null;

	/**
	 * The context is kept for the listener's whole lifetime, because the handlers below and the
	 * gift async tasks use it.
	 */
	public ChatTransDataEventListener(Context context) {
		this.context = context;
	}

	/**
	 * Exactly one branch of the if/else chain runs per packet. An unknown typeu is only logged,
	 * and any exception raised by a parser or handler is caught at the bottom, so one bad packet
	 * is logged and dropped instead of reaching the caller.
	 */
	@Override
	public void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu) {
		try {
			LOG.d(TAG, "[typeu=" + typeu + "] IM通道收到来自对象" + userid + "的数据dataContent=" + dataContent);

			// Alias of the raw payload; every parser below receives it unchanged.
			String msg = dataContent;

			// 服务器发过来的上线通知
			if (typeu == 1) {
				// typeu 1 (online notice): the uid comes from the payload. The offline-message
				// query for that uid runs even when the uid is not in the roster.
				String uid = MessageHelper.pareseRecieveOnlineNotivication(userid, msg);
				// 改变个内存里的用户为在线
				RosterElementEntity friendRee = MyApplication.getInstance(context).getIMClientManager().getRosterProvider().getFriendInfoByUid(uid);
				// A null result means the uid is not a friend held in memory, so there is no entry
				// to mark online.
				if(friendRee != null) {
					friendRee.online();
				}
			
				// 查下这个刚上线的好友，有没有给自己发离线消息！
				new QueryOfflineChatMsgAsync(context).execute(uid);
			}
			// 服务器发过来的下线通知
			else if (typeu == 2) {
				// typeu 2 mirrors the online case without starting the offline-message query.
				String uid = MessageHelper.pareseRecieveOfflineNotivication(userid, msg);
				// 改变个内存里的用户为离线
				RosterElementEntity friendRee = MyApplication.getInstance(context).getIMClientManager().getRosterProvider().getFriendInfoByUid(uid);
				if(friendRee!=null) {
					friendRee.offline();
				}
			}
			// 聊天临时会话信息
			else if (typeu == 43) {
				LOG.d(TAG, TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(msg).toString());

				// Stores the guest (temporary session) message through the guest-chat helper,
				// rather than ChatDataHelper, which the one-to-one branch uses.
				MsgBody4Guest tcmd = TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(msg);
				TChatDataHelper.addChatMessageData(this.context, tcmd, 0, true, true);
			}
			// 群聊
			else if (typeu == 45) {
				// Group packets 45 to 51 are all delegated to ChatTransDataEventProcessor; 47 to
				// 50 also pass the sender userid.
				ChatTransDataEventProcessor.processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(this.context, msg);
			}
			// 收到【群成员被邀请】通知
			else if (typeu == 46) {
				ChatTransDataEventProcessor.processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(this.context, msg);
			}
			// 收到【系统通用】通知
			else if (typeu == 47) {
				ChatTransDataEventProcessor.processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(this.context, userid, msg);
			}
			// 收到【群组解散】通知
			else if (typeu == 48) {
				ChatTransDataEventProcessor.processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(this.context, userid, msg);
			}
			// 收到【你被踢出群】通知
			else if (typeu == 49) {
				ChatTransDataEventProcessor.processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(this.context, userid, msg);
			}
			// 收到【群成员被踢出群】通知
			else if (typeu == 50) {
				ChatTransDataEventProcessor.processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(this.context, userid, msg);
			}
			// 收到【群名称被修改】通知
			else if (typeu == 51) {
				ChatTransDataEventProcessor.processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(this.context, msg);
			}
			// 《加好友通道》加好友请求应答错误
			else if (typeu == 6) {
				// typeu 6: the error text parsed from the payload is both logged and shown as a
				// notification.
				LOG.e(TAG, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(msg));
				
				NotificationPromptHelper.showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(this.context,
						MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(msg));
			}
			// 《加好友通道》收到了来自xxx的加好友请求
			else if (typeu == 7) {
				// typeu 7: srcUserInfo is dereferenced in the log call right away, so if the
				// parser returns null the outer catch swallows the NullPointerException and no
				// notification or alarm is added.
				RosterElementEntity srcUserInfo = MessageHelper.parseAddFriendRequestInfo_server$to$b(msg);

				LOG.d(TAG, "收到了来自" + srcUserInfo.getNickname() + "(" + srcUserInfo.getUser_uid() + ")的加好友请求！！！");

				//* 显示加好友请求的提示通知
				NotificationPromptHelper.showAddFriendRequestNotivication(this.context, srcUserInfo);
				//* 增加tips提醒条
				MyApplication.getInstance(this.context).getIMClientManager().getAlarmsProvider()
						.addAddFriendReqMergeAlarm(srcUserInfo, 1, true, true);
			}
			// 《加好友通道》你的同意加好友请求已成功添加了好友啦。。
			else if (typeu == 10) {
				// typeu 10: the new friend is put into the in-memory roster before the sound,
				// notification and alarm, so anything those steps refresh can already find the
				// friend.
				RosterElementEntity userInfoFromServer = MessageHelper.parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(msg);

				LOG.d(TAG, "新好友" + userInfoFromServer.getNickname() + "(" + userInfoFromServer.getUser_uid()
						+ ")已成功添加在好友列表中，可以聊天了！");

				//* 把好友信息添加至内存（刷新UI会用到）
				MyApplication.getInstance(this.context).getIMClientManager().getRosterProvider().putFriend(userInfoFromServer);
				//* 收到添加成功的声音提醒
				PromtHelper.newFriendAddSucessPromt(this.context);
				//* 显示新好友添加成功的通知
				NotificationPromptHelper.showNewFriendAddSucessNotivication(this.context, userInfoFromServer.getNickname(),
						userInfoFromServer.getUser_uid());
				//* 增加tips提醒条
				MyApplication.getInstance(this.context).getIMClientManager().getAlarmsProvider()
						.addChatMsgAlarmForAddSuccess(context, userInfoFromServer);
			}
			// 《加好友通道》你的加好友请求被对方拒绝了哦。。
			else if (typeu == 12) {
				// typeu 12: a rejected friend request plays a prompt, shows a notification and
				// adds an alarm; the roster is left unchanged.
				RosterElementEntity userInfoFromServer = MessageHelper.parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(msg);

				LOG.d(TAG, userInfoFromServer.getNickname() + "(" + userInfoFromServer.getUser_uid() + ")拒绝了你的加好友请求哦！");

				//* 收到对方拒绝添加的声音提醒
				PromtHelper.tixintPromt(this.context);
				//* 显示被对方拒绝的通知
				NotificationPromptHelper.showAddFriendBeRejectNotivication(this.context, userInfoFromServer);
				//* 增加tips提醒条
				MyApplication.getInstance(this.context).getIMClientManager().getAlarmsProvider()
						.addAddFriendBeRejectAlarm(userInfoFromServer);
			}
			// 视频聊天结束请求
			else if (typeu == 14) {

				// typeu 14: the open call screen shows the partner-left hint and then closes; with
				// no screen open, the end command is only logged.
				String friendUserUid = MessageHelper.pareseVideoAndVoice$EndChatting_from$a(msg);

				// 向聊天界面通知：结束本次视频聊天
				IVideoActivity currentVideoActivityideoChaggingActivity = MyApplication.getInstance(this.context)
						.getIMClientManager().getCurrentVideoChattingActivity();
				if (currentVideoActivityideoChaggingActivity != null) {
					currentVideoActivityideoChaggingActivity
							.showHint(this.context.getString(R.string.partnet_exit_talk), true);
					currentVideoActivityideoChaggingActivity.finish();
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的视频聊天：结束本次音视频聊天指令.");
				}
			}
			// 视频聊天停止视频，仅保留语音聊天
			else if (typeu == 15) {

				// typeu 15: only the call screen that is open at that moment is switched to voice
				// only; with no screen, nothing is kept for later.
				String friendUserUid = MessageHelper.pareseVideoAndVoice$SwitchToVoiceOnly_from$a(msg);

				// 向聊天界面通知：切换到纯音频聊天
				IVideoActivity currentVideoActivityideoChaggingActivity = MyApplication.getInstance(this.context)
						.getIMClientManager().getCurrentVideoChattingActivity();
				if (currentVideoActivityideoChaggingActivity != null) {
					// 本事件是发给视频chating界面时起效
					currentVideoActivityideoChaggingActivity.switchToVoiceOnly(true);
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的视频聊天：切换到纯音频聊天模式.");
				}
			}
			// 视频聊天恢复视频，切换回音视频聊天模式
			else if (typeu == 16) {

				// typeu 16 reverses typeu 15 on the current call screen.
				String friendUserUid = MessageHelper.pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(msg);

				// 向聊天界面通知：切换回音视频聊天
				IVideoActivity currentVideoActivityideoChaggingActivity = MyApplication.getInstance(this.context)
						.getIMClientManager().getCurrentVideoChattingActivity();
				if (currentVideoActivityideoChaggingActivity != null) {
					// 本事件是发给视频chating界面时起效
					currentVideoActivityideoChaggingActivity.switchToVoiceAndVideo(true);
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的视频聊天：切换回音视频聊天模式.");
				}
			}
			// 对方发过来的邀请视频聊天请求
			else if (typeu == 17) {

				// typeu 17: a registered request observer gets the inviter's uid; otherwise a
				// notification is shown. For a uid of 400070 that is not in the roster, the label
				// becomes "null(400070)".
				String friendUserUid = MessageHelper.pareseVideoAndVoiceRequest$Requestting_from$a(msg);
				if (friendUserUid != null) {
					if (viodeoChatRequestObserver != null) {
						viodeoChatRequestObserver.update(null, friendUserUid);
					} else {
						// 否则就只要提示音声提提醒("视频聊天请求"通知)
						RosterElementEntity friendRee = MyApplication.getInstance(this.context).getIMClientManager()
								.getRosterProvider().getFriendInfoByUid(friendUserUid);
						NotificationPromptHelper.showVoiceAndVideoRequestNotivication(this.context, friendUserUid,
								friendRee != null ? friendRee.getNickname() : "null(" + friendUserUid + ")");
					}
				} else {
					// A null uid means the payload could not be parsed into an inviter, so neither
					// the observer nor the notification is used.
					LOG.w(TAG, "收到了好友的视频聊天请求，但传过来的UID=" + friendUserUid + ",这中间肯定出错了！");
				}
			}
			// 对方取消视频聊天请求
			else if (typeu == 18) {

				// typeu 18: the caller cancelled, and the callee-side observer receives the
				// caller's uid as a String.
				String friendUserUid = MessageHelper.pareseVideoAndVoiceRequest$Abort_from$a(msg);

				// 向聊天界面通知：对方取消了本次视频聊天
				if (videoCallComeObserver != null) {
					videoCallComeObserver.update(null, friendUserUid);
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的取消视频聊天请求，但videoCallOutObserver==null，无法通知上层界面!");
				}
			}
			// 对方已接受视频聊天请求
			else if (typeu == 19) {

				// typeu 19 (accepted over IM) takes the same path as SDK event 1 handled in
				// vvEventHandler.
				String uid = MessageHelper.pareseVideoAndVoiceRequest$Accept_to$a(msg);

				processVideoChatRequest_forAccept(uid);
			}
			// 对方已拒绝聊天请求
			else if (typeu == 20) {
				System.out.println("NTMD:\u6536\u5230\u62d2\u7edd\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
				// typeu 20: a reject sends Integer 0 to videoCallOutObserver, while an accept
				// sends 1, so that observer tells the outcomes apart by this value.
				String uid = MessageHelper.pareseVideoAndVoiceRequest$Reject_to$a(msg);
				// 向聊天界面通知：对方拒绝了视频聊天
				if (videoCallOutObserver != null) {
					videoCallOutObserver.update(null, 0);
				} else {
					LOG.d(TAG, "收到了来自" + uid + "的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
				}

			}
			// 结束实时语音聊天
			else if (typeu == 35) {

				// typeu 35: ending a voice call uses the same current call screen lookup and hint
				// as the video end in typeu 14.
				String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoice$EndChatting_from$a(msg);

				// 向聊天界面通知：结束本次实时语音聊天
				IVideoActivity currentVideoActivityideoChaggingActivity = MyApplication.getInstance(this.context)
						.getIMClientManager().getCurrentVideoChattingActivity();
				if (currentVideoActivityideoChaggingActivity != null) {
					// 提示对方已退出并关闭界面
					currentVideoActivityideoChaggingActivity
							.showHint(this.context.getString(R.string.partnet_exit_talk), true);
					currentVideoActivityideoChaggingActivity.finish();
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的实时语音聊天：结束本次实时语音聊天指令.");
				}
			}
			// 对方已拒绝实时语音聊天请求
			else if (typeu == 34) {

				// typeu 34: a voice reject sends Integer 0 to realTimeVoiceCallOutObserver; an
				// accept (SDK event 2) sends 1.
				String uid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Reject_to$a(msg);

				// 向聊天界面通知：对方拒绝了实时语音聊天
				if (realTimeVoiceCallOutObserver != null) {
					realTimeVoiceCallOutObserver.update(null, 0);
				} else {
					LOG.d(TAG, "收到了来自" + uid + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
				}
			}
			// 对方发过来的邀请实时语音聊天请求
			else if (typeu == 31) {

				// typeu 31 tries up to three targets in turn: the in-chat observer, then the
				// not-in-chat observer, then a system notification labelled with the nickname or
				// "null(uid)".
				String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Requestting_from$a(msg);
				if (friendUserUid != null) {
					// 正常会话框中收到此请求：打开对应的邀请对话框
					if (realTimeVoiceChatRequestObserver != null) {
						realTimeVoiceChatRequestObserver.update(null, friendUserUid);
					} else if (realTimeVoiceChatRequestForNotIntChatUIObserver != null) {
						realTimeVoiceChatRequestForNotIntChatUIObserver.update(null, friendUserUid);
					} else {
						// 否则就只要提示音声提提醒("实时语音聊天请求"通知)
						RosterElementEntity friendRee = MyApplication.getInstance(this.context).getIMClientManager()
								.getRosterProvider().getFriendInfoByUid(friendUserUid);
						NotificationPromptHelper.showRealTimeVoiceRequestNotivication(this.context, friendUserUid,
								friendRee != null ? friendRee.getNickname() : "null(" + friendUserUid + ")");
					}
				} else {
					LOG.w(TAG, "收到了好友的实时语音聊天请求，但传过来的UID=" + friendUserUid + ",这中间肯定出错了！");
				}
			}
			// 对方取消实时语音聊天请求
			else if (typeu == 32) {

				// typeu 32: the voice-call cancel passes the caller uid to
				// realTimeVoiceCallComeObserver.
				String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Abort_from$a(msg);

				// 向聊天界面通知：对方取消了本次实时语音聊天
				if (realTimeVoiceCallComeObserver != null) {
					realTimeVoiceCallComeObserver.update(null, friendUserUid);
				} else {
					LOG.d(TAG, "收到了来自" + friendUserUid + "的取消实时语音聊天请求，但realTimeVoiceCallComeObserver==null，无法通知上层界面!");
				}
			}

			// 单聊消息
			else if (typeu == 3) {

				// typeu 3: the sender is looked up by userid (getFriendInfoByUserId), unlike the
				// uid-based lookups above; a message from a non-friend is not stored.
				RosterElementEntity ree = MyApplication.getInstance(this.context).getIMClientManager()
						.getRosterProvider().getFriendInfoByUserId(userid);


				// 好友信息都没有，聊天消息不存了，走人！
				if(ree != null) {
					// If parsing yields null, the else branch stores the payload as an ordinary
					// chat message.
					MsgBodyRoot tm = MsgBodyRoot.parseFromSender(msg);
					// 礼物消息
					if(tm!=null && tm.getTy() == 3) {
						// 实时更新本地全局收到礼物信息，再通知界面观察者
						final String giftIdent = tm.getM();
						// A gift message is stored like any chat message first, so it appears in
						// the chat whatever happens to the metadata loading that follows.
						ChatDataHelper.addChatMessageData(this.context, ree, msg, 0, true, true, addMessagesObserver);

						// Whether the gift package metadata is already loaded decides which of the
						// two async tasks runs.
						final GiftInPackageMeta gim = GiftsProvider.getIntance().getGiftInPackageMeta(false, this.context);
						if (!gim.isHasLoaded()) {
							// Not loaded yet: the package metadata is loaded, and the callback
							// only notifies the observers, without calling receivedNewGift.
							new GiftsProvider.LoadGiftInPackageMetaAsyncTask(context)
									.setShowProgress(false)
									.execute(gim, new Observer() {
										@Override
										public void update(Observable o, Object arg) {
											// The observer fields are read when the async task
											// calls back, not when the packet arrived, so a screen
											// registered or cleared in between is respected.
											if (receivedGiftObserverForGiftToolsUI != null)
												receivedGiftObserverForGiftToolsUI.update(o, new Object[]{giftIdent, gim});
											if (receivedGiftObserverForCommonUI != null)
												receivedGiftObserverForCommonUI.update(o, new Object[]{giftIdent, gim});
										}
									});
						} else {
							// Already loaded: the gift catalogue is loaded, the received gift is
							// added to the in-memory package, and then the observers are notified.
							new GiftsProvider.LoadGiftsMetaAsyncTask(context)
									.setShowProgress(false)
									.execute(GiftsProvider.getIntance().getGiftsMeta(false), new Observer() {
										@Override
										public void update(Observable o, Object arg) {
											// arg is the catalogue handed back by the task, and
											// getGift resolves the identifier carried in the
											// message's m field.
											Gift g = ((GiftsMeta)arg).getGift(giftIdent);
											gim.receivedNewGift(g);
											if (receivedGiftObserverForGiftToolsUI != null)
												receivedGiftObserverForGiftToolsUI.update(o, new Object[]{giftIdent, gim});
											if (receivedGiftObserverForCommonUI != null)
												receivedGiftObserverForCommonUI.update(o, new Object[]{giftIdent, gim});
										}
									});
						}
					} else {
						// 普通聊天消息
						ChatDataHelper.addChatMessageData(this.context, ree, msg, 0, true, true, addMessagesObserver);
					}
				} else {
					// With no roster entry for the sender, the one-to-one message is discarded
					// without being stored.
					LOG.w(TAG, "来自userid=" + userid + "的一对一聊天消息虽收到，但目前客户端有实现相应的处理逻辑，本条消处将被忽略！");
				}
			} else {
				// Any typeu not matched above ends here and is only logged.
				LOG.e(TAG, "【非法】来自" + userid + "的未定义typeu=" + typeu + "数据包，不无继续处理，请核实协议定义！！！");
			}
		} catch (Exception e) {
			// Exceptions from every branch are logged as warnings and not rethrown.
			LOG.w(TAG, e);
		}
	}

	/**
	 * 添加聊天消息数据，交由ChatDataHelper处理。
	 *
	 * @param context                  上下文对象
	 * @param ree                      聊天对象
	 * @param messageContent           聊天内容
	 * @param time                     消息聊天时间
	 * @param playPromtAudio           是否需要播放提示音
	 * @param showNotification         是否需要进行通知栏提示
	 * @param msgType                  消息类型
	 */
	public static void addChatMessageData(Context context, RosterElementEntity ree, String messageContent,
										  long time, boolean playPromtAudio, boolean showNotification, int msgType) {
		// Static so callers without a listener instance can store messages; the static
		// addMessagesObserver set by the most recent setAddMessagesObserver call is passed along.
		ChatDataHelper.addChatMessageData(context, ree, messageContent, time, playPromtAudio, showNotification, msgType, addMessagesObserver);
	}

	/**
	 * Server error responses are only logged; no UI is notified.
	 */
	@Override
	public void onErrorResponse(int errorCode, String errorMsg) {
		LOG.e(TAG, "收到了服务端返回的错误信息：errorCode=" + errorCode + ", errorMsg=" + errorMsg);
	}

	/**
	 * Reached from SDK event 2; a null uid does nothing, otherwise Integer 1 tells the outgoing
	 * voice-call screen it was accepted.
	 */
	private void processRealTimeVoiceInteractProtocal_forAccept(String uid){
		if(uid != null) {
			// 向聊天界面通知：对方同意了实时语音聊天
			if (realTimeVoiceCallOutObserver != null) {
				realTimeVoiceCallOutObserver.update(null, 1);
			} else {
				LOG.d(TAG, "收到了来自" + uid + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
			}
		}
	}

	/**
	 * Shared by IM typeu 19 and SDK event 1; Integer 1 signals acceptance to videoCallOutObserver.
	 */
	private void processVideoChatRequest_forAccept(String uid){
		if(uid != null) {
			// 向聊天界面通知：对方同意了视频聊天
			if (videoCallOutObserver != null) {
				videoCallOutObserver.update(null, 1);
			} else {
				LOG.d(TAG, "收到了来自" + uid + "的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
			}
		}
	}

	public Observer getViodeoChatRequestObserver() {
		return viodeoChatRequestObserver;
	}

	/**
	 * The stored observer receives the inviter uid String for typeu 17; passing null makes later
	 * invitations fall back to notifications.
	 */
	public void setViodeoChatRequestObserver(Observer viodeoChatRequestObserver) {
		this.viodeoChatRequestObserver = viodeoChatRequestObserver;
	}

	public Observer getRealTimeVoiceChatRequestForNotIntChatUIObserver() {
		return realTimeVoiceChatRequestForNotIntChatUIObserver;
	}

	public void setRealTimeVoiceChatRequestForNotIntChatUIObserver(
			Observer realTimeVoiceChatRequestForNotIntChatUIObserver) {
		this.realTimeVoiceChatRequestForNotIntChatUIObserver = realTimeVoiceChatRequestForNotIntChatUIObserver;
	}

	public Observer getRealTimeVoiceChatRequestObserver() {
		return realTimeVoiceChatRequestObserver;
	}

	public void setRealTimeVoiceChatRequestObserver(Observer realTimeVoiceChatRequestObserver) {
		this.realTimeVoiceChatRequestObserver = realTimeVoiceChatRequestObserver;
	}

	public Observer getAddMessagesObserver() {
		return addMessagesObserver;
	}

	/**
	 * Although this is an instance method, it writes the static field, so the last call from any
	 * instance decides where new-message updates go.
	 */
	public void setAddMessagesObserver(Observer addMessagesObserver) {
		ChatTransDataEventListener.addMessagesObserver = addMessagesObserver;
	}

	public Observer getVideoCallOutObserver() {
		return videoCallOutObserver;
	}

	/**
	 * This observer receives Integer 1 on accept and Integer 0 on reject.
	 */
	public void setVideoCallOutObserver(Observer videoCallOutObserver) {
		this.videoCallOutObserver = videoCallOutObserver;
	}

	public Observer getVideoCallComeObserver() {
		return videoCallComeObserver;
	}

	/**
	 * This observer receives the caller uid String when a video invitation is cancelled.
	 */
	public void setVideoCallComeObserver(Observer videoCallComeObserver) {
		this.videoCallComeObserver = videoCallComeObserver;
	}

	public Observer getRealTimeVoiceCallOutObserver() {
		return realTimeVoiceCallOutObserver;
	}

	/**
	 * This observer receives Integer 1 on a voice accept and Integer 0 on a voice reject.
	 */
	public void setRealTimeVoiceCallOutObserver(Observer realTimeVoiceCallOutObserver) {
		this.realTimeVoiceCallOutObserver = realTimeVoiceCallOutObserver;
	}

	public Observer getRealTimeVoiceCallComeObserver() {
		return realTimeVoiceCallComeObserver;
	}

	/**
	 * This observer receives the caller uid String when a voice invitation is cancelled.
	 */
	public void setRealTimeVoiceCallComeObserver(Observer realTimeVoiceCallComeObserver) {
		this.realTimeVoiceCallComeObserver = realTimeVoiceCallComeObserver;
	}

	public Observer getReceivedGiftObserverForGiftToolsUI() {
		return receivedGiftObserverForGiftToolsUI;
	}

	/**
	 * This observer gets Object[]{giftIdent, gim} after the gift metadata task completes.
	 */
	public void setReceivedGiftObserverForGiftToolsUI(Observer receivedGiftObserver) {
		this.receivedGiftObserverForGiftToolsUI = receivedGiftObserver;
	}

	public Observer getReceivedGiftObserverForCommonUI() {
		return receivedGiftObserverForCommonUI;
	}

	public void setReceivedGiftObserverForCommonUI(Observer receivedGiftObserverForCommonUI) {
		this.receivedGiftObserverForCommonUI = receivedGiftObserverForCommonUI;
	}

	/**
	 * 收到音视频SDK事件后处理的Handler。
	 */
	private Handler vvEventHandler = new Handler()
	{
		// Runs on the Looper of the thread that constructed this listener, because the no-argument
		// Handler constructor binds to that thread.
		@Override
		public void handleMessage(Message m)
		{
			// A missing key reads as 0, and 0 is treated as an invalid account in both cases. A
			// valid 400070 becomes the String "400070".
			long fromAccount = m.getData().getLong("fromAccount", 0);
			// m.what carries the SDK eventId that onReceiveEvent copied into the Message.
			switch (m.what)
			{
				// 同意视频聊天
				case 1:
					System.out.println("NTMD:2\u540c\u610f\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
					LOG.d(TAG, "《VV》《VEDEO》收到来自" + fromAccount + "的实时视频聊天\"同意\"指令。。。");

					if(fromAccount != 0) {
						processVideoChatRequest_forAccept(String.valueOf(fromAccount));
					}
					else {
						LOG.e(TAG, "《VV》《VEDEO》收到来自" + fromAccount + "的实时视频聊天\"同意\"指令，可是fromAccount=0！");
					}
					break;
				// 同意了实时语音聊天请求
				case 2:

					LOG.d(TAG, "《VV》《VOICE》收到来自" + fromAccount + "的实时语音聊天\"同意\"指令。。。");

					if(fromAccount != 0) {
						processRealTimeVoiceInteractProtocal_forAccept(String.valueOf(fromAccount));
					}
					else {
						LOG.e(TAG, "《VV》《VOICE》收到来自" + fromAccount + "的实时语音聊天\"同意\"指令，可是fromAccount=0！");
					}

					break;
				// Event ids other than 1 and 2 are ignored.
				default:
					break;
			}
		}
	};

	/** 实现IReceiveEventListener接口，把事件转交给vvEventHandler处理 */
	@Override
	public void onReceiveEvent(int eventId, long fromAccount, byte[] detail)
	{
		// The SDK event is wrapped in a Message so it is handled later through vvEventHandler
		// instead of inside this callback; detail is stored in the bundle, but the handler reads
		// only fromAccount.
		Message msg = new Message();
		msg.what = eventId;

		Bundle bundle = new Bundle();
		bundle.putLong("fromAccount", fromAccount);
		bundle.putByteArray("detail", detail);
		msg.setData(bundle);

		// sendMessage queues the Message, and handleMessage processes it when the handler's Looper
		// reaches it.
		vvEventHandler.sendMessage(msg);
	}
}
