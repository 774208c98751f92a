/*
 * Shows the gifts in the user's package as pages of grids, eight per page, with each cell showing
 * name, icon, unit price and count. refreshUI rebuilds every page from a GiftInPackageMeta and
 * then recomputes the total quantity, summed across the adapters of all pages. Each adapter also
 * recomputes that total whenever its data changes. The total drives an overridable hook for
 * toolbar counts (empty here) and a switch between the pager and an empty placeholder. The
 * received-gift observer triggers a full refresh, and tapping a gift opens its history for the
 * local user.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.SimpleViewPager;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.epc.common.util.MapNoHash;
import com.renvovan.rainbowchat.Const;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftInPackage;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftInPackageMeta;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/** 
 * 礼物背包中的礼物列表（单击礼物可查看其获赠历史记录）。
 */
public class GiftsPagerForPackage extends SimpleViewPager
{
	// 保存当前父Activity的实例，以便需要现使用
	protected Activity parentActivity = null;
	
    /**
     * The activity is kept for later use by the observer, which refreshes through it, and by
     * fireAction, which starts activities from it.
     */
    public GiftsPagerForPackage(Activity context)
	{
		super(context, R.layout.chatting_gift_package_viewpager
				, R.id.chatting_gift_package_viewpager_layoutBottom
				, R.id.chatting_gift_package_viewpager_viewPager);
		
		this.parentActivity = context;
	}

