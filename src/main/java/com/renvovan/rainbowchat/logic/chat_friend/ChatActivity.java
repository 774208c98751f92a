/*
 * Runs the one-to-one chat screen with a single friend, whose UID comes from the launching intent.
 * The message list is an observable list from the client's messages provider; an observer on it
 * redraws the adapter, scrolls or bumps the unread balloon. Lifecycle methods register and clear
 * observers on the client's data listener in matched pairs: onCreate with onDestroy, and onResume
 * with onPause. initViews must build the adapter, avatar wrapper, voice wrapper and wake lock
 * before onResume runs. Actions from the "more" panel, the title bar and activity results all end
 * in the message helper or wrappers bound to the same friend UID.
 */
package com.renvovan.rainbowchat.logic.chat_friend;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.permission.Acp;
import com.brivetia.terminal20170418.common.utils.permission.AcpListener;
import com.brivetia.terminal20170418.common.utils.permission.AcpOptions;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsToolsPopupWindow;
import com.renvovan.rainbowchat.logic.chat_friend.impl.MoreUIWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.chat_friend.impl.UnreadMessageBallonWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.SendFileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.SendFileProcessor;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceDialog;
import com.renvovan.rainbowchat.logic.chat_friend.utils.AvatarGetWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.IRealTimeVoiceWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.RealTimeVoiceWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VoiceCallOutDialog;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 单聊界面。
 */
public class ChatActivity extends DataLoadableActivity {
	
	/**
	 * Log tag taken from the simple class name.
	 */
	private final static String TAG = ChatActivity.class.getSimpleName();

    /**
     * Obtained in initViews only to create the wake lock below.
     */
    private PowerManager powerManager = null;
    /**
     * Created in initViews, acquired in every onResume and released in every onPause, so it must
     * exist before the first onResume.
     */
    private PowerManager.WakeLock wakeLock = null;

	/** 记住UI中本就持有的变量（用于省略掉之前的findViewById） */
	private ImageView btnBackToFriends = null;
	private ImageView btnSeeMore = null;
	private Button btnSend = null;
	private Button btnSendImage = null;
	private Button btnSendVoice = null;
	private EditText txtMsg = null;
	private TextView viewNickName = null;
	private TextView viewLiveStatus = null;
	private ListView listView = null;

	/** 聊天数据、列表adapter及数据观察者 */
	private ArrayListObservable<ChatMsgEntity> chattingDatas = null;
	/**
	 * Built in initListViewAndAdapter; it reads chattingDatas and the avatars through this
	 * activity's fields.
	 */
	private ChattingListAdapter listAdapter = null;
	/**
	 * Stays null when initToFriend finds no roster entry, which is why deInitToFriend checks it
	 * before removing it.
	 */
	private Observer chattingDatasObserver = null;

	/** 自已及对方的头像包装器 */
	private AvatarGetWrapper avatarGetWrapper = null;

	/** “对方的在线状态”观察者 */
    private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    /** “更多”功能界面的包装器 */
    private MoreUIWrapper moreUIWrapper = null;
    /**
     * Container the "more" panel is placed in; passed to MoreUIWrapper in initChatFunctionsUI.
     */
    private FrameLayout layoutbottomContent = null;

    /**
	 * “更多功能”按钮，以打开“发送图片”、“视频聊天”、“发送文件”等界面！
	 */
	private Button btnOpenPlusFunctions = null;

    /**
     * 气泡未读消息数量包装器。
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

	/** “发送图片”依赖库：菜单 */
	private SendImageWrapper menuWindowForSendPic = null;
    /** “发送语音”对话框 */
    private SendVoiceDialog sendVoiceDialog = null;
    /** 聊天界面根布局 */
    private LinearLayout layoutChattingRoot = null;

	/**与我聊天的用户UID*/
	private String friendUIDForInit = null;
	/**进入聊天窗口后是否立即处理实时语音呼叫请求（配合startupRealTimeVoiceBeCallingTimeForInit判断呼叫是否仍在有效期内）*/
	private boolean startupRealTimeVoiceBeCallingForInit = false;
	/**实时语音呼叫发起的时间，用于判断呼叫是否仍在有效期内*/
	private long startupRealTimeVoiceBeCallingTimeForInit = 0;

