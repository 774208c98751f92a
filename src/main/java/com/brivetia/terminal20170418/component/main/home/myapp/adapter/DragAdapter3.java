/*
 * Backs a draggable app grid by binding each AppBean of the shared static list to a grid_item view
 * with name, Glide-loaded icon and a subscribe marker. AllAppActivity.flag splits behaviour. When
 * it is true, the marker is hidden and an item tap launches the app as web, native or light,
 * downloading it when it is absent. When it is false, the marker is visible and tapping it flips
 * SUBSCRIBE and adjusts AllAppActivity.count. The drag framework moves items through reorderItems
 * and hides one slot through setHideItem, and the next getView pass shows both.
 */
package com.brivetia.terminal20170418.component.main.home.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.framework.DragGridBaseAdapter;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * MyApp页面item排序的adapter
 * 
 */
public class DragAdapter3 extends BaseAdapter implements DragGridBaseAdapter
{
    /**
     * Static, so the list passed to the latest constructor is the one every DragAdapter3 instance
     * and any reader of DragAdapter3.list uses.
     */
    public static List<AppBean> list;
    private LayoutInflater mInflater;
    /**
     * Position getView renders invisible; -1 matches no position, so initially all items show.
     */
    private int mHidePosition = -1;
    private boolean isDraging = false;
    private Context context;
    

	/**
	 * this.list writes the static field, replacing the list for all instances; the context serves
	 * inflation, image loading, toasts and launches.
	 */
	@SuppressWarnings("unchecked")
    public DragAdapter3(Context context, List<AppBean> list)
    {
    	
    	this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        // Position doubles as id, so ids follow slots, not items, once reorderItems runs.
        return position;
    }