    /**  当有礼物到来的时候要刷新礼物数的观察者. */
	public Observer getReceivedGiftObserverForGiftToolsUI()
	{
		// Callers register this observer wherever new gifts are announced, so the package pages
		// refresh.
		return receivedGiftObserverForGiftToolsUI;
	}
	/**  当有礼物到来的时候要刷新礼物数的观察者. */
	private Observer receivedGiftObserverForGiftToolsUI = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			// The notification data must be an Object array with the sender uid at index 0 and the
			// updated GiftInPackageMeta at index 1; any other shape fails the casts.
			Object[] datas = (Object[])data;
			String from_uid = (String)datas[0];
			GiftInPackageMeta gim = (GiftInPackageMeta)datas[1];
			refreshUI(parentActivity, gim);  // 新来一条礼物，那么自然就需要重新刷新整个界面，否则没有界面变化
		}
	};

	/**
	 * Rebuilds everything from scratch in order: elements, pages, indicators, putDatas, and only
	 * then the total. getAllGiftsQuantity walks the views from getViews(), so the total is
	 * computed after the new pages are loaded.
	 */
	public void refreshUI(Activity context, GiftInPackageMeta scenceMeta)
	{
		Const c = MyApplication.getInstance(context)._const;
		// Both the grid paging and the indicator count use this page size, so the two stay in
		// step.
		final int num_per_page = 8;  // 每页显示的礼物数
		
		// 构造所有listview数据
		ArrayList<SimpleGridView.DefaultElementDTO> listDatas = getListDatas(context, scenceMeta);

		// 把listDatas转换成SimpleGridView理解的viewpager所需的各"页"view集合
		ArrayList<View> views = getViews(context, listDatas, num_per_page);
		// 为各"页"生成小圆点图
		ArrayList<PaggerIndicator> lIndicators = getPagerIndicators(context, listDatas.size(), num_per_page);
		// 加载children views和dots views到容器
		putDatas(views, lIndicators);
		
		// 刷新界面后同步刷新礼物总数相关的ui
		this.onGiftsQuatityGiftsQuatityChanged(this.getAllGiftsQuantity());
	}

	/**
	 * 把listDatas转换成SimpleGridView理解的viewpager所需的各"页"view集合。
	 */
	protected ArrayList<View> getViews(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> listDatas, final int num_per_page)
	{
		// 保存gridview中网格数据的list集合
		ArrayList<View> views = new ArrayList<View>();
		
		// 先把本来的listdata按每页显示所需item数进行分页
		ArrayList<SimpleGridView.DefaultElementDTO> childListDatas = null;
		// Example with 19 gifts and 8 per page: i=0 opens page one; i=8 stores it with 8 items and
		// opens page two; i=16 stores that and opens page three; i=18, the last index, stores the
		// third page with 3 items. Exactly 8 gifts give one page and no empty trailing page, and
		// no gifts give no pages.
		for(int i = 0; i < listDatas.size(); i++)
		{
			// Step 1：这个条件在i=0时肯定会成立哦。
			if (i % num_per_page == 0)
			{
				// (!=null判断)（第2页的生成时才有必要生成上一页数据）
				if (childListDatas != null)
				{
					// 转成SimpleGridView的viewpager所需的要求
					views.add(createGridViewObj(context, childListDatas));
				}
				
				// A fresh list per page, so each grid keeps its own slice.
				childListDatas = new ArrayList<SimpleGridView.DefaultElementDTO>();
			}
			
			// Step 2：
			childListDatas.add(listDatas.get(i));
			
			// Step 3：上面的Step 1上只能保证前N-1页已分好，但最后一页还没分到view里，得在这里补上哦（不必判断条件，本来需要，但此行代码指行到这里时，
			// 要么上面的Step 2有item即listDatas.size() > 0，要么上面的Step 2根本不可能执行，childListDatas应为null
			if (i == listDatas.size() - 1)
			{
				views.add(createGridViewObj(context, childListDatas));
			}
		}
		
		return views;
	}
		
	/**
	 * 获得分页ui所需的分页导航ui集合.
	 */
	protected ArrayList<PaggerIndicator> getPagerIndicators(Activity context, int allFaceCount
			, final int num_per_page)
	{
		ArrayList<PaggerIndicator> ids = new ArrayList<PaggerIndicator>();
		
		// One indicator is created for each page counted by getLikePageNum from the gift total and
		// the page size.
		int indicatorCount = CommonUtils.getLikePageNum(allFaceCount, num_per_page);
		for(int i = 0; i < indicatorCount; i++)
		{
			ids.add(new DefaultPaggerIndicatorImageView(context)
			{
				@Override
				public void setIndicatorSelected(boolean selected)
				{
					// Each indicator swaps between the selected and unselected drawables when the
					// pager marks it.
					if (selected)
						setImageResource(R.drawable.chatting_gifttools_pager_indicator_selected_icon);
					else
						setImageResource(R.drawable.chatting_gifttools_pager_indicator_unselected_icon);
				}
			});
		}

		return ids;
	}
	
	/**
	 * 把背包中的礼物数据转换成SimpleGridView所需的列表数据。
	 */
	protected ArrayList<SimpleGridView.DefaultElementDTO> getListDatas(Activity context, GiftInPackageMeta scenceMeta)
	{
		ArrayList<SimpleGridView.DefaultElementDTO>  listDatas = new ArrayList<SimpleGridView.DefaultElementDTO>();
		// Cells follow the key order of the map. Each cell's action carries its GiftInPackage so a
		// tap can reach fireAction, and its label is the gift name.
		MapNoHash<String, GiftInPackage> facesMap = scenceMeta.getGiftsInPackageData();
		for (String key:facesMap.keys())
		{
			GiftInPackage g = facesMap.get(key);
			
			listDatas.add(new SimpleGridView.DefaultElementDTO(createAction(context,  g), g.getGift_name(), null));
		}
		
		return listDatas;
	}
	
	/** 构造数据列表界面用的GridView，若需要，子类可以重写此方法以定制之 */
	protected SimpleGridView createGridViewObj(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> childListDatas)
	{
		return new SimpleGridView(context
				, R.layout.chatting_gift_package_gridview, R.id.chatting_gift_package_gridview_id
				, R.layout.chatting_gift_package_gridview_item, R.id.chatting_gift_package_gridview_item_nameView
				, R.id.chatting_gift_package_gridview_item_imageView, childListDatas)
		{
			@Override
			protected DefaultListAdapter createListAdapter(Activity context, int maingridviewitem_layout_res_id
					, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id
					, ArrayList<DefaultElementDTO> listDatas)
			{
				// Every page uses ListAdapterImpl, which getAllGiftsQuantity relies on when it
				// casts each grid's adapter.
				ListAdapterImpl adapter = new ListAdapterImpl(context, maingridviewitem_layout_res_id
						, maingridviewitem_text_view_id, maingridviewitem_image_view_id)
				{
					@Override
					public void notifyDataSetChanged()
					{
						// The base notification runs first so the cells redraw; then the package
						// total is recomputed across all pages. A count change in one grid
						// therefore also updates the hook and the empty-state switch.
						super.notifyDataSetChanged();
						
						// !!! 当某个礼物数量变化时，要同时通知所有礼物的数量之和，以便礼物工具ui及时刷新
						onGiftsQuatityGiftsQuatityChanged(getAllGiftsQuantity());
					}
				};
				adapter.setListData(listDatas);
				return adapter;
			}
		};
	}
	
	/** 单击礼物时触发的Action实现，若需要，子类可以重写此方法以定制之 */
	protected SimpleGridView.DefaultItemAction createAction(Activity context, Object indentId)
	{
		return new SimpleGridView.DefaultItemAction(indentId)
		{
			@Override
			public void actionPerformed(Object obj)
			{	
				// Taps on null or on anything other than a GiftInPackage are ignored.
				if(obj != null && obj instanceof GiftInPackage)
				{
					GiftInPackage faceIdentId = (GiftInPackage)obj;
					fireAction(faceIdentId);
				}
			}
		};
	}
	
	/** 当使用者单击礼物时要触发的任务。 */
	protected void fireAction(GiftInPackage gift)
	{
		// 单击"背包"中的礼物，我们要把当前礼物的“赠送历史记录”提供给使用者
		if (gift != null)
		{
			// 以实现显示“送礼历史记录”
			RosterElementEntity localRee = MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo();
			// Without local user info nothing opens. Otherwise the uid and gift ident go into the
			// intent in the order GiftsHistoryActivity reads them back.
			if (localRee != null)
			{
				// 本机登录用户uid
				String localUid = localRee.getUser_uid();
				// 要显示内容的礼物id
				String gifIdent = gift.getGift_ident();
				
				parentActivity.startActivity(IntentFactory.createGiftHistoryIntent(parentActivity, localUid, gifIdent));
			}
		}
	}

	/**
	 * 获取当前背包中所有礼物的数量之和。
	 */
	public int getAllGiftsQuantity()
	{
		int allQuantity = 0;

		// 从各个在viewpager中父级gridview中获取
		ArrayList<View> allGridViews = getViews();
		// Sums gift quantities rather than cell counts: pages holding gifts with quantities 3, 2
		// and 4 give 9.
		for(View gridView:allGridViews)
		{
			// Each page must be a SimpleGridView whose adapter is a ListAdapterImpl, as
			// createGridViewObj builds them.
			ListAdapterImpl lai = (ListAdapterImpl) ((SimpleGridView)gridView).getGridViewAdapter();
			allQuantity += lai.getGiftsQuantityInThisGrid();
		}

		return allQuantity;
	}
	
	/**
	 * 礼物的全部数量变化时要触发的任务：通知礼物数量变化，并按有无礼物切换显示的ui。
	 * 
	 * @param allGiftsQuantity 当前全部礼物的总数
	 */
	public void onGiftsQuatityGiftsQuatityChanged(int allGiftsQuantity)
	{
		// 主要用于通知礼物工具栏UI相关数据的刷新
		nofityForPackageGiftsNumChanged(allGiftsQuantity);
		
		// 用于刷新界面显示的礼物viewpager ui情况：包括当没礼物时，有礼物时显示的ui不同问题
		View viewPaggerUI = mLayoutInflater.findViewById(R.id.chatting_gift_package_viewpager_rl);
		View nullUI = mLayoutInflater.findViewById(R.id.chatting_gift_package_null_ll);
		// A total of zero or less shows the empty placeholder and hides the pager; any positive
		// total does the reverse. The hook above is notified first either way.
		if(allGiftsQuantity > 0)
		{
			viewPaggerUI.setVisibility(View.VISIBLE);
			nullUI.setVisibility(View.GONE);
		}
		else
		{
			viewPaggerUI.setVisibility(View.GONE);
			nullUI.setVisibility(View.VISIBLE);
		}
	}
	
	/** 主要用于通知礼物工具栏UI相关数据的刷新 .  */
	protected void nofityForPackageGiftsNumChanged(final int allGiftsQuantity)
	{}
	
	/**
	 * 数据列表专用ListViewAdapter定义。
	 */
	private class ListAdapterImpl extends SimpleGridView.DefaultListAdapter
	{
		public ListAdapterImpl(Activity context, int maingridviewitem_layout_res_id
				, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id)
		{
			super(context, maingridviewitem_layout_res_id, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			boolean needCreateItem = (convertView == null);
			
			final SimpleGridView.DefaultElementDTO rowData = listData.get(position);
			// The cast requires each cell's ident to be a GiftInPackage.
			GiftInPackage extraData = (GiftInPackage)rowData.get__ident__();
			
			//--------------------------------------------------------------------------------------------------
			if (needCreateItem)
				convertView = layoutInflater.inflate(itemResId, null);
			
			TextView viewText= (TextView) convertView.findViewById(this.maingridviewitem_text_view_id);
			ImageView viewImage = (ImageView) convertView.findViewById(this.maingridviewitem_image_view_id);
			// The price and count views are found by fixed ids, so the item layout must contain
			// both.
			TextView viewPrice = (TextView) convertView.findViewById(R.id.chatting_gift_package_gridview_item_priceView);
			TextView viewCount = (TextView) convertView.findViewById(R.id.chatting_gift_package_gridview_item_countView);
			
			// 礼物名称
			viewText.setText(extraData.getGift_name());
			// 显示礼物图标
			GiftsMeta.showGiftDrawable(context, viewImage, extraData.getRes_drawable_id());
			// 显示该礼物的单价
			viewPrice.setText(String.valueOf(extraData.getPrice()));
			// 显示该礼物的数量
			viewCount.setText(String.valueOf(extraData.getQuantity()));

			return convertView;
		}
		
		/** 
		 * 获取当前listview（gridview）中的礼物数。
		 */
		public int getGiftsQuantityInThisGrid()
		{
			int quantity = 0;
			
			// A null list gives 0 and null rows are skipped; each remaining row adds its gift's
			// quantity, not 1.
			if(listData != null)
			{
				for(SimpleGridView.DefaultElementDTO rowData: listData)
				{
					if(rowData != null)
					{
						GiftInPackage extraData = (GiftInPackage)rowData.get__ident__();
						quantity += extraData.getQuantity();
					}
				}
			}

			return quantity;
		}
	}
}
