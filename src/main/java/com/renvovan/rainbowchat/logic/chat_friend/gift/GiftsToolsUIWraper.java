package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftInPackageMeta;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 礼品工具栏的内容：“送礼”、“索礼”、“礼包”三页（只看礼包时只有礼包一页）和当前积分.
 * <p>
 * 所用视图（在宿主的布局中，由{@link #findViewById(int)}查找）：chatting_gift_main_popup_scoreView（积分，TextView）、
 * chatting_gift_main_popup_contentFL（页面容器，FrameLayout）、chatting_gift_main_popup_sendBtn、
 * chatting_gift_main_popup_getBtn、chatting_gift_main_popup_packageBtn（切换页面的按钮）.
 */
public abstract class GiftsToolsUIWraper
{
	private Activity parentActivity = null;
	private boolean userForPackageOnly = false;

	private TextView viewScore = null;
	private FrameLayout layoutContent = null;

	private GiftsPagerForSend pagerForSend = null;
	private GiftsPagerForGet pagerForGet = null;
	private GiftsPagerForPackage pagerForPackage = null;

	/**
	 * @param userForPackageOnly true表示只显示礼包页（不在聊天中时）
	 * @param friendUid 聊天中的好友uid（只显示礼包页时可为null）
	 */
	public GiftsToolsUIWraper(boolean userForPackageOnly, Activity parentActivity, String friendUid)
	{
		this.parentActivity = parentActivity;
		this.userForPackageOnly = userForPackageOnly;

		// findViewById is abstract and is called from this constructor, so a subclass runs it
		// before its own fields are set. It may only use what is already available at that point.
		viewScore = (TextView)findViewById(R.id.chatting_gift_main_popup_scoreView);
		layoutContent = (FrameLayout)findViewById(R.id.chatting_gift_main_popup_contentFL);

		// The package page is always added, and added first. The send and get pages exist only
		// when the wrapper is not package-only, so both stay null otherwise.
		pagerForPackage = new GiftsPagerForPackage(parentActivity);
		layoutContent.addView(pagerForPackage);
		if(!userForPackageOnly)
		{
			pagerForSend = new GiftsPagerForSend(parentActivity, friendUid, this)
			{
				@Override
				protected void closeUIAfterSendIt()
				{
					closeUI();
				}
			};
			pagerForGet = new GiftsPagerForGet(parentActivity, friendUid)
			{
				@Override
				protected void faceSendOver(Gift faceIdentId)
				{
					super.faceSendOver(faceIdentId);
					closeUI();
				}
			};
			layoutContent.addView(pagerForSend);
			layoutContent.addView(pagerForGet);
		}

		// A null page hides its button. In package-only mode the send and get buttons are
		// therefore GONE.
		bindTab(R.id.chatting_gift_main_popup_sendBtn, pagerForSend);
		bindTab(R.id.chatting_gift_main_popup_getBtn, pagerForGet);
		bindTab(R.id.chatting_gift_main_popup_packageBtn, pagerForPackage);
		// Package-only mode opens on the package page. Otherwise the send page is shown first.
		showPage(userForPackageOnly ? pagerForPackage : pagerForSend);
	}

	private void bindTab(int btnId, final View page)
	{
		View btn = findViewById(btnId);
		if(page == null)
		{
			btn.setVisibility(View.GONE);
			return;
		}
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPage(page);
			}
		});
	}

	/**
	 * Matching is by reference. Every other child is set GONE, and a page that is not a child
	 * leaves all children hidden.
	 */
	private void showPage(View page)
	{
		for(int i = 0; i < layoutContent.getChildCount(); i++)
			layoutContent.getChildAt(i).setVisibility(layoutContent.getChildAt(i) == page ? View.VISIBLE : View.GONE);
	}

	/**
	 * 异步载入全部礼品和礼包中的礼品后显示.
	 */
	public void loadAllDataAsync(final GiftsMeta giftsMeta, final GiftInPackageMeta giftInPackageMeta)
	{
		// The send and get pages exist only in this branch. The observer below can dereference
		// them without a null check.
		if(!userForPackageOnly)
		{
			new GiftsProvider.LoadGiftsMetaAsyncTask(parentActivity).execute(giftsMeta, new Observer()
			{
				@Override
				public void update(Observable observable, Object data)
				{
					pagerForSend.refreshUI(parentActivity, (GiftsMeta)data);
					pagerForGet.refreshUI(parentActivity, (GiftsMeta)data);
				}
			});
		}
		new GiftsProvider.LoadGiftInPackageMetaAsyncTask(parentActivity).setShowProgress(false).execute(giftInPackageMeta, new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				pagerForPackage.refreshUI(parentActivity, (GiftInPackageMeta)data);
			}
		});
		loadScoreDataAsync();
	}

	/**
	 * 从服务端取最新积分后显示.
	 */
	public void loadScoreDataAsync()
	{
		new GiftsProvider.QueryScoreAsyncTask(parentActivity, new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				onScoreLoaded((Integer)data);
			}
		}).execute();
	}

	/**
	 * 显示最新积分（同时记为当前积分）.
	 */
	public void onScoreLoaded(int score)
	{
		// The score is stored in GiftsProvider before it is shown, so other gift code reads the
		// same value as the view.
		GiftsProvider.getIntance().setCurrentScore(score);
		viewScore.setText(String.valueOf(score));
	}

	/** 宿主显示时：开始接收收到礼物的通知（刷新礼包页） */
	public void onParentResume()
	{
		// Must be paired with onParentPause. Pause passes null, so a paused host no longer
		// refreshes its package page when a gift arrives.
		MyApplication.getInstance(parentActivity).getIMClientManager().getTransDataListener()
				.setReceivedGiftObserverForGiftToolsUI(pagerForPackage.getReceivedGiftObserverForGiftToolsUI());
	}

	/** 宿主隐藏时：不再接收收到礼物的通知 */
	public void onParentPause()
	{
		MyApplication.getInstance(parentActivity).getIMClientManager().getTransDataListener()
				.setReceivedGiftObserverForGiftToolsUI(null);
	}

	/** 在宿主的界面中查找视图 */
	protected abstract View findViewById(int resId);

	/** 关闭宿主界面 */
	protected abstract void closeUI();
}