    /**
     * 实时语音功能包装器。
     */
    private IRealTimeVoiceWrapper realTimeVoiceWrapper = null;
	/**
	 * Created in initViews after realTimeVoiceWrapper, because it needs that wrapper and its
	 * layout; registered in onResume and cleared in onPause.
	 */
	private Observer realTimeVoiceChatRequestObserver = null;

    /**
     * Registered in onCreate and cleared in onDestroy, so gift notices reach this screen even
     * while it is paused.
     */
    private Observer receivedGiftObserverForCommonUI = new ObserverProvider.ReceivedGiftObserverForCommonUI(this);

    /** 文件状态改变观察者（文件状态改变时，通知UI刷新列表） */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

    /** 视频通话请求观察者 */
    private Observer viodeoChatRequestObserver = new ObserverProvider.ViodeoChatRequestObserver(this);

    /**
     * 礼物小容器
     */
    private GiftsToolsPopupWindow giftsToolsPopupWindow = null;

	/**
	 * Asks for the microphone permission at creation; a grant does nothing further, a denial only
	 * shows a toast, and the screen stays usable either way.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断RECORD_AUDIO录音权限是否被禁止
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.RECORD_AUDIO)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> permissions) {
                Util.ToastUtil.showToast(ChatActivity.this, "尝试访问麦克风权限被禁止");
            }
        });

        // Paired with the null registration in onDestroy.
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(receivedGiftObserverForCommonUI);
        if(this.giftsToolsPopupWindow != null) this.giftsToolsPopupWindow.forParentResume();
    }

    /**
     * Marks this friend as the chat in front, hooks the call, presence and file-status observers,
     * keeps the screen awake and clears this friend's unread count on the main window's notice.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Set back to null in onPause, so the UID is only recorded while this screen is in the
        // foreground.
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(this.friendUIDForInit);

        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(viodeoChatRequestObserver);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(realTimeVoiceChatRequestObserver);

        // 为UI注册实时的好友在线状态改变观察者
        RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);

        // for file opr
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);

        // wake lock
        this.wakeLock.acquire();

        // 清空MainWindow中通知块上的未读数。
        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetChatMessageFlagNum(friendUIDForInit);

        // 恢复对方的在线状态显示
        refreshLiveStatusUIAuto();
    }

    /**
     * Undoes the registrations made in onResume, so requests and file updates are not routed to a
     * hidden screen.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontChattingUserUID(null);

        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);

        // for file opr
        MyApplication.getInstance(this).getBigFileUploadManager().setFileStatusChangedObserver(null);

        // wake lock
        this.wakeLock.release();

        // 隐藏“发送语音”对话框
        if(sendVoiceDialog != null)
            sendVoiceDialog.hide();
    }
	
	/**
	 * Frees avatars, stops any voice call without asking, closes the voice dialog, tells the
	 * adapter, detaches the list observer and clears the gift observer before calling super last.
	 */
	@Override
	protected void onDestroy()
    {
        avatarGetWrapper.releaseAvatarBitmap();

        // 静默停止语音通话
        realTimeVoiceWrapper.stopNoConfirm(true);

        if(sendVoiceDialog != null)
        {
            sendVoiceDialog.dismiss();
        }

        if(listAdapter != null) {
            listAdapter.forParentDestraoy();
        }

        // 释放UI
		this.deInitToFriend(friendUIDForInit);

        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
        if(this.giftsToolsPopupWindow != null) this.giftsToolsPopupWindow.forParentPause();

        super.onDestroy();
    }

