/*
 * Backs a drag-sortable grid of apps in which each cell shows an AppBean's name, a Glide-loaded
 * icon and a subscription marker that is visible only while AllAppActivity.flag is false. Items
 * are kept in a static list, so every instance shares the list given to the latest constructor.
 * reorderItems moves beans within that list and setHideItem blanks the dragged cell. Tapping the
 * marker flips SUBSCRIBE between "1" and "0" and adjusts AllAppActivity.count. Tapping a cell,
 * while the flag is true, opens the app or starts its download according to TYPE.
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
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.terminal20170418.BaseApplication;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用适配器,跟DragAdapter的区别是AllAppActivity.flag为false时显示订阅图标,轻应用的下载和打开方式也不同
 */

@SuppressWarnings("rawtypes")
public class DragAdapter1 extends BaseAdapter implements DragGridBaseAdapter{
    private Context context;
    public static List<AppBean> list;
    private LayoutInflater mInflater;
    /**
     * A value of -1 means no cell is hidden; setHideItem replaces it with the position being
     * dragged.
     */
    private int mHidePosition = -1;
    private boolean isDraging = false;// 是否拖动

    List<QAppBean> lists=new ArrayList<>();

    public DragAdapter1(Context context, List<AppBean> list) {
        // This assignment replaces the shared static list for all instances. The list must not be
        // null, because getCount reads its size without a check.
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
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
        // Ids are positions, so a bean's id follows its current slot after reordering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // A fresh cell is inflated on every call, so visibility and listeners always start from
        // the layout defaults.
        view = mInflater.inflate(R.layout.grid_item, null);
        final ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        final ImageView iv_dingzhi=view.findViewById(R.id.iv_dingzhi);
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        final ImageView deleteImage = (ImageView) view.findViewById(R.id.delete);
        mTextView.setText(list.get(position).NAME);
        // With the flag true the grid is in launch mode and the marker is hidden. Otherwise the
        // marker is shown so that it can be toggled.
        if ( AllAppActivity.flag ) {
            iv_dingzhi.setVisibility(View.GONE);
        } else {
            iv_dingzhi.setVisibility(View.VISIBLE);
        }
        String iconurl="";
        if(list.get(position).ICON.startsWith("http")){
           iconurl=list.get(position).ICON;
        }else {
            iconurl="http://" + UrlConfig2017.ip+ ":" + UrlConfig2017.port + UrlConfig2017.workplace+"/"+ list.get(position).ICON;
        }
        Glide.with(context)
                .load(iconurl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy
                        (DiskCacheStrategy.ALL)).into(mImageView);

        String isdingzhi=list.get(position).getSUBSCRIBE();

        // Only the exact value "1" shows the subscribed tint. Null, empty and every other value
        // fall to the second branch.
        if(!TextUtils.isEmpty(isdingzhi)&&"1".equals(isdingzhi)){
            //设置图标颜色
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
            // mutate() detaches this drawable's state so the tint stays on this marker and does
            // not reach other uses of the resource.
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context, R.color.platform_color_second));
            iv_dingzhi.setImageDrawable(drawableUp);
        }else {
            //设置图标颜色
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context, R.color.heise));
            iv_dingzhi.setImageDrawable(drawableUp);

        }
        Log.e("dingzhi","--"+AllAppActivity.count);
        // Leaves the dragged position's space in place but draws it empty while the drag is in
        // progress.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        // This bean, fixed when the view is bound, drives the cell click. The marker click reads
        // the list again at the moment of the tap.
        final AppBean appBean=list.get(position);
        iv_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先得到当前所在位置的栏目对象
                final AppBean appBean = list.get(position);
                //先获取此时item的订阅状态
                String isdingzhi=appBean.getSUBSCRIBE();
                int count=AllAppActivity.count;
                // Toggling changes the counter by exactly one, down when unsubscribing and up when
                // subscribing, so repeated taps cancel out.
                if("1".equals(isdingzhi)){
                    //设置成未订阅
                    appBean.setSUBSCRIBE("0");
                    AllAppActivity.count--;
                    list.set(position, appBean);
                    // Redraws the grid so the marker's tint matches the new state.
                    notifyDataSetChanged();
                }else {

                    appBean.setSUBSCRIBE("1");
                    AllAppActivity.count++;
                    list.set(position, appBean);
                    notifyDataSetChanged();
                }

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false does not consume the long click, so any other long-press
                // handling on the view still runs.
                isDraging = true;
                notifyDataSetChanged();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cell taps act only in launch mode; while the flag is false they are ignored.
                if (AllAppActivity.flag ) {
                    if ("WEB".equals(appBean.TYPE)) {
                        PlatformWebActivity.start(context, appBean.STARTINFO);
                        // A web app is registered in My Apps the first time it is opened, that is,
                        // when ADDSTATE is false.
                        if ( ! appBean.ADDSTATE ) {
                            MyTools.addToMyApp(context, appBean);
                        }
                    } else if ("NATIVE".equals(appBean.TYPE)) {
                        // An installed app is launched by STARTINFO with the server ip and port
                        // and an empty access key.
                        if ( MyTools.isAppInstalled(context, appBean.STARTINFO) ) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appBean.STARTINFO, info, "", null);
                        } else {
                            // A native app that is missing is fetched from DOWNLOADURL and saved
                            // as NAME + ".apk".
                            ApkDownloader downloader = new ApkDownloader(context);
                            downloader.doDownload(appBean.DOWNLOADURL, appBean.NAME+".apk", appBean, null);
                        }

                    } else if ( "LIGHT".equals(appBean.TYPE) ) {
                        // The light app's folder here is APP_SDCARD_DIR/www/STARTINFO, with no
                        // "light" subfolder.
                        File appFolder = new File(BaseApplication.APP_SDCARD_DIR + "/www/" + appBean.STARTINFO);

                        if ( !appFolder.exists() ) { // Not on the sdcard yet, download it.
                            ApkDownloader mDownloader = new ApkDownloader(context);
                            // The download is given the whole list along with the bean. The
                            // returned id chooses the toast: any id of 0 or more means the
                            // download started, -1 means it is already running, and any other
                            // negative value shows nothing.
                            long downloadId = mDownloader.startDownload(appBean, appBean.DOWNLOADURL,list);
                            if (downloadId >= 0) {
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            } else if (downloadId == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");

                            }
                        } else { // Already on the sdcard, open it.
                            Intent it = new Intent(context, WebActivity.class);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            // The profile comes from the JSON cached under "userInfoCacheKey" in
                            // preferences, and the query part of ACTIVITY is then added to it as
                            // extra data.
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                            // Without "?" in ACTIVITY the extra data is empty. Example:
                            // "index.html?id=5" gives extra data "id=5" and opens "index.html".
                            String[] data = appBean.ACTIVITY.split("\\?");
                            userInfo.setExtraData(data.length > 1 ? data[1] : "");
                            String json = gson.toJson(userInfo);
                            it.putExtra("name1", json);
                            Log.e("------------------", json+"--");
                            // Only the path before "?" goes into name2, and it is not prefixed
                            // with STARTINFO.
                            it.putExtra("name2", data[0]);
                            context.startActivity(it);
                        }
                    }
                }

            }
        });
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Shifts a bean to its new slot with adjacent swaps. For [A,B,C,D] moving from 3 to 1:
        // swap(3,2) gives [A,B,D,C], then swap(2,1) gives [A,D,B,C]. D ends at 1 and B and C move
        // up by one.
        AppBean temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // The swaps have already placed temp at newPosition, so this set leaves the list as it is.
        list.set(newPosition, temp);

    }

    @Override
    public void setHideItem(int hidePosition) {
        // Records which cell to blank and triggers a rebind, so getView makes that position
        // invisible. A value of -1 makes all cells visible again.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
