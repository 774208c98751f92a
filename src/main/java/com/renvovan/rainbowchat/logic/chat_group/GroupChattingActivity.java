/*
 * Runs the chat screen for one group, or for the world channel, picked by the group id read from
 * the launching intent. In initToGroup the screen takes the group's shared observable message list
 * from the groups-messages provider and attaches an observer. That observer refreshes the inner
 * adapter and then either scrolls to the bottom or adds to the unread balloon; deInitToGroup
 * removes it again in onDestroy. onResume and onPause are a matched pair: they set and clear the
 * front chatting group id, attach and detach the file-upload observer (not for the world channel)
 * and acquire and release a wake lock. Text, image and voice sends are gated by a per-group
 * prohibit-speech checker, whose observer drives a countdown label. The world-channel test decides
 * the title bar: a mute toggle and a hint panel, or a group-info button.
 */
package com.renvovan.rainbowchat.logic.chat_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.ChatListAdapter;
import com.renvovan.rainbowchat.logic.chat_friend.impl.UnreadMessageBallonWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.SendFileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.SendFileProcessor;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceDialog;
import com.renvovan.rainbowchat.logic.chat_friend.utils.AvatarGetWrapperJustLocal;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupChattingMoreUIWrapper;
import com.renvovan.rainbowchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.renvovan.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.network.http.async.QueryGroupInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 群（世界频道）聊天的逻辑界面。
 *
 */
public class GroupChattingActivity extends DataLoadableActivity
{
	private final static String TAG = GroupChattingActivity.class.getSimpleName();

	/**
	 * Checked in onActivityResult, where a result code of 901 or 902 for this request closes the
	 * screen.
	 */
	public final static int REQUEST_CODE_FOR_VIEW_GROUP_INFO = 1;
	
	private TextView viewTitle = null;

	private Button btnSendImage = null;
	private Button btnSendVoice = null;
	private Button btnSend = null;
	private Button btnOpenPlusFunctions = null;
	private ImageView btnBack = null;
	private EditText txtMsg = null;
	private TextView viewProhibit = null;
	/**
	 * Key for everything group-specific here: the message list, the prohibit checker, upload and
	 * send targets, and the world-channel test.
	 */
	private String gidFromIntent = null;
	/**
	 * Title text; for a normal group it is replaced on each onResume by the name the groups
	 * provider holds.
	 */
	private String gnameFromIntent = null;

	private PowerManager powerManager = null;
	/**
	 * Created in initViews, acquired in onResume and released in onPause, so the calls stay
	 * balanced and the screen is kept awake only while this chat is in front.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private ViewGroup layoutUserHint = null;
	private ViewGroup layoutSilence = null;
	private CheckBox btnSilence = null;

	private ViewGroup layoutViewGroupInfo = null;
	private ImageView btnViewGroupInfo = null;

	/**
	 * Counts messages that arrive while the user is scrolled away from the bottom; clicking it or
	 * reaching the bottom clears the count.
	 */
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

	/** 整个界面的根布局 */
	private LinearLayout layoutChattingRoot = null;

	private SendImageWrapper menuWindowForSendPic = null;
	private SendVoiceDialog sendVoiceDialog = null;

	private FrameLayout layoutbottomContent = null;
	/** 聊天时加号按钮显示的其它功能UI — wrapper */
	private GroupChattingMoreUIWrapper bbsMoreUIWrapper = null;

	/**
	 * Inner adapter that reads rows from chattingDatas through getChattingDatas, so swapping that
	 * field changes what the list shows.
	 */
	private ChattingListAdapter listAdapter = null;
	private ListView listView = null;

	/** 当前聊天对象的聊天消息列表（队列）  */
	private ArrayListObservable<ChatMsgEntity> chattingDatas = null;
	/**
	 * Kept in a field so deInitToGroup can remove the exact instance that initToGroup registered
	 * on the shared list.
	 */
	private Observer chattingDatasObserver = null;

	@Override
	protected void initDataFromIntent()
	{
		// Position 0 must hold the group id and position 1 the group name, both as strings, or the
		// casts below fail.
		ArrayList intentDatas = IntentFactory.parseBBSChatIntent(getIntent());
		this.gidFromIntent = (String) intentDatas.get(0);
		this.gnameFromIntent = (String) intentDatas.get(1);
	}

