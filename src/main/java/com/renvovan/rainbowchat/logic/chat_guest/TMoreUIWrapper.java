package com.renvovan.rainbowchat.logic.chat_guest;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 临时聊天界面的“加号”菜单（只有发送照片和拍照两项）.
 */
public abstract class TMoreUIWrapper
{
	/** 约定ID值：发送照片 */
	public final static int MORE_ACTION_ID_IMAGE = 1;
	/** 约定ID值：照相发送照片 */
	public final static int MORE_ACTION_ID_PHOTO = 2;

	protected Activity parentActivity = null;
	/** 菜单所在的父容器 */
	protected FrameLayout layoutbottomContentOfParent = null;

	public TMoreUIWrapper(Activity parentActivity, FrameLayout layoutbottomContentOfParent)
	{
		this.parentActivity = parentActivity;
		this.layoutbottomContentOfParent = layoutbottomContentOfParent;

		// The order of the list is the order of the grid: photos first, then the camera.
		ArrayList<SimpleGridView.DefaultElementDTO> data = new ArrayList<SimpleGridView.DefaultElementDTO>();
		// The action id comes back in fireChatFunctionsAction, where subclasses compare it with
		// MORE_ACTION_ID_*.
		data.add(new SimpleGridView.DefaultElementDTO(createAction(MORE_ACTION_ID_IMAGE)
				, "照片", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createAction(MORE_ACTION_ID_PHOTO)
				, "拍照", parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));

		SimpleGridView gridView = new SimpleGridView(parentActivity
				, R.layout.chatting_plus_functions_gridview
				, R.id.chatting_plus_functions_gridview_id
				, R.layout.chatting_plus_functions_gridview_item
				, R.id.chatting_plus_functions_gridview_item_nameView
				, R.id.chatting_plus_functions_gridview_item_imageView
				, data);
		// A transparent selector removes the default highlight when an item is pressed.
		gridView.getGridview().setSelector(new ColorDrawable(0));
		// The grid is added in the constructor, so each new wrapper on the same container adds
		// another grid.
		layoutbottomContentOfParent.addView(gridView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private SimpleGridView.DefaultItemAction createAction(final int actionId)
	{
		return new SimpleGridView.DefaultItemAction(actionId)
		{
			@Override
			public void actionPerformed(Object obj)
			{
				fireChatFunctionsAction(actionId);
			}
		};
	}

	/** 显示或隐藏菜单 */
	public void auto()
	{
		// The whole container is shown or hidden, including anything else placed in it.
		if(layoutbottomContentOfParent.getVisibility() == View.VISIBLE)
			hide();
		else
			layoutbottomContentOfParent.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		layoutbottomContentOfParent.setVisibility(View.GONE);
	}

	/**
	 * 菜单项被点击时.
	 * 
	 * @param functionValue 见MORE_ACTION_ID_*
	 */
	protected abstract void fireChatFunctionsAction(int functionValue);
}
