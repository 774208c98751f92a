/*
 * Static helpers for friend chat: they turn message text into ChatMsgEntity objects, store them in
 * the messages provider and fill the chat list rows that show them. An incoming message goes from
 * addChatMessageData through prepareRecievedMessage into the messages provider. It then goes
 * through parseMessageForShow into the alarms provider and, when asked, a notification. Outgoing
 * messages use the addMsgItemToChat_TO_* wrappers, which build an entity and call
 * addMsgItemToChat. A list adapter calls inflateChattingListItemView for a row type and then
 * setChatMessageItemContentValue to fill a ViewHolder. Message type codes (1 to 5, 90) differ from
 * row type codes (0 to 14).
 */
package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.MsgBodyRoot;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.FileMeta;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.SendFileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceHelper;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

public class ChatDataHelper
{

	/**
	 * Tag for the warnings written when inflation fails and when a gift cannot be found after an
	 * async load.
	 */
	private static final String TAG = ChatDataHelper.class.getSimpleName();
	
	/**
	 * 返回用于提示显示的消息内容文本。
	 * 
	 * @param context
	 * @param messageContent 消息内容
	 * @param msgType 消息类型
	 * @return 用于显示的文本，消息内容为null时返回空字符串
	 */
	public static String parseMessageForShow(Context context, String messageContent, int msgType)
	{
		String messageContentForShow = null;
		
		// The null check runs before the switch, so even an image message with null content gives
		// "" rather than the bracketed image label.
		if(messageContent == null)
			return "";
		
		// Types 1 to 4 show only a bracketed localized label instead of the content, so images,
		// voice and gifts never show their raw body in alarms or notifications.
		switch (msgType)
		{
			// 图片消息
			case 1:
			{
				messageContentForShow = "["+context.getString(R.string.general_image_desc)+"]";
				break;
			}
			// 语音消息
			case 2:
			{
				messageContentForShow = "["+context.getString(R.string.general_voice_desc)+"]";
				break;
			}
			// 礼物消息（送礼）
			case 3:
			{
				messageContentForShow = "["+context.getString(R.string.general_gift_send_desc)+"]";
				break;
			}
			// 礼物消息（索礼）
			case 4:
			{
				messageContentForShow = "["+context.getString(R.string.general_gift_get_desc)+"]";
				break;
			}
			// 文件消息
			case 5:
			{
				// For file messages the content is JSON; if FileMeta.fromJSON returns null the
				// text is just "[文件]", otherwise a file named a.pdf gives "[文件] a.pdf".
				FileMeta fm = FileMeta.fromJSON(messageContent);
				messageContentForShow = "[文件]"+(fm!=null?(" "+fm.getFileName()):"");
				break;
			}
			default:
			{
				// Text, system type 90 and any unknown type show the raw content unchanged.
				messageContentForShow = messageContent;
			}
		}
		
		return messageContentForShow;
	}
	
	public static void addChatMessageData(Context context, RosterElementEntity ree, String messageContent, long time, boolean playPromtAudio, boolean showNotification, Observer _recievedMessagesObserver)
	{
		// Splits the raw wire string into its body (getM) and type code (getTy) and passes both to
		// the full overload.
		MsgBodyRoot tm = MsgBodyRoot.parseFromSender(messageContent);
		addChatMessageData(context, ree, tm.getM(), time, playPromtAudio, showNotification, tm.getTy(), _recievedMessagesObserver);
	}
	
