package com.renvovan.mall.logic.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import droid.app.hp.work.R;

/**
 * 图片轮播的页码指示器：一排小圆点，当前页为实心.
 */
public class IndicationDotList extends LinearLayout
{
	private int count = 0;
	private int index = 0;

	public IndicationDotList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** 设置圆点数（即页数） */
	public void setCount(int count)
	{
		this.count = count;
		// Resets the current page when the count shrinks past it.
		if(index >= count)
			index = 0;
		refresh();
	}

	/** 设置当前页 */
	public void setIndex(int index)
	{
		// An index outside 0..count-1 leaves every dot hollow.
		this.index = index;
		refresh();
	}

	private void refresh()
	{
		removeAllViews();
		// 3dp on each side, in pixels for this screen's density.
		int margin = (int)(3 * getResources().getDisplayMetrics().density);
		for(int i = 0; i < count; i++)
		{
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == index ? R.drawable.common_mall_guide_dot_black : R.drawable.common_mall_guide_dot_white);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
	}
}
