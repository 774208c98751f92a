package com.brivetia.terminal20170418.common.myViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：高度展开到全部条目，不自己滚动
 */
public class MyGridView extends GridView {

    /**
     * 点击格子的回调
     */
    public interface OnItemClickListener {
        void onItemClick(MyGridView view, int position);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置点击格子的回调（替换 setOnItemClickListener 设置的监听）
     */
    public void setOnGridItemClickListener(final OnItemClickListener listener) {
        // null clears any item listener, including one set directly with setOnItemClickListener.
        if (listener == null) {
            setOnItemClickListener(null);
            return;
        }
        // Wraps the AdapterView listener, so the callback gets only the grid and the position; the
        // row view and id are dropped.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(MyGridView.this, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same expand-to-all-rows measuring as ListViewForScrollView, so the grid never scrolls on
        // its own.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
