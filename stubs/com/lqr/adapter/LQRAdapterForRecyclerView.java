// Stand-in for LQRAdapterLibrary (com.lqr.adapter), an outside library no registry serves.
package com.lqr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** 单布局的 RecyclerView 适配器：每行由 layoutId 生成，交给 convert 填充。 */
public abstract class LQRAdapterForRecyclerView<T> extends RecyclerView.Adapter<LQRViewHolderForRecyclerView> {

    private final LayoutInflater mInflater;
    private final List<T> mData;
    private final int mLayoutId;

    public LQRAdapterForRecyclerView(Context context, List<T> data, int layoutId) {
        mInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
    }

    public abstract void convert(LQRViewHolderForRecyclerView helper, T item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public LQRViewHolderForRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LQRViewHolderForRecyclerView(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(LQRViewHolderForRecyclerView holder, int position) {
        convert(holder, mData.get(position), position);
    }
}
