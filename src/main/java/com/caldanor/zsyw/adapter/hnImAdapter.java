/*
 * Lists OrgPerson entries by user name in a RecyclerView and forwards taps to an onItemClick
 * callback supplied by the caller. A non-empty list adds one extra position, which getItemViewType
 * marks as the footer. An empty or null list yields no rows at all, not even the footer. Each data
 * row has two tap targets: the row layout calls click and the chart image calls chartOnclick.
 * setFlag picks which footer view shows the next time the footer is bound.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.OrgPerson;

import droid.app.hp.work.R;

import java.util.ArrayList;

public class hnImAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private boolean flag = true;
    private static final int ITEM_FOOTER = 1;
    private static final int ITEM_DATA = 2;
    /**
     * The constructor replaces this empty list with its argument, kept by reference, which may be
     * null; getItemCount handles that case.
     */
    private ArrayList<OrgPerson> dataList = new ArrayList<OrgPerson>();
    private onItemClick itemClick;

    /**
     * Callbacks for a row's two tap targets. Both receive the OrgPerson bound to that row.
     */
    public interface onItemClick {
        void chartOnclick(OrgPerson model);

        void click(OrgPerson model);
    }

    public hnImAdapter(ArrayList<OrgPerson> list, Context context, onItemClick itemClick) {
        this.context = context;
        dataList = list;
        this.itemClick = itemClick;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 根据viewType来进行绑定
        if (viewType == ITEM_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zuzhijigou_im, parent, false);
            holder = new ModleHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer here, since a non-empty list always adds one.
        if (position == (getItemCount() - 1))
            return ITEM_FOOTER;
        return ITEM_DATA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data holders get positions below dataList.size(), so get stays in range.
        if (holder instanceof ModleHolder) {
            ModleHolder modle = (ModleHolder) holder;
            modle.setData(dataList.get(position));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder modle = (FooterViewHolder) holder;
            modle.setdata(flag);
        }
    }

    @Override
    public int getItemCount() {
        //加1用于底部刷新
        if (dataList != null && dataList.size() > 0) {
            return dataList.size() + 1;
        } else {
            return 0;
        }
    }

    public class ModleHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(view) has set itemView, so the lookups find the views
         * of zuzhijigou_im.
         */
        private TextView zuzhijigou = (TextView) itemView.findViewById(R.id.zuzhijigou);
        private ImageView zuzhijigou_chart = (ImageView) itemView.findViewById(R.id.zuzhijigou_chart);
        private LinearLayout list_select_layout = (LinearLayout) itemView.findViewById(R.id.list_select_layout);

        public ModleHolder(View view) {
            super(view);
        }

        void setData(Object object) {
            // The cast holds because onBindViewHolder passes only elements of dataList. model is
            // final so both listeners capture the person bound here.
            final OrgPerson model = (OrgPerson) object;
            zuzhijigou.setText(model.getUSER_NAME());
            list_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.click(model);
                }
            });
            zuzhijigou_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.chartOnclick(model);
                }
            });
        }


    }

    /**
     * 底部刷新布局
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout foot_layout;
        private TextView dixian;

        public FooterViewHolder(View itemView) {
            super(itemView);
            dixian = (TextView) itemView.findViewById(R.id.dixian);
            foot_layout = (LinearLayout) itemView.findViewById(R.id.foot_layout);
        }

        /**
         * Both views are set on every bind, so a reused footer shows the current flag: true shows
         * foot_layout, false shows dixian.
         */
        void setdata(Boolean flag) {
            if (flag) {
                foot_layout.setVisibility(View.VISIBLE);
                dixian.setVisibility(View.GONE);
            } else {
                foot_layout.setVisibility(View.GONE);
                dixian.setVisibility(View.VISIBLE);
            }
        }
    }

}
