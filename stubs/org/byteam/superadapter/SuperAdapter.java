// Stand-in for byteam SuperAdapter (org.byteam.superadapter), an outside library no registry serves.
package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一个适配器既可给 RecyclerView 也可给 ListView 用：每行由 layoutResId 生成，交给 onBind 填充。
 * 可加头部视图，排在数据之前（行类型 0 为数据行，1 起为各头部）。
 * notifyDataSetChanged 同时通知 ListView 的观察者。
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements ListAdapter {

    private final LayoutInflater mInflater;
    private final List<T> mData;
    private final int mLayoutResId;
    private final List<View> mHeaders = new ArrayList<>();
    private final DataSetObservable mObservable = new DataSetObservable();

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        mInflater = LayoutInflater.from(context);
        mData = items == null ? new ArrayList<T>() : items;
        mLayoutResId = layoutResId;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mObservable.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mObservable.notifyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mObservable.notifyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mObservable.notifyChanged();
            }
        });
    }

    /**
     * 填充一行。
     *
     * @param viewType       行类型（单布局时为 0）
     * @param layoutPosition 数据中的位置
     */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public void addHeaderView(View header) {
        mHeaders.add(header);
        notifyDataSetChanged();
    }

    // ---- RecyclerView ----

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mHeaders.size() ? position + 1 : 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType > 0) {
            View header = mHeaders.get(viewType - 1);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new SuperViewHolder(header);
        }
        return new SuperViewHolder(mInflater.inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            return;
        }
        int dataPosition = position - mHeaders.size();
        onBind(holder, 0, dataPosition, mData.get(dataPosition));
    }

    // ---- ListView ----

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return position < mHeaders.size() ? mHeaders.get(position) : mData.get(position - mHeaders.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        SuperViewHolder holder;
        if (convertView == null) {
            holder = new SuperViewHolder(mInflater.inflate(mLayoutResId, parent, false));
            holder.itemView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        onBind(holder, 0, position - mHeaders.size(), mData.get(position - mHeaders.size()));
        return holder.itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 1 + mHeaders.size();
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
