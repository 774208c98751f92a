package com.renvovan.rainbowchat.logic.chat_friend.impl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.IRealTimeVoiceWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VoiceCallComeDialog;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.WidgetUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 各界面共用的IM事件观察者.
 */
public class ObserverProvider
{
	private final static String TAG = ObserverProvider.class.getSimpleName();

	/**
	 * 好友上下线的观察者（由{@link RosterElementEntity#setLiveStatusChangeObs(Observer)}设置），
	 * 通知的data为{昵称, 在线状态("1"在线), uid}.
	 */
	public static abstract class FriendLiveStatusChangeObs implements Observer
	{
		@Override
		public void update(Observable observable, Object data)
		{
			// data must be a String[] with at least 3 elements: nick name, status, uid. The status
			// is compared as text, so any value other than the online constant, null included,
			// counts as offline.
			String[] d = (String[])data;
			if(String.valueOf(RosterElementEntity.LIVE_STATUS_ONLINE).equals(d[1]))
				fireOnline(d[0], d[2]);
			else
				fireOffline(d[0], d[2]);
		}

		protected abstract void fireOnline(String nickName, String friendUid);

		protected abstract void fireOffline(String nickName, String friendUid);
	}

	/**
	 * 收到好友的视频聊天请求（data为对方uid）：正在视频聊天时自动拒绝，否则打开来电界面.
	 */
	public static class ViodeoChatRequestObserver implements Observer
	{
		private Activity activity = null;

		public ViodeoChatRequestObserver(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			final String friendUid = (String)data;
			// A video chat already in progress makes this request be rejected rather than shown.
			if(MyApplication.getInstance(activity).getIMClientManager().getCurrentVideoChattingActivity() != null)
			{
				final RosterElementEntity localUser = MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo();
				// The reject message goes out on a background thread because it is a network call.
				// The log line below runs as soon as the task is queued, not once the reject is
				// done.
				new AsyncTask<Object, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Object... params)
					{
						return MessageHelper.sendVideoAndVoiceRequest$Reject_to$a(activity, friendUid, localUser.getUser_uid());
					}
				}.execute();
				Log.d(TAG, "正在视频聊天中，已自动拒绝" + friendUid + "的视频聊天请求.");
			}
			else
				activity.startActivity(IntentFactory.createVideoCallComeIntent(activity, friendUid));
		}
	}

	/**
	 * 收到礼物时提示用户（data为{礼品标识, 包中礼品}）.
	 */
	public static class ReceivedGiftObserverForCommonUI implements Observer
	{
		private Activity activity = null;

		/**
		 * @param activity 宿主界面（可为null，此时用全局上下文提示）
		 */
		public ReceivedGiftObserverForCommonUI(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			// data must be an Object[] with the gift ident at index 0. The package gift at index 1
			// is not used here.
			String giftIdent = (String)((Object[])data)[0];
			Gift g = GiftsProvider.getIntance().getGiftsMeta(false).getGift(giftIdent);
			Context ctx = activity != null ? activity : MyApplication.getInstance2();
			// An ident not found in the gifts meta is shown as the raw ident instead of a name.
			WidgetUtils.showToast(ctx, "收到了礼物：" + (g != null ? g.getGift_name() : giftIdent), WidgetUtils.ToastType.OK);
		}
	}

	/**
	 * 聊天界面中收到好友的实时语音聊天请求（data为对方uid）：正在通话或正在接听时自动拒绝，
	 * 否则弹出来电对话框，接听后开始通话.
	 */
	public static class RealTimeVoiceChatRequestObserver implements Observer
	{
		private Activity activity = null;
		/** 通话栏，显示时即表示正在通话中 */
		private ViewGroup layoutOfRealTimeVoiceOpr = null;
		private IRealTimeVoiceWrapper realTimeVoiceWrapper = null;

		public RealTimeVoiceChatRequestObserver(Activity activity, ViewGroup layoutOfRealTimeVoiceOpr, IRealTimeVoiceWrapper realTimeVoiceWrapper)
		{
			this.activity = activity;
			this.layoutOfRealTimeVoiceOpr = layoutOfRealTimeVoiceOpr;
			this.realTimeVoiceWrapper = realTimeVoiceWrapper;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			final String friendUid = (String)data;
			// Counts as talking if the wrapper says so or the call bar is visible. A null call bar
			// is ignored.
			boolean talking = realTimeVoiceWrapper.isTalking()
					|| (layoutOfRealTimeVoiceOpr != null && layoutOfRealTimeVoiceOpr.getVisibility() == View.VISIBLE);
			// Also rejects while VoiceCallComeDialog reports that an incoming call is being
			// handled, so a second incoming request gets no dialog of its own.
			if(talking || VoiceCallComeDialog.isBeCalling())
			{
				final RosterElementEntity localUser = MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo();
				new AsyncTask<Object, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Object... params)
					{
						return RealTimeVoiceMessageHelper.sendVideoAndVoiceRequest$Reject_to$a(activity, friendUid, localUser.getUser_uid(), true, -1);
					}
				}.execute();
				Log.d(TAG, "正在通话中，已自动拒绝" + friendUid + "的实时语音聊天请求.");
				// Return so no incoming-call dialog is opened for a rejected request.
				return;
			}

			new VoiceCallComeDialog(activity, friendUid)
			{
				@Override
				protected void fireAcceptExtra()
				{
					// Starts the call only after the user accepts in the dialog.
					realTimeVoiceWrapper.start(true, friendUid, -1);
				}
			}.show();
		}
	}

	/**
	 * 不在聊天界面时收到实时语音聊天请求（data为对方uid）：打开与对方的聊天界面并在其中处理该请求.
	 */
	public static class RealTimeVoiceChatRequestForNotIntChatUIObserver implements Observer
	{
		private Activity activity = null;

		public RealTimeVoiceChatRequestForNotIntChatUIObserver(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			// data must be the caller's uid. The request itself is handled by the chat screen this
			// opens.
			activity.startActivity(IntentFactory.createChatIntent(activity, (String)data, true, System.currentTimeMillis()));
		}
	}
}
