package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * 收到视频聊天请求的来电界面：接受时回复对方（IM typeu 19）并进入视频聊天界面，拒绝或30秒未接时
 * 回复拒绝（typeu 20），对方取消（typeu 18）时关闭.
 */
public class VideoCallComeActivity extends ActivityRoot
{
	private final static String TAG = VideoCallComeActivity.class.getSimpleName();

	/** 视频聊天的通话类型（音视频SDK的chatType） */
	private final static int CHAT_TYPE_VIDEO = 2;

	private String friendUid = null;
	private String friendNickName = null;
	private MediaPlayer promtMp = null;

	/** 对方取消了请求 */
	private Observer videoCallComeObserver = new Observer()
	{
		// Runs when the caller cancels. finishImpl stops the timeout and the ring tone, so neither
		// outlives the screen.
		@Override
		public void update(Observable observable, Object data)
		{
			PromtHelper.playendPromt(VideoCallComeActivity.this);
			WidgetUtils.showToast(VideoCallComeActivity.this, getString(R.string.real_time_chat_be_request_cancel), WidgetUtils.ToastType.INFO);
			finishImpl();
		}
	};

	/**
	 * If the user neither accepts nor rejects before the calling timeout, the request is rejected
	 * for them, the same as pressing reject.
	 */
	private DelayedHandler delayedHandler = new DelayedHandler(VoiceCallOutDialog.DEFAULT_CALLING_TIMEOUT)
	{
		@Override
		protected void fireRun()
		{
			WidgetUtils.showToastLong(VideoCallComeActivity.this, getString(R.string.real_time_chat_be_request_timeout), WidgetUtils.ToastType.WARN);
			reply(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// friendUid must be numeric, because an accept passes it through Long.parseLong.
		friendUid = IntentFactory.parseVideoCallComeIntent(getIntent());
		RosterElementEntity friend = MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getFriendInfoByUid(friendUid);
		friendNickName = friend != null ? friend.getNickname() : friendUid;

		setContentView(R.layout.chatting_real_time_voice_request_come_dialog);
		((TextView)findViewById(R.id.chatting_real_time_voice_request_come_dialog_nickNameView)).setText(friendNickName);
		final ImageView viewAvatar = (ImageView)findViewById(R.id.chatting_real_time_voice_request_come_dialog_target_avatarView);
		new ShowUserAvatar(this, friendUid, viewAvatar, false, 120, 120)
		{
			@Override
			protected void avatarUpdate(Bitmap cachedAvatar)
			{
				viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(cachedAvatar, 10));
			}
		}.showCahedAvatar();
		findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reply(true);
			}
		});
		findViewById(R.id.chatting_real_time_voice_request_come_dialog_rejectBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reply(false);
			}
		});

		// The ring tone is stopped in finishImpl on every way out of this screen.
		promtMp = PromtHelper.calling2Promt(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The cancel observer is set only while this screen is in front and cleared again in
		// onPause.
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setVideoCallComeObserver(videoCallComeObserver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setVideoCallComeObserver(null);
	}

	@Override
	public void onBackPressed()
	{
		// Back counts as a rejection, so the caller always gets an answer.
		reply(false);
	}

	/**
	 * 回复对方并关闭本界面；接受时进入视频聊天界面.
	 */
	private void reply(final boolean accept)
	{
		// finish() marks the activity as finishing, so a click racing the timeout cannot send a
		// second reply.
		if(isFinishing())
			return;
		final String myUid = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
		// The send result is not read. The screen closes whether or not the reply reached the
		// caller.
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				return accept ? MessageHelper.sendVideoAndVoiceRequest$Accept_to$a(VideoCallComeActivity.this, friendUid, myUid)
						: MessageHelper.sendVideoAndVoiceRequest$Reject_to$a(VideoCallComeActivity.this, friendUid, myUid);
			}
		}.execute();
		// On accept the video chat starts at once, without waiting for the reply to be sent.
		if(accept)
			VVP2PProvider.acceptRequest(this, CHAT_TYPE_VIDEO, Long.parseLong(friendUid), friendNickName);
		finishImpl();
	}

	private void finishImpl()
	{
		// The timeout is stopped first so it cannot fire reply(false) after the user has answered.
		delayedHandler.stop();
		try
		{
			if(promtMp != null)
				promtMp.stop();
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finish();
	}
}