	/**
	 * 处理收到的好友聊天消息：加入消息列表、提示并加入Alarms列表。
	 * 
	 * @param context
	 * @param ree 发送者
	 * @param messageContent 消息内容
	 * @param time 消息时间
	 * @param playPromtAudio 是否播放声音提示
	 * @param showNotification 是否显示通知
	 * @param msgType 消息类型
	 * @param _recievedMessagesObserver 处理完成后的回调，可为null
	 */
	public static void addChatMessageData(Context context, RosterElementEntity ree, String messageContent, long time, boolean playPromtAudio, boolean showNotification, int msgType, Observer _recievedMessagesObserver)
	{
		// A null sender skips the message list here and the unread count and notification below.
		if(ree != null)
		{
			// 构造消息对象
			ChatMsgEntity cme = ChatDataHelper.prepareRecievedMessage(messageContent, ree.getNickname(), context, time, msgType);

			// 将聊天消息加入列表以供UI显示
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, ree.getUser_uid(), cme);
		}
		
		// 是否需要播放声音提示
		if(playPromtAudio)
		{
			// The prompt sound plays even when the sender is null.
			PromtHelper.messagePromt(context);
		}
		
		// The unread increment is 1 only for a message from someone other than the friend whose
		// chat is in front; otherwise the alarm entry is added with 0. Example: with uid A's chat
		// open, a message from A adds 0 and one from B adds 1.
		int flagNumToAdd = 0;
		
		// 累计聊天消息数的标识数
		String messageContentForShow = ChatDataHelper.parseMessageForShow(context, messageContent, msgType);
		// A null front-chat uid means no chat page is showing, so every message from a known
		// sender counts as unread.
		if(ree != null && (MyApplication.getInstance(context).getIMClientManager().getCurrentFrontChattingUserUID() == null || !MyApplication.getInstance(context).getIMClientManager().getCurrentFrontChattingUserUID().equals(ree.getUser_uid())))
		{
			flagNumToAdd = 1;
			
			// 是否需要在启动栏显示消息提示
			if(showNotification)
			{
				// A notification is shown only for messages that are counted as unread.
				NotificationPromptHelper.showRecievedFriendMessageNotivication(context, ree.getUser_uid(), ree.getNickname(), messageContentForShow);
			}
		}
		
