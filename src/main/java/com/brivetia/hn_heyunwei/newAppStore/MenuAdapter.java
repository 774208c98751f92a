package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 应用商店左侧分类菜单，选中项白底蓝字
 */
public class MenuAdapter extends BaseAdapter {
    /**
     * The first row starts selected because selectItem defaults to 0.
     */
    private Context context;
    private List<String> list;
    private int selectItem = 0;

    public MenuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
        TextView tv = (TextView) convertView;
        // Size and font are set only when a row is first created. A recycled row keeps them.
        if (tv == null) {
            tv = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        tv.setText(list.get(position));
        // Both branches set both colours, so a recycled row never keeps the previous row's
        // highlight.
        if (position == selectItem) {
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.parseColor("#1296db"));
        } else {
            tv.setBackgroundColor(Color.parseColor("#f4f4f4"));
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return tv;
    }
}
