/*
 * Vertical ticker that shows list items one row at a time and scrolls to the next item every two
 * seconds. setData builds at most two row views. With more than one item, it shrinks the view to
 * one row height, starts a Handler tick and starts the first scroll. Each tick schedules the next
 * one, restarts the scroll from the top and rotates the list's first item to its end before
 * rebinding both rows. The Scroller feeds offsets through computeScroll, and cancelAuto stops the
 * tick.
 */
package com.brivetia.terminal20170418.common.headview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.brivetia.hn_heyunwei.util.AreaEnum;

import droid.app.hp.work.R;

import java.util.List;

public class ScrollTopView extends LinearLayout {

	private Scroller mScroller;
	/**
	 * Used both as the tick delay and as the scroll duration, so each scroll ends just as the next
	 * tick fires.
	 */
	private final int DURING_TIME = 2000;
	/**
	 * This is the list passed to setData, not a copy; each tick removes and re-adds items in it,
	 * so the caller sees its order rotate.
	 */
	private List<BeanVo> articleList;
	private OnAdapterClickListener<BeanVo> click;

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollTopView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
	}

	public void setData(List<BeanVo> articleList) {
		this.articleList = articleList;
		if (articleList != null) {

			// Clears a pending tick so repeated setData calls do not stack timers, and a shorter
			// list is not rotated by the tick that the longer one left.
			cancelAuto();
			removeAllViews();
			// Caps the row count at two: 0 items give no rows, 1 item gives one row, and 5 items
			// give two rows.
			int size = (articleList.size() > 1 ? 2 : articleList.size());
			for (int i = 0; i < size; i++) {
				addContentView(i);
			}
			// 如果多一行是，动画初始化
			if (articleList.size() > 1) {
				// Requires layout params to be set already, so the view must sit in a layout
				// before setData gets more than one item. The single-row height clips the second
				// row until it scrolls into view.
				getLayoutParams().height = Utils.dip2px(50);
				mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
				// The first scroll starts at once, while the first tick waits DURING_TIME.
				smoothScrollBy(0, Utils.dip2px(50));
			}

		}
	}

	public void setClickListener(OnAdapterClickListener<BeanVo> click) {
		this.click = click;
	}

	private void resetView() {

		// Only runs from the tick, which is scheduled only for lists of more than one item, so
		// indexes 0 and 1 both exist here. Example with items A,B,C: the list becomes B,C,A and
		// the rows show B and C.
		BeanVo article = articleList.get(0);
		articleList.remove(0);
		articleList.add(article);

		for (int i = 0; i < 2; i++) {
			addContentView(i);
		}

	}

	public void cancelAuto() {
		mHandler.removeMessages(0);
	}

	/**
	 * 设置item view
	 * 
	 * 
	 */
	private void addContentView(int position) {
		final BeanVo article;

		ViewHolder mHolder;
		// After setData's removeAllViews every row is inflated fresh; on later ticks both rows
		// already exist and are rebound through the holder kept in their tag.
		if (position >= getChildCount()) {
			mHolder = new ViewHolder();
			View v = inflate(getContext(), R.layout.myhead, null);
			mHolder.nameTv = (TextView) v.findViewById(R.id.tv);
			mHolder.nameSecondTv = (TextView) v.findViewById(R.id.tvsecond);
			mHolder.tv_img = (ImageView) v.findViewById(R.id.tv_img);
			v.setTag(mHolder);

			// Row height matches the 50dp scroll distance, so each scroll moves exactly one row.
			addView(v, LayoutParams.MATCH_PARENT, Utils.dip2px(50));
		} else {
			mHolder = (ViewHolder) getChildAt(position).getTag();
		}

		article = articleList.get(position);
		mHolder.nameTv.setText(article.getName());
		mHolder.nameSecondTv.setText(article.getNamesecond());
		// Hides the image when AreaEnum.getName(4) equals the literal; nothing here shows the
		// image again.
		if ("湖南".equals(AreaEnum.getName(4))) {
			mHolder.tv_img.setVisibility(View.GONE);
		}
		// A new listener is set on each bind and captures that bind's item, so clicks follow the
		// rotated content. The listener passes null as the view.
		mHolder.nameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (click != null) {
					click.onAdapterClick(null,article);
				}
			}
		});
	}

	public void smoothScrollBy(int dx, int dy) {
		// The start y is always 0, so each scroll jumps back to the top and moves down one row.
		// Because resetView has already shifted the items, the row that had scrolled into view is
		// now row 0, and the jump cannot be seen.
		mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller is still running, this applies its current offset and requests
		// another frame; once it finishes, the view stops redrawing for scroll.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the view.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Removing pending ticks before posting keeps at most one tick queued.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
			smoothScrollBy(0, Utils.dip2px(50));
			resetView();
		};
	};

	private class ViewHolder {

		TextView nameTv;
		TextView nameSecondTv;
		ImageView tv_img;
	}

}
