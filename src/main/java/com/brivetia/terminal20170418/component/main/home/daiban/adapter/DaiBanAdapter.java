package com.brivetia.terminal20170418.component.main.home.daiban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.terminal20170418.component.main.home.daiban.bean.DaiBanBean;

import java.util.List;

/**
 * 待办列表：每行显示标题和时间
 */
public class DaiBanAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference. Callers change it in place and then call notifyDataSetChanged.
     */
    private final List<DaiBanBean> list;

    public DaiBanAdapter(Context context, List<DaiBanBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so a row is inflated only when no recycled view is offered.
        if (convertView == null) {
            // simple_list_item_2 supplies the text1 and text2 views used below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DaiBanBean bean = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTITLE());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getTIME());
        return convertView;
    }
}
