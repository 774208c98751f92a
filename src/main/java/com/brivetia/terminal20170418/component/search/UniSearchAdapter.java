package com.brivetia.terminal20170418.component.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.UniResultBean;

import java.util.List;

import droid.app.hp.work.R;

/**
 * 统一检索结果列表：每行显示标题与内容（item_uni_search_result）
 */
public class UniSearchAdapter extends BaseAdapter {

    private final List<UniResultBean> list;
    private final LayoutInflater inflater;

    public UniSearchAdapter(List<UniResultBean> list, Context context) {
        // The list is stored as given; later changes to it show up after notifyDataSetChanged.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a holder is created only for a newly inflated row and reused through
        // the tag afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_uni_search_result, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UniResultBean bean = list.get(position);
        // Both fields are set on every call, so a recycled row never keeps the previous item's
        // text.
        holder.tvName.setText(bean.title);
        holder.tvCompany.setText(bean.content);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvCompany;
    }
}
