package com.caldanor.insdroid.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由{@link TagAdapter}填充的流式标签，点击标签回调{@link OnTagClickListener}。
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // adapter must not be null. Each notifyDataChanged rebuilds this layout.
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    private void changeAdapter() {
        // Full rebuild: every tag view is recreated, none are reused.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            addView(tagView(mTagAdapter, i));
        }
    }

    /**
     * A generic helper, so getItem's type matches getView's parameter for a wildcard adapter.
     */
    private <T> View tagView(TagAdapter<T> adapter, final int position) {
        final View view = adapter.getView(this, position, adapter.getItem(position));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position the tag had when it was built. The listener's return value
                // is ignored.
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(view, position, TagFlowLayout.this);
            }
        });
        return view;
    }
}
