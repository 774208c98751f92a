package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.ToolKits;
import com.selsatec.android.DelayedHandler;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.WidgetUtils;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;

/**
 * 发起视频聊天请求的等待界面：发出请求（IM typeu 17）后等待对方应答，对方接受后进入视频聊天界面，
 * 拒绝、取消或30秒无应答时关闭（取消和超时时通知对方，typeu 18）.
 */
public class VideoCallOutActivity extends ActivityRoot
{
	private final static String TAG = VideoCallOutActivity.class.getSimpleName();

	/** 视频聊天的通话类型（音视频SDK的chatType） */
	private final static int CHAT_TYPE_VIDEO = 2;

	private String friendUid = null;
	private String friendNickName = null;
	private MediaPlayer promtMp = null;
	private NewVVReceiveEventListener newVVReceiveEventListener = null;

	/** 对方的应答：1 接受，0 拒绝 */
	private Observer videoCallOutObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			// data is an Integer response code. Any value other than 1 is handled as a refusal.
			int responseCode = (Integer)data;
			if(responseCode == 1)
			{
				VVP2PProvider.startAVChat(VideoCallOutActivity.this, CHAT_TYPE_VIDEO, Long.parseLong(friendUid), friendNickName);
				// The peer answered, so there is no request left to abort.
				finishImpl(false);
			}
			else
			{
				PromtHelper.playendPromt(VideoCallOutActivity.this);
				WidgetUtils.showToast(VideoCallOutActivity.this, getString(R.string.real_time_chat_request_be_refused), WidgetUtils.ToastType.INFO);
				finishImpl(false);
			}
		}
	};

	/**
	 * On timeout this side gives up and tells the peer the request is withdrawn.
	 */
	private DelayedHandler delayedHandler = new DelayedHandler(VoiceCallOutDialog.DEFAULT_CALLING_TIMEOUT)
	{
		@Override
		protected void fireRun()
		{
			WidgetUtils.showToastLong(VideoCallOutActivity.this, getString(R.string.real_time_chat_request_timeout), WidgetUtils.ToastType.WARN);
			finishImpl(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// friendUid must be numeric, because an accept passes it through Long.parseLong.
		friendUid = IntentFactory.parseVideoCallOutIntent(getIntent());
		RosterElementEntity friend = MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(friendUid);
		friendNickName = friend != null ? friend.getNickname() : friendUid;

		setContentView(R.layout.chatting_real_time_voice_request_out_dialog);
		((TextView)findViewById(R.id.chatting_real_time_voice_request_out_dialog_nickNameView)).setText(friendNickName);
		final ImageView viewAvatar = (ImageView)findViewById(R.id.chatting_real_time_voice_request_out_dialog_target_avatarView);
		new ShowUserAvatar(this, friendUid, viewAvatar, false, 120, 120)
		{
			@Override
			protected void avatarUpdate(Bitmap cachedAvatar)
			{
				viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(cachedAvatar, 10));
			}
		}.showCahedAvatar();
		findViewById(R.id.chatting_real_time_voice_request_out_dialog_end_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishImpl(true);
			}
		});

		// The listener is registered before the request is sent and removed in finishImpl. It
		// ignores events until onResume clears its back flag.
		newVVReceiveEventListener = new NewVVReceiveEventListener(this);
		VVP2PProvider.getInstance(this).getP2PController().registryRequestEventListener(newVVReceiveEventListener);
		promtMp = PromtHelper.calling2Promt(this);

		final String myUid = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
		// The request is sent off the UI thread. A non-zero code means it failed, and the screen
		// closes without an abort because the peer never got a request.
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				return MessageHelper.sendVideoAndVoiceRequest$Requestting_from$a(VideoCallOutActivity.this, friendUid, myUid);
			}

			@Override
			protected void onPostExecute(Integer code)
			{
				if(code != 0)
				{
					WidgetUtils.showToast(VideoCallOutActivity.this, getString(R.string.real_time_chat_request_send_faild), WidgetUtils.ToastType.WARN);
					finishImpl(false);
				}
			}
		}.execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setVideoCallOutObserver(videoCallOutObserver);
		// The SDK listener acts only while this screen is in front; onPause turns it off again.
		newVVReceiveEventListener.setBack(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setVideoCallOutObserver(null);
		newVVReceiveEventListener.setBack(true);
	}

	@Override
	public void onBackPressed()
	{
		// Back is the same as pressing end: the peer is told the request was withdrawn.
		finishImpl(true);
	}

	/**
	 * 关闭本界面.
	 * 
	 * @param sendAbort 是否通知对方本次请求已取消
	 */
	private void finishImpl(boolean sendAbort)
	{
		// The observer, the timeout, the SDK listener, the send failure and the buttons can all
		// reach here. Only the first call unregisters the listener and may send an abort.
		if(isFinishing())
			return;
		delayedHandler.stop();
		VVP2PProvider.getInstance(this).getP2PController().unRegistryRequestEventListener(newVVReceiveEventListener);
		try
		{
			if(promtMp != null)
				promtMp.stop();
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}

		// An abort is sent only when this side gives up (end button, back, timeout), never after
		// the peer has answered.
		if(sendAbort)
		{
			final String myUid = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
			new AsyncTask<Object, Integer, Integer>()
			{
				@Override
				protected Integer doInBackground(Object... params)
				{
					return MessageHelper.sendVideoAndVoiceRequest$Abort_from$a(VideoCallOutActivity.this, friendUid, myUid);
				}
			}.execute();
		}
		finish();
	}

	/**
	 * 呼叫期间的音视频SDK事件监听者：界面在前台时，对方拒绝（事件10、11）或P2P连接失败（事件-2）
	 * 时提示用户，宿主是视频呼叫界面时同时关闭它.
	 */
	public static class NewVVReceiveEventListener implements IReceiveEventListener
	{
		private Activity activity = null;
		/** 宿主界面是否在后台（在后台时不处理事件） */
		private boolean back = true;
		/**
		 * Events are posted to the main looper so the toast, the back flag and finishImpl all run
		 * on the UI thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		public NewVVReceiveEventListener(Activity activity)
		{
			this.activity = activity;
		}

		public void setBack(boolean back)
		{
			this.back = back;
		}

		@Override
		public void onReceiveEvent(final int eventId, final long fromAccount, byte[] detail)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// back is read when the posted task runs, not when the event arrived.
					if(back)
						return;
					String hint = null;
					if(eventId == 10 || eventId == 11)
						hint = activity.getString(R.string.real_time_chat_request_be_refused);
					else if(eventId == -2)
						hint = "与对方的连接失败，请稍后再试！";
					if(hint != null)
					{
						WidgetUtils.showToast(activity, hint, WidgetUtils.ToastType.INFO);
						// Other host activities only get the toast.
						if(activity instanceof VideoCallOutActivity)
							((VideoCallOutActivity)activity).finishImpl(false);
					}
				}
			});
		}
	}
}