		// 将聊天消息提示加入列表以供Alarms界面显示
		MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, ree, messageContentForShow, flagNumToAdd);
		
		// The observer is called with two nulls only to signal completion, and it is called even
		// when the sender was null.
		if(_recievedMessagesObserver != null)
		{
			_recievedMessagesObserver.update(null, null);
		}
	}
	
	/**
	 * 返回接收消息的{@link ChatMsgEntity}对象。
	 * @param msg
	 * @return
	 */
	public static ChatMsgEntity prepareRecievedMessage(String msg, String nickName, Context context, long time, int msgType)
	{
		ChatMsgEntity chatMsgEntity = null;
		// Uses the same codes as parseMessageForShow, plus 90 for system messages, which are built
		// without the sender's nickname.
		switch (msgType)
		{
			// 图片消息
			case 1:
			{
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_IMAGE(nickName, msg, time);
				break;
			}
			// 语音消息
			case 2:
			{
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_VOICE(nickName, msg, time);
				break;
			}
			// 礼物消息（送礼）
			case 3:
			{
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_GIFT$FOR$SEND(nickName, msg, time);
				break;
			}
			// 礼物消息（索礼）
			case 4:
			{
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_GIFT$FOR$GET(nickName, msg, time);
				break;
			}
			// 文件消息
			case 5:
			{
				FileMeta fm = FileMeta.fromJSON(msg);
				// When the file JSON cannot be parsed, the entity is still created, with an empty
				// name, an empty md5 and a length of 0.
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_FILE(nickName, fm!=null?fm.getFileName():"", fm!=null?fm.getFileMd5():"", fm!=null?fm.getFileLength():0, time);
				break;
			}
			// 系统消息
			case 90:
			{
				chatMsgEntity = ChatMsgEntity.createSystemMsgEntity_TEXT(msg, time);
				break;
			}
			// 文本消息或其它未知消息
			default:
			{
				// Any type not matched above is stored as an incoming text message.
				chatMsgEntity = ChatMsgEntity.createChatMsgEntity_COME_TEXT(nickName, msg, time);
				break;
			}
		}
		
		return chatMsgEntity;
	}

	/**
	 * @param context
	 * @param friendUid
	 * @param message
	 * @param fingerPring
	 */
	public static void addMsgItemToChat_TO_TEXT(Context context, String friendUid, String message, String fingerPring)
	{
		// Each TO_* wrapper builds an outgoing entity carrying the fingerprint and stores it under
		// friendUid; only the file variant returns the entity to its caller.
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_TEXT(message, fingerPring));
	}

	/**
	 * @param context
	 * @param friendUid
	 * @param imageFileName
	 * @param fingerPring
	 */
	public static void addMsgItemToChat_TO_IMAGE(Context context, String friendUid, String imageFileName, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_IMAGE(imageFileName, fingerPring));
	}

	/**
	 * @param context
	 * @param friendUid
	 * @param message
	 * @param fingerPring
	 */
	public static void addMsgItemToChat_TO_VOICE(Context context, String friendUid, String message, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_VOICE(message, fingerPring));
	}
	
	/**
	 * @param context
	 * @param friendUid
	 * @param message
	 * @param fingerPring
	 */
	public static void addMsgItemToChat_TO_GIFT$FOR$SEND(Context context, String friendUid, String message, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$SEND(message, fingerPring));
	}
	
	/**
	 * @param context
	 * @param friendUid
	 * @param message
	 * @param fingerPring
	 */
	public static void addMsgItemToChat_TO_GIFT$FOR$GET(Context context, String friendUid, String message, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$GET(message, fingerPring));
	}
	
	/**
	 * @param context
	 * @param friendUid
	 * @param fileName
	 * @param fileMd5
	 * @param fileLength
	 * @param filePath
	 * @param fingerPring
	 */
	public static ChatMsgEntity addMsgItemToChat_TO_FILE(Context context, String friendUid, String fileName, String fileMd5, long fileLength, String filePath, String fingerPring)
	{
		return addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_FILE(fileName , fileMd5, fileLength, filePath, fingerPring));
	}

	/**
	 * @param context
	 * @param friendUid
	 * @param entity
	 */
	public static ChatMsgEntity addMsgItemToChat(Context context, String friendUid, ChatMsgEntity entity)
	{
		// 将聊天消息加入列表以供UI显示
		MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, friendUid, entity);
		
		// Returns the same instance that was stored, so a caller can keep a reference to the
		// entity now in the provider.
		return entity;
	}
	
	
	/**
	 * @param layoutInflater
	 * @param type 列表项类型
	 * @return 加载出的列表项View，未知类型或加载失败时返回null
	 */
	public static View inflateChattingListItemView(LayoutInflater layoutInflater, int type)
	{
		View v = null;
		
		// Row types 1, 3 and any code outside 0, 2 and 4 to 14 match no case and return null. Even
		// codes from 4 to 12 are sent rows and odd ones are received rows; 14 is the system row.
		try{
		switch (type)
		{
			// 想要发送的文本消息
			case 0:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right, null);
				break;
			}
			// 收到的文本消息
			case 2:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left, null);
				break;
			}
			// 想要发送的图片消息
			case 4:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right_image, null);
				break;
			}
			// 收到的图片消息
			case 5:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left_image, null);
				break;
			}
			// 想要发送的语音消息
			case 6:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right_voice, null);
				break;
			}
			// 收到的语音消息
			case 7:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left_voice, null);
				break;
			}
			// 想要发送的礼物消息
			case 8:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right_gift4send, null);
				break;
			}
			// 收到的礼物消息
			case 9:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left_gift4send, null);
				break;
			}
			// 想要发送的礼物消息（获得礼物）
			case 10:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right_gift4get, null);
				break;
			}
			// 收到的礼物消息（获得礼物）
			case 11:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left_gift4get, null);
				break;
			}
			// 想要发送的文件消息
			case 12:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_right_file, null);
				break;
			}
			// 收到的文件消息
			case 13:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_left_file, null);
				break;
			}
			// 系统消息
			case 14:
			{
				v = layoutInflater.inflate(R.layout.chatting_list_item_systeminfo, null);
				break;
			}
		}
		}
		catch(Exception e)
		{
			// An inflation failure is only logged, and the method returns null.
			Log.w(TAG, e);
		}
		
		return v;
	}
	
	/**
	 * @param context
	 * @param listAdapter
	 * @param viewHolder
	 * @param msg 消息内容
	 * @param msgType 列表项类型
	 * @param asyncLoader
	 */
	public static void setChatMessageItemContentValue(Context context, final BaseAdapter listAdapter, final ViewHolder viewHolder, String msg, int msgType, AsyncBitmapLoader asyncLoader)
	{
		// 非文本消息时
		switch(msgType)
		{
			// 图片消息（发送）：直接从本地加载
			case 4:
			{
				// For a sent image, msg is the local file name and the URL is null, so the loader
				// only has the local file to work from.
				final String imageFileName = msg;
				if(imageFileName != null)
				{
					ChatDataHelper.loadImageForMessage(context, listAdapter, (ImageView)viewHolder.tvContent, null, imageFileName, asyncLoader);
				}
				break;
			}
			// 图片消息（收到）：加载缩略图
			case 5:
			{
				final String imageFileName = msg;
				if(imageFileName != null)
				{
					// A received image shows its thumbnail: the "th_" prefix is added to both the
					// download name and the local name, so abc.jpg becomes th_abc.jpg.
					ChatDataHelper.loadImageForMessage(context, listAdapter, (ImageView)viewHolder.tvContent, SendImageHelper.getImageDownloadURL(context, "th_"+imageFileName, false), "th_"+imageFileName, asyncLoader);
				}
				break;
			}
			// 语音消息
			case 6:
			// 语音消息
			case 7:
			{
				String voiceFileName = msg;
				if(voiceFileName != null)
				{
					// The duration comes from the voice file name and is shown with a '' suffix,
					// so 5 is shown as 5''.
					int duration = SendVoiceHelper.getDurationFromVoiceFileName(voiceFileName);				
					((TextView)viewHolder.tvContent).setText(String.valueOf(duration)+"''");
				}
				break;
			}
			// 礼物消息
			case 8:
			case 9:
			case 10:
			case 11:
			{
				// For gift rows the message body is the gift identifier used to look up the Gift.
				final String giftIdent = msg;
				// 先获得礼物对象的集合
				final GiftsMeta _gm = GiftsProvider.getIntance().getGiftsMeta(false);
				// 来判断礼物对象的集合是否已经加载完成
				if(_gm.isHasLoaded())
				{
					// 礼物资源已经加载完成，就直接从本地加载礼物经典图片并直接显示
					if(_gm.getGift(giftIdent) != null)
					{
						GiftsMeta.showGiftDrawable(context, (ImageView)viewHolder.tvContent, _gm.getGift(giftIdent).getRes_drawable_id());
						
						if(viewHolder.tvDialogueForGiftView != null && (msgType == 11 || msgType == 10))
						{
							viewHolder.tvDialogueForGiftView.setText(_gm.getGift(giftIdent).getRes_dialogue());
						}
						if(viewHolder.tvPriceForSendView != null && (msgType == 9 || msgType == 8))
						{
							viewHolder.tvPriceForSendView.setText(String.valueOf(_gm.getGift(giftIdent).getPrice()));
						}
					}
				}
				else
				{
					// 礼物资源尚未加载，先异步加载礼物对象集合再显示
					new GiftsProvider.LoadGiftsMetaAsyncTask(context).setShowProgress(false).execute(_gm, new Observer()
					{
						@Override
						public void update(Observable observable, Object data)
						{
							// The loaded gift set reaches the observer as its data argument.
							GiftsMeta gm = (GiftsMeta)data;
							
							{
								Gift g = gm.getGift(giftIdent);
								if(g != null)
								{
									// This path sets the drawable and, for rows 10 and 11, the
									// dialogue; it does not set the price.
									GiftsMeta.showGiftDrawable(context, (ImageView)viewHolder.tvContent, g.getRes_drawable_id());
									
									if(viewHolder.tvDialogueForGiftView != null && (msgType == 11 || msgType == 10))
									{
										viewHolder.tvDialogueForGiftView.setText(g.getRes_dialogue());
									}
								}
								else
									Log.w(TAG, "gm.getGift(giftIdent) is null!!!!");
							}
						}
					});
				}
				break;
			}
			// 文件消息
			case 12:
			// 文件消息
			case 13:
			{
				// For file rows the body is file JSON; if it cannot be parsed, the row's views
				// keep whatever they showed before.
				FileMeta fileMeta = FileMeta.fromJSON(msg);
				if(fileMeta != null)
				{
					String fileNameO = fileMeta.getFileName();
					String resourceID =  fileMeta.getFileMd5();
					long fileSize = fileMeta.getFileLength();
					
					((TextView)viewHolder.tvContent).setText(fileNameO);
					
					// File rows must have the size and icon views set in the holder, because they
					// are used here without a null check.
					viewHolder.tv_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(fileSize, 2));

					// The icon is chosen by SendFileHelper from the file name.
					viewHolder.tv_chatcontent_fileicon_forFile.setImageDrawable(context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileNameO)));
				}
				break;
			}
			// 文本消息或其它未知消息
			default:
			{
				((TextView)viewHolder.tvContent).setText(msg);
			}
		}
	}
	
	public static void loadImageForMessage(Context context, final BaseAdapter listAdapter, ImageView viewAdavar, String imageUrl, String imageFileNameForLocal, AsyncBitmapLoader asyncLoader)
	{
		// A non-null return is shown at once; null shows the default picture until the callback
		// sets either the loaded bitmap or the failure picture.
		Bitmap bitmap = asyncLoader.loadBitmap(viewAdavar, imageUrl, imageFileNameForLocal, new AsyncBitmapLoader.ImageCallBack()
		{
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap)
			{
				imageView.setImageBitmap(bitmap);
				// Notifying the adapter redraws the list so the row picks up a bitmap that arrived
				// after the row was bound.
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void imageLoadFaild(ImageView imageView)
			{
				imageView.setImageResource(R.drawable.chatting_send_pic_faild);
			}
		}, 200, 200);
		
		if(bitmap == null)
			viewAdavar.setImageResource(R.drawable.chatting_send_pic_defalt);
		else
			viewAdavar.setImageBitmap(bitmap);
	}
	
	
	/**
	 * Caches one row's views; tvContent is a TextView or an ImageView depending on the row type,
	 * and setChatMessageItemContentValue casts it to match.
	 */
	public static class ViewHolder
	{
		public int isComMsg = 0;// 判断消息是来自于自己还是好友
		public View tvContent;// 消息内容
		
		public ViewGroup tvContentMainLayout;
		
		public TextView tvSendTime;// 时间
		public ImageView tvChatSendFaild = null;// 发送失败图像
		public ImageView tvUserHead = null;//用户头像
		public View.OnClickListener contentOnClickListener = null;
		public View.OnClickListener headIconOnClickListener = null;

		public View tvSendstatusSencondaryLayout = null;
		public TextView tvSendstatusSencondaryHintView = null;
		
		/**
		 * The price and dialogue views may be null; the gift code checks each before setting text.
		 */
		public TextView tvPriceForSendView;
		public TextView tvDialogueForGiftView;
	
		public ImageView tvGiftRotateEfectView;
	
		public ImageView tvContent_playStatus = null;
		public ProgressBar tvProgressBar = null;
		
		/**
		 * Read without null checks for file rows 12 and 13, so file layouts must supply both.
		 */
		public TextView tv_chatcontent_filesize_forFile;
		public ImageView tv_chatcontent_fileicon_forFile;
	
	}
}
