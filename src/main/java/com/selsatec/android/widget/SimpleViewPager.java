package com.selsatec.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 分页视图：ViewPager显示一组页面，下方一排指示点标出当前页.
 */
public class SimpleViewPager extends LinearLayout
{
	/** 由主布局生成的根视图 */
	protected View mLayoutInflater;
	private final ViewGroup indicatorParent;
	private final ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<PaggerIndicator> indicators = new ArrayList<PaggerIndicator>();

	/**
	 * @param context 所在界面
	 * @param mainLayoutResId 主布局
	 * @param indicatorParentResId 主布局中放指示点的容器id
	 * @param pagerResId 主布局中ViewPager的id
	 */
	public SimpleViewPager(Activity context, int mainLayoutResId, int indicatorParentResId, int pagerResId)
	{
		super(context);
		setOrientation(VERTICAL);
		// With attachToRoot true, inflate returns the root, so this field holds this
		// SimpleViewPager itself.
		mLayoutInflater = LayoutInflater.from(context).inflate(mainLayoutResId, this, true);
		indicatorParent = (ViewGroup)mLayoutInflater.findViewById(indicatorParentResId);
		viewPager = (ViewPager)mLayoutInflater.findViewById(pagerResId);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectIndicator(position);
			}
		});
	}

	/**
	 * 装入各页和指示点（替换原有的），显示第一页.
	 */
	public void putDatas(ArrayList<View> views, ArrayList<PaggerIndicator> indicators)
	{
		// The lists are kept by reference, not copied. Changing them later alters what the adapter
		// reports without notifying it.
		this.views = views == null ? new ArrayList<View>() : views;
		this.indicators = indicators == null ? new ArrayList<PaggerIndicator>() : indicators;
		indicatorParent.removeAllViews();
		for(PaggerIndicator pi : this.indicators)
			indicatorParent.addView((View)pi);
		viewPager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return SimpleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				View v = SimpleViewPager.this.views.get(position);
				// A view can have only one parent, so a page view must not already be attached
				// elsewhere when its page is created.
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View)object);
			}
		});
		// The number of indicators need not match the pages. With no indicators this does nothing.
		selectIndicator(0);
	}

	private void selectIndicator(int position)
	{
		// A position past the last indicator leaves all indicators unselected.
		for(int i = 0; i < indicators.size(); i++)
			indicators.get(i).setIndicatorSelected(i == position);
	}

	/**
	 * 当前的各页.
	 */
	public ArrayList<View> getViews()
	{
		return views;
	}

	/**
	 * 页指示点.
	 */
	public interface PaggerIndicator
	{
		/** 设置是否为当前页的指示点 */
		void setIndicatorSelected(boolean selected);
	}

	/**
	 * 以图片显示的页指示点，子类在setIndicatorSelected中设置选中、未选中的图片.
	 */
	public static abstract class DefaultPaggerIndicatorImageView extends ImageView implements PaggerIndicator
	{
		public DefaultPaggerIndicatorImageView(Context context)
		{
			super(context);
			// 3dp of padding on every side, e.g. 6px at density 2.0.
			int pad = (int)(3 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
		}
	}
}
