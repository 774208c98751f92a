/*
 * Builds a chat screen's plus menu as a SimpleGridView inside a given FrameLayout, and shows or
 * hides it by switching that container's visibility. Each grid item carries one of the
 * MORE_ACTION_ID constants. A click passes that id to the abstract fireChatFunctionsAction, so
 * each subclass decides what every entry does. The grid is built once in the constructor; after
 * that only show, hide and auto change what the user sees.
 */
package com.renvovan.rainbowchat.logic.chat_friend.impl;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * “加号”菜单UI对象的封装类.
 */
public abstract class MoreUIWrapper
{
	/**
	 * 约定ID值：发送照片。
	 */
	public final static int MORE_ACTION_ID_IMAGE = 1;

	/**
	 * 约定ID值：照相发送照片。
	 */
	public final static int MORE_ACTION_ID_PHOTO = 2;

	/**
	 * 约定ID值：语音聊天。
	 */
	public final static int MORE_ACTION_ID_REALTIME_VOICE_CHAT = 3;

	/**
	 * 约定ID值：视频聊天。
	 */
	public final static int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 4;

	/**
	 * 约定ID值：发送礼物。
	 */
	public final static int MORE_ACTION_ID_GIFT = 5;

	/**
	 * 约定ID值：发送文件。
	 */
	public final static int MORE_ACTION_ID_FILE = 6;
	
	/**
	 * 要显示/隐藏的“加号”菜单对应的父Activity.
	 */
	protected Activity parentActivity = null;

	/**
	 * 要显示/隐藏的“加号”菜单对应的父容器FrameLayout.
	 */
	protected FrameLayout layoutbottomContentOfParent = null;

	/**
	 * 要显示的“加号”图表式菜单UI.
	 */
	protected SimpleGridView thisGridView = null;

	/**
	 * 构造函数.
	 * 
	 * @param parentActivity 要显示/隐藏的“加号”图表式菜单对应的parent Activity.
	 * @param layoutbottomContentOfParent 要显示/隐藏的“加号”图表式菜单对应的父容器FrameLayout.
	 */
	public MoreUIWrapper(Activity parentActivity, FrameLayout layoutbottomContentOfParent)
	{
		// Both fields must be set before the grid is built, because createChatFunctionsData reads
		// parentActivity for the item actions and drawables.
		this.parentActivity = parentActivity;
		this.layoutbottomContentOfParent = layoutbottomContentOfParent;
		
		this.thisGridView = new SimpleGridView(
				parentActivity
				, R.layout.chatting_plus_functions_gridview
				, R.id.chatting_plus_functions_gridview_id
				, R.layout.chatting_plus_functions_gridview_item
				, R.id.chatting_plus_functions_gridview_item_nameView
				, R.id.chatting_plus_functions_gridview_item_imageView
				, createChatFunctionsData());

		// 不要默认的select时的背景色（否则每次点击时就有一层颜色覆盖在图标上，
		// 在这里是不好看的）
		this.thisGridView.getGridview().setSelector(new ColorDrawable(0));
		
		// The grid fills the whole container. Since show and hide act on the container itself, any
		// other views placed in it appear and disappear together with the menu.
		this.layoutbottomContentOfParent.addView(this.thisGridView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 内部init tool method。
	 * 
	 * @return
	 */
	private ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()
	{
		// Items appear in the order they are added: photo, camera, voice chat, video chat, file.
		// The id given to each entry, not its position, decides the value the callback receives.
		ArrayList<SimpleGridView.DefaultElementDTO>  chatFuntionsData = new ArrayList<SimpleGridView.DefaultElementDTO>();
		
		// 图片
		chatFuntionsData.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE)
				, "照片", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
		// 拍照
		chatFuntionsData.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO)
				, "拍照", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));
		// 语音聊天
		chatFuntionsData.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VOICE_CHAT)
				, "语音聊天", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_audio_selector)));
		// 视频聊天
		chatFuntionsData.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VIDEO_CHAT)
				, "视频聊天", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_video_selector)));
		// 发送文件
		chatFuntionsData.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE)
				, "发送文件", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));

		return chatFuntionsData;
	}
	
	/**
	 * “加号”菜单对应的点击事件控制逻辑处理.
	 * 
	 * @param activity
	 * @param actionId
	 * @return
	 */
	private SimpleGridView.DefaultItemAction createChatFunctionsAction(final Activity activity, final int actionId)
	{
		// actionId is captured separately for each item, so a click on the camera entry calls
		// fireChatFunctionsAction(2).
		return new SimpleGridView.DefaultItemAction(actionId)
		{
			@Override
			public void actionPerformed(Object obj)
			{
				fireChatFunctionsAction(actionId);
			}
		};
	}
	
	public void auto()
	{
		// Only VISIBLE counts as showing, so a container left INVISIBLE is treated as hidden and
		// auto makes it visible.
		if(this.isShowing())
			this.hide();
		else
			this.show();
	}
	
	public void show()
	{
		this.layoutbottomContentOfParent.setVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		// GONE rather than INVISIBLE also releases the container's space in the layout.
		this.layoutbottomContentOfParent.setVisibility(View.GONE);
	}
	
	public boolean isShowing()
	{
		return this.layoutbottomContentOfParent.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 当“加号”菜单中的某项被点击时的回调方法.
	 * 
	 * @param moreActionId 用来标识“加号”菜单项的点击事件，参考约定ID值：MORE_ACTION_ID_???
	 */
	protected abstract void fireChatFunctionsAction(int moreActionId);
}
