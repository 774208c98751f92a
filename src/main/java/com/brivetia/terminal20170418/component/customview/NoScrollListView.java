package com.brivetia.terminal20170418.component.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;

/**
 * 不滚动的 ListView（高度展开到全部条目），同 ListViewForScrollView
 */
public class NoScrollListView extends ListViewForScrollView {

    /**
     * These constructors only forward to ListViewForScrollView. All measuring behaviour is
     * inherited from it.
     */
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
