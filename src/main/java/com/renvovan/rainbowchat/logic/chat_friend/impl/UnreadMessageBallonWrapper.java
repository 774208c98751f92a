package com.renvovan.rainbowchat.logic.chat_friend.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 聊天界面中“有N条新消息”的提示气泡：列表没有停在最后时收到的新消息数，点击后回到列表最后并清零.
 */
public abstract class UnreadMessageBallonWrapper
{
	private TextView viewBallon = null;
	private int unreadCount = 0;

	/**
	 * @param viewId 气泡视图（TextView或Button）的id
	 */
	public UnreadMessageBallonWrapper(Activity parentActivity, int viewId)
	{
		// The view must be a TextView or a subclass such as Button. Any other view type throws
		// ClassCastException.
		this.viewBallon = (TextView)parentActivity.findViewById(viewId);
		this.viewBallon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click callback runs before the count is reset, so the list scrolls first and
				// the bubble hides after.
				fireOnClickBallon();
				resetUnreadCount();
			}
		});
		refreshUI();
	}

	/** 点击气泡时（通常是把列表滚动到最后） */
	protected abstract void fireOnClickBallon();

	public void addUnreadCount(int count)
	{
		unreadCount += count;
		refreshUI();
	}

	public void resetUnreadCount()
	{
		unreadCount = 0;
		refreshUI();
	}

	private void refreshUI()
	{
		// A count of zero or below hides the bubble. This includes a negative total reached by
		// passing negative counts.
		if(unreadCount > 0)
		{
			// E.g. a count of 3 shows "3条新消息".
			viewBallon.setText(unreadCount + "条新消息");
			viewBallon.setVisibility(View.VISIBLE);
		}
		else
			viewBallon.setVisibility(View.GONE);
	}
}