	/** 本地用户头像显示相关 */
	private AvatarGetWrapperJustLocal avatarGetWrapper = null;

	/**
	 * Built once during field initialization, so onResume and onPause hand the same instance to
	 * the upload manager and then clear it.
	 */
	private Observer fileStatusChangedObserver = this.createFileStatusChangedObserver();

	@Override
	protected void onResume()
	{
		super.onResume();

		// 正在聊天的对象处理
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontGroupChattingGroupID(gidFromIntent);

		// 设置文件消息发送时的状态改变observer（在onPause时取消）
		if(!isWorldChat())
		{
			MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);
		}

		// Paired with the release in onPause; wakeLock must already exist, which initViews
		// ensures.
		this.wakeLock.acquire();

		if(isWorldChat())
		{
			// 重置世界频道的新消息flag数量（表示已查看过全部新聊天消息）
			MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getBBSAlarmData().resetFlagNum();
		}
		else
		{
			// 重置该群聊的新消息flag数量（表示已查看过全部该群聊新聊天消息）
			MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetGroupChatMessageFlagNum(this.gidFromIntent);

			// The provider's name wins over the intent's, so a rename made after launch shows up
			// on the next resume; a null group keeps the current title.
			GroupEntity ge = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(this.gidFromIntent);
			if(ge != null)
			{
				this.gnameFromIntent = ge.getG_name();
				refreshTitle();
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 清空正在聊天的对象ID
		MyApplication.getInstance(this).getIMClientManager().setCurrentFrontGroupChattingGroupID(null);

		/** 取消本activity中的文件上传回调 */
		if(!isWorldChat())
			MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);

		// Undoes the acquire in onResume; the calls above likewise clear the front group id and
		// the upload observer that onResume set.
		this.wakeLock.release();

		// 隐藏语音发送窗口
		if (sendVoiceDialog != null)
			sendVoiceDialog.hide();
	}

	@Override
	protected void onDestroy()
	{
		// when activity be destroyed then release the bitmap
		this.avatarGetWrapper.releaseAvatarBitmap();

		//直接退出要关闭语音窗口不然view出现泄露
		if (this.sendVoiceDialog != null) {
			this.sendVoiceDialog.dismiss();
		}

		if(this.listAdapter != null)
			this.listAdapter.forParentDestraoy();

		// Detaches this screen's observer from the provider's shared list, so later messages no
		// longer call into this destroyed activity's adapter.
		deInitToGroup(this.gidFromIntent);

		// Clears the checker's observer so countdown updates stop reaching viewProhibit once the
		// screen is gone.
		ProhibitSpeechCheckerProvider.getInstance().getChecker(this.gidFromIntent).setProhibitObserver(null);

		super.onDestroy();
	}

