/*
 * Shows a grid of app icons on the home page from a list of AppBean supplied by the caller. setNum
 * and setMyAppList must be called before the view is created: onCreateView reads num for the
 * column count, and the adapter reads mMyAppList on every call. The adapter picks one of three
 * icon sources per item, based on the item's isMore and isDuban fields. onCreateView also reads a
 * cached "QYY" JSON string and adds its entries to list.
 */
package com.brivetia.terminal20170418.component.main.home.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.myViews.MyGridView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageAppFragment extends BaseFragment {
    View fragmentView;
    MyGridView mGridView;
    GridAdapter mGridAdapter;
    final String tag = "首页应用";
    /**
     * Column count for the grid; it stays 0 unless setNum is called before onCreateView.
     */
    private int num;

    public HomePageAppFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replaces the list reference without notifying the adapter, so a list set after the grid is
     * built shows up only on the next adapter refresh.
     */
    public void setMyAppList(List<AppBean> myAppList) {
        this.mMyAppList = myAppList;
    }

    List<AppBean> mMyAppList = new ArrayList<AppBean>();
    List<QAppBean> list = new ArrayList<QAppBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp, container, false);
        mGridView = (MyGridView) fragmentView.findViewById(R.id.zslGrid);
        mGridView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mGridView.setNumColumns(num);
        mGridView.setPadding(5, 0, 0, 0);
        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);
        // The cached JSON is parsed only when the "QYY" key holds a value; its entries are
        // appended to list, so each view creation adds them again.
        String Yyy = PreferencesUtils.getString(context, "QYY");
        if (Yyy != null) {
            Gson gson = new Gson();
            QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList());
        }
        return fragmentView;
    }

    class GridAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public GridAdapter() {
            super();
            // getContext is available here because the adapter is created in onCreateView, while
            // the fragment is attached.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return mMyAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the layout and store a ViewHolder as the tag; recycled rows reuse
            // theirs, and the next line reads the holder back in both cases.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.home_page_app_grid, null);
                holder.$appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            //处理全部
            if (mMyAppList.get(position).isMore) {
                holder.$appIcon.setImageResource(R.drawable.more_grey);
            } else if (mMyAppList.get(position).isDuban == null || mMyAppList.get(position).isDuban.equals("0")) {
                // 后台返回isduban为空
                String iconurl;
                if (mMyAppList.get(position).ICON.startsWith("http"))
                    iconurl = mMyAppList.get(position).ICON;
                else
                    iconurl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mMyAppList.get(position).ICON;
                // Glide shows ic_launcher while loading and on error, and caches both the source
                // and the transformed images on disk.
                Glide.with(HomePageAppFragment.context).load(iconurl).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.$appIcon);
            } else {
                // Any isDuban value other than null or "0" gets the fixed home_duban icon instead
                // of a loaded one.
                holder.$appIcon.setImageResource(R.drawable.home_duban);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView $appIcon;
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
