/*
 * Base for the gift pagers of the chat input toolbar. refreshUI turns a GiftsMeta catalog into
 * grid pages of eight gifts, with one indicator per page, and loads them into the pager.
 * Subclasses choose the grid in createGridViewObj and the tap behavior in fireAction; createAction
 * links each cell to fireAction by passing its Gift through. The friend uid and the activity are
 * stored at construction for subclasses to use when acting on a tap, and faceSendOver is an empty
 * hook for after a gift is sent.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;

import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.SimpleViewPager;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.epc.common.util.MapNoHash;
import com.renvovan.rainbowchat.Const;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 本类是专门用来生成礼物（输入工具栏中）ViewPager的基类。<br>
 * <b>【设计】</b>：本类抽象出ViewPager通用逻辑，以便子类复用。
 */
public abstract class GiftsPagerForRoot extends SimpleViewPager
{
	// 保存当前父界面的好友uid
	protected String parentFriendUID = null;
	// 保存当前父Activity的实例，以便需要现使用
	protected Activity parentActivity = null;
	
	/**
	 * The layout ids are handed straight to the pager base, so each subclass picks its own layout,
	 * indicator container and pager view.
	 */
	public GiftsPagerForRoot(Activity context, String friendUID
			, int main_layout_res_id, int indicator_parent_res_id, int pager_res_id)
	{
		super(context, main_layout_res_id, indicator_parent_res_id, pager_res_id);
		
		this.parentActivity = context;
		this.parentFriendUID = friendUID;
	}

	/**
	 * Rebuilds all pages on each call: elements from the catalog, then pages, then indicators,
	 * then putDatas. Unlike the package pager, it computes no totals.
	 */
	public void refreshUI(Activity context, GiftsMeta scenceMeta)
	{	
		Const c = MyApplication.getInstance(context)._const;
		final int num_per_page = 8;  // 每页显示的礼物数
		
		// 构造所有listview数据
		ArrayList<SimpleGridView.DefaultElementDTO> listDatas = getListDatas(context, scenceMeta);

		// 把listDatas转换成SimpleGridView理解的viewpager所需的各"页"view集合
		ArrayList<View> views = getViews(context, listDatas, num_per_page);
		// 为各"页"生成小圆点图
		ArrayList<PaggerIndicator> lIndicators = getPagerIndicators(context, listDatas.size(), num_per_page);
		// 加载children views和dots views到容器
		putDatas(views, lIndicators);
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
		// Splits elements into pages of num_per_page. With 10 gifts and 8 per page, i=8 stores a
		// first grid of 8 and the last index, 9, stores a second grid of 2. An empty list builds
		// no grids, and each grid comes from the subclass's createGridViewObj.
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
	 * 把礼物数据转换成SimpleGridView所需的列表数据。
	 */
	protected ArrayList<SimpleGridView.DefaultElementDTO> getListDatas(Activity context, GiftsMeta scenceMeta)
	{
		ArrayList<SimpleGridView.DefaultElementDTO>  listDatas = new ArrayList<SimpleGridView.DefaultElementDTO>();
		// Cells follow the key order of the catalog map; each one carries an action wrapping its
		// Gift and is labelled with the gift name.
		MapNoHash<String, Gift> facesMap = scenceMeta.getGiftsData();
		for (String key:facesMap.keys())
		{
			Gift g = facesMap.get(key);
			
			listDatas.add(new SimpleGridView.DefaultElementDTO(createAction(context,  g), g.getGift_name(), null));
		}
		
		return listDatas;
	}
	 
	/**
	 * 构造数据列表界面用的GridView，由子类实现。
	 */
	protected abstract SimpleGridView createGridViewObj(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> childListDatas);
	
	/**
	 * 单击礼物时触发的Action实现，若需要，子类可以重写此方法以定制之。 
	 */
	protected SimpleGridView.DefaultItemAction createAction(Activity context, Object indentId)
	{
		return new SimpleGridView.DefaultItemAction(indentId)
		{
			@Override
			public void actionPerformed(Object obj)
			{	
				// Null or non-Gift objects are ignored, so fireAction only ever receives a Gift.
				if(obj != null && obj instanceof Gift)
				{
					Gift faceIdentId = (Gift)obj;
					fireAction(faceIdentId);
				}
			}
		};
	}
	
	/**
	 * 当使用者单击礼物时要触发的任务，由子类来完成。
	 */
	protected abstract void fireAction(Gift gift);

	/** 礼物发送后要触发的操作，子类可覆盖此方法 */
	protected void faceSendOver(Gift faceIdentId)
	{
	}
}
