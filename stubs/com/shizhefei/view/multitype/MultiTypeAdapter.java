// Stand-in for MultiTypeView (com.shizhefei.view.multitype), an outside library no registry serves.
package com.shizhefei.view.multitype;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.view.multitype.provider.FragmentData;

import java.util.ArrayList;
import java.util.List;

/** 列表各项为 FragmentData：每项一个 FrameLayout，由 ItemBinderFactory 放进对应 Fragment 的视图。 */
public class MultiTypeAdapter<ITEM> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemBinderFactory factory;
    private List<ITEM> data;

    public MultiTypeAdapter(List<ITEM> data, ItemBinderFactory factory) {
        this.data = data == null ? new ArrayList<ITEM>() : data;
        this.factory = factory;
    }

    /**
     * 换成新的数据。
     *
     * @param isRefresh 为 true 时先移去已建的 Fragment，各项按新参数重建
     */
    public void notifyDataChanged(List<ITEM> data, boolean isRefresh) {
        if (isRefresh) {
            factory.removeAll();
        }
        this.data = data == null ? new ArrayList<ITEM>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = data.get(position);
        if (item instanceof FragmentData) {
            factory.bind((FrameLayout) holder.itemView, (FragmentData) item);
        }
    }
}
