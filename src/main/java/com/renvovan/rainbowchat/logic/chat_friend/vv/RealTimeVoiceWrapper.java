/*
 * Drives one real-time voice call inside a chat screen. start places or answers the call through
 * the shared P2P controller, shows the in-call panel and timer, and registers this object for P2P
 * events along with a login listener. Events arrive in onReceiveEvent and are reposted to handler,
 * which starts audio when the peer accepts and tears the call down on event 18. Ending goes
 * through stop (asks first), stopNoConfirm or the end button, and all of them meet in stopImpl,
 * which undoes what start set up.
 */
package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selsatec.android.widget.TimerViewWrapper;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.brivetia.terminal20170418.common.utils.Util;
import com.vc.core.P2PController;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;

import droid.app.hp.work.R;

import java.text.MessageFormat;

import net.x52im.rainbowav.sdk.AccountManager;
import net.x52im.rainbowav.sdk.iface.ILoginEventListener;
import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

/**
 * 实时语音通话包装器。
 *
 */
public class RealTimeVoiceWrapper extends VoiceAloneProvider implements IReceiveEventListener, IRealTimeVoiceWrapper {

	private final static String TAG = RealTimeVoiceWrapper.class.getSimpleName();

	private boolean mReceive;
	private long toAccount;
	private int chatType = 1;
	/**
	 * Static, so isTalkingImpl can be queried without an instance and LoginEventImpl reads the
	 * same value; set true only after a successful request or receive in start, and cleared in
	 * stopImpl.
	 */
	private static boolean talking = false;

	private TextView viewTimer = null;
	private ViewGroup layoutOfRealTimeVoiceOpr = null;//正在进行（发起/接听）中的界面
	private Button btnEndRealTimeVoice = null;

	private TimerViewWrapper timerViewWrapper = null;
	private LoginEventImpl loginEventImpl = null;

	/**
	 * The views must exist in parentActivity's current layout, because initViews looks them up by
	 * id and initListeners dereferences the end button.
	 */
	public RealTimeVoiceWrapper(Activity parentActivity)
	{
		super(parentActivity);

		loginEventImpl = new LoginEventImpl();

        initViews();
        initListeners();
	}

