package com.renvovan.rainbowchat.logic.chat_guest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.permission.Acp;
import com.brivetia.terminal20170418.common.utils.permission.AcpListener;
import com.brivetia.terminal20170418.common.utils.permission.AcpOptions;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.ChatListAdapter;
import com.renvovan.rainbowchat.logic.chat_friend.impl.UnreadMessageBallonWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceDialog;
import com.renvovan.rainbowchat.logic.chat_friend.utils.AvatarGetWrapper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.renvovan.rainbowchat.logic.sns.FriendInfoActivity;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.framework.dto.DataFromServer;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 临时聊天（与非好友聊天）界面：文本、图片、语音消息，标题栏可查看对方资料、加对方为好友.
 */
public class TempChatActivity extends DataLoadableActivity
{
	private PowerManager.WakeLock wakeLock = null;

	private ImageView btnBack = null;
	private TextView viewNickName = null;
	private View btnAddFriend = null;
	private ListView listView = null;
	private EditText txtMsg = null;
	private ImageView btnSendImage = null;
	private ImageView btnSendVoice = null;
	private Button btnSend = null;
	private Button btnOpenPlusFunctions = null;
	private LinearLayout layoutChattingRoot = null;
	private FrameLayout layoutbottomContent = null;

	private SendVoiceDialog sendVoiceDialog = null;
	private SendImageWrapper menuWindowForSendPic = null;
	private TMoreUIWrapper tempMoreUIWrapper = null;
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
	private AvatarGetWrapper avatarGetWrapper = null;

	private ArrayListObservable<ChatMsgEntity> chattingDatas = null;
	private Observer chattingDatasObserver = null;
	private TempChattingListAdapter listAdapter = null;

	/** 聊天对象的uid */
	private String tempChatUIDForInit = null;
	/** 聊天对象的昵称 */
	private String tempChatFriendName = null;
	/** 加好友请求时用到的对方好友数上限 */
	private int tempChatMaxFriendForInit = 0;

	@Override
	protected void initDataFromIntent()
	{
		// The list holds uid, nickname and the friend limit, in that order. The third item is
		// unboxed to int, so it must not be null.
		ArrayList datas = IntentFactory.parseTempChatIntent(getIntent());
		tempChatUIDForInit = (String)datas.get(0);
		tempChatFriendName = (String)datas.get(1);
		tempChatMaxFriendForInit = (Integer)datas.get(2);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.temp_chatting_list_view);

		txtMsg = (EditText)findViewById(R.id.temp_chatting_list_view_msgEdit);
		btnSendImage = (ImageView)findViewById(R.id.temp_chatting_list_view_sendImgBtn);
		btnSendVoice = (ImageView)findViewById(R.id.temp_chatting_list_view_sendVoiceBtn);
		btnSend = (Button)findViewById(R.id.temp_chatting_list_view_sendBtn);
		btnOpenPlusFunctions = (Button)findViewById(R.id.temp_chatting_list_view_plusBtn);
		viewNickName = (TextView)findViewById(R.id.temp_chatting_list_view_nickNameView);
		btnBack = (ImageView)findViewById(R.id.temp_chatting_list_view_backBtn);
		btnAddFriend = findViewById(R.id.temp_chatting_list_view_addFriendBtn);
		listView = (ListView)findViewById(R.id.temp_chatting_list_view_listView);
		layoutChattingRoot = (LinearLayout)findViewById(R.id.temp_chatting_list_view_rootLL);
		layoutbottomContent = (FrameLayout)findViewById(R.id.temp_chatting_list_view_bottomContentFL);

		viewNickName.setText(tempChatFriendName);

		avatarGetWrapper = new AvatarGetWrapper(this, tempChatUIDForInit);
		avatarGetWrapper.refreshAvatar(true);

		unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.temp_chatting_list_view_unreadBallonBtn)
		{
			@Override
			protected void fireOnClickBallon()
			{
				if(listAdapter != null)
					listAdapter.showLastItem();
			}
		};

		menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, tempChatUIDForInit, "1");
		tempMoreUIWrapper = new TMoreUIWrapper(this, layoutbottomContent)
		{
			@Override
			protected void fireChatFunctionsAction(int functionValue)
			{
				if(functionValue == MORE_ACTION_ID_IMAGE)
					menuWindowForSendPic.doChoosePhoto();
				else if(functionValue == MORE_ACTION_ID_PHOTO)
					menuWindowForSendPic.doTakePhoto();
				// The menu closes after either action.
				hide();
			}
		};

		// This must run after avatarGetWrapper and unreadMessageBallonWrapper exist, because the
		// adapter and the list observer use them.
		initToGuest();

		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock is acquired in onResume and released in onPause, so it is held only while
		// this chat is in front.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		// Nothing is loaded through queryData; the messages come from the local messages provider.
		setLoadDataOnCreate(false);

		// Microphone access for voice messages is requested up front. A grant needs no action and
		// a denial only shows a toast.
		Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.RECORD_AUDIO).build(),
				new AcpListener()
				{
					@Override
					public void onGranted()
					{
					}

					@Override
					public void onDenied(List<String> permissions)
					{
						Util.ToastUtil.showToast(TempChatActivity.this, "尝试访问麦克风权限被禁止");
					}
				});
	}

	@Override
	protected void initListeners()
	{
		viewNickName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new QueryFriendInfo(TempChatActivity.this).execute(false, null, tempChatUIDForInit);
			}
		});
		btnAddFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FriendInfoActivity.sendAddFriendRequestWidthDialog(TempChatActivity.this, tempChatUIDForInit
						, tempChatFriendName, tempChatMaxFriendForInit);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The input box is cleared only when the helper calls back, not when the button is
				// pressed.
				TMessageHelper.sendPlainTextMessageAsync(TempChatActivity.this, tempChatUIDForInit, tempChatFriendName
						, txtMsg.getText().toString(), new Observer()
						{
							@Override
							public void update(Observable o, Object arg)
							{
								txtMsg.setText("");
							}
						});
			}
		});
		btnSendImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The list scrolls to the bottom first, so the message about to be sent will be in
				// view.
				listAdapter.showLastItem();
				menuWindowForSendPic.showChoice();
			}
		});
		btnSendVoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listAdapter.showLastItem();
				if(sendVoiceDialog == null)
					sendVoiceDialog = new SendVoiceDialog(TempChatActivity.this, tempChatUIDForInit, "1");
				sendVoiceDialog.show();
			}
		});
		btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The keyboard is hidden so it does not cover the plus menu.
				ToolKits.hideInputMethod(TempChatActivity.this);
				tempMoreUIWrapper.auto();
			}
		});
		txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focusing the input closes the plus menu, so the menu and the keyboard are not
				// shown together.
				if(hasFocus)
					tempMoreUIWrapper.hide();
			}
		});
		txtMsg.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 有输入内容时显示发送按钮，否则显示加号按钮
				boolean hasText = s.length() > 0;
				btnSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
				btnOpenPlusFunctions.setVisibility(hasText ? View.GONE : View.VISIBLE);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				ToolKits.hideInputMethod(TempChatActivity.this);
				tempMoreUIWrapper.hide();
				// Returning false lets the list go on scrolling normally.
				return false;
			}
		});
	}

	private void initToGuest()
	{
		chattingDatas = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getMessages(this, tempChatUIDForInit);
		listAdapter = new TempChattingListAdapter(this, listView, tempChatUIDForInit);
		listView.setAdapter(listAdapter);

		chattingDatasObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// This must be read before notifyDataSetChanged, because once the new row is added
				// the last item is no longer visible.
				boolean lastVisible = listAdapter.isLastItemVisible();
				listAdapter.notifyDataSetChanged();
				// 收到的新消息：列表停在最后时滚到最后，否则提示有新消息
				if(data instanceof ArrayListObservable.UpdateDataToObserver
						&& ((ArrayListObservable.UpdateDataToObserver)data).getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add)
				{
					ChatMsgEntity cme = (ChatMsgEntity)((ArrayListObservable.UpdateDataToObserver)data).getExtraData();
					// The user's own messages always scroll to the bottom. Incoming messages while
					// reading history raise the unread count instead.
					if(lastVisible || (cme != null && cme.isOutgoing()))
						listAdapter.showLastItem();
					else
						unreadMessageBallonWrapper.addUnreadCount(1);
				}
			}
		};
		chattingDatas.addObserver(chattingDatasObserver);
		// The chat opens at the newest message.
		listAdapter.showLastItem();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This uid is recorded while the chat is in front and set back to null in onPause.
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(tempChatUIDForInit);
		wakeLock.acquire();
		// The unread flag for this chat is reset every time it comes back to the front.
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetTempChatMessageFlagNum(tempChatUIDForInit);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(null);
		wakeLock.release();
		// The voice dialog is hidden when the screen leaves the front; onDestroy dismisses it.
		if(sendVoiceDialog != null)
			sendVoiceDialog.hide();
	}

	@Override
	protected void onDestroy()
	{
		avatarGetWrapper.releaseAvatarBitmap();
		if(sendVoiceDialog != null)
			sendVoiceDialog.dismiss();
		// The observer is removed so the message list stops calling into this activity once it is
		// destroyed.
		if(chattingDatas != null && chattingDatasObserver != null)
			chattingDatas.removeObserver(chattingDatasObserver);
		super.onDestroy();
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the photo request codes go to the image wrapper.
		if(requestCode == SendImageWrapper.REQUEST_CODE_CHOOSE_PHOTO || requestCode == SendImageWrapper.REQUEST_CODE_TAKE_PHOTO)
			menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 临时聊天消息列表的Adapter.
	 */
	private class TempChattingListAdapter extends ChatListAdapter
	{
		public TempChattingListAdapter(Activity context, ListView listView, String uid)
		{
			super(context, listView, uid, true);
		}

		@Override
		protected ArrayListObservable<ChatMsgEntity> getChattingDatas()
		{
			return chattingDatas;
		}

		@Override
		protected Bitmap getLocalAvatarBitmap()
		{
			return avatarGetWrapper.getLocalAvatarBitmap();
		}

		@Override
		protected Bitmap getFriendAvatarBitmap()
		{
			return avatarGetWrapper.getFriendAvatarBitmap();
		}

		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int msgType, String imageOrVoiceFileName, String fingerPring)
		{
			// 4：图片消息，6：语音消息
			if(msgType == 4)
				TMessageHelper.sendImageMessageAsync(TempChatActivity.this, tempChatUIDForInit, tempChatFriendName, imageOrVoiceFileName, fingerPring, null);
			else if(msgType == 6)
				TMessageHelper.sendVoiceMessageAsync(TempChatActivity.this, tempChatUIDForInit, tempChatFriendName, imageOrVoiceFileName, fingerPring, null);
		}

		@Override
		protected void onScrollToBottom()
		{
			// Reaching the bottom means every new message has been seen, so the unread count
			// resets.
			if(unreadMessageBallonWrapper != null)
				unreadMessageBallonWrapper.resetUnreadCount();
		}
	}
}
