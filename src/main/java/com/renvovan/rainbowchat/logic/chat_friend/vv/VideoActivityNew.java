/*
 * Runs one voice or video call with a single peer, on top of the SDK's VideoActivity base class.
 * onCreate reads the peer account, call direction and call type from the intent, builds the layout
 * and attaches the remote and local surfaces. It then either answers the call (receiveAction, then
 * audioStart) or places it (requestAction) through p2pController, and registers this activity for
 * SDK events. Those events enter through onReceiveEvent and are handled on the main thread by
 * handler. The toggle button and the two switchTo methods share an ignore flag so that toggles set
 * by code do not send a switch instruction back to the peer. onDestroy closes the call using the
 * current chatType.
 */
package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selsatec.android.AppManager;
import com.selsatec.android.widget.TimerViewWrapper;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.Observer;

import net.x52im.rainbowav.sdk.AccountManager;
import net.x52im.rainbowav.sdk.activity.VideoActivity;
import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

public class VideoActivityNew extends VideoActivity
implements IReceiveEventListener, IVideoActivity
{
	private static final String TAG = VideoActivityNew.class.getSimpleName();
	
	/**
	 * Static, so every instance shares it. onCreate sets it to true, onDestroy sets it to false,
	 * and isChatting() reads it without needing an instance.
	 */
	private static boolean chatting = false;
	
	public static boolean isChatting()
	{
		return chatting;
	}
	
	private Context context=null;
	private boolean mReceive;//是否接收
	private long toAccount;//对方
	
	//1：语音 2：视频
	private int chatType = 0;
	/**
	 * True from onPause until the next onResume. While it is set, onReceiveEvent drops incoming
	 * SDK events instead of posting them to handler.
	 */
	private boolean isBack = false;
	
	//--------------------------------------------------------------------- Screen LockHelper Begin
	private PowerManager powerManager = null;
	/**
	 * Created in initialLayout as a full wake lock. It is acquired in every onResume and released
	 * in every onPause, so the screen stays on only while the call screen is in front; keep those
	 * two calls paired.
	 */
	private PowerManager.WakeLock wakeLock = null;
	//--------------------------------------------------------------------- Screen LockHelper End
	
	//--------------------------------------------------------------------- VideoController Begin
	private BaseEventForVideoChatObserver baseEventForVideoChatObserver = new BaseEventForVideoChatObserver();
	//--------------------------------------------------------------------- VideoController End
	
	private ToggleButton video_room_videoOrOnlyVoiceSwitchBtn = null;
	private Button video_room_exitChattingBtn = null;
	
	private ImageView mCameraSwitchImage;
	/** 当前通话对方的user_uid */
	private String currentChattingUserUid = null;
	
	private TextView video_room_hintView = null;
	private ViewGroup video_room_voiceOnlyHintRL = null;
	private ViewGroup video_room_voiceAndVideoRL = null;
	
	//* true表示忽略掉按钮的监听事件，false则否
	private boolean ignorevideoOrOnlyVoiceSwitchBtnEvent = false;

	//计时
	private TextView viewTimer = null;
	/**
	 * Started in initialLayout and stopped in onDestroy. Its timerChanged callback writes the
	 * elapsed hh:mm:ss text into viewTimer.
	 */
	private TimerViewWrapper timerViewWrapper = null;

	/**
	 * Created during activity construction, so it posts to the main thread's looper; this lets SDK
	 * callbacks touch the UI and call finish() safely. msg.what is the SDK event id, and the
	 * Bundle carries fromAccount as packed in onReceiveEvent; a missing value reads as 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handler.handleMessage|current thread="+Thread.currentThread());
            Bundle data = msg.getData();
            long fromAccount = data.getLong("fromAccount", 0);
            int what = msg.what;
    		// Most cases only log. The two whose log text reports a refused request also close
    		// this screen, and cases 7 and 8 start audio and then set the controller's microphone
    		// and sound flags to false.
    		switch (what) 
			{	
				case -2: // 连接对方失败
				{
					Log.d(TAG, "【VV】与对方连接建立失败，通话结束...");
					break;
				}
				case 18:
				{
					Log.d(TAG, fromAccount+"关闭了语音通话！");
					break;
				}
				case 13:
				{
					Log.d(TAG, fromAccount+"暂停了视频！");
					break;
				}
				case 14:
				{
					Log.d(TAG, fromAccount+"已继续视频！");
					break;
				}
				case 15:
				{
					Log.d(TAG, fromAccount+"关闭了视频通话！");
					break;
				}
				case 10:
				{
					Log.d(TAG, fromAccount+"拒绝了视频请求！");
					VideoActivityNew.this.finish();
				}
				break;
				case 11:
				{
					Log.d(TAG, fromAccount+"拒绝了语音请求！");
					VideoActivityNew.this.finish();
				}
				break;
				case 29:
				{
					Log.d(TAG, fromAccount+"已切换到语音通话！");
				}
				break;
				case 30:
				{
					Log.d(TAG, fromAccount+"已切换到视频通话！");
				}
				break;
				case 7:
				{
					// Only case 7 guards against a missing controller; it returns before
					// audioStart and the flag writes.
					if(myController == null)
					{
						Log.e(TAG, "》myController为Null？？");
						return;
					}
					
					VideoActivityNew.this.audioStart();
					myController.mMicphone = false;
					myController.mSound = false;
				}
				break;
				case 8:
				{
					VideoActivityNew.this.audioStart();
					myController.mMicphone = false;
					myController.mSound = false;
				}
				break;
				default:
					break;
			}
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		chatting = true;
		
		// Window flags must be set before setContentView, which initialLayout calls below; the
		// hardware-acceleration flag is only set on API level 11 or later.
		if (Build.VERSION.SDK_INT >= 11) {  
			//添加标志的代码可以添加到setContentView（）之前  
			super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} 
		
		context = this.getApplicationContext();
		    
		// Must run before initialLayout, because the layout looks up the peer's nickname through
		// currentChattingUserUid, which this call derives from toAccount.
		initDataFromIntent();
		
		initialLayout();
		// The surfaces are attached only after setContentView, so that R.id.surface_remote and
		// R.id.surface_local resolve to views.
		initGLSurfaceView(R.id.surface_remote);
		initLocalSurfaceView(R.id.surface_local);
		
		// The camera-switch image is made visible only when the device reports two or more
		// cameras; otherwise it keeps the visibility from the layout.
		if (Camera.getNumberOfCameras() > 1 ) {
			mCameraSwitchImage.setVisibility(View.VISIBLE);
		}
		
		//obtain vcamera in control
		if(myController == null)
		{
			Log.e(TAG, "【VV】myController is null");
			finish();
			return;
		}
		
		// The camera comes from the controller. A null result aborts the screen before any request
		// or answer is sent to the peer.
		myCamera = myController.getVcCamera();
		if(myCamera == null)
		{
			Log.e(TAG, "【VV】Create video failed because camera open failed.");
			finish();
			return;
		}
		
		int dwError;
		// The "receive" extra picks the direction. When answering, receiveAction is sent and local
		// audio starts at once. When calling, requestAction is sent and the controller's
		// microphone and sound flags are set to true.
		if (mReceive) {
			dwError = p2pController.receiveAction(AccountManager.myAccount, toAccount, NetworkUtil.getApn(this), chatType, 0);
			if(!audioStart()){
				Util.ToastUtil.showToast(this, "audioStart fail!");
				finish();
			}
		} else {
			dwError = p2pController.requestAction(AccountManager.myAccount, toAccount, NetworkUtil.getApn(this), chatType);
			myController.mMicphone = true;
			myController.mSound = true;
		}
		
		// A non-zero code from either action shows that code in a toast and closes the screen
		// before the event listener is registered.
		if (dwError != 0) {
			Util.ToastUtil.showToast(this, "request or receive fail,errorCode=" + dwError);
			Log.e(TAG, "action fail, chatType="+chatType);
			finish();
			return;
		}
		
		//设置回调
		p2pController.registryRequestEventListener(this);
		
		//register orientation
		registerOrientationListener();
		
		Log.d(TAG, "VideoChatActivity.onCreate...");
	}

	/**
	 * 根据Intent参数获得本界面所需的参数信息和数据信息.
	 */
	protected void initDataFromIntent()
	{
		// Defaults: a missing "receive" extra means answering, a missing "toAccount" gives 0, and
		// a missing "type" gives 0, which fails the type check below.
		mReceive = super.getIntent().getBooleanExtra("receive", true);
		toAccount = super.getIntent().getLongExtra("toAccount", 0);
	    chatType = super.getIntent().getIntExtra("type", 0);
	    
	    // For example, toAccount 12345 becomes the uid string "12345", which is used for every
	    // roster lookup in this class.
	    currentChattingUserUid = toAccount+"";

		Log.d(TAG, "【VV】@@@ myAccount="+AccountManager.myAccount+",toAccount="+toAccount+",mReceive="+mReceive+",chatType="+chatType);

	    //检查语音通话类型是否有效
		if(chatType!=2 && chatType!=1)
	    {
	    	Util.ToastUtil.showToast(this, "无效的通话方式");
	    	// 立即关闭本界面
	    	finish();
	        return;
	    }
	}
	
	/**
	 * 本界面layout定义和初始化.
	 */
	private void initialLayout()
	{
		setContentView(R.layout.video_room);
		
		// 获得对方昵称
		RosterElementEntity friendInfo = MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(currentChattingUserUid);
		// Falls back to the uid when the roster has no entry; for example, unknown peer 12345 puts
		// "12345" into the video_call_title pattern.
		String nickName = (friendInfo != null) ? friendInfo.getNickname() : currentChattingUserUid;
		setTitle(MessageFormat.format(getString(R.string.video_call_title), nickName));
		// 中间的计时器
		viewTimer = (TextView) findViewById(R.id.video_room_timerView);
		timerViewWrapper = new TimerViewWrapper(this)
		{
			@Override
			protected void timerChanged(String hh_mm_ssStr) {
				viewTimer.setText(hh_mm_ssStr);
			}
		};
		timerViewWrapper.start();// 启动计时器
		
		//按钮（视频和仅语音切换按钮）
		video_room_videoOrOnlyVoiceSwitchBtn = (ToggleButton) findViewById(R.id.video_room_videoOrOnlyVoiceSwitchBtn);
		//按钮（退出通话按钮）
		video_room_exitChattingBtn = (Button) findViewById(R.id.video_room_exitChattingBtn);
		//顶部的说明文字区域
		video_room_hintView = (TextView) findViewById(R.id.video_room_hintView);
		//仅语音时的说明文字区域
		video_room_voiceOnlyHintRL = (ViewGroup) findViewById(R.id.video_room_voiceOnlyHintRL);
		//语音和视频时的说明文字区域
		video_room_voiceAndVideoRL = (ViewGroup) findViewById(R.id.video_room_voiceAndVideoRL);

		mCameraSwitchImage = (ImageView) findViewById(R.id.image_switch_camera);
		
		// Must come after the findViewById calls above, since the listeners are attached to those
		// views.
		initOtherListeners();
		initToFriend(this, MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(currentChattingUserUid));
		
		// 电源管理(让屏幕在整个通话过程中保持常亮)
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume acquires it.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	}

	/**
	 * 本界面中所有事件监听器代码初始化在此.
	 */
	private void initOtherListeners()
	{
		// The exit button goes through the confirmation dialog rather than ending the call
		// directly.
		video_room_exitChattingBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exitChatting();
			}});
		
		//「视频与仅语音」切换按钮：由用户操作触发时向对方发送切换指令，由代码设置时可通过标志忽略本次事件
		video_room_videoOrOnlyVoiceSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A set flag means switchToVoiceOnly or switchToVoiceAndVideo called setChecked on
				// a peer's instruction. This event consumes the flag, resetting it to false, and
				// sends nothing to the peer.
				if(ignorevideoOrOnlyVoiceSwitchBtnEvent)
					ignorevideoOrOnlyVoiceSwitchBtnEvent = false;
				else
				{
					final RosterElementEntity friendERR =
						MyApplication.getInstance(VideoActivityNew.this).getIMClientManager().getRosterProvider().getFriendInfoByUid(
								currentChattingUserUid);

					//如果视频和仅语音开关按钮处于ON状态，就发送切换到音频的开关交互数据，反之切换到视频
					if(isChecked)
					{
						// Checked means voice only. The instruction is sent in doInBackground, off
						// the main thread, and onPostExecute runs back on the main thread. There
						// it warns on a non-zero code but switches locally whatever the result.
						new AsyncTask<Object, Integer, Integer>(){
							@Override
							protected Integer doInBackground(Object... params) {
								// friendERR is looked up once, at the moment the toggle fires, and
								// the background task and the failure toast both use it.
								return MessageHelper.sendVideoAndVoice$SwitchToVoiceOnly_from$a(VideoActivityNew.this, friendERR.getUser_uid(),
										MyApplication.getInstance(VideoActivityNew.this).getIMClientManager().getLocalUserInfo().getUser_uid());
							}

							@Override
							protected void onPostExecute(Integer code) {
								if(code != 0)
									WidgetUtils.showToast(VideoActivityNew.this,
											MessageFormat.format(VideoActivityNew.this.getString(R.string.video_call_send_voice_instruct_failure), friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail())
									, WidgetUtils.ToastType.WARN);
								
								//切换到仅语音模式
								switchToVoiceOnly(false);
							}
						}.execute();
					}
					else
					{
						// Unchecked means back to video and voice, using the same send-then-switch
						// pattern as the voice-only branch.
						new AsyncTask<Object, Integer, Integer>(){
							@Override
							protected Integer doInBackground(Object... params) {
								return MessageHelper.sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(VideoActivityNew.this, friendERR.getUser_uid(),
										MyApplication.getInstance(VideoActivityNew.this).getIMClientManager().getLocalUserInfo().getUser_uid());
							}

							@Override
							protected void onPostExecute(Integer code) {
								if(code != 0)
									WidgetUtils.showToast(VideoActivityNew.this,
											MessageFormat.format(VideoActivityNew.this.getString(R.string.video_call_send_voice_video_instruct_failure), friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail())
									, WidgetUtils.ToastType.WARN);
								
								//切换到语音和视频
								switchToVoiceAndVideo(false);
							}
						}.execute();
					}
				}
			}});

		mCameraSwitchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchCamera();
			}
		});
	}
	
	/**
	 * With a roster entry, installs a live-status observer through the static
	 * RosterElementEntity.setLiveStatusChangeObs; the observer logs the peer's online or offline
	 * text. With null, it only shows a warning toast. The activity is passed in for string
	 * lookups.
	 */
	public static void initToFriend(Activity ac, RosterElementEntity newUser)
	{
		if(newUser != null)
		{
			Observer liveStatusChangeObs =
				new ObserverProvider.FriendLiveStatusChangeObs(){
					@Override
					protected void fireOnline(String nickName, String friendUid) {
						Log.d(TAG, MessageFormat.format(ac.getString(R.string.chat_friend_on_line), nickName));
						this.fireExtra(true, nickName, friendUid);
					}
		
					@Override
					protected void fireOffline(String nickName, String friendUid) {
						Log.d(TAG, MessageFormat.format(ac.getString(R.string.chat_friend_off_line), nickName));
						this.fireExtra(false, nickName, friendUid);
					}
			
					private void fireExtra(boolean isOnline, String nickName, String friendUid)
					{
						if(friendUid != null && friendUid.equals(newUser.getUser_uid()))
						{}
					}
				};
				
			//设置、监听联系人的在离线状态变化事件
			RosterElementEntity.setLiveStatusChangeObs(liveStatusChangeObs);
		}
		else
			WidgetUtils.showToast(ac, ac.getString(R.string.chat_init_to_friend_data_empty), WidgetUtils.ToastType.WARN);
	}
	
	public boolean isVideoAndVoiceChatting()
	{
		// The checked state means voice only, so an unchecked button means video and voice.
		return !video_room_videoOrOnlyVoiceSwitchBtn.isChecked();
	}
	
	@Override
	public void switchToVoiceAndVideo(boolean ignorevideoOrOnlyVoiceSwitchBtnEvent)
	{
		// true when called for a peer's instruction. The field is stored before setChecked(false)
		// below, so the listener swallows the change event that setChecked triggers. The toggle's
		// own onPostExecute passes false because the button already shows the new state.
		this.ignorevideoOrOnlyVoiceSwitchBtnEvent = ignorevideoOrOnlyVoiceSwitchBtnEvent;
		
		{
			localSurfaceView.setVisibility(View.VISIBLE);
			
			//切换到视频模式
			switchModel(true);
			
			//** 底部的文字提示
			showHint(getString(R.string.video_call_common_hint), false);
			//* 中间的图标hint
			video_room_voiceOnlyHintRL.setVisibility(View.GONE);
			video_room_voiceAndVideoRL.setVisibility(View.VISIBLE);
			
			//由代码同步按钮的开关状态（此时监听器会忽略该事件）
			if(ignorevideoOrOnlyVoiceSwitchBtnEvent)
				video_room_videoOrOnlyVoiceSwitchBtn.setChecked(false);
		}
	}
	
	@Override
	public void switchToVoiceOnly(boolean ignorevideoOrOnlyVoiceSwitchBtnEvent)
	{
		// Same flag handling as switchToVoiceAndVideo. The flag also picks the hint text: true
		// shows video_call_voice_video_close, and false shows video_call_voice_running.
		this.ignorevideoOrOnlyVoiceSwitchBtnEvent = ignorevideoOrOnlyVoiceSwitchBtnEvent;

		{
			localSurfaceView.setVisibility(View.GONE);
			
			//切换到语音模式
			switchModel(false);
			
			//** 底部的文字提示
			showHint(getString(ignorevideoOrOnlyVoiceSwitchBtnEvent?R.string.video_call_voice_video_close:R.string.video_call_voice_running), false);
			//* 中间的图标hint
			video_room_voiceOnlyHintRL.setVisibility(View.VISIBLE);
			video_room_voiceAndVideoRL.setVisibility(View.GONE);
			
			//由代码同步按钮的开关状态（此时监听器会忽略该事件）
			if(ignorevideoOrOnlyVoiceSwitchBtnEvent)
				video_room_videoOrOnlyVoiceSwitchBtn.setChecked(true);
		}
	}
	
	//* 本地切换通话模式
	private void switchModel(boolean videoAndVoice)
	{
		// Keeps chatType in step with the controller's mode so that onDestroy closes the call with
		// the right type: video gives 2 and voice gives 1.
		if (videoAndVoice) {
			myController.switchVideoChat(toAccount);
			chatType = 2;
		} else {
			myController.switchAudioChat(toAccount);
			chatType = 1;
		}
	}
	
	@Override
	public void showHint(String hintText, boolean playAudioPrompt)
	{
		// This overload never shows a toast; it only sets the hint text and optionally plays the
		// prompt.
		showHint(hintText, false, playAudioPrompt);
	}
	
	/**
	 * Always replaces the hint text; the toast and the end prompt sound are each optional.
	 */
	public void showHint(String hintText, boolean andShowToast, boolean playAudioPrompt)
	{
		this.video_room_hintView.setText(hintText);
		
		if(andShowToast)
			WidgetUtils.showToast(this, hintText, WidgetUtils.ToastType.INFO);
		
		if(playAudioPrompt)
		{
			// 播放提示音
			PromtHelper.playendPromt(this);
		}
	}
	
	
	/**
	 * Used by both the exit button and the back key. Only the positive button ends the call;
	 * cancel just dismisses the dialog.
	 */
	public void exitChatting()
	{
		//提示消息处理
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.general_prompt))
			.setMessage(getResources().getString(R.string.video_call_exit_talking_confirm))
			.setPositiveButton(getResources().getString(R.string.general_ok), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							exitChattingNoConfirm();
						}
					}
			)
			.setNegativeButton(getResources().getString(R.string.general_cancel), null).show();
	}
	
	public void exitChattingNoConfirm()
	{
		try
		{
			final RosterElementEntity friendERR =
				MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(
						currentChattingUserUid);

			// 向对方发送结束通话指令
			int code = MessageHelper.sendVideoAndVoice$EndChatting_from$a(this, friendERR.getUser_uid(),
					MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid());
			// The end instruction is sent synchronously on the calling thread, unlike the toggle
			// instructions. A failure only shows a warning, and finish() runs in both cases.
			if(code != 0)
			{
				WidgetUtils.showToast(this, MessageFormat.format(this.getString(R.string.video_call_send_exit_instruct_failure), friendERR.getNickname(), friendERR.getUser_uid(), friendERR.getUser_mail()), WidgetUtils.ToastType.WARN);
			}
			else
			{
				WidgetUtils.showToast(this, MessageFormat.format(this.getString(R.string.video_call_send_exit_instruct), friendERR.getNickname()), WidgetUtils.ToastType.OK);

				// 播放通话结束提示音
				PromtHelper.playendPromt(this);
			}
			
			finish();
		}
		catch (Exception e)
		{
			// Any exception thrown from the lookup or the send lands here; it shows the message
			// and skips finish(), so the call screen stays open.
			WidgetUtils.showToast(this, e.getMessage(), WidgetUtils.ToastType.WARN);
		}

	}
	
	@Override
	public void onBackPressed()
	{
		// The back key never closes the screen directly; it always asks for confirmation first.
		exitChatting();
	}
	
	@Override
	protected void onResume()
	{
		// Cleared before super.onResume so that SDK events start being posted to handler again.
		isBack = false;
		//register orientation
		startOrientationListener();
		super.onResume();
		
		// Registers the observer and this activity with the IM client manager. onPause sets both
		// back to null, so they point at this screen only while it is in front.
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setBaseEventForVideoChatObserver(this.baseEventForVideoChatObserver);
		
		MyApplication.getInstance(this).getIMClientManager().setCurrentVideoChattingActivity(VideoActivityNew.this);
		
		// 启用屏幕常亮锁
		wakeLock.acquire();
	}
	
	@Override
	protected void onPause()
	{
		// Set first so that events arriving while paused are dropped.
		isBack = true;
		super.onPause();
		
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setBaseEventForVideoChatObserver(null);
		
		MyApplication.getInstance(this).getIMClientManager().setCurrentVideoChattingActivity(null);
		
		// 释放屏幕常亮锁
		wakeLock.release();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "VideoChatActivity.onDestroy begin");
		// Unregisters before closing so that no further events reach a finishing activity. The
		// close uses chatType: 2 or 1 sends the matching closeAction, and any other value sends
		// none.
		if(p2pController != null)
		{
			//移除 回调
			p2pController.unRegistryRequestEventListener(this);
			
			{
				if (this.chatType == 2) 
				{
					p2pController.closeAction(AccountManager.myAccount, toAccount, 2);
				} 
				else if (this.chatType == 1) 
				{
					p2pController.closeAction(AccountManager.myAccount, toAccount, 1);
				}
			}
		}
		
		// release() comes from the base class and runs whether or not a controller existed.
		release();
		
		//--------------------------------------------------------------------------
		chatting = false;
		
		timerViewWrapper.stop();
		super.onDestroy();
		Log.d(TAG, "VideoChatActivity.onDestroy end");

		// Pairs with the addActivity call at the start of onCreate.
		AppManager.getAppManager().removeActivity(this);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

	@Override
	public void onReceiveEvent(int eventId, long fromAccount, byte[] detail) {
		// Events that arrive while isBack is set are discarded, not queued for later.
		if(!isBack) {
			Message msg = new Message();
			msg.what = eventId;
			Bundle bundle = new Bundle();
			bundle.putLong("fromAccount", fromAccount);
			bundle.putByteArray("detail", detail);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void switchCamera() {
		Runnable r = new SwitchCameraRunnable(R.id.surface_local);
		// run() is called directly, so the camera switch happens synchronously on the caller's
		// thread rather than on a new thread.
		r.run();
	}

	//--------------------------------------------------------------------- VideoController Begin
	public class BaseEventForVideoChatObserver
	{
		/**
		 * Receives the IM base-event callbacks only while onResume has registered this observer; a
		 * link close is passed to forNetBreak.
		 */
		public void onChatLinkCloseMessage_atVideoChatting(int dwErrorCode)
		{
			forNetBreak();
		}
		
        /**
         * Only logs the error code at error level.
         */
        public void onChatLoginMessage_atVideoChatting(int dwErrorCode)
        {
        	Log.e("【VV】********VideoActivity*********", "OnAnyChatLoginMessage(dwErrorCode="+dwErrorCode+")");
        }
        
        /**
         * Only logs the user count and room id at error level.
         */
        public void onChatOnlineUserMessage_atVideoChatting(int dwUserNum, int dwRoomId)
        {
        	Log.e("【VV】********VideoActivity*********", "OnAnyChatOnlineUserMessage("+dwUserNum+",dwRoomId="+dwRoomId+")");
        }
        
        private void forNetBreak()
        {
        }
	}
	//--------------------------------------------------------------------- VideoController End
	
}
