/*
 * Builds the "more functions" panel of a group chat. The constructor creates a SimpleGridView of
 * clickable items and adds it to a FrameLayout supplied by the caller. That container then acts as
 * the panel whose visibility show, hide and auto switch. Each grid item carries an action that
 * forwards its fixed action ID to the abstract fireChatFunctionsAction, so subclasses decide what
 * picking an image, taking a photo or sending a file actually does. The item list is fixed at
 * construction and depends on the BBS flag.
 */
package com.renvovan.rainbowchat.logic.chat_group.impl;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 群聊界面更多功能的UI Wrapper（真正的更多功能扩展点哦）.
 *
 */
public abstract class GroupChattingMoreUIWrapper
{
	/**
	 * Action IDs passed to fireChatFunctionsAction; each grid item is built with one of these, and
	 * subclasses switch on them.
	 */
	public final static int MORE_ACTION_ID_IMAGE = 1;	// 直接取图片
	public final static int MORE_ACTION_ID_PHOTO = 2;	// 拍照
	/**
	 * Only offered when the wrapper is not for a BBS topic.
	 */
	public final static int MORE_ACTION_ID_FILE = 3;	// 发送文件
	
	protected Activity parentActivity = null;
	protected FrameLayout layoutbottomContentOfParent = null;
	protected SimpleGridView thisGridView = null;
	
	/**
	 * 本话题是否为为BBS话题，TRUE表示是，FALSE表示不是.
	 */
	private boolean forBBS = true;
	
	public GroupChattingMoreUIWrapper(Activity _parentActivity, FrameLayout _layoutbottomContentOfParent, boolean isBBS)
	{
		this.parentActivity = _parentActivity;
		this.layoutbottomContentOfParent = _layoutbottomContentOfParent;
		// Must be set before the grid is built below, because createChatFunctionsData reads it to
		// decide whether the file item is added.
		this.forBBS = isBBS;

		this.thisGridView = new SimpleGridView(_parentActivity
				, R.layout.chatting_plus_functions_gridview
				, R.id.chatting_plus_functions_gridview_id
				, R.layout.chatting_plus_functions_gridview_item
				, R.id.chatting_plus_functions_gridview_item_nameView
				, R.id.chatting_plus_functions_gridview_item_imageView
				, createChatFunctionsData());
		// A ColorDrawable of 0 is fully transparent, so tapping an item draws no selection
		// highlight.
		this.thisGridView.getGridview().setSelector(new ColorDrawable(0));
		
		// 将本父GridView添加到父容器
		this.layoutbottomContentOfParent.addView(this.thisGridView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT
					, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 构建群聊界面需要的更多功能按钮数据结构.
	 * 
	 * @return 按钮数据结构数组（{@link SimpleGridView}的构造方法需要此参数哦）
	 */
	private ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()
	{
		ArrayList<SimpleGridView.DefaultElementDTO> chatFuntionsData = new ArrayList<SimpleGridView.DefaultElementDTO>();
		chatFuntionsData.add(
				new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity
						, MORE_ACTION_ID_IMAGE)
							, "照片"
							, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
		
		chatFuntionsData.add(
				new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity
						, MORE_ACTION_ID_PHOTO)
							, "拍照"
							, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));

		// With forBBS true the grid has two items (image, photo); otherwise it has three, with the
		// file item last.
		if(!this.forBBS)
		{
			chatFuntionsData.add(
					new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity
							, MORE_ACTION_ID_FILE)
								, "发送文件"
								, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));
		}
		return chatFuntionsData;
	}

	private SimpleGridView.DefaultItemAction createChatFunctionsAction(final Activity context,final int actionId)
	{
		SimpleGridView.DefaultItemAction action = new SimpleGridView.DefaultItemAction(actionId) {		
			@Override
			public void actionPerformed(Object dataObjectAtPosition)
			{
				// actionId is captured from the enclosing call, so each item reports its own ID
				// whatever data object was clicked.
				GroupChattingMoreUIWrapper.this.fireChatFunctionsAction(actionId);				
			}
		};
		
		return action;
	}
	
	/**
	 * 子类实现此方法就可以完成各种具体的扩展功能了。
	 * 
	 * @param actionId 被点击的功能ID
	 */
	abstract protected void fireChatFunctionsAction(int actionId);
		
	/**
	 * 如果本扩展界面当前显示中，则隐藏之。反之亦然。
	 */
	public void auto()
	{
		// The container's visibility decides the state, not the grid's, so anything else that
		// changes the container's visibility also changes what auto does.
		if(this.isShowing())
			hide();
		else
			show();
	}
	public void show()
	{		
		this.layoutbottomContentOfParent.setVisibility(View.VISIBLE);
	}
	public void hide()
	{
		// GONE rather than INVISIBLE, so the hidden panel takes no layout space.
		this.layoutbottomContentOfParent.setVisibility(View.GONE);
	}
	public boolean isShowing()
	{
		// Only VISIBLE counts as showing; an INVISIBLE container is treated as hidden, so auto
		// would show it.
		return (this.layoutbottomContentOfParent.getVisibility() == View.VISIBLE);
	}
}