	private void initViews()
    {
        viewTimer = parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_timerView);
        layoutOfRealTimeVoiceOpr = parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_opr_sublayout);
        btnEndRealTimeVoice = parentActivity.findViewById(R.id.chatting_list_view_realtime_voice_endBtn);

        // timerChanged receives the formatted elapsed time and writes it into viewTimer; the timer
        // is started in start and stopped in stopImpl.
        timerViewWrapper = new TimerViewWrapper(parentActivity)
        {
            @Override
            protected void timerChanged(String hh_mm_ssStr)
            {
                viewTimer.setText(hh_mm_ssStr);
            }
        };
    }

	private void initListeners()
    {
        // Passing true makes the close action go to the peer once the user confirms the dialog.
        btnEndRealTimeVoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stop(true);// 手动发起语音通话结束
            }
        });
    }

	@Override
	public void start(boolean mReceive, String friendUid, int anychat_user_id)
	{
		this.mReceive = mReceive;
		// Throws NumberFormatException if friendUid is not a decimal long, before any call setup
		// happens.
		this.toAccount = Long.parseLong(friendUid);

		init();
		
		int result = 0;
		// The answering side starts audio at once; the calling side sets the inherited
		// controller's mic and sound flags here and waits for event 8 in handler to start audio.
		if(mReceive)
		{
			result = VVP2PProvider.getInstance(parentActivity).getP2PController().receiveAction(AccountManager.myAccount, 
					toAccount, NetworkUtil.getApn(parentActivity), chatType, 0);

			if(!audioStart())
				Util.ToastUtil.showToast(parentActivity, "audioStart fail!");
		}
		else
		{
			result = VVP2PProvider.getInstance(parentActivity).getP2PController().requestAction(AccountManager.myAccount, 
					toAccount, NetworkUtil.getApn(parentActivity), chatType);
			myController.mMicphone = true;
			myController.mSound = true;
		}

		// A non-zero code from requestAction or receiveAction aborts: the inherited release runs
		// and no panel, timer or listener is set up, so talking stays false and stop and
		// stopNoConfirm do nothing.
		if(result != 0)
		{
			Log.e(TAG, "Request or receive fail,errorCode=" + result);
			Log.e(TAG, "action fail, chatType=" + chatType);
			release();
			return;
		}

		talking = true;
		layoutOfRealTimeVoiceOpr.setVisibility(View.VISIBLE);
		timerViewWrapper.start();
		
		// Listeners are registered last and only on success; stopImpl clears the login listener
		// and unregisters this object.
		P2PController.getInstance().setLoginEventListener(loginEventImpl);
		VVP2PProvider.getInstance(parentActivity).getP2PController()
		.registryRequestEventListener(this);
	}
	
	// 确认后结束此次语音通话，needSendCloseAction-是否向对方发送结束指令
	@Override
	public void stop(final boolean needSendCloseAction)
	{
		// With no active call no dialog is shown and nothing is stopped.
		if(isTalking())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setTitle(parentActivity.getString(R.string.general_prompt))
					.setMessage(parentActivity.getString(R.string.real_time_chat_end_chatting))
					.setPositiveButton(R.string.general_yes,
							(dialogInterface, i) -> stopNoConfirm(needSendCloseAction)).
					setNegativeButton(parentActivity.getString(R.string.general_no), null).show();
		}
	}

	@Override
	public void stopNoConfirm(boolean needSendCloseAction) {
		// stopImpl clears talking, so a second call for the same session does nothing.
		if(isTalking()) {
			stopImpl(needSendCloseAction);
		}
	}

	/**
	 * isManual carries the caller's needSendCloseAction: only when true is closeAction sent to
	 * toAccount; the event-18 path in handler passes false.
	 */
	private void stopImpl(boolean isManual) {
		Log.d(TAG, "RealTimeVoiceWrapper.stop begin");

		layoutOfRealTimeVoiceOpr.setVisibility(View.GONE);
		P2PController.getInstance().setLoginEventListener(null);

		if(isManual) {
			VVP2PProvider.getInstance(parentActivity).getP2PController().closeAction(AccountManager.myAccount, toAccount, 1);
		}

		if(VVP2PProvider.getInstance(parentActivity).getP2PController() != null) {
			VVP2PProvider.getInstance(parentActivity).getP2PController().unRegistryRequestEventListener(this);
		}

		release();

		talking = false;

		timerViewWrapper.stop();

		Log.d(TAG, "RealTimeVoiceWrapper.stop end");
    }

	@Override
	public boolean isTalking()
	{
		return isTalkingImpl();
	}
	
	public static boolean isTalkingImpl()
	{
		return talking;
	}

	@Override
	public ViewGroup getLayoutOfRealTimeVoiceOpr() {
		return layoutOfRealTimeVoiceOpr;
	}

	@Override
	public void onReceiveEvent(int eventId, long fromAccount, byte[] detail) {
		// The event is copied into a Message and posted to handler instead of being handled here,
		// so the work runs on the thread of the Looper that handler is bound to.
		Message msg = new Message();
		msg.what = eventId;
		Bundle bundle = new Bundle();
		bundle.putLong("fromAccount", fromAccount);
		bundle.putByteArray("detail", detail);
		msg.setData(bundle);
		handler.sendMessage(msg);

	}
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this wrapper.
	 */
	private Handler handler = new Handler(){
		@Override
		
		public void handleMessage(Message msg)
		{

			Log.d(TAG, "handler.handleMessage" + "|current thread=" + Thread.currentThread());
			long fromAccount = msg.getData().getLong("fromAccount", 0);
			switch (msg.what) {
			// The peer accepted the outgoing request: audio starts now and the mic and sound flags
			// set in start are cleared.
			case 8:
				audioStart();
				myController.mMicphone = false;
				myController.mSound = false;
				Log.d(TAG, "DEBUG：" + fromAccount + "接受了请求，语音通话中...");
				break;
			case 29:
				Log.d(TAG, fromAccount + "已切换到语音通话！");
				break;
			case -2:
				Log.d(TAG, "DEBUG: 与对方p2p连接失败!");
				break;
			case 20:
				Log.d(TAG, "Promt: P2P is ok, enjoy it.");
				break;
			// Shows a prompt with the friend's roster nickname plus a space, or an empty string if
			// the uid is not in the roster, then calls stopImpl(false) so no close action is sent
			// back.
			case 18:
				RosterElementEntity ree = MyApplication.getInstance(parentActivity)
						.getIMClientManager().getRosterProvider().getFriendInfoByUid(fromAccount + "");
				String nickNameMSG = ree != null ? (ree.getNickname() + " ") : "";
				String msgContent = MessageFormat.format(parentActivity.getString(R.string.real_time_chat_has_been_end), nickNameMSG);
				WidgetUtils.showToast(parentActivity, msgContent, WidgetUtils.ToastType.INFO);

				stopImpl(false);
				break;
			}
			
		}
	};
	
	/**
	 * Installed on P2PController only while a call is active; on a successful background re-login
	 * it updates AccountManager.myAccount and, if still talking, runs a network-support check.
	 */
	private class LoginEventImpl implements ILoginEventListener {

		@Override
		public void onLoginSucc(long fromAccount, byte[] detail) {
			Log.i(TAG, "【VV1_for_RealtimeVoice】上报服务器成功（后台登陆重试）.");
			AccountManager.myAccount = fromAccount;

			if(isTalkingImpl()) {
				NetworkUtil.isNetSupport(parentActivity);
			}
		}

		@Override
		public void onLoginFail(long fromAccount, byte[] detail) {
			Log.e(TAG, "【VV1_for_RealtimeVoice】上报服务器失败（后台登陆重试）!");
		}

	}

}
