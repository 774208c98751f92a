/*
 * Builds the gift pages in the chat screen that let the user ask the friend for a gift. The base
 * class pages the gift catalog, and this class supplies the request-style grid. Tapping a gift
 * sends a request message carrying that gift's ident to parentFriendUID. When the asynchronous
 * send reports back through its Observer, faceSendOver is called with the same gift; the base
 * class leaves that hook empty.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.widget.SimpleGridView;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/** 在聊天界面可供选择要向对方索取的礼物 */
public class GiftsPagerForGet extends GiftsPagerForRoot
{
	public GiftsPagerForGet(Activity context, String friendUID)
	{
		// Uses the shared simple viewpager layout, with its bottom indicator container and its
		// pager view.
		super(context, friendUID, R.layout.widget_simple_viewpager
				, R.id.widget_simple_viewpager_layoutBottom
				, R.id.widget_simple_viewpager_viewPager);
	}

	@Override
	protected SimpleGridView createGridViewObj(Activity context
			, ArrayList<SimpleGridView.DefaultElementDTO> childListDatas)
	{
		// Each page is a grid built from the request-specific layouts; the anonymous subclass
		// swaps in ListAdapterImpl so each item also shows the hint text.
		return new SimpleGridView(context
				, R.layout.chatting_gift_forget_gridview, R.id.chatting_gift_forget_gridview_id
				, R.layout.chatting_gift_forget_gridview_item, R.id.chatting_gift_forget_gridview_item_nameView
				, R.id.chatting_gift_forget_gridview_item_imageView, childListDatas)
		{
			@Override
			protected SimpleGridView.DefaultListAdapter createListAdapter(Activity context, int maingridviewitem_layout_res_id
					, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id
					, ArrayList<SimpleGridView.DefaultElementDTO> listDatas)
			{
				SimpleGridView.DefaultListAdapter adapter = new ListAdapterImpl(context, maingridviewitem_layout_res_id
						, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
				// This page's slice of elements, at most eight from the base class paging, becomes
				// the adapter's data.
				adapter.setListData(listDatas);
				return adapter;
			}
		};
	}

	@Override
	protected void fireAction(final Gift faceIdentId)
	{
		// faceIdentId is final so the callback can pass the same gift to faceSendOver once the
		// send reports back; only the gift ident goes into the message.
		MessageHelper.sendGift$For$GetMessageAsync(parentActivity, parentFriendUID, faceIdentId.getGift_ident(), new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				faceSendOver(faceIdentId);
			}
		});
	}

	/**
	 * 列表数据设配实现。
	 */
	private class ListAdapterImpl extends SimpleGridView.DefaultListAdapter
	{
		public ListAdapterImpl(Activity context, int maingridviewitem_layout_res_id, int maingridviewitem_text_view_id
				, int maingridviewitem_image_view_id)
		{
			super(context, maingridviewitem_layout_res_id, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			boolean needCreateItem = (convertView == null);
			
			final SimpleGridView.DefaultElementDTO rowData = listData.get(position);
			// The cast requires each element's ident to be a Gift object; anything else throws
			// ClassCastException.
			Gift extraData = (Gift)rowData.get__ident__();
			
			//--------------------------------------------------------------------------------------------------
			if (needCreateItem)
				convertView = layoutInflater.inflate(itemResId, null);
			
			TextView viewText= (TextView) convertView.findViewById(this.maingridviewitem_text_view_id);
			ImageView viewImage = (ImageView) convertView.findViewById(this.maingridviewitem_image_view_id);
			// The hint view is looked up by a fixed id rather than a constructor argument, so the
			// item layout must contain it.
			TextView viewHint = (TextView) convertView.findViewById(R.id.chatting_gift_forget_gridview_item_hintView);
			
			// 礼物名称
			viewText.setText(extraData.getGift_name());
			// 显示礼物图标
			GiftsMeta.showGiftDrawable(context, viewImage, extraData.getRes_drawable_id());
			// 显示要向对方索取该礼物的提示文本
			viewHint.setText("我想要 "+extraData.getGift_name());
			
			return convertView;
		}
	}
}
