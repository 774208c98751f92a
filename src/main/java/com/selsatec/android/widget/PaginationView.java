package com.selsatec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页列表：ListView带一个“刷新”表头行和一个“加载更多”表尾行（表头行总是占列表的第0行），
 * 点表头时回调onRefresh，点表尾或（开启自动加载时）滚动到底部时回调onMore.
 */
public class PaginationView extends LinearLayout
{
	private final ListView listView;
	private final TextView headerView;
	private final TextView footerView;
	private OnPullDownListener onPullDownListener = null;
	private boolean autoFetchMore = false;
	/** 列表数据至少有这么多行时才自动加载更多 */
	private int autoFetchMinCount = 0;

	/**
	 * 刷新、加载更多的回调.
	 */
	public interface OnPullDownListener
	{
		void onRefresh();

		void onMore();
	}

	public PaginationView(Context context)
	{
		this(context, null);
	}

	public PaginationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// 12dp converted to pixels. For example, density 2.0 gives 24px.
		int pad = (int)(12 * context.getResources().getDisplayMetrics().density);

		listView = new ListView(context);
		headerView = new TextView(context);
		headerView.setText("点击刷新");
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(pad, pad, pad, pad);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header row is added as not selectable, so it never raises list item clicks, and
		// refresh comes only from the text view's own listener. It always takes list position 0,
		// so adapter item i sits at list position i + 1.
		listView.addHeaderView(header, null, false);

		footerView = new TextView(context);
		footerView.setText("加载更多");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);

		headerView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(onPullDownListener != null)
					onPullDownListener.onRefresh();
			}
		});
		footerView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(onPullDownListener != null)
					onPullDownListener.onMore();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Loading fires only once scrolling stops with the footer row (the last position)
				// in view. Count minus 2 removes the header and footer rows. For example, 10 data
				// rows give a count of 12 and a last position of 11, and 10 is compared with
				// autoFetchMinCount.
				if(scrollState == SCROLL_STATE_IDLE && autoFetchMore && onPullDownListener != null
						&& footerView.getVisibility() == View.VISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& view.getCount() - 2 >= autoFetchMinCount)
					onPullDownListener.onMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView()
	{
		return listView;
	}

	/**
	 * 是否在滚动到底部时自动加载更多.
	 *
	 * @param enable 是否开启
	 * @param minCount 列表数据至少有这么多行时才自动加载
	 */
	public void enableAutoFetchMore(boolean enable, int minCount)
	{
		this.autoFetchMore = enable;
		this.autoFetchMinCount = minCount;
	}

	/** 隐藏“加载更多”（表尾行仍在） */
	public void setHideFooter()
	{
		// Only the text view is hidden. The footer row stays in the list, so the count still
		// includes it. A hidden footer also stops auto loading.
		footerView.setVisibility(View.GONE);
	}

	/** 隐藏“刷新”（表头行仍在） */
	public void setHideHeader()
	{
		// The header row stays at position 0 even when hidden.
		headerView.setVisibility(View.GONE);
	}

	public void setOnPullDownListener(OnPullDownListener listener)
	{
		this.onPullDownListener = listener;
	}
}
