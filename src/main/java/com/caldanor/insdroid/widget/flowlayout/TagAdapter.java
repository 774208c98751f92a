package com.caldanor.insdroid.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 给{@link TagFlowLayout}提供标签视图。
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    /**
     * Set by TagFlowLayout.setAdapter, so notifyDataChanged does nothing before the adapter is
     * attached.
     */
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list means no tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 数据变了，重建标签。
     */
    public void notifyDataChanged() {
        if (mOnDataChanged != null) mOnDataChanged.run();
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }
}