	/**
	 * Order matters here: the avatar wrapper exists before the adapter asks for the local bitmap,
	 * the adapter exists before initToGroup uses it, and layoutbottomContent is found before
	 * initChatFunctionsUI needs it.
	 */
	@Override
	protected void initViews()
	{
		this.setContentView(R.layout.groupchat_chatting_list_view);
		
		FrameLayout widget_title_bar = (FrameLayout) findViewById(R.id.widget_title_bar);
		dynamicAddView(widget_title_bar, "background", R.color.colorPrimary);

		this.viewTitle = (TextView) findViewById(R.id.multi_chatting_list_view_titileView);
		this.txtMsg = (EditText) findViewById(R.id.multi_chatting_list_view_msgEdit);
		this.btnSendImage = (Button) findViewById(R.id.multi_chatting_list_view_sendImgBtn);
		this.btnSendVoice = (Button) findViewById(R.id.multi_chatting_list_view_sendVoiceBtn);
		this.btnSend = (Button) findViewById(R.id.multi_chatting_list_view_sendBtn);
		this.btnOpenPlusFunctions = (Button) findViewById(R.id.multi_chatting_list_view_plusBtn);
		this.btnBack = (ImageView) findViewById(R.id.multi_chatting_list_view_backBtn);
		this.viewProhibit = (TextView) findViewById(R.id.multi_chatting_list_view_prohibitText);
		
		this.layoutUserHint = (ViewGroup) findViewById(R.id.multi_chatting_list_view_userHintForBBS);
		this.layoutSilence = (ViewGroup) findViewById(R.id.multi_chatting_list_view_silenceLayout);
		this.btnSilence = (CheckBox) findViewById(R.id.multi_chatting_list_view_silenceBtn);

		this.layoutViewGroupInfo = (ViewGroup) findViewById(R.id.widget_title_viewGroupInfoLayout);
		this.btnViewGroupInfo = (ImageView) findViewById(R.id.widget_title_right_viewGroupInfoBtn);

		if(isWorldChat())
		{
			// 显示静音按钮
			this.layoutSilence.setVisibility(View.VISIBLE);
			// 不显示群信息按钮
			this.layoutViewGroupInfo.setVisibility(View.GONE);
			// 显示世界频道提示
			this.layoutUserHint.setVisibility(View.VISIBLE);
		}
		else
		{
			// 不显示静音按钮
			this.layoutSilence.setVisibility(View.GONE);
			// 显示群信息按钮
			this.layoutViewGroupInfo.setVisibility(View.VISIBLE);
			// 不显示世界频道提示
			this.layoutUserHint.setVisibility(View.GONE);
			// 刷新聊天窗口标题（群名）
			refreshTitle();
		}

		// 从本地加载用户头像（显示在界面listview列表中）
		this.avatarGetWrapper = new AvatarGetWrapperJustLocal(this);
		this.avatarGetWrapper.refreshAvatar(true);

		this.listView = (ListView) findViewById(R.id.multi_chatting_list_view_listView);
		initListViewAndAdapter();

		// 用实际附件发送等显示窗口wrapper预先放置到布局中
		this.layoutChattingRoot = (LinearLayout) findViewById(R.id.multi_chatting_list_view_rootLL);
		this.layoutbottomContent = (FrameLayout) findViewById(R.id.multi_chatting_list_view_bottomContentFL);
		// Image choice and capture go through this wrapper; onActivityResult forwards the photo
		// request codes back to it.
		this.menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, this.gidFromIntent, "2");

		initChatFunctionsUI();
		// Swaps the empty list made in initListViewAndAdapter for the provider's list for this
		// group and scrolls to the newest message.
		initToGroup();

		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		// FULL_WAKE_LOCK keeps the screen and keyboard lit while held; it is only taken in
		// onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");

		// 聊天数据不在界面创建时自动加载
		setLoadDataOnCreate(false);

