package com.renvovan.mall.logic.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.mall.shop.dto.Color;

import droid.app.hp.work.R;

import java.util.List;

/**
 * 商品详情中的颜色选择按钮：每种颜色一个按钮，按钮的tag为该{@link Color}，第一个默认为选中的样子.
 */
public class MyGridViewAdapter extends BaseAdapter
{
	private Context context = null;
	private List<Color> colors = null;
	private int itemLayoutResId;

	/**
	 * @param colors 颜色列表（与调用者共用同一个列表对象，调用者更新后notifyDataSetChanged即可）
	 * @param itemLayoutResId 按钮的布局（含common_mall_shop_layout_good_detail_girdview_item_radio）
	 */
	public MyGridViewAdapter(Context context, List<Color> colors, int itemLayoutResId)
	{
		this.context = context;
		this.colors = colors;
		this.itemLayoutResId = itemLayoutResId;
	}

	@Override
	public int getCount()
	{
		// colors must not be null.
		return colors.size();
	}

	@Override
	public Object getItem(int position)
	{
		return colors.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The background is set only when a view is inflated. A recycled view keeps the background
		// chosen for the position it was first made for.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(itemLayoutResId, null);
			// 第一种颜色默认选中
			convertView.setBackgroundResource(position == 0 ? R.drawable.common_good_detail_color_selected : R.drawable.common_good_detail_color_nor);
		}
		Color c = colors.get(position);
		TextView tv = (TextView)convertView.findViewById(R.id.common_mall_shop_layout_good_detail_girdview_item_radio);
		tv.setText(c.getColor_desc());
		// The tag goes on the TextView, not on the returned item view.
		tv.setTag(c);
		return convertView;
	}
}
