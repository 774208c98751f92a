/*
 * Backs a draggable app grid in which each cell shows an app's name, a Glide-loaded icon and a
 * subscribe toggle, and a tap launches the app according to its TYPE. The data lives in the static
 * list, which each constructor call replaces, so every instance and any other reader of
 * DragAdapter6.list share it. The drag framework calls reorderItems to move an entry and
 * setHideItem to blank the dragged cell, and both take effect through getView on the next redraw.
 * AllAppActivity.flag chooses the mode: when set, the toggle is hidden and taps launch apps;
 * otherwise the toggle shows and taps do nothing.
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

public class DragAdapter6 extends BaseAdapter implements DragGridBaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by all adapters and reassigned by each new one; getCount, getView
     * and the click listeners index into it directly.
     */
    public static List<AppBean> list = null; // 数据
    /**
     * Position whose cell is drawn invisible while it is being dragged; -1 matches no position, so
     * every cell shows.
     */
    private int mHidePosition = -1; // 隐藏位置
    private boolean isDraging = false;// 是否拖动
    private Context context;

    public DragAdapter6(Context context, List<AppBean> datas) {
        list = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids follow the entries' current order and change when
        // reorderItems moves them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh cell is inflated on every call and convertView is not reused, so each redraw
        // rebuilds visibility, tint and listeners from the current list, mHidePosition and flags.
        View view = mInflater.inflate(R.layout.grid_item, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        final ImageView iv_dingzhi = (ImageView) view.findViewById(R.id.iv_dingzhi);

        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        ImageView moren = (ImageView) view.findViewById(R.id.delete);
        mTextView.setText(list.get(position).NAME);
        // In launch mode the subscribe toggle is hidden; in the other mode it is shown and the
        // cell click below does nothing.
        if (AllAppActivity.flag) {
            iv_dingzhi.setVisibility(View.GONE);
        } else {
            iv_dingzhi.setVisibility(View.VISIBLE);
        }

        String iconurl;
        if (list.get(position).ICON.startsWith("http")) {
            iconurl = list.get(position).ICON;
        } else {
            iconurl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + list.get(position).ICON;
        }
        /**加载默认图片*/
        RequestOptions mRequestOptions = new RequestOptions();
        // The launcher icon is shown while loading and on error, and Glide caches both the
        // original and the transformed image on disk.
        mRequestOptions.placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(iconurl)
                .apply(mRequestOptions)
                .into(mImageView);

        String isdingzhi = list.get(position).getSUBSCRIBE();
        // Only SUBSCRIBE "1" counts as subscribed and gets the platform's second colour; null,
        // empty or any other value gets the heise colour.
        if (!TextUtils.isEmpty(isdingzhi) && "1".equals(isdingzhi)) {
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
            // mutate() gives this cell its own drawable state, so tinting one cell does not
            // recolour other uses of the same resource.
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context, R.color.platform_color_second));
            iv_dingzhi.setImageDrawable(drawableUp);
        } else {
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
            Drawable drawableUp = DrawableCompat.wrap(up.mutate());
            DrawableCompat.setTint(drawableUp, ContextCompat.getColor(context, R.color.heise));
            iv_dingzhi.setImageDrawable(drawableUp);
        }
        Log.e("dingzhi", "--" + AllAppActivity.count);


        // INVISIBLE rather than GONE keeps the cell's slot, so the grid does not shift while the
        // dragged copy stands in for it.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }

        // Captured once for the cell click; the toggle listener instead re-reads the list at click
        // time.
        final AppBean appBean = list.get(position);
        iv_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AppBean appBean = list.get(position);
                String isdingzhi = appBean.getSUBSCRIBE();
                int count = AllAppActivity.count;
                // Flipping the flag also moves AllAppActivity.count by one, so it tracks
                // subscriptions toggled here; notifyDataSetChanged redraws the toggle with the new
                // tint.
                if ("1".equals(isdingzhi)) {
                    /**执行退订*/
                    appBean.setSUBSCRIBE("0");
                    AllAppActivity.count--;
                    list.set(position, appBean);
                    notifyDataSetChanged();
                } else {
                    appBean.setSUBSCRIBE("1");
                    AllAppActivity.count++;
                    list.set(position, appBean);
                    notifyDataSetChanged();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                isDraging = true;
                notifyDataSetChanged();
                // Returning false leaves the long press unconsumed here; the redraw above rebuilds
                // every cell.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                if (AllAppActivity.flag) {
                    if ("WEB".equals(appBean.TYPE)) {
                        // WEB apps open STARTINFO in the platform web page and are added to the
                        // user's apps when ADDSTATE is false.
                        PlatformWebActivity.start(context,
                                appBean.STARTINFO);
                        if (!appBean.ADDSTATE) {
                            MyTools.addToMyApp(context, appBean);
                        }
                    } else if ("NATIVE".equals(appBean.TYPE)) {
                        // NATIVE apps: if STARTINFO names an installed app it is started with the
                        // server ip and port and an empty access key, otherwise its package is
                        // downloaded.
                        if (MyTools.isAppInstalled(context,
                                appBean.STARTINFO)) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(
                                    context,
                                    appBean.STARTINFO, info, "", null);
                        } else {
                            ApkDownloader apkDownloader = new ApkDownloader(
                                    context);
                            long downloadId = apkDownloader
                                    .startDownload(appBean);
                            // A non-negative id means a new download began and -1 means one is
                            // already running; other negative results show no message.
                            if (downloadId >= 0) {
                                Util.ToastUtil.showToast(context,"下载已开始，请注意通知栏");
                            } else if (downloadId == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        }

                    } else if ("LIGHT".equals(appBean.TYPE)) {
                        // LIGHT apps: if the path named by STARTINFO does not exist under
                        // /mnt/sdcard/www/, it is downloaded from DOWNLOADURL, otherwise
                        // WebActivity opens it.
                        File file = new File("/mnt/sdcard/www/"
                                + appBean.STARTINFO);
                        if (!file.exists()) {
                            ApkDownloader apkDownloader = new ApkDownloader(
                                    context);
                            long downloadId = apkDownloader
                                    .startDownload(appBean,
                                            appBean.DOWNLOADURL, list);
                            if (downloadId >= 0) {
                                Util.ToastUtil.showToast(context,"下载已开始，请注意通知栏");
                            } else if (downloadId == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        } else {
                            Intent i2 = new Intent(context,
                                    WebActivity.class);
                            // HTML escaping is off so characters such as = and & in the extra data
                            // stay literal in the JSON passed on.
                            Gson gsonT = new GsonBuilder()
                                    .disableHtmlEscaping().create();
                            String userStr = PreferencesUtils
                                    .getString(context,
                                            "userInfoCacheKey");
                            // The cached user JSON is read again on each tap, so the page gets
                            // whatever login info is stored at that moment.
                            UserInfo user = gsonT.fromJson(
                                    userStr, UserInfo.class);

                            // The part of ACTIVITY before any "?" becomes the page sent as
                            // "name2" and the query part, when present, is stored as the user's
                            // extra data.
                            String a[] = appBean.ACTIVITY
                                    .split("\\?");
                            // E.g. ACTIVITY "index.html?id=5" gives page "index.html" and extra
                            // data "id=5"; with no "?" a[0] is the whole string and the extra data
                            // is left as cached.
                            if (a.length > 1) {
                                user.setExtraData(a[1]);
                            }

                            String msg = gsonT.toJson(user);
                            i2.putExtra("name1", msg);
                            Log.e("------------------", msg + "--");
                            i2.putExtra("name2", a[0]);
                            context.startActivity(i2);
                        }
                    }
                }
            }


        });
        return view;
    }

    /**
     * 交换两个item的位置
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves one entry and shifts the ones between by a chain of adjacent swaps; e.g. [A,B,C,D]
        // moved 1 to 3 swaps to [A,C,D,B], and the final set puts B at index 3, where the swaps
        // already left it. Equal positions change nothing.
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
        list.set(newPosition, temp);
    }

    /**
     * 设置某一个item隐藏
     */
    @Override
    public void setHideItem(int hidePosition) {
        // The redraw hides the new position and shows the previous one again; passing -1 shows
        // every cell.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