		// Registers the countdown observer last, after viewProhibit has been found above.
		this.initProhibitSpeechChecker();
	}

	@Override
	protected void initListeners()
	{
		// Each send entry point asks the group's checker first; while speech is prohibited it only
		// shows the hint toast.
		this.btnSendImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit())
				{
					listAdapter.showLastItem();
					menuWindowForSendPic.showChoice();
				}
				else
					hintForProhibit();
			}
		});

		this.btnSendVoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit())
				{
					listAdapter.showLastItem();
					// The voice dialog is made on first use and reused; onPause hides it and
					// onDestroy dismisses it.
					if(sendVoiceDialog == null)
						sendVoiceDialog = new SendVoiceDialog(GroupChattingActivity.this, gidFromIntent, "2");
					sendVoiceDialog.show();
				}
				else
					hintForProhibit();
			}
		});

		this.btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit())
				{
					// Runs only after the send succeeds: it empties the input box and tells the
					// checker about the send, which can start a prohibit period.
					sendPlainTextMessage(new Observer()
					{
						@Override
						public void update(Observable observable, Object data)
						{
							// 发送成功后，清空编辑框中的文字
							txtMsg.setText("");
                            // 执行发言成功后的发言限制检查逻辑
							ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).updateForSend();
						}
					});
				}
				else
					hintForProhibit();
			}
		});

		this.viewProhibit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				hintForProhibit();
			}
		});

		this.btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		if(isWorldChat())
		{
			// The listener is attached before the saved state is applied below, so when the stored
			// tone setting is off, that initial setChecked(true) also runs it: it writes the same
			// preference, sets the closed-voice icon and shows the toast.
			this.btnSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if(isChecked)
					{
						// 关闭声音（静音模式开启）
						PreferencesToolkits.setGroupMsgToneOpen(GroupChattingActivity.this, false, "-1");
						// 改变静音按钮的状态
						btnSilence.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_aa_voice_close));
						btnSilence.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

						WidgetUtils.showToast(GroupChattingActivity.this, "世界频道静音模式已开启！", WidgetUtils.ToastType.OK);
					}
					else
					{
						// 开启声音（静音模式失效）
						PreferencesToolkits.setGroupMsgToneOpen(GroupChattingActivity.this, true, "-1");
						// 改变静音按钮的状态
						btnSilence.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_aa_voice_open));
						btnSilence.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

						WidgetUtils.showToast(GroupChattingActivity.this, "世界频道静音模式已关闭！", WidgetUtils.ToastType.OK);
					}
				}
			});
			
			// true=声音关闭(静音模式有效)
			this.btnSilence.setChecked(!PreferencesToolkits.isGroupMsgToneOpen(this, "-1"));
		}
		else
		{
			// Group info is queried only when the local user is known, using the group id and the
			// local uid.
			this.btnViewGroupInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					RosterElementEntity localUserInfo = MyApplication.getInstance(GroupChattingActivity.this).getIMClientManager().getLocalUserInfo();
					if(localUserInfo != null)
						new QueryGroupInfo(GroupChattingActivity.this).execute(gidFromIntent, localUserInfo.getUser_uid());
				}
			});
		}

		this.initChatFunctionsLisnter();
	}

	/**
	 * 初始化listview列表及其adapter.
	 *
	 */
	private void initListViewAndAdapter()
	{
		// Gives the adapter a non-null list to start with; initToGroup later replaces it with the
		// provider's list.
		if (chattingDatas == null)
			this.chattingDatas = new ArrayListObservable<ChatMsgEntity>();

		// 初始化"新消息提示小气泡"wrapper
		this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this
				, R.id.multi_chatting_list_view_unreadBallonBtn)
		{
			// 实现小气泡的自定义动作：跳到listview的底部
			@Override
			protected void fireOnClickBallon()
			{
				if(listAdapter != null)
					listAdapter.showLastItem();
			}
		};

		// 初始化listview的adapter
		this.listAdapter = new ChattingListAdapter(this, this.listView);
		this.listView.setAdapter(this.listAdapter);
	}

	private void initChatFunctionsUI()
	{
		// Item ids from the plus panel: 1 opens the album, 2 the camera and 3 the file chooser;
		// each one then hides the panel, and other ids are ignored.
		this.bbsMoreUIWrapper = new GroupChattingMoreUIWrapper(this, this.layoutbottomContent, isWorldChat())
		{
			@Override
			protected void fireChatFunctionsAction(int itemID)
			{
				switch (itemID)
				{
					// 相册
					case 1:
						menuWindowForSendPic.doChoosePhoto();
						this.hide();
						break;
					// 拍照
					case 2:
						menuWindowForSendPic.doTakePhoto();
						this.hide();
						break;
					// 文件选择
					case 3:
						SendFileHelper.openFileChooser(GroupChattingActivity.this);
						this.hide();
						break;
				}
			}
		};
	}

	private void initChatFunctionsLisnter()
	{
		// Hides the keyboard first so the toggled panel does not share the space with it.
		this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 隐藏键盘
				ToolKits.hideInputMethod(GroupChattingActivity.this);
				// 显示/隐藏聊天时加号菜单
				bbsMoreUIWrapper.auto();
				// 滚到底部
				listAdapter.showLastItem();
			}
		});

		this.txtMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 滚到底部
				listAdapter.showLastItem();
				// 隐藏已经打开的聊天时加号菜单
				bbsMoreUIWrapper.hide();
			}
		});

		this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					// 隐藏已经打开的聊天时加号菜单
					bbsMoreUIWrapper.hide();
				}
			}
		});

		this.txtMsg.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The same check runs in all three callbacks, so the buttons follow the text on
				// every edit.
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				autoSwitchSendAndPlusBtn();
			}

			/**
			 * 输入文本框有内容时显示"发送"按钮，否则隐藏发送按钮显示"加号"按钮.
			 */
			private void autoSwitchSendAndPlusBtn()
			{
				// 实时获取文本框内容
				String txt = txtMsg.getText().toString();

                // Any text shows Send and hides Plus; empty text does the opposite. For example,
                // typing "a" shows Send, and deleting back to "" brings Plus back.
                if(txt != null && txt.length() > 0)
                {
                    // 显示发送按钮
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                }
                else
                {
                    //　隐藏发送按钮
                    btnSend.setVisibility(View.GONE);
                    // 显示聊天加号菜单
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
			}
		});

		// Returns false so the list still gets the event and scrolls and clicks as usual; it only
		// closes the keyboard and the plus panel on the way.
		this.listView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
					{
						// 隐藏键盘
						ToolKits.hideInputMethod(GroupChattingActivity.this);
						// 隐藏正打开的其它功能菜单
						bbsMoreUIWrapper.hide();
						break;
					}
				}
				return false;
			}
		});
	}

    /**
     * 初始化发言限制功能观察者。
     */
    private void initProhibitSpeechChecker()
    {
        // Expects an int[2] of {state, seconds}, and any other payload is ignored. State 0 shows
        // the fixed start value 30, state 1 hides the label and toasts, and state 2 shows p[1];
        // for example {2, 12} shows "12".
        ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).setProhibitObserver(new Observer()
        {
            @Override
            public void update(Observable observable, Object data)
            {
                // data为[状态, 倒计时秒数]
                int[] p = (int[])data;
                if(p != null && p.length == 2)
                {
                    int indicatorState = p[0];

                    // 发言限制开始，显示倒计时初始值
                    if(indicatorState == 0)
                    {
                        viewProhibit.setVisibility(View.VISIBLE);
                        viewProhibit.setText(String.valueOf(30));
                    }
                    // 发言限制已解除
                    else if(indicatorState == 1)
                    {
                        viewProhibit.setVisibility(View.GONE);
                        WidgetUtils.showToast(GroupChattingActivity.this, "发言限制已经解除，请勿继续刷屏哦！", WidgetUtils.ToastType.OK);
                    }
                    // 发言受限间隔时间倒计时进行中状态
                    else if(indicatorState == 2)
                    {
                        if(viewProhibit.getVisibility() != View.VISIBLE)
                            viewProhibit.setVisibility(View.VISIBLE);

                        // 剩余间隔时间（秒）
                        int time = p[1];
                        viewProhibit.setText(String.valueOf(time));
                    }
                }
            }
        });
    }

	/**
	 * Registers the observer before handing the adapter its data, so no change to the shared list
	 * is missed between the two steps.
	 */
	private void initToGroup()
	{
		// 聊天信息数据改变时会自动触发adapter的更新逻辑
		this.chattingDatasObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// The list is always refreshed first; the rest only decides about scrolling and
				// the balloon.
				listAdapter.notifyDataSetChanged();

				// A null payload only refreshes. Otherwise an outgoing message scrolls to the
				// bottom, an incoming one scrolls only if the last row is already visible, and an
				// incoming add while scrolled up adds 1 to the balloon.
				if(data != null)
				{
					@SuppressWarnings("unchecked")
					ArrayListObservable.UpdateDataToObserver<ChatMsgEntity> udto = (ArrayListObservable.UpdateDataToObserver<ChatMsgEntity>)data;
					// 当前新增的消息是本人发出的消息
					if(udto.getExtraData() != null && udto.getExtraData().isOutgoing())
					{
						if(listAdapter != null)
							listAdapter.showLastItem();
					}
					// 当前新增的消息是来自对方的消息
					else
					{
						// 用户当前正处于聊天列表的底部
						if(listAdapter.isLastItemVisible())
						{
							// 自动滚动到底部并把新的聊天消息显示出来
							if(listAdapter != null)
								listAdapter.showLastItem();
						}
						// 用户当前并没有处于聊天列表的底部，则需要提示有新消息而不是自动滚动到底部
						else
						{
							// Only add updates count as new; other update types while scrolled up
							// just refresh the list.
							if(udto != null && udto.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add)
							{
								if(unreadMessageBallonWrapper != null)
									unreadMessageBallonWrapper.addUnreadCount(1);
							}
						}
					}
				}
			}
		};

		// The provider returns the shared list for this group, and this screen observes it rather
		// than owning it.
		this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getGroupsMessagesProvider()
				.getMessages(this, this.gidFromIntent);
		this.chattingDatas.addObserver(this.chattingDatasObserver);

		listAdapter.setListData(this.chattingDatas.getDataList());
		listAdapter.notifyDataSetChanged();
		listAdapter.showLastItem();
	}

	/**
	 * 退出此界面时，"聊天信息界面"进行资源清理工作。
	 *
	 * @param gidForInit 需要清理的群id
	 */
	private void deInitToGroup(String gidForInit)
	{
		// 取群的聊天信息数据，并移除本界面的观察者
		this.chattingDatas = MyApplication.getInstance(this).getIMClientManager().getGroupsMessagesProvider()
				.getMessages(this, gidForInit);
		// The list is looked up again by id rather than using the field; a null list or a
		// never-registered observer is skipped.
		if(this.chattingDatas != null && this.chattingDatasObserver != null)
			this.chattingDatas.removeObserver(this.chattingDatasObserver);
	}

	@Override
	protected DataFromServer queryData(String... queryParams)
	{
		// Loading through the base class is not used: messages come through the observable list,
		// and setLoadDataOnCreate(false) keeps loading from starting on create.
		return null;
	}

	@Override
	protected void refreshToView(Object oDto)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false shows no options menu.
		return false;
	}

	/**
	 * 定义文件上传时使用的observer。
	 * <p>
	 * 当文件消息的状态有所改变时，这个observer将被调用，负责刷新列表UI。
	 */
	private Observer createFileStatusChangedObserver()
	{
		// Upload status changes only need a redraw, because the message rows read their state when
		// drawn.
		return new Observer(){
			@Override
			public void update(Observable observable, Object data)
			{
				listAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// 相册图片
			case SendImageWrapper.REQUEST_CODE_CHOOSE_PHOTO:
				// 照相
			case SendImageWrapper.REQUEST_CODE_TAKE_PHOTO:
			{
				// Both photo request codes are forwarded unchanged to the image wrapper, which
				// reads requestCode itself.
				menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
				break;
			}
			// 文件选择
			case 999:
			{
				// Only the first chosen path is sent; for example {a, b} sends a. A null or empty
				// list sends nothing.
				if(data != null)
				{
					List<String> paths = data.getStringArrayListExtra("paths");
					if(paths != null && paths.size() > 0)
					{
						Log.i(TAG, "【文件选择】选中了发送的文件" + paths.get(0));
						new SendFileProcessor(this, "2", this.gidFromIntent, paths.get(0)).doSend();
					}
				}
				else
					Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");

				break;
			}
			case REQUEST_CODE_FOR_VIEW_GROUP_INFO:
			{
				// Any other result code leaves the screen open.
				if (resultCode == 901 || resultCode == 902)
				{
					// 如果群主导致解散群成功了或用户自己删除并退出该群成功了，本界面的使命就完成了，直接关闭即可
					finish();
				}
				break;
			}
		}
	}

	private boolean isWorldChat()
	{
		// Decided by GroupEntity from the group id alone.
		return GroupEntity.isWorldChat(this.gidFromIntent);
	}

	/**
	 * 刷新标题（显示群名）.
	 *
	 */
	private void refreshTitle()
	{
		if (this.gnameFromIntent != null)
		{
			this.viewTitle.setText(this.gnameFromIntent);
		}
	}

    private void hintForProhibit()
    {
        // The text comes from the string resource through the base class's $$ helper.
        WidgetUtils.showToast(this, $$(R.string.bbs_send_message_prohibit_hint), WidgetUtils.ToastType.INFO);
    }

	/**
	 * 发送message
	 * @param sucessObs 消息发送成功后的observer
     */
	protected void sendPlainTextMessage(final Observer sucessObs)
	{
		// The text is sent as typed, with no trimming; the Send button is only visible while the
		// text is non-empty.
		sendPlainTextMessage(txtMsg.getText().toString(), sucessObs);
	}

	public void sendPlainTextMessage(final String message, final Observer sucessObs)
	{
		// The send is asynchronous; sucessObs runs only on success, which is where the input is
		// cleared.
		GMessageHelper.sendPlainTextMessageAsync(this, this.gidFromIntent, message, sucessObs);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////

	private class ChattingListAdapter extends ChatListAdapter
	{
		/**
		 * The base adapter gets the list view plus null and false, passed as they stand.
		 */
		public ChattingListAdapter(Activity context, ListView theListViewBtContact)
		{
			super(context, theListViewBtContact, null, false);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getItemViewType(int position)
		{
			// Out-of-range positions get -1 here and null from getView. For example, with 3
			// messages positions 0 to 2 are valid and 3 is rejected.
			if(this.positionValid(position))
				return super.getItemViewType(position);
			// 位置无效
			return -1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(this.positionValid(position))
				return super.getView(position, convertView, parent);

			// 位置无效
			return null;
		}

		/**
		 * 查表位置是否有效.
		 */
		private boolean positionValid(int position)
		{
			// Reads the activity's current chattingDatas on each call, so it follows the list swap
			// done in initToGroup.
			return getChattingDatas() != null && (position >= 0 && position <= (getChattingDatas().getDataList().size()-1));
		}

		/**
		 * Only message types 2, 5, 7 and 13 show the speaker's nickname; every other type hides
		 * it.
		 */
		protected void setupUserNickNameVisible(int msgType, TextView tvUserName)
		{
			if(msgType != 2
					 && msgType != 5
					 && msgType != 7
					 && msgType != 13)
			{
				// 只有部分消息类型需要显示说话者的昵称
				tvUserName.setVisibility(View.GONE);
			}
			else
			{
				tvUserName.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Type 4 goes out as a group image and type 6 as group voice, both with no success
		 * observer; other types are ignored.
		 */
		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int msgType
				, String imageOrVoiceFileName, String fingerPring)
		{
			// 群聊图片类消息
			if(msgType == 4)
			{
				GMessageHelper.sendImageMessageAsync((Activity)context
						, GroupChattingActivity.this.gidFromIntent
						, imageOrVoiceFileName, fingerPring, null);
			}
			// 群聊语音类消息
			else if(msgType == 6)
			{
				GMessageHelper.sendVoiceMessageAsync((Activity)context
						, GroupChattingActivity.this.gidFromIntent
						, imageOrVoiceFileName, fingerPring, null);
			}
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

		/**
		 * For types 2, 5 and 7 and 13 it replaces the base class's head icon with the sender's
		 * avatar, fetched by uid, cached under the file name stored in the message, and loaded at
		 * 140 by 140.
		 */
		@Override
		protected void setupHeadIconForGetView(final ChatMsgEntity entity, ImageView viewHead)
		{
			super.setupHeadIconForGetView(entity, viewHead);

			int msgType = entity.getMsgType();
			if(msgType == 2
					|| msgType == 5
					|| msgType == 7
					|| msgType == 13)
			{
				// 对方发送过来的聊天信息中，头像文件名可以从消息相关字段中获得
				String fileNameForAvatar =  entity.getUserAvatarFileNameForBBSCome();

				// When the loader reports the downloaded file name, it is stored on the message so
				// later draws of the same row find the cached file.
				Observer fileNameCallBack = new Observer(){
					@Override
					public void update(Observable observable, Object data)
					{
						String dowloadFileName = (String)data;
						if(dowloadFileName != null)
							entity.setUserAvatarFileNameForBBSCome(dowloadFileName);
					}
				};

				// 尝试异步加载对方头像
				Bitmap bitmap = this.asyncLoader.loadBitmap(
						viewHead
						, AvatarHelper.getUserAvatarDownloadURL(this.context, entity.getUidForBBSCome())
						, fileNameForAvatar
						, new AsyncBitmapLoader.ImageCallBack()
						{
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap)
							{
								// When the download finishes, the image is set and the whole list
								// redraws so reused row views pick it up.
								imageView.setImageBitmap(bitmap);
								// 刷新整个列表
								notifyDataSetChanged();
							}
						}
						, fileNameCallBack
						, 140
						, 140
						, false);
				if(bitmap == null)
					viewHead.setImageBitmap(com.renvovan.rainbowchat.utils.ToolKits.toRound(this.context, bitmap));
				else
					viewHead.setImageBitmap(com.renvovan.rainbowchat.utils.ToolKits.toRound(this.context, bitmap));
			}
		}

        /**
         * Reaching the bottom means every message has been seen, so the unread count goes back to
         * zero.
         */
        @Override
        protected void onScrollToBottom()
        {
	        // 当前处于listview的底部，更新"有新消息"小气泡（保持隐藏状态，不提示）就行了
	        if(unreadMessageBallonWrapper != null)
		        unreadMessageBallonWrapper.resetUnreadCount();
        }
	}
}