    /**
     * Inflates a new grid_item view every call and binds it to entry position: name, icon, marker
     * tint, hidden state and three listeners. Marker visibility reads AllAppActivity.flag when
     * bound, while the item click reads flag when tapped.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.grid_item, null);
        ImageView mImageView = view.findViewById(R.id.item_image);
        ImageView iv_dingzhi = view.findViewById(R.id.iv_dingzhi);
        TextView mTextView = view.findViewById(R.id.item_text);
        ImageView deleteView = view.findViewById(R.id.delete);
        mTextView.setText(list.get(position).NAME);
        if (AllAppActivity.flag) {
            iv_dingzhi.setVisibility(View.GONE);
        } else {
            iv_dingzhi.setVisibility(View.VISIBLE);
        }
        String iconurl ;
        if (list.get(position).ICON.startsWith("http")) {
            iconurl = list.get(position).ICON;
        } else {
            iconurl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + list.get(position).ICON;
        }

        // ic_launcher covers both loading and load failure, and DiskCacheStrategy.ALL caches
        // original and transformed images on disk.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(iconurl)
                .apply(options)
                .into(mImageView);
        String isdingzhi = list.get(position).getSUBSCRIBE();

        // Only "1" counts as subscribed (tint platform_color_second); null, empty, "0" or other
        // values get heise.
        if (!TextUtils.isEmpty(isdingzhi) && "1".equals(isdingzhi)) {
            Drawable up = ContextCompat.getDrawable(context,R.drawable.dingzhi);
            // mutate() before wrap keeps the tint on this row's drawable state, so other rows
            // using dingzhi are not recoloured.
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context,R.color.platform_color_second));
            iv_dingzhi.setImageDrawable(drawableUp);

        } else {
            Drawable up = ContextCompat.getDrawable(context,R.drawable.dingzhi);
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context,R.color.heise));
            iv_dingzhi.setImageDrawable(drawableUp);
        }
        Log.e("dingzhi","--" + AllAppActivity.count);
        // 控制当拖拽结束后item的变化
        if (position == mHidePosition)
        {
            // INVISIBLE hides the slot's content but keeps its space in the grid; setHideItem
            // picks the slot.
            view.setVisibility(View.INVISIBLE);
        }
        // Fixed when the view is bound and used by the item click; the marker listener looks the
        // item up again at tap time.
        final AppBean appBean = list.get(position);
        iv_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up whichever item holds this position when tapped, flips SUBSCRIBE and
                // moves AllAppActivity.count to match, e.g. an unsubscribed item with count 2
                // becomes "1" and count 3; the refresh updates the tint.
                AppBean appBean = DragAdapter3.list.get(position);
                String isdingzhi = appBean.getSUBSCRIBE();
                int count = AllAppActivity.count;
                if ("1".equals(isdingzhi)) {
                    appBean.setSUBSCRIBE("0");
                    AllAppActivity.count -= 1;
                    list.set(position, appBean);
                    DragAdapter3.this.notifyDataSetChanged();
                } else {
                    appBean.setSUBSCRIBE("1");
                    AllAppActivity.count += 1;
                    list.set(position, appBean);
                    DragAdapter3.this.notifyDataSetChanged();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // After isDraging is set and the grid refreshed, returning false reports the long
                // press as not consumed.
                isDraging = true;
                DragAdapter3.this.notifyDataSetChanged();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching happens only while flag is true; in the other mode this tap has no
                // effect.
                if (AllAppActivity.flag) {
                    if ("WEB".equals(appBean.TYPE)) {
                        // 启动应用所包含的web
                        PlatformWebActivity.start(context, appBean.STARTINFO);
                        // 如果当前应用没有在MyApp中，就添加该应用到MyApp
                        if (!appBean.ADDSTATE) {
                            MyTools.addToMyApp(context, appBean);
                        }
                    }else if ("NATIVE".equals(appBean.TYPE)) { // 启动原生app
                        // If STARTINFO names an installed app, it is started with an Info holding
                        // the configured ip and port and an empty access key.
                        boolean isAppInstalled = MyTools.isAppInstalled(context, appBean.STARTINFO);
                        if (isAppInstalled) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appBean.STARTINFO, info, "", null);

                        } else { // 未安装则下载安装
                            ApkDownloader downloader = new ApkDownloader(context);
                            long taskID = downloader.startDownload(appBean);
                            // A result >= 0 is a newly started download and -1 one already in
                            // progress; other negative results show nothing.
                            if (taskID >= 0) {
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            } else if (taskID == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        }
                    } else if ("LIGHT".equals(appBean.TYPE)) { // 启动轻应用
                        // 判断www是否存在
                        File file = new File("/mnt/sdcard/www/" + appBean.STARTINFO);
                        // Presence is judged by the fixed path /mnt/sdcard/www/STARTINFO; when it
                        // is missing, the app is downloaded and the current list is handed to the
                        // downloader.
                        if(!file.exists()){
                            ApkDownloader downloader = new ApkDownloader(context);
                            long taskID = downloader.startDownload(appBean, appBean.DOWNLOADURL, list);
                            if(taskID >= 0 ){
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            }else if(taskID == -1){
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        }else {
                            // WebActivity gets the cached user info JSON, with extra data from
                            // ACTIVITY, in "name1" and the page name in "name2".
                            Intent intent = new Intent(context, WebActivity.class);
                            // HTML escaping is off so = and & in the extra data are written
                            // literally into the JSON.
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                            // ACTIVITY may contain "?": "page.html?a=1" gives the activity name
                            // "page.html" and extra data "a=1". Without "?", the extra data is empty.
                            String[] data = appBean.ACTIVITY.split("\\?");
                            userInfo.setExtraData(data.length > 1 ? data[1] : "");
                            String user = gson.toJson(userInfo);
                            intent.putExtra("name1", user);
                            Log.e("------------------", user + "--");
                            intent.putExtra("name2", data[0]);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void reorderItems(int oldPosition, int newPosition)
    {
        // Moves the item from oldPosition to newPosition with adjacent swaps, so the items in
        // between shift one step. For [A,B,C,D] and 3→1, the swaps give [A,B,D,C] and then
        // [A,D,B,C], and the set writes D to index 1, where it already is. Equal positions swap
        // nothing.
        AppBean temp = list.get(oldPosition);
        if (oldPosition < newPosition)
        {
            for (int i = oldPosition; i < newPosition; i++)
            {
                Collections.swap(list, i, i + 1);
            }
        }
        else if (oldPosition > newPosition)
        {
            for (int i = oldPosition; i > newPosition; i--)
            {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }

    public void setHideItem(int hidePosition)
    {
        // Stores the slot to render invisible and refreshes so getView applies it; a value
        // matching no position shows all items.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }
}