    /**
     * 实时语音通话中退出聊天界面时，需要弹出“将结束聊天”的提示哦！
     */
    @Override
    public void finish() {

        if(realTimeVoiceWrapper != null && realTimeVoiceWrapper.isTalking()){
            (new AlertDialog.Builder(this))
                    .setTitle(R.string.general_prompt)
                    .setMessage(getString(R.string.real_time_chat_end_chatting))
                    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            realTimeVoiceWrapper.stopNoConfirm(true);
                            // Calls the superclass finish directly so this override, and its
                            // isTalking check, is not entered again.
                            ChatActivity.super.finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.general_no), null)
                    .show();
        }
        else {
            // No call in progress, so the screen closes at once; the back button in initListeners
            // also goes through this override.
            super.finish();
        }
    }
	
	/**
	 * 从启动本界面的Intent参数中提取数据。
	 */
    @Override
    protected void initDataFromIntent() {

        // Entries 0, 1 and 2 must be a String UID, a Boolean and a Long in that order; a wrong
        // type fails the cast and a null Boolean or Long throws on unboxing.
        ArrayList datasFromIntent = IntentFactory.parseChatIntent(this.getIntent());

        this.friendUIDForInit = (String)datasFromIntent.get(0);
        this.startupRealTimeVoiceBeCallingForInit = ((Boolean)datasFromIntent.get(1));
        this.startupRealTimeVoiceBeCallingTimeForInit = ((Long)datasFromIntent.get(2));
    }

	/**
	 * Step order matters: the adapter must exist before initToFriend refreshes it, and the voice
	 * wrapper before its request observer.
	 */
	@Override
    protected void initViews() {
		
		setContentView(R.layout.chatting_list_view);

        FrameLayout widget_title_bar = (FrameLayout) findViewById(R.id.widget_title_bar);
        // Keys the title bar background to the primary color, so the superclass can set it by that
        // attribute name.
        dynamicAddView(widget_title_bar, "background", R.color.colorPrimary);

        this.txtMsg = (EditText)this.findViewById(R.id.chatting_list_view_msgEdit);
		this.btnSendImage = (Button)this.findViewById(R.id.chatting_list_view_sendImgBtn);
        this.btnSendVoice = (Button)this.findViewById(R.id.chatting_list_view_voiceRecordBtn);
        this.btnSend = (Button)this.findViewById(R.id.chatting_list_view_sendBtn);
		this.btnOpenPlusFunctions = (Button)this.findViewById(R.id.chatting_list_view_plusBtn);
        this.viewNickName = (TextView) this.findViewById(R.id.chatting_list_view_nickNameView);
        this.viewLiveStatus = (TextView) findViewById(R.id.chatting_list_view_liveStatusView);
        this.btnBackToFriends = (ImageView)findViewById(R.id.chatting_list_view_backToFriendsBtn);
        this.btnSeeMore = (ImageView)this.findViewById(R.id.chatting_list_view_seeMoreBtn);
		this.layoutChattingRoot = (LinearLayout)this.findViewById(R.id.chatting_list_view_rootLL);
        this.layoutbottomContent = (FrameLayout)this.findViewById(R.id.chatting_list_view_bottomContentFL);
		this.listView = (ListView)this.findViewById(R.id.chatting_list_view_listView);

		// 单聊消息列表和adapter初始化
		this.initListViewAndAdapter();

		// 自已和对方的头像获取
		avatarGetWrapper = new AvatarGetWrapper(this, friendUIDForInit);
		// The avatar wrapper is ready before initToFriend calls notifyDataSetChanged, which makes
		// the adapter ask for both bitmaps.
		avatarGetWrapper.refreshAvatar(true);

		// 单聊信息所用到的相关UI等初始化
		initToFriend();

        // Must precede the observer below, which takes this wrapper and its layout.
        this.realTimeVoiceWrapper = new RealTimeVoiceWrapper(this);

        // 开始实时语音聊天会话的监听者
        this.realTimeVoiceChatRequestObserver = new ObserverProvider.RealTimeVoiceChatRequestObserver(this, realTimeVoiceWrapper.getLayoutOfRealTimeVoiceOpr(), realTimeVoiceWrapper);


        // 如果当前界面本是可以直接弹出实时语音界面，则？
        if(startupRealTimeVoiceBeCallingForInit)
        {
            // 呼叫请求只在发起后的有效期内才处理
            long sendTime = System.currentTimeMillis() - startupRealTimeVoiceBeCallingTimeForInit;
            // A call older than 26000 ms is treated as expired; for example, opened 30000 ms after
            // the request it shows the timeout dialog, while at 20000 ms it goes to the observer
            // branch.
            if(sendTime > (25 * 1000 + 1000)) {
                // 呼叫已超过有效期（25s，+1s容错），直接提示用户
                (new AlertDialog.Builder(this))
                        .setTitle($$(R.string.general_prompt))
                        .setMessage($$(R.string.real_time_chat_be_request_from_notification_timeout_hint))
                        .setPositiveButton($$(R.string.real_time_chat_be_request_from_notification_timeout_hint_btn)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends a preset text to the friend; the null observer
                                        // means the input box is left untouched.
                                        sendPlainTextMessageImpl($$(R.string.real_time_chat_be_request_from_notification_timeout_hint_message), null);
                                    }
                                })
                        .setNegativeButton($$(R.string.general_cancel), null)
                        .show();
            }
            else
            {
                // notify RealTimeVoiceChatRequestObserver
                if(realTimeVoiceChatRequestObserver != null)
                    this.realTimeVoiceChatRequestObserver.update(null, this.friendUIDForInit);
            }
        }

		// “发送图片”依赖库初始化
        this.menuWindowForSendPic = new SendImageWrapper(this, this.layoutChattingRoot, friendUIDForInit, "0");

        // wake lock
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit while the chat is in front.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		// “更多”功能初始化（在此，动作按钮的UI初始化）
        this.initChatFunctionsUI();

        // queryData and refreshToView are empty here; messages come from the messages provider in
        // initToFriend instead.
        this.setLoadDataOnCreate(false);
    }
	
	/**
	 * Wires the title bar, send, back, image and voice buttons, then hands the "more" panel and
	 * input box wiring to initChatFunctionsLisnter.
	 */
	@Override
    protected void initListeners() {

		// One listener serves the status text, the nickname and the "see more" icon, and each
		// opens a friend info query for this UID.
		View.OnClickListener lisToSeeFriendInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryFriendInfo qfi = new QueryFriendInfo(ChatActivity.this);
                qfi.execute(false, null, friendUIDForInit);
            }
        };
        this.viewLiveStatus.setOnClickListener(lisToSeeFriendInfo);
        this.viewNickName.setOnClickListener(lisToSeeFriendInfo);
		this.btnSeeMore.setOnClickListener(lisToSeeFriendInfo);

        // The send button only shows when the input box has text; see the TextWatcher below.
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendTextMessage();
            }
        });

		this.btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.finish(); // 退出单聊界面
            }
        });

		// Scrolls first so the newest messages stay in view under the picker menu.
		this.btnSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapter.showLastItem(); // 需要先滚到底部
                menuWindowForSendPic.showChoice();
            }
        });

		// The dialog is created on first use and reused after that; onPause hides it and onDestroy
		// dismisses it.
		this.btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapter.showLastItem(); // 需要先滚到底部
                if(sendVoiceDialog == null) {
                    sendVoiceDialog = new SendVoiceDialog(ChatActivity.this, friendUIDForInit, "0");
                }
                sendVoiceDialog.show();
            }
        });

		// “更多”功能（在此，动作按钮的事件监听初始化）
        this.initChatFunctionsLisnter();
	}

	/**
	 * Makes an empty list first if none exists, so the adapter has data before initToFriend swaps
	 * in the provider's list.
	 */
	private void initListViewAndAdapter() {
		if(this.chattingDatas == null)
			this.chattingDatas = new ArrayListObservable<ChatMsgEntity>();

        // Tapping the unread balloon scrolls to the last item; the adapter's onScrollToBottom then
        // sets the count back to zero.
        this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            @Override
            protected void fireOnClickBallon() {
                if(listAdapter != null) {
                    listAdapter.showLastItem();
                }
            }
        };

		this.listAdapter = new ChattingListAdapter(this, listView, friendUIDForInit);
		this.listView.setAdapter(listAdapter);
	}

    /**
     * “更多”功能初始化（在此，动作按钮的UI初始化）。
     */
    private void initChatFunctionsUI() {
        this.moreUIWrapper = new MoreUIWrapper(this, layoutbottomContent) {
            @Override
            protected void fireChatFunctionsAction(int code) {
                switch (code) {
                    // 从相册中选择照片
                    case 1:
                        menuWindowForSendPic.doChoosePhoto();
                        this.hide();
                        break;
                    // 拍照
                    case 2:
                        menuWindowForSendPic.doTakePhoto();
                        this.hide();
                        break;
                    // 实时语音
                    case 3:
                        doRealtimeVoiceChat();
                        this.hide();
                        break;
                    // 视频聊天
                    case 4:
                        doRealtimeVideoChat();
                        this.hide();
                        break;
                    //礼物
                    case 5:
                        ChatActivity.this.doShowGiftsToolsPopupWindow();
                        this.hide();
                        break;
                    case 6:
                        // 选择文件
                        SendFileHelper.openFileChooser(ChatActivity.this);
                        this.hide();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Wires the "+" button, the input box focus and text events and the list touch handler, which
     * together decide whether the keyboard, the "more" panel or neither is shown.
     */
    private void initChatFunctionsLisnter() {
        this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, so the panel and the keyboard do not take the bottom
                // space together.
                ToolKits.hideInputMethod(ChatActivity.this); // 先隐藏输入法

                // Toggles the panel: it opens when hidden and closes when shown.
                moreUIWrapper.auto();

                listAdapter.showLastItem();
            }
        });

        //点击输入框时隐藏“更多”界面
        this.txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapter.showLastItem(); // 打开输入法会导致界面高度缩小，先保证最后一条信息可见
                moreUIWrapper.hide();
            }
        });

        //输入框获得焦点时隐藏“更多”界面
        this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreUIWrapper.hide();
                }
            }
        });

        // The same check runs on all three callbacks, so the button state follows the box after
        // every edit.
        this.txtMsg.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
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
             * 自动切换“发送”和“+”按钮的显示。
             */
            private void autoSwitchSendAndPlusBtn() {
                // 有内容，显示发送按钮
                String txt = txtMsg.getText().toString();
                // Send and "+" share one slot and only one is visible; typing "a" shows send, and
                // deleting back to "" shows "+" again.
                if(txt != null && txt.length()>0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                }
                // 无内容，显示“+”按钮
                else{
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }
        });

        //聊天内容处触屏时，隐藏软键盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Any down, move or up on the list hides the keyboard and the panel; returning false
            // lets the list still scroll and handle item taps.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        //滚动或点击时， 隐藏输入法、事件面板
                        ToolKits.hideInputMethod(ChatActivity.this);
                        moreUIWrapper.hide();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
	 * 创建好友在线状态改变观察者。
	 * 
	 * @return 观察者实例
	 */
	private Observer createFriendsLiveStatusChangeObs() {
		// Built as a field initializer before onCreate, but it reads friendUIDForInit only when an
		// event arrives. Events for other friends are still logged, yet they do not change the
		// status view.
		Observer o = new ObserverProvider.FriendLiveStatusChangeObs() {
			@Override
			protected void fireOnline(String nickName, String friendUid) {
				// 刷新在线状态UI显示
				if(friendUIDForInit != null && friendUIDForInit.equals(friendUid))
					refreshLiveStatusUI(true);

				Log.i(TAG, MessageFormat.format($$(R.string.chat_friend_on_line), nickName));
			}

			@Override
			protected void fireOffline(String nickName, String friendUid) {
				// 刷新在线状态UI显示
				if(friendUIDForInit != null && friendUIDForInit.equals(friendUid))
					refreshLiveStatusUI(false);

				Log.d(TAG, MessageFormat.format($$(R.string.chat_friend_off_line), nickName));
			}
		};
		return o;
	}

    /**
     * Any file status change redraws the whole list rather than a single row.
     */
    private Observer createFileStatusChangedObserver() {
        Observer o = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
            }
        };
        return o;
    }

    /**
     * 发起实时语音聊天（“更多”功能中的动作3）。
     */
    private void doRealtimeVoiceChat() {
        // Looked up before the talking check, but it is only read in the else branch.
        RosterElementEntity friendRee = MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(friendUIDForInit);

        // 当前已经处于正常语音通话中时
        if(realTimeVoiceWrapper != null && realTimeVoiceWrapper.isTalking())
        {
            (new AlertDialog.Builder(this))
                    .setTitle($$(R.string.general_faild))
                    .setMessage($$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source))
                    .setPositiveButton($$(R.string.general_got_it), null)
                    .show();
        }
        else
        {
            // A friend missing from the roster is treated the same as one who is offline.
            if(friendRee == null || !friendRee.isOnline())
            {
                // The toast fills in the nickname currently shown in the title bar.
                WidgetUtils.showToast(ChatActivity.this, MessageFormat.format($$(R.string.general_lover_offline), String.valueOf(viewNickName.getText())), WidgetUtils.ToastType.WARN);
            }
            else
            {
                VoiceCallOutDialog voiceCallOutDialog = new VoiceCallOutDialog(this, friendUIDForInit)
                {
                    @Override
                    protected void fireEndExtra()
                    {
                        // do nothing
                    }

                    @Override
                    protected void fireWhenFriendAccept()
                    {
                        // The local side starts the voice session only after the friend accepts
                        // the outgoing call.
                        realTimeVoiceWrapper.start(true, friendUIDForInit, -1 );
                    }
                };
                voiceCallOutDialog.show();
            }
        }
    }

    /**
     * Uses the same busy and presence checks as doRealtimeVoiceChat, with an early return, then
     * opens the video call-out screen.
     */
    private void doRealtimeVideoChat()
    {
        // 当前已经处于正常语音通话中时
        if(realTimeVoiceWrapper != null && realTimeVoiceWrapper.isTalking())
        {
            (new AlertDialog.Builder(this))
                    .setTitle($$(R.string.general_faild))
                    .setMessage($$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source))
                    .setPositiveButton($$(R.string.general_got_it), null)
                    .show();
            return;
        }
        RosterElementEntity friendRee = MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(friendUIDForInit);
        if(friendRee == null || !friendRee.isOnline()){
            WidgetUtils.showToast(this, MessageFormat.format($$(R.string.general_lover_offline), String.valueOf(viewNickName.getText())), WidgetUtils.ToastType.WARN);
        }
        else{
            startActivity(IntentFactory.createVideoCallOutIntent(this, friendUIDForInit));
        }
    }

    private void doSendTextMessage() {

        // The input box is cleared only when the send succeeds, so failed text stays in the box
        // and can be sent again.
        Observer sucessObs = new Observer() {
            public void update(Observable observable, Object data)
            {
                txtMsg.setText("");
            }
        };

        this.sendPlainTextMessageImpl(sucessObs);
    }


    /**
     * 显示礼物列表窗口.
     *
     */
    public void doShowGiftsToolsPopupWindow() {
        // The window is built once; forParentResume and loadGiftsData run only on that first call,
        // and later calls just show it again.
        if(this.giftsToolsPopupWindow == null) {
            this.giftsToolsPopupWindow = new GiftsToolsPopupWindow(false,this, this.friendUIDForInit);
            this.giftsToolsPopupWindow.forParentResume();

            this.giftsToolsPopupWindow.loadGiftsData();
        }

        // Anchored to the "+" button at the bottom center with no offset.
        this.giftsToolsPopupWindow.showAtLocation(this.btnOpenPlusFunctions, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发送输入框中的文本消息给对方.
     *
     * @param sucessObs
     */
    protected void sendPlainTextMessageImpl(final Observer sucessObs) {
        // Sends whatever is in the input box; an empty box is passed through as an empty string.
        sendPlainTextMessageImpl(this.txtMsg.getText().toString(), sucessObs);
    }

    /**
     * 发送文本消息给对方.
     *
     * @param message 文本内容
     * @param sucessObs
     */
    public void sendPlainTextMessageImpl(final String message, final Observer sucessObs) {
        // Sending is asynchronous; sucessObs, which may be null, is passed on to the message
        // helper.
        MessageHelper.sendPlainTextMessageAsync(ChatActivity.this, friendUIDForInit, message, sucessObs);
    }
	
	/**
	 * 初始化与某个好友聊天所需的专用变量和对象。
	 */
	private void initToFriend() {
        // A friend missing from the roster means this chat can't go on, so confirming the dialog
        // closes the screen; in that case no list observer is set.
        RosterElementEntity friendRee = MyApplication.getInstance(this).getIMClientManager()
                .getRosterProvider().getFriendInfoByUid(friendUIDForInit);
        if(friendRee == null) {
            (new AlertDialog.Builder(this))
                    .setTitle($$(R.string.general_prompt))
                    .setMessage(MessageFormat.format($$(R.string.chat_has_been_not_lover_hint), friendUIDForInit))
                    .setPositiveButton($$(R.string.general_got_it), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChatActivity.this.finish();
                        }
                    })
                    .show();
        }
        else {
            // 给UI赋值
            this.viewNickName.setText(friendRee.getNickname());
            // 设置当前状态——在线状态UI显示
            this.refreshLiveStatusUI(friendRee.isOnline());

            // Refreshes the list on every change. Outgoing messages always scroll to the bottom.
            // Incoming ones scroll only if the last item is visible; otherwise each add increases
            // the unread balloon by one. For example, two messages arriving while the user has
            // scrolled up show a count of 2.
            this.chattingDatasObserver = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    listAdapter.notifyDataSetChanged();

                    Log.e(TAG, "【！A】hello_user_刷新列表listview了！！！！！！！！！！");

                    // A null payload only refreshes the list, with no scrolling and no balloon
                    // update.
                    if(data != null) {
                        ArrayListObservable.UpdateDataToObserver<ChatMsgEntity> udto = (ArrayListObservable.UpdateDataToObserver<ChatMsgEntity>)data;

                        // 是自已发送出去的、则需要滚动到底部
                        if(udto.getExtraData() != null && udto.getExtraData().isOutgoing())
                        {
                            if(listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                        // 收到的新消息
                        else
                        {
                            // 如果当前已经处于底部，则此时有新消息来且要自动滚动到底部
                            if(listAdapter.isLastItemVisible()) {
                                if(listAdapter != null) {
                                    listAdapter.showLastItem();
                                }
                            }
                            // 如果当前已经不是listview底部（用户正拉动到中间某位置），则此时有新消息来时要显示一个未读消息气泡哦
                            else {
                                // 收到新消息，则未读数据+1
                                if(udto != null
                                        && udto.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add
                                        && unreadMessageBallonWrapper != null) {
                                    unreadMessageBallonWrapper.addUnreadCount(1);
                                }
                            }
                        }
                    }
                }
            };

            // 加载聊天信息
            chattingDatas = MyApplication.getInstance(ChatActivity.this).getIMClientManager()
                    .getMessagesProvider().getMessages(ChatActivity.this, friendRee.getUser_uid());
            // Attached after loading, so later changes refresh the adapter; deInitToFriend
            // detaches it from the same list.
            chattingDatas.addObserver(this.chattingDatasObserver);
            // The adapter gets the backing list of the provider's list, so the manual notify is
            // needed to draw it.
            listAdapter.setListData(chattingDatas.getDataList());
            listAdapter.notifyDataSetChanged(); // 数据需要手工引起adapter刷新
            listAdapter.showLastItem(); // 聊天界面显示时就把最后一项消息展示出来
        }
	}
	
	/**
	 * 释放与某个好友聊天所需的专用变量和对象。
	 */
	private void deInitToFriend(String toUid) {
		// Fetches the same friend's list from the provider again and then removes the observer
		// that initToFriend added to it.
		chattingDatas = MyApplication.getInstance(this).getIMClientManager()
            .getMessagesProvider().getMessages(this, toUid);
		// The observer check covers the not-a-friend path in initToFriend, where no observer was
		// ever created.
		if(chattingDatas != null && chattingDatasObserver != null)
			chattingDatas.removeObserver(chattingDatasObserver);
	}

	/**
	 * 根据缓存中状态的来刷新用户的在线状态UI。
	 */
	private void refreshLiveStatusUIAuto() {
		// Used on resume to rebuild the status from cached roster data rather than from events.
		RosterElementEntity friendRee = MyApplication.getInstance(this).getIMClientManager()
            .getRosterProvider().getFriendInfoByUid(friendUIDForInit);

		if(friendRee != null) {
			this.refreshLiveStatusUI(friendRee.isOnline());
		} else {
			// 好友找不到时直接显示为离线
			this.refreshLiveStatusUI(false);
		}
	}

	/**
	 * 刷新用户的在线状态UI。
	 * 
	 * @param online true表示UI表现为“在线”，否则表现为“离线”
	 */
	private void refreshLiveStatusUI(boolean online) {
		// Both the text and its left icon change together, so the two states never mix.
		if (online) {
			this.viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
			com.renvovan.rainbowchat.utils.ToolKits.setDrawLeft(this, R.drawable.sns_friend_list_form_item_status_online_ico2, this.viewLiveStatus);
		} else {
			this.viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
			com.renvovan.rainbowchat.utils.ToolKits.setDrawLeft(this, R.drawable.sns_friend_list_form_item_status_offline_ico2, this.viewLiveStatus);
		}
	}

	/**
	 * Returns no data; setLoadDataOnCreate(false) in initViews turns off the superclass load, and
	 * this screen's data is set up in initToFriend.
	 */
	@Override
    protected DataFromServer queryData(String... pageIndex) {
		return null;
	}

	@Override
    protected void refreshToView(Object dataToView) {
	}

    /**
	 * 处理“发送图片”、礼物选择和文件选择的返回结果。
	 */
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 选择照片 / 拍照
        if(requestCode == SendImageWrapper.REQUEST_CODE_CHOOSE_PHOTO || requestCode == SendImageWrapper.REQUEST_CODE_TAKE_PHOTO) {
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 998) {
            if (this.giftsToolsPopupWindow != null) {
                giftsToolsPopupWindow.forParentAvtivityResult();
            }
        } else if(requestCode == 999){
            // 文件选择
            List<String> files;
            if (data != null) {
                // Reads the chosen paths from the "paths" extra; only the first path is sent, any
                // others are ignored, and an empty or missing list sends nothing and logs nothing.
                files = data.getStringArrayListExtra("paths");
                if (files != null && files.size() > 0) {
                    Log.i(TAG, "【文件选择】选中了发送的文件" + files.get(0));
                    // Sends the file to this friend through a new processor on each result.
                    SendFileProcessor sendFileProcessor = new SendFileProcessor(this, "0", this.friendUIDForInit, files.get(0));
                    sendFileProcessor.doSend();
                }
            } else {
                Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
            }
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }

	/**
	 * Chatting 对话列表用于显示数据的ListAdapter。
	 */
	private class ChattingListAdapter extends ChatListAdapter {

		/**
		 * Passes true as the fourth superclass argument, whose meaning lies in ChatListAdapter.
		 */
		public ChattingListAdapter(Activity context, ListView theListViewBtContact, String tempChatUIDForInit) {
			super(context, theListViewBtContact, tempChatUIDForInit, true);
		}

		@Override
		protected ArrayListObservable<ChatMsgEntity> getChattingDatas() {
			// Reads the activity field on every call, so the list swapped in by initToFriend is
			// seen without resetting the adapter.
			return chattingDatas;
		}

		@Override
		protected Bitmap getLocalAvatarBitmap() {
			return avatarGetWrapper.getLocalAvatarBitmap();
		}

		@Override
		protected Bitmap getFriendAvatarBitmap() {
			return avatarGetWrapper.getFriendAvatarBitmap();
		}

        /**
         * Sends again an image when messageType is 4 and a voice message when it is 6; other types
         * do nothing, and no success observer is given.
         */
        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(final int messageType, final String imageOrVoiceFileName, final String fingerPrint) {
            // 4：图片消息，6：语音消息
            if (messageType == 4) {
                MessageHelper.sendImageMessageAsync((Activity) this.context, friendUIDForInit, imageOrVoiceFileName, fingerPrint, null);
            } else if (messageType == 6) {
                MessageHelper.sendVoiceMessageAsync((Activity) this.context, friendUIDForInit, imageOrVoiceFileName, fingerPrint, null);
            }
        }

        /**
         * Reaching the bottom means the new messages have been seen, so the balloon count goes
         * back to zero.
         */
        @Override
        protected void onScrollToBottom() {
            if(unreadMessageBallonWrapper != null) {
                unreadMessageBallonWrapper.resetUnreadCount();
            }
        }
	}
}
