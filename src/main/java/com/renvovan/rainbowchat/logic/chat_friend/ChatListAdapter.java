/*
 * Binds the subclass's observable list of chat messages to a ListView, using each message's type
 * both as the row view type and as the switch for every display and click rule. getView inflates
 * and caches a ViewHolder per row, then fills in the time, send status, voice play and download
 * state, upload progress, content and avatar. The click listeners stored in each holder are
 * re-pointed to the current position on every bind, and on a tap they open images, the big-file
 * viewer or user info, or toggle voice playback. Which message is playing is held in one shared
 * field; every change to it refreshes the list so the play icons redraw. Image and voice rows
 * waiting to upload start the upload from getView, and a successful upload passes the file name
 * and fingerprint to the subclass's send method.
 */
package com.renvovan.rainbowchat.logic.chat_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.FileMeta;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.VoicePlayerEx;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * “聊天”界面列表内容数据的适配器实现类.
 *
 */
public abstract class ChatListAdapter extends AListAdapter2<ChatMsgEntity>
{
	/**
	 * Log tag taken from the class's simple name. It is used when a big-file tap or stopping the
	 * player throws.
	 */
	private final static String TAG = ChatListAdapter.class.getSimpleName();
	/**
	 * Taken from the constructor and may be null. showLastItem uses it without a check, so
	 * scrolling to the bottom needs a real list view.
	 */
	protected ListView theListViewBtContact = null;
	// 判断ListView是否在底部
	private boolean lastItemVisible = true;
	// 好友的uid：此uid参数可能是uid字符串，也可能是群id字符串
	protected String friendUID = null;
	/**
	 * One loader per adapter, rooted at the sent-picture directory. It is passed to ChatDataHelper
	 * every time a row's content is filled.
	 */
	protected AsyncBitmapLoader asyncLoader = null;


	// 语音播放时用到的播放器的实现
	private VoicePlayerImpl voicePlayerWrapper = null;
	// 当前被语音播放的消息实体
	private ChatMsgEntity _currentVoicePlayingCME = null;

	/**
	 * Copied into every ContentOnClickListener, which passes it on to the image and voice download
	 * URL builders.
	 */
	private boolean needDump = true;

