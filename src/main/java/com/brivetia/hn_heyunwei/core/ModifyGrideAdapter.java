package com.brivetia.hn_heyunwei.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.newAppStore.CategoryBean;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;

import droid.app.hp.work.R;

import java.util.List;

/**
 * 编辑“我的应用”：每行一个分类（标题+应用宫格），点击应用切换订阅（SUBSCRIBE 1/0），
 * 未订阅的应用半透明显示，ModifyMyAppActivity.count 记录已订阅个数
 */
public class ModifyGrideAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryBean> list;

    public ModifyGrideAdapter(Context context, List<CategoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; each row is one category.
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
        if (convertView == null) {
            // The inner list view is hidden only when the row is first inflated. Recycled rows
            // keep that state.
            convertView = View.inflate(context, R.layout.item_home, null);
            convertView.findViewById(R.id.item_listView).setVisibility(View.GONE);
        }
        CategoryBean category = list.get(position);
        ((TextView) convertView.findViewById(R.id.blank)).setText(category.getType().APPTYPE_CH);
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);
        // A new grid adapter on every bind, so the grid shows this category's beans and not a
        // recycled row's data.
        gridView.setAdapter(new AppGridAdapter(category.getData()));
        return convertView;
    }

    private class AppGridAdapter extends BaseAdapter {
        private List<AppBean> apps;

        AppGridAdapter(List<AppBean> apps) {
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.my_item_home_category_grid, null);
                // The light tips view is hidden once, when the cell is inflated.
                convertView.findViewById(R.id.light_tips).setVisibility(View.GONE);
            }
            final AppBean app = apps.get(position);
            ((TextView) convertView.findViewById(R.id.item_home_name)).setText(app.NAME);
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_album);
            String iconUrl = app.ICON;
            // An icon path not starting with "http:" is prefixed with the stored ip, port and
            // UrlConfig2017.workplace. An empty path is loaded as is and shows the default icon.
            if (!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http:")) {
                iconUrl = "http://" + PreferencesUtils.getString(context, "ip") + ":"
                        + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/" + iconUrl;
            }
            Glide.with(context).load(iconUrl).placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default).into(icon);
            // Alpha is set on every bind because views are recycled. Any value other than "1"
            // counts as unsubscribed and is drawn at 0.4.
            convertView.setAlpha("1".equals(app.getSUBSCRIBE()) ? 1f : 0.4f);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count changes together with the flag, so it keeps matching the number of
                    // subscribed apps.
                    if ("1".equals(app.getSUBSCRIBE())) {
                        app.setSUBSCRIBE("0");
                        ModifyMyAppActivity.count -= 1;
                    } else {
                        app.setSUBSCRIBE("1");
                        ModifyMyAppActivity.count += 1;
                    }
                    // Rebinds the grid so the new alpha appears.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
