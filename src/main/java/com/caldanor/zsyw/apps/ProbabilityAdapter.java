/*
 * Binds a list of Probability.RsListBean rows to the item_probability layout, one four-column row
 * per bean. getView inflates the layout only when no recycled view is given and caches its views
 * in a ViewHolder tag. It then restyles the row on every bind: position 0 gets a blue background
 * and skin-colored text, and later rows alternate white and light grey. The list is held by
 * reference, so the fragment changes it in place and then calls notifyDataSetChanged.
 */
package com.caldanor.zsyw.apps;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import droid.app.hp.work.R;

import java.util.List;

/**
 * 概率卡片适配器
 */

public class ProbabilityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same List instance the fragment clears and refills; it is assigned only in the constructor.
     */
    private List<Probability.RsListBean> list;
    private LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param list
     * @param context
     */
    public ProbabilityAdapter(List<Probability.RsListBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    public long getItemId(int arg0) {
        // The row position serves as the item id.
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_probability, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_probablity1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_probablity2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_probablity3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_probablity4);

            viewHolder.proba_layout = (LinearLayout) convertView.findViewById(R.id.proba_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility and text colors are reset on every bind because a recycled view may come from
        // row 0, whose colors are overridden below. Without this reset, header colors would carry
        // over into ordinary rows.
        viewHolder.tv1.setVisibility(View.VISIBLE);
        viewHolder.tv1.setTextColor(context.getResources().getColor(
                R.color.platform_color_text_second));
        viewHolder.tv2.setTextColor(context.getResources().getColor(
                R.color.platform_color_text_second));
        viewHolder.tv3.setTextColor(context.getResources().getColor(
                R.color.platform_color_text_second));
        viewHolder.tv4.setTextColor(context.getResources().getColor(
                R.color.platform_color_text_second));
        viewHolder.tv1.setText(list.get(position).getItemTitle());
        // Appending an empty string turns a null target into the text null rather than an empty
        // cell.
        viewHolder.tv2.setText(list.get(position).getFirstTargetNum() + "");
        viewHolder.tv3.setText(list.get(position).getSecondTargetNum() + "");
        viewHolder.tv4.setText(list.get(position).getThirdTargetNum() + "");
        // Row 0 is styled as the header. For later rows the parity of position picks the
        // background: position 3 gives 3 % 2 = 1, so white; position 4 gives 0, so light grey.
        // Every branch sets a background, so a recycled view never keeps an old one.
        if (position == 0) {
            viewHolder.proba_layout.setBackgroundColor(Color.parseColor("#1A92F7"));
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.colorSkin));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.colorSkin));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.colorSkin));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.colorSkin));
        } else {
            if (position % 2 != 0) {
                viewHolder.proba_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.proba_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }

        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout proba_layout;
        TextView tv1, tv2, tv3, tv4;
    }
}