	/**
	 * 构造方法。
	 *
	 * @param context 上下文对象
	 * @param friendUIDForInit 好友的uid：此uid参数可能是uid字符串，也可能是群id字符串
	 */
	public ChatListAdapter(Activity context, ListView theListViewBtContactForInit, String friendUIDForInit, boolean needDump)
	{
		super(context, -1);  // 这个layoutId这里也不会真的用到，故传-1就行了
		this.theListViewBtContact = theListViewBtContactForInit;
		this.friendUID = friendUIDForInit;
		this.needDump = needDump;

		// Images load from the sent-picture directory, the same directory that image taps read
		// cached files from.
		this.asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));
		// The wrapper builds its player from the adapter's context and registers a completion
		// observer at once.
		this.voicePlayerWrapper = new VoicePlayerImpl();

		// With no list view, scroll tracking is never set up and lastItemVisible keeps its initial
		// true.
		if(theListViewBtContactForInit != null)
		{
			theListViewBtContactForInit.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				// Example: firstVisibleItem 10 plus visibleItemCount 5 equals totalItemCount 15,
				// so the last row counts as visible. With only 4 visible rows the sum is 14 and
				// the flag clears. An empty list gives 0 + 0 == 0 and also counts as the bottom.
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount)
				{
					// 计算最后一条数据是否可见
					if(visibleItemCount + firstVisibleItem == totalItemCount)
					{
						setLastItemVisible(true);

						// Called on every onScroll callback while the last row stays visible, not
						// just once on arrival, so overrides must cope with repeat calls.
						ChatListAdapter.this.onScrollToBottom();
					}
					else
						setLastItemVisible(false);
				}
			});
		}
	}

	/**
	 * Read by selectionLastLine to decide whether new content should pull the list down. Only the
	 * scroll listener changes it.
	 */
	public boolean isLastItemVisible()
	{
		return lastItemVisible;
	}

	private void setLastItemVisible(boolean lastItemVisible)
	{
		this.lastItemVisible = lastItemVisible;
	}

	/**
	 * Hook for subclasses. It does nothing here.
	 */
	protected void onScrollToBottom(){}

	@Override
	public int getItemViewType(int position)
	{
		// 取出当前行的数据，以其消息类型作为行布局的类型
		ChatMsgEntity entity = getChattingDatas().get(position);
		// The message type doubles as the Android view type, so recycled rows are only reused for
		// messages of the same type.
		return entity.getMsgType();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int getViewTypeCount()
	{
		// Android requires each getItemViewType value to lie in 0..count-1. The types handled here
		// reach 14, so 15 covers them. A type of 15 or above would need this number raised.
		return 15;
	}

	@Override
	protected ArrayList<ChatMsgEntity> createListData()
	{
		// Hands the base class its list from the subclass's observable, so both read the same
		// message data.
		return getChattingDatas().getDataList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 当前的数据
		ChatMsgEntity entity = getChattingDatas().get(position);
		// 当前行布局的类型
		int msgType = entity.getMsgType();

		// On first use a row gets a holder holding its child views and its listeners. A recycled
		// row takes the holder back from its tag, because it shares this row's type and therefore
		// its layout.
		ChatDataHelper.ViewHolder viewHolder = null;
		// 如果convertView为null则重新创建对象（优化ListView列表时就这么做的）
		if (convertView == null)
		{
			// 通过viewType去加载不同类型的行布局文件，以避免不同类型的行复用错误的layout
			convertView = ChatDataHelper.inflateChattingListItemView(layoutInflater, msgType);
			// When ChatDataHelper returns no layout for this type, no row is produced.
			if(convertView == null)
				return null;

			// 创建一个ViewHolder对象（类型14为服务器通知）
			if(msgType == 14)
			{
				viewHolder = new ChatDataHelper.ViewHolder();
				// 下面再逐个找到你所关心的内容view并放入到holder中
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				// Stored without a cast; the server-notice branch below casts it to TextView when
				// it binds.
				viewHolder.tvContent = convertView.findViewById(R.id.tv_chatcontent);
			}
			else
			{
				viewHolder = new ChatDataHelper.ViewHolder();
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.tvContentMainLayout = (ViewGroup) convertView.findViewById(R.id.tv_chatcontent_main_layout);
				viewHolder.tvContent = convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.tvChatSendFaild = (ImageView) convertView.findViewById(R.id.tv_chat_send_faild);
				// isComMsg holds the raw message type of the row.
				viewHolder.isComMsg = msgType;
				viewHolder.tvUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);

				// 消息二次发送状态相关的UI显示属性
				viewHolder.tvSendstatusSencondaryLayout = convertView.findViewById(R.id.tv_sendstatus_sencondary_ll);
				viewHolder.tvSendstatusSencondaryHintView = (TextView) convertView.findViewById(R.id.tv_sendstatus_sencondary_viewHint);

				// 语音播放状态相关的UI显示属性
				viewHolder.tvContent_playStatus = (ImageView) convertView.findViewById(R.id.tv_chatcontent_playStatus_for_voice);

				viewHolder.tvGiftRotateEfectView = (ImageView) convertView.findViewById(R.id.tv_chatcontent_gift_rotate_efectView);
				viewHolder.tvDialogueForGiftView = (TextView) convertView.findViewById(R.id.tv_chatcontent_dialogue_4getgift);
				viewHolder.tvPriceForSendView = (TextView) convertView.findViewById(R.id.tv_chatcontent_price_4sendgift);

				viewHolder.tv_chatcontent_fileicon_forFile = (ImageView) convertView.findViewById(R.id.tv_chatcontent_fileicon_forFile);
				viewHolder.tv_chatcontent_filesize_forFile = (TextView) convertView.findViewById(R.id.tv_chatcontent_filesize_forFile);

				viewHolder.tvProgressBar = (ProgressBar) convertView.findViewById(R.id.tv_chatcontent_Progress);


				// 内容区域被点击的事件监听器（正常消息时用
				ContentOnClickListener contentOnClickListener = new ContentOnClickListener(this.needDump);
				// A listener is made once per inflated row and kept in the holder, so a rebind
				// only updates its position and allocates nothing.
				viewHolder.tvContentMainLayout.setOnClickListener(contentOnClickListener);
				viewHolder.contentOnClickListener = contentOnClickListener;
				// 头像icon被点击的事件监听器（正常消息时用
				HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();
				viewHolder.tvUserHead.setOnClickListener(headIconOnClickListener);
				viewHolder.headIconOnClickListener = headIconOnClickListener;
			}

			// 将ViewHolder存储在View中
			convertView.setTag(viewHolder);
		}
		else
			// 取出ViewHolder对象
			viewHolder = (ChatDataHelper.ViewHolder) convertView.getTag();

		// 对服务器通知的数据显示要单独处理
		if (msgType == 14)
		{
			// 显示聊天时间，为 服务器通知时间
			viewHolder.tvSendTime.setText(entity.getDateHuman());
			// 显示服务器通知的文本内容
			((TextView)viewHolder.tvContent).setText(entity.getText());
		}
		// 对非服务器通知的数据显示(即普通的聊天消息)
		else
		{
			// A recycled row still holds listeners set to the item it showed before. Refreshing
			// the position on every bind keeps a tap from acting on that old item.
			ContentOnClickListener contentOnClickListener = (ContentOnClickListener)viewHolder.contentOnClickListener;
			contentOnClickListener.setPosition(position);
			HeadIconOnClickListener headIconOnClickListener = (HeadIconOnClickListener)viewHolder.headIconOnClickListener;
			headIconOnClickListener.setPosition(position);

			// 显示聊天时间
			viewHolder.tvSendTime.setText(entity.getDateHuman());

			// 显示消息发送状态如何
			setupSendStatusForGetView(entity, viewHolder.tvChatSendFaild);
			// 语音消息的播放状态图的UI显示
			setupPlayStatusForVoiceView(entity, viewHolder.tvContent_playStatus);
			// 语音消息的下载状态图的UI显示
			setupDownloadStatusForVoiceView(entity, viewHolder.tvProgressBar);
			// 显示消息内容：因消息能够显示的UI多样，所以将它下面的方法单独抽出来啦
			ChatDataHelper.setChatMessageItemContentValue(context, this, viewHolder, entity.getText(), entity.getMsgType(), asyncLoader);
			// 图片、语音等消息在发送OK后的后续处理（主要是显示上传处理的进展状况）
			if(entity.getMsgType() == 4 || entity.getMsgType() == 6)
				processImageOrVoiceMessageOfSentForGetView(context, entity, viewHolder.tvSendstatusSencondaryLayout, viewHolder.tvSendstatusSencondaryHintView, this.createObserverForImageOrVoiceUploadProcessOK(entity.getMsgType()), entity.getMsgType());
			// 大文件消息的列表外观显示处理
			if(entity.getMsgType() == 12)
				processBigFileMessageOfSentForGetView(context, entity, viewHolder);

			// 消息头像显示处理
			setupHeadIconForGetView(entity, viewHolder.tvUserHead);

			// Only gift rows (type 9) start the animation kept as the background of
			// tvGiftRotateEfectView. start is called again on each rebind of such a row.
			if(entity.getMsgType() == 9)
			{
				// 先获得礼物的动画drawable对象
				AnimationDrawable giftAmDrawable = (AnimationDrawable) viewHolder.tvGiftRotateEfectView.getBackground();
				// 开始礼物动画效果
				giftAmDrawable.start();
			}
		}
		return convertView;
	}

	/**
	 * 语音消息的播放状态图的UI显示。
	 *
	 * @param entity 消息对象
	 * @param viewPlayStatus 语音消息的播放图标view
	 */
	protected void setupPlayStatusForVoiceView(ChatMsgEntity entity, ImageView viewPlayStatus)
	{
		// Only voice rows (6 sent, 7 received) have a play-status icon. For every other type the
		// view is left untouched.
		if(entity.getMsgType() == 7
				|| entity.getMsgType() == 6)
		{
			// 语音真在播
			if(voicePlayerWrapper.isEntityVoicePlaying(entity))
			{
				int playAnim_resId = 0;
				// 为收到的消息时动画icon用“朝左边飘”的
				if(entity.getMsgType() == 7)
					playAnim_resId = R.drawable.chatting_voice_playing_anim_l;
				// 为发出的消息时动画icon用“朝右边飘”的
				else if(entity.getMsgType() == 6)
					playAnim_resId = R.drawable.chatting_voice_playing_anim_r;

				// The outer type check means one branch always matches. The guard keeps
				// setImageResource and the AnimationDrawable cast from running with no resource.
				if(playAnim_resId != 0)
				{
					// The icon is an AnimationDrawable and must be started after it is set, or
					// only its first frame shows.
					viewPlayStatus.setImageResource(playAnim_resId);
					((AnimationDrawable)viewPlayStatus.getDrawable()).start();
				}
			}
			else
			{
				int normal_resId = 0;
				// 为收到的消息时icon用“朝左边”的
				if(entity.getMsgType() == 7)
					normal_resId = R.drawable.chatting_voice_normal_l;
				// 为发出的消息时icon用“朝右边”的
				else if(entity.getMsgType() == 6)
					normal_resId = R.drawable.chatting_voice_normal_r;

				// Runs on every bind of a voice row that is not playing. This also replaces any
				// animation left over from the item the row showed before.
				viewPlayStatus.setImageResource(normal_resId);
			}
		}
	}

	/**
	 * 语音消息的下载状态图的UI显示。
	 *
	 * @param entity 消息对象
	 * @param viewProgressBar 语音消息的下载进度条view
	 */
	protected void setupDownloadStatusForVoiceView(ChatMsgEntity entity, ProgressBar viewProgressBar)
	{
		// 仅收到的消息才需要显示此图标
		if(entity.getMsgType() == 7)
		{
			// 取出ChatMsgEntity相应的下载状态
			int progressStatus = entity.getDownloadStatus().getStatus();

			// Download status codes: 0 not started, 1 in progress, 2 done, 3 failed. Only 1 shows
			// the bar. Any other value leaves the bar's visibility as the recycled row had it.
			switch(progressStatus)
			{
				// 初始状态（尚未下载）
				case 0:
				// 下载成功
				case 2:
				// 下载失败
				case 3:
				{
					// 不显示进度条
					viewProgressBar.setVisibility(View.GONE);
				}
				break;
				// 下载进行中...
				case 1:
				{
					// 显示进度信息
					viewProgressBar.setVisibility(View.VISIBLE);
					// The value comes from onProgressUpdate of the download in playVoice. That
					// callback refreshes the list each step, so this line runs again.
					viewProgressBar.setProgress(entity.getDownloadStatus().getProgress());

				}
				break;
			}
		}
	}

	/**
	 * 二次发送成功OK后要做的事。
	 *
	 * @param msgType 本次“成功”处理的对应消息类型
	 * @return
	 */
	protected Observer createObserverForImageOrVoiceUploadProcessOK(final int msgType)
	{
		// getView builds a new observer on each bind of an image or voice row. It fires only when
		// an upload started by case 1 of processImageOrVoiceMessageOfSentForGetView reaches
		// processOk.
		return new Observer()
		{
			public void update(Observable observable, Object data)
			{
				// data must be an Object[] holding the file name and then the fingerprint, as
				// processOk passes it. The observable argument is null there and not read.
				Object[] dateFromSrc = (Object[])data;
				final String imageOrVoiceFileName = (String)dateFromSrc[0];
				final String fingerPring = (String)dateFromSrc[1];
				// 二次发送（发送图片时，先调用了异步上传图片的方法，当图片上传OK后再调用它真正在此处被发送）
				sendImageOrVoiceMessageAsyncImpl(msgType, imageOrVoiceFileName, fingerPring);
			}
		};
	}

	/**
	 * 消息发送的转态进行UI显示。
	 */
	protected void setupSendStatusForGetView(ChatMsgEntity entity, ImageView viewSendFaild)
	{
		// Types 0, 4, 6, 8, 10 and 12 are the user's own messages. Only these show a send-status
		// icon.
		if(entity.getMsgType() == 0
				|| entity.getMsgType() == 4
				|| entity.getMsgType() == 6
				|| entity.getMsgType() == 8
				|| entity.getMsgType() == 10
				|| entity.getMsgType() == 12)
		{
			// Send status codes: 2 failed, 1 sent. Any other value counts as still sending and
			// shows the loading icon.
			int ss = entity.getSendStatus();
			// 如果发送状态是失败
			if (ss == 2)
			{
				viewSendFaild.setImageResource(R.drawable.chatting_list_view_item_msg_send_error);
				viewSendFaild.setVisibility(View.VISIBLE);
			}
			// 成功
			else if (ss == 1)
			{
				viewSendFaild.setImageDrawable(null);
				viewSendFaild.setVisibility(View.GONE);
			}
			// 发送中...
			else
			{
				viewSendFaild.setImageResource(R.drawable.common_loading_small1);
				viewSendFaild.setVisibility(View.VISIBLE);
			}

			// 能播加载动画（就不用再重复判断类型啦=_=），就去播
			if(viewSendFaild.getDrawable() != null && viewSendFaild.getDrawable() instanceof AnimationDrawable)
			{
				// The icon just set is started only if it is an AnimationDrawable. After the sent
				// branch the drawable is null, so nothing runs.
				final AnimationDrawable ad = (AnimationDrawable)viewSendFaild.getDrawable();
				ad.start();
			}
		}
	}

	/**
	 * 聊天界面消息前的头像图片显示（注意哈：根据发送还是接收消息不同，左右两边显示不同的图片）。
	 */
	protected void setupHeadIconForGetView(ChatMsgEntity entity, ImageView viewHead)
	{
		// 如果是自己发送出去的自己的头像
		if (entity.getMsgType() == 0
				|| entity.getMsgType() == 4
				|| entity.getMsgType() == 6
				|| entity.getMsgType() == 8
				|| entity.getMsgType() == 10
				|| entity.getMsgType() == 12)
		{
			// Own message types take the local avatar, made round by ToolKits. A null bitmap
			// leaves whatever image the view already had.
			Bitmap b = getLocalAvatarBitmap();
			if(b != null)
				viewHead.setImageBitmap(ToolKits.toRound(context, b));
		}
		// 如果是对方发送来的头像
		else
		{
			// Every type not in the own-message list takes the friend's avatar, with the same
			// handling of null.
			Bitmap b = getFriendAvatarBitmap();
			if(b != null)
				viewHead.setImageBitmap(ToolKits.toRound(context, b));
		}
	}

	/**
	 * 取本地用户的头像图片.
	 *
	 * @return
	 */
	protected Bitmap getLocalAvatarBitmap()
	{
		// Returns null by default, so no avatar is set unless a subclass overrides this.
		return null;
	}

	/**
	 * 取好友用户的头像图片.
	 *
	 * @return
	 */
	protected Bitmap getFriendAvatarBitmap()
	{
		// Returns null by default, so received rows keep their current image unless a subclass
		// overrides this.
		return null;
	}

	/**
	 * 自动滚到屏幕底部（仅当当前正显示着列表最后一行）。
	 */
	protected void selectionLastLine()
	{
		// Scrolls only when the user was already at the bottom, so new messages do not pull away
		// someone reading older ones.
		if(isLastItemVisible())
			showLastItem();
	}

	/**
	 * 自动滚到屏幕底部.
	 */
	public void showLastItem()
	{
		// 自动滚到屏幕底部
		theListViewBtContact.setSelection(theListViewBtContact.getCount() - 1);
	}

	/***** 消息内容的文本、图片的点击事件监听器 - START */
	/**
	 * 点击事件监听（点击消息内容）。
	 */
	private class ContentOnClickListener implements View.OnClickListener
	{
		/**
		 * getView sets this on each bind. It stays at row 0 until the first bind.
		 */
		private int position = 0;
		private boolean needDump = true;

		public ContentOnClickListener(boolean needDump)
		{
			this.needDump = needDump;
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The item is looked up when the tap happens, using the position from the latest bind.
			final ChatMsgEntity entity = ChatListAdapter.this.getItem(position);

			// Own image (type 4): the picture is always opened from the local sent-picture
			// directory, built from the message text as file name.
			if(entity.getMsgType() == 4)
			{
				// 取图片文件名（真正的消息内容）
				String imageFileName = entity.getText();
				if(imageFileName != null)
				{
					// 直接显示之前缓存的图片
					((Activity)ChatListAdapter.this.context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, SendImageHelper.getSendPicSavedDirHasSlash(context)+imageFileName)) ;
				}
			}
			else if(entity.getMsgType() == 5)
			{
				// 取图片文件名（真正的消息内容）
				String imageFileName = entity.getText();
				if(imageFileName != null)
				{
					// 先取缓存及检测缓存中是否已经存在之前下载好的图片
					File theCachedImageFile = new File(SendImageHelper.getSendPicSavedDirHasSlash(context)+imageFileName);
					// Received image (type 5): a cached copy is shown if one exists. Otherwise the
					// viewer opens the download URL and is given the sent-picture directory as its
					// save location.
					if(theCachedImageFile.exists())
					{
						// 显示之前缓存的图片
						((Activity)ChatListAdapter.this.context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, theCachedImageFile.getAbsolutePath())) ;
					}
					else
					{
						// 打开网络图片网址
						((Activity)ChatListAdapter.this.context).startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(context, SendImageHelper.getImageDownloadURL(context, imageFileName, needDump), SendImageHelper.getSendPicSavedDir(context)));
					}
				}
			}
			else if(entity.getMsgType() == 6
					|| entity.getMsgType() == 7)
			{
				// 当前正在播放的是本条消息
				if(ChatListAdapter.this.voicePlayerWrapper.isEntityVoicePlaying(entity))
					ChatListAdapter.this.voicePlayerWrapper.stopVoice();
					// 否则就是要播放本条消息
				else
				{
					/// 更新为当前需要播放的消息体
					ChatListAdapter.this.voicePlayerWrapper.setPlayingStatus(entity, true);

					// 开始播放语音消息
					boolean playSucess = ChatListAdapter.this.voicePlayerWrapper.playVoice(entity, this.needDump);
					// 播放失败，则进行播放失败的处理
					if(!playSucess)
					{
						// 复位播放状态
						ChatListAdapter.this.voicePlayerWrapper.clearPlayingStatus(true);
					}
				}
			}
			// 大文件消息item点击处理逻辑
			else if(entity.getMsgType() == 12
					|| entity.getMsgType() == 13)
			{
				// Big-file rows (12 sent, 13 received) carry a FileMeta as their text object. If
				// it is null, the tap does nothing.
				FileMeta fm = (FileMeta)entity.getTextObject();
				if(fm != null)
				{
					// Any exception while building the intent is logged and the tap is ignored.
					// This includes new File with a null path, or a path whose getParentFile is
					// null.
					try
					{
						String fileName = fm.getFileName();
						String fileMd5 = fm.getFileMd5();
						long fileLen = fm.getFileLength();
						String filePath = fm.getFilePath();
						// Only received files (type 13) open the viewer with downloading allowed.
						boolean canDownload = (entity.getMsgType() == 13)?true:false;

						Log.e(TAG, ">>>>>>>> 【!】"+"fileName="+fileName + ",filePath="+filePath);
						File f = new File(filePath);
						// The viewer takes the directory and the file name separately, so the
						// parent of the stored path is passed as the directory.
						String fileDir = f.getParentFile().getAbsolutePath();

						Intent it = com.renvovan.rainbowchat.utils.IntentFactory.createBigFileViewerIntent(((Activity)ChatListAdapter.this.context), fileName, fileDir, fileMd5, fileLen, canDownload);
						((Activity)ChatListAdapter.this.context).startActivity(it);
					}
					catch (Exception e)
					{
						Log.w(TAG, e);
					}
				}
			}
		}
	}
	/***** 消息内容的文本、图片的点击事件监听器 - END */

	/***** 消息头像的点击事件监听器 - START */
	/**
	 * 点击事件监听（点击消息头像）。
	 */
	private class HeadIconOnClickListener implements View.OnClickListener
	{
		private int position = 0;

		public void setPosition(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Received types (2, 5, 7, 9, 11) query profile info. Own types (0, 4, 6, 8, 10) open
			// UserActivity. Any other type, such as 12 or 13, is ignored.
			ChatMsgEntity entity = ChatListAdapter.this.getItem(position);
			int msgType = entity.getMsgType();

			// 对方发来的消息头像点击事件处理
			if(msgType == 2
					|| msgType == 5
					|| msgType == 7
					|| msgType == 9
					|| msgType == 11)
			{
				// 有“bbs_发送者id信息”标识，则查看的是发送者的user信息
				if(!CommonUtils.isStringEmpty(entity.getUidForBBSCome()))
					new QueryFriendInfo((Activity)ChatListAdapter.this.context).execute(false, null, entity.getUidForBBSCome());
					// 否则查看的就是对方（朋友或陌生人）的userInfo
				else
				{
					// With no BBS sender id the chat's own friendUID is queried. A null friendUID
					// skips the query.
					if(ChatListAdapter.this.friendUID != null)
						new QueryFriendInfo((Activity)ChatListAdapter.this.context).execute(false, null, ChatListAdapter.this.friendUID);
				}
			}
			// 自己发出的消息
			else if(msgType == 0
					|| msgType == 4
					|| msgType == 6
					|| msgType == 8
					|| msgType == 10)
			{
				// No extras are added. The activity is started on the adapter's context.
				final Intent intent = new Intent(ChatListAdapter.this.context, UserActivity.class);
				// 启动查看userinfo界面
				ChatListAdapter.this.context.startActivity(intent);
			}
		}
	}
	/***** 消息头像的点击事件监听器 - END */

	/**
	 * 语音消息播放器的封装实现。
	 */
	private class VoicePlayerImpl
	{
		/**
		 * One player shared by every voice row, so only one message plays at a time. That message
		 * is tracked in _currentVoicePlayingCME.
		 */
		private VoicePlayer voicePlayer = null;

		public VoicePlayerImpl()
		{
			voicePlayer = new VoicePlayerEx(ChatListAdapter.this.context, true);
			// 播放完成后复位播放状态
			voicePlayer.setOnCompletionObserver(new Observer()
			{
				@Override
				public void update(Observable observable, Object data)
				{
					// When playback ends, the current message is cleared and the list refreshed,
					// so the row goes back to its still icon.
					VoicePlayerImpl.this.clearPlayingStatus(true);
				}
			});
		}

		private void release()
		{
			voicePlayer.release();
		}

		/**
		 * Compares by identity: another entity object with the same content does not count as
		 * playing.
		 */
		private boolean isEntityVoicePlaying(ChatMsgEntity entity)
		{
			return ChatListAdapter.this._currentVoicePlayingCME != null
					&& ChatListAdapter.this._currentVoicePlayingCME == entity;
		}

		private void clearPlayingStatus(boolean updateUI)
		{
			setPlayingStatus(null, updateUI);
		}

		/**
		 * Every play-state change passes through here. updateUI refreshes the list so getView
		 * redraws the play icons.
		 */
		private void setPlayingStatus(ChatMsgEntity entity, boolean updateUI)
		{
			ChatListAdapter.this._currentVoicePlayingCME = entity;
			if(updateUI)
				ChatListAdapter.this.notifyDataSetChangedNotSelectLastLine();
		}

		/**
		 * 播放语音消息：本地已有语音文件则直接播放，否则（仅收到的消息）先下载再播放。
		 *
		 * @return true表示已直接开始播放
		 */
		private boolean playVoice(final ChatMsgEntity entity, boolean needDump)
		{
			// Returns true only when a local file has started playing. Starting a download also
			// returns false, so the caller resets the state until onPostExecute_onSucess sets it
			// again.
			boolean sucess = false;
			// Reads the shared current message rather than the parameter. The click handler sets
			// it to the same entity just before calling.
			if(ChatListAdapter.this._currentVoicePlayingCME != null)
			{
				String voiceFileName = ChatListAdapter.this._currentVoicePlayingCME.getText();
				if(voiceFileName != null)
				{
					// Voice files are looked up in the sent-voice directory for both sent and
					// received messages, with the message text as the file name.
					String voiceFilePath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(ChatListAdapter.this.context) + voiceFileName;
					File voiceFile = new File(voiceFilePath);
					if(voiceFile.exists())
					{
						try
						{
							voicePlayer.play(voiceFilePath);
							sucess = true;
						}
						catch (Exception e1)
						{
							// If play throws, a warning shows and sucess stays false, so the
							// caller resets the playing state.
							WidgetUtils.showToast(ChatListAdapter.this.context, ChatListAdapter.this.context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
						}
					}
					else
					{
						boolean isCome = (entity.getMsgType() == 7)?true:false;
						// 自己发出的语音文件本地不存在时无法播放
						if(!isCome)
						{
							WidgetUtils.showToast(ChatListAdapter.this.context, ChatListAdapter.this.context.getString(R.string.chat_playvoice_play_faild2), WidgetUtils.ToastType.INFO);
							// Own voice messages are never downloaded. With no local file they
							// fail at once with an info toast.
							return false;
						}

						// 收到的语音文件先下载再播放
						new HttpFileDownloadHelper.DownloadAsyncRoot((Activity)ChatListAdapter.this.context
								, SendVoiceHelper.getVoiceDownloadURL(ChatListAdapter.this.context, voiceFileName, needDump)
								, SendVoiceHelper.getSendVoiceSavedDir(ChatListAdapter.this.context))
						{
							@Override
							protected void onPreExecute()
							{
								// Status 1 makes setupDownloadStatusForVoiceView show the progress
								// bar on the refresh that follows.
								entity.getDownloadStatus().setStatus(1);
								ChatListAdapter.this.notifyDataSetChangedNotSelectLastLine();
							}

							@Override
							protected void onProgressUpdate(Integer... progress)
							{
								// The first reported value is stored and the list refreshed, so
								// the bar moves.
								entity.getDownloadStatus().setProgress(progress[0]);
								ChatListAdapter.this.notifyDataSetChangedNotSelectLastLine();
							}

							@Override
							protected void onPostExecute_onSucess(String fileSavedPath)
							{
								try
								{
									VoicePlayerImpl.this.voicePlayer.play(fileSavedPath);
									// Sets the playing message without a refresh. The refresh
									// after status 2 redraws both the play icon and the hidden bar
									// in one pass.
									VoicePlayerImpl.this.setPlayingStatus(entity, false);
									entity.getDownloadStatus().setStatus(2);
									ChatListAdapter.this.notifyDataSetChangedNotSelectLastLine();
								}
								catch (Exception e)
								{
									// A play failure after a good download shows a warning and
									// resets the state. The download status is left as it was.
									WidgetUtils.showToast(ChatListAdapter.this.context, ChatListAdapter.this.context.getString(R.string.chat_playvoice_play_faild3), WidgetUtils.ToastType.WARN);
									VoicePlayerImpl.this.clearPlayingStatus(true);
								}
							}

							@Override
							protected void onPostExecute_onException(Exception exception)
							{
								WidgetUtils.showToast(ChatListAdapter.this.context, ChatListAdapter.this.context.getString(R.string.chat_playvoice_play_faild4), WidgetUtils.ToastType.WARN);
								// Status 3 hides the progress bar. The clearing call below
								// refreshes the row.
								entity.getDownloadStatus().setStatus(3);
								VoicePlayerImpl.this.clearPlayingStatus(true);
							}
						}.execute();
					}
				}
			}
			return sucess;
		}

		private void stopVoice()
		{
			// State is cleared before stopping, so the row redraws even if stop throws; that
			// exception is only logged.
			clearPlayingStatus(true);
			try
			{
				voicePlayer.stop();
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}


	/**
	 * Releases the shared voice player. Call this when the owning screen is torn down.
	 */
	public void forParentDestraoy()
	{
		// 清理语音播放器
		this.voicePlayerWrapper.release();
	}

	/**
	 * 不会导致滚到最后一条消息行的notifyDataSetChanged()
	 */
	public void notifyDataSetChangedNotSelectLastLine()
	{
		// Does the same as notifyDataSetChanged, which also only calls super. Neither scrolls;
		// scrolling to the bottom is left to selectionLastLine.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	/**
	 * The subclass supplies the observable message list that every row binding and click handler
	 * reads.
	 */
	protected abstract ArrayListObservable<ChatMsgEntity> getChattingDatas();
	/**
	 * Called after an image or voice upload succeeds, with the file name and protocol fingerprint,
	 * to send the actual message.
	 */
	protected abstract void sendImageOrVoiceMessageAsyncImpl(final int msgType, final String imageOrVoiceFileName, String fingerPring);

	/***** 消息发送状态的二次状态辅助方法集 - START */

	private static void processImageOrVoiceMessageOfSentForGetView(Context context, ChatMsgEntity entity, View tvSendstatusSencondaryLayout, TextView tvSendstatusSencondaryHintView, Observer observerForImageAndVoiceUploadProcessOK, int msgType)
	{
		// Secondary (upload) status codes: 0 none, 1 pending, 2 uploading, 3 done, 4 failed. Case
		// 1 starts the upload from inside getView. Once processing is reported the status becomes
		// 2, so later binds stop at case 2.
		switch(entity.getSendStatusSecondary())
		{
			// 尚未开始二次发送
			case 1:
			{
				// 进度显示为“待发送”
				setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true, context.getString(R.string.chat_sendpic_send_status_sencondary_hint_pending));
				// 图片或语音文件的文件名称
				if(entity.getText() != null)
				{
					final String imageOrVoiceFileName = entity.getText();
					// The fingerprint and file name are read now and held by the callbacks for the
					// send after upload.
					final String fingerPring = entity.getFingerPrintOfProtocal();

					// The callbacks write both the entity's status and the two views passed in by
					// this bind.
					ChatMsgEntity.SendStatusSecondaryResult sendStatusSecondaryResult = new ChatMsgEntity.SendStatusSecondaryResult()
					{
						// 处理中
						public void processing()
						{
							entity.setSendStatusSecondary(2);
							// 设置好“发送中”时的UI显示
							setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true, context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
						}
						// 处理失败了
						public void processFaild()
						{
							// Only the status is set here. The failure hint appears when the row
							// is next bound and takes case 4.
							entity.setSendStatusSecondary(4);
							// “失败”时的UI显示由外部设置（此处无法确定哪个fragment被激活了）
						}
						// 处理OK:按协议此方法里应该直接发送消息了
						public void processOk()
						{
							entity.setSendStatusSecondary(3);
							// 隐藏二次发送状态的显示
							setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);

							// A null observer would finish the upload without sending. getView
							// always passes one.
							if(observerForImageAndVoiceUploadProcessOK != null)
								observerForImageAndVoiceUploadProcessOK.update(null, new Object[]{imageOrVoiceFileName, fingerPring});
						}
					};

					// 开始异步上传图片
					if(msgType == 4)
						SendImageHelper.processImageUpload(context, imageOrVoiceFileName, sendStatusSecondaryResult, false);
						// 开始异步上传语音
					else if(msgType == 6)
						SendVoiceHelper.processVoiceUpload(context, imageOrVoiceFileName, sendStatusSecondaryResult, false);
				}
			}
			break;

			// 处理中
			case 2:
				{
					// 进度显示为“发送中”
					setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true, context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
				}
				break;
			// 处理OK
			case 3:
			// Both "done" and "none" hide the secondary status area.
			case 0:
			{
				// 隐藏二次发送状态的显示
				setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);
			}
			break;
			// 处理失败
			case 4:
			{
				// 进度显示为“失败”
				setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true, context.getString(R.string.chat_sendpic_send_status_sencondary_hint_faild));
			}
			break;
		}
	}

	private static void processBigFileMessageOfSentForGetView(Context context, ChatMsgEntity entity, ChatDataHelper.ViewHolder viewHolder)
	{
		// Big files use the same secondary status codes but show a progress bar instead of hint
		// text. Failure (4) just hides the area.
		switch(entity.getSendStatusSecondary())
		{
			// 尚未开始二次发送
			case 1:
			{
				viewHolder.tvSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
			}
			break;

			// 处理中
			case 2:
				{
					Log.e("AAA-P", "[processing]progress="+entity.getSendStatusSecondaryProgress());
					viewHolder.tvSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
					viewHolder.tvProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
				}
				break;
			// 处理OK
			case 3:
			{
				// Case 3 sets the final progress and then falls through to case 0 on purpose,
				// which hides the area.
				viewHolder.tvProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
			}
			// 继续执行下面的隐藏处理
			case 0:
			{
				viewHolder.tvSendstatusSencondaryLayout.setVisibility(View.GONE);
				// Resetting the stored progress to 0 means a later upload in state 2 starts its
				// bar from zero.
				entity.setSendStatusSecondaryProgress(0);
			}
			break;
			// 处理失败
			case 4:
			{
				viewHolder.tvSendstatusSencondaryLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Passes a null hint, so hiding leaves the hint text unchanged.
	 */
	private static void setVisibleForImageAndVoiceMessageSecondaryProgress(View viewSEN_SECONDARY, TextView viewSEN_SECONDARY_Hint, boolean visiable)
	{
		setVisibleForImageMessageSecondaryProgress(viewSEN_SECONDARY, viewSEN_SECONDARY_Hint, visiable, null);
	}

	private static void setVisibleForImageMessageSecondaryProgress(View viewSEN_SECONDARY, TextView viewSEN_SECONDARY_Hint, boolean visiable, String hintString)
	{
		// A null layout is skipped, so rows without the secondary area are safe to pass.
		if(viewSEN_SECONDARY != null)
		{
			if (visiable)
				viewSEN_SECONDARY.setVisibility(View.VISIBLE);
			else
				viewSEN_SECONDARY.setVisibility(View.GONE);
		}

		// The text is only replaced when a hint is given. A null hint keeps the earlier text.
		if(viewSEN_SECONDARY_Hint != null && hintString != null)
		{
			// 赋值提示文本
			viewSEN_SECONDARY_Hint.setText(hintString);
		}
	}

	/***** 消息发送状态的二次状态辅助方法集- END */
}
