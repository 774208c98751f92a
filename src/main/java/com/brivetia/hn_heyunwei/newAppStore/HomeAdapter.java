/*
 * Renders a list of app categories, each row showing the category's type label above its apps in a
 * nested ListView (fromTag 0) or GridView (fromTag 1). Each nested view gets a fresh
 * HomeItemAdapter built from the same fromTag. Rows are recycled through a holder stored in the
 * view's tag.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.AppBean;

import droid.app.hp.work.R;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private List<CategoryBean> foodDatas;
    private Context context;

    /**
     * Picks the layout mode: 0 shows a vertical list on a rounded shadow background, 1 a grid on
     * white. It is also handed to each HomeItemAdapter.
     */
    private int fromTag;


    public HomeAdapter(Context context, List<CategoryBean> foodDatas, int fromTag) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.fromTag = fromTag;


    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the host shows nothing instead of failing.
        return foodDatas != null ? foodDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return foodDatas.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        final CategoryBean dataBean = foodDatas.get(position);
        final List<AppBean> dataList = dataBean.getData();
        // Only a new row inflates item_home and looks up its children, so findViewById runs once
        // per row view. Recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home, null);

            holder = new ViewHold();

            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_home_container);

            holder.listView = (ListView) convertView.findViewById(R.id.item_listView);

            holder.gridView = (GridView) convertView.findViewById(R.id.gridView);

            holder.blank = (TextView) convertView.findViewById(R.id.blank);


            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        holder.blank.setText(dataBean.getType().APPTYPE_CH);


        // Each branch sets visibility on both views, because a recycled row may last have been
        // shown in the other mode.
        if (0 == fromTag) {
            holder.gridView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.VISIBLE);


            // A new item adapter is built on every bind, so a recycled nested list shows this
            // position's apps rather than the previous row's.
            holder.listView.setAdapter(new HomeItemAdapter(context, dataList,
                    fromTag));


            holder.itemContainer.setBackgroundResource(R.drawable.shadow_round);


        } else if (1 == fromTag) {

            holder.listView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);


            holder.gridView.setAdapter(new HomeItemAdapter(context, dataList,
                    fromTag));


            holder.itemContainer.setBackgroundColor(0xffffffff);

        }


        return convertView;
    }

    /**
     * Caches the row's child views so binding avoids repeated lookups.
     */
    private static class ViewHold {
        private LinearLayout itemContainer;
        private ListView listView;
        private GridView gridView;
        private TextView blank;

    }
}
