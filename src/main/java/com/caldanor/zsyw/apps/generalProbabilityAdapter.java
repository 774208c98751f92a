/*
 * Adapter for a table-style list: each element is one row of cell values, and getView builds that
 * row's cells as views at bind time. Row 0 is drawn as a header with white text on blue, and the
 * other rows alternate white and light grey with grey text.
 */
package com.caldanor.zsyw.apps;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.mall.Utility;

import droid.app.hp.work.R;

import java.util.List;

public class generalProbabilityAdapter extends BaseAdapter {

	/**
	 * The outer list holds rows and each inner list holds cell values. Rows may differ in length,
	 * since cells are built per row.
	 */
	private List<List<Object>> list;
	private Context context;
	private LayoutInflater inflater;

	public generalProbabilityAdapter(List<List<Object>> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// View-holder reuse looks up only the row container, because its cells are rebuilt on
		// every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_probability_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.proba_item_layout = convertView.findViewById(R.id.proba_item_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//清除以前的
		
		List<Object> obj = list.get(position);
		// A recycled row still holds the previous row's cells, so they are removed before the new
		// ones are added.
		viewHolder.proba_item_layout.removeAllViewsInLayout();

		//设置动态控件
		for (int i = 0; i < obj.size(); i++) {
			
			LinearLayout itemLaout = new LinearLayout(context);
			android.widget.LinearLayout.LayoutParams mLParams = new android.widget.LinearLayout.LayoutParams(
					0, Utility.dip2px(context, 40));
			// Width 0 with weights splits the row's width by weight. With three cells, the weights
			// 1.5, 1 and 1 give the first cell 1.5/3.5, about 43 percent.
			float weightSizes =1.0f;
			//第一列字多，多占0.5份宽度
			if (i == 0) {
				weightSizes = 1.5f;
			}
			mLParams.weight = weightSizes;
			mLParams.setMargins(10, 5, 10, 5);
			mLParams.gravity = Gravity.CENTER_VERTICAL;
			itemLaout.setLayoutParams(mLParams);
			// 设置文本
			TextView mTextView = new TextView(context);
			mTextView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					Utility.dip2px(context, 40)));
			// toString is called on each value, so a null cell throws.
			mTextView.setText(obj.get(i).toString());
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mTextView.setTextColor(Color.parseColor(position == 0 ? "#ffffff": "#666666"));
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setPadding(0, 0, 0, 0);
			
			itemLaout.addView(mTextView);
			
			viewHolder.proba_item_layout.addView(itemLaout);
		}
		
		if(position == 0){
			viewHolder.proba_item_layout.setBackgroundColor(Color.parseColor("#1A92F7"));
		} else {
			// Odd positions are white and even ones light grey; position 0 was already handled as
			// the header.
			if(position % 2 !=0){
				viewHolder.proba_item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				viewHolder.proba_item_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout proba_item_layout;
	}
}
