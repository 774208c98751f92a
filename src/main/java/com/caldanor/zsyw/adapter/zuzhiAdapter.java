/*
 * Binds a list of Organizational records to RecyclerView rows, each showing the company name and
 * the department name joined by a hyphen. Tapping a row's select layout hands that row's record to
 * the onItemClick callback given at construction. The constructor keeps the caller's list itself
 * rather than a copy, so later changes to that list show up after a notify call.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.Organizational;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class zuzhiAdapter extends RecyclerView.Adapter<zuzhiAdapter.ModleHolder> {
    private List<Object> list;
    /**
     * The empty list set here is replaced in the constructor; passing null leaves this null, and
     * getItemCount then reports 0 rows.
     */
    private ArrayList<Organizational> dataList = new ArrayList<>();
    private onItemClick itemClick;
    private Context context;

    public zuzhiAdapter(ArrayList<Organizational> dataList, Context context, onItemClick itemClick) {
        this.context = context;
        this.dataList = dataList;
        this.itemClick = itemClick;
    }

    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zuzhijigou, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ModleHolder holder, final int position) {
        // Every bind replaces the row's click listener, so a recycled holder reports its current
        // record rather than the one it showed before.
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // The null check keeps a null list from throwing and shows an empty list instead.
        return dataList != null ? dataList.size() : 0;
    }

    public class ModleHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(view) has set itemView, which is why the lookups find
         * the row's views.
         */
        private TextView zuzhijigou = (TextView) itemView.findViewById(R.id.zuzhijigou);
        private LinearLayout list_select_layout = (LinearLayout) itemView.findViewById(R.id.list_select_layout);

        public ModleHolder(View view) {
            super(view);

        }

        void setData(Object object) {
            // The record is final so the anonymous listener below can capture it.
            final Organizational model = (Organizational) object;
            zuzhijigou.setText(model.getCOMPANY_NAME()+"-"+model.getDEPT_NAME());
            list_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.click(model);
                }
            });
        }
    }

    public interface onItemClick {
        void click(Organizational user);
    }
}
