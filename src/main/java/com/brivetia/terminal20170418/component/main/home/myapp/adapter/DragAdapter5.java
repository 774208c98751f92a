/*
 * Backs a grid of AppBean entries that can be dragged into a new order, subscribed to and opened.
 * getView builds each cell from scratch, fetches the icon through Glide, colors the subscribe
 * toggle by SUBSCRIBE and installs the tap, long-press and toggle handlers. AllAppActivity.flag
 * switches modes: true hides the toggle and makes taps open the entry, false leaves taps inert and
 * lets the toggle change subscriptions and AllAppActivity.count. Drag support comes through
 * reorderItems and setHideItem.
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

public class DragAdapter5 extends BaseAdapter implements DragGridBaseAdapter {
    /**
     * Held statically, so the newest constructor's list is what every instance of this class shows
     * and edits.
     */
    public static List<AppBean> list;
    /**
     * Position hidden during a drag; -1 hides nothing.
     */
    private int mHidePosition = -1;
    private boolean isDraging = false;
    private Context context;
    private LayoutInflater mInflater;

    public DragAdapter5(Context context, List<AppBean> list) {
        this.list = list;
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
        // Ids equal positions, so an entry's id changes when reorderItems moves it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused; each call inflates a new cell, so no listener or visibility
        // from an earlier binding remains.
        View view = mInflater.inflate(R.layout.grid_item, null);

        final ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        final ImageView iv_dingzhi = (ImageView) view.findViewById(R.id.iv_dingzhi);
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);

        ImageView view1 = (ImageView) view.findViewById(R.id.delete);
        mTextView.setText(list.get(position).NAME);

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
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸;
        Glide.with(context).load(iconurl).apply(options).into(mImageView);

        String isdingzhi = list.get(position).getSUBSCRIBE();

        // "1" means subscribed and gets platform_color_second; null, empty or any other value gets
        // heise. mutate() gives this cell its own drawable state so tinting it leaves other
        // dingzhi drawables unchanged.
        if (!TextUtils.isEmpty(isdingzhi) && "1".equals(isdingzhi)) {
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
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
        // Views start visible, so only the position set through setHideItem is blanked.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        // The tap handler uses this bind-time entry, while the toggle handler fetches the entry
        // again when clicked.
        final AppBean appBean = list.get(position);
        iv_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean appBean = list.get(position);
                String isdingzhi = appBean.getSUBSCRIBE();
                int count = AllAppActivity.count;
                // Flips between "1" and "0" and moves AllAppActivity.count by one in the same
                // direction, then redraws so the tint follows.
                if ("1".equals(isdingzhi)) {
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
            public boolean onLongClick(View v) {
                // Returning false does not consume the long press.
                isDraging = true;
                DragAdapter5.this.notifyDataSetChanged();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when AllAppActivity.flag is true; entries whose TYPE is not WEB,
                // NATIVE or LIGHT are ignored.
                if (AllAppActivity.flag) {
                    if ("WEB".equals(appBean.TYPE)) {
                        PlatformWebActivity.start(context, appBean.STARTINFO);
                        // Opening a web entry whose ADDSTATE is false also adds it through
                        // MyTools.addToMyApp.
                        if (!appBean.ADDSTATE) {
                            MyTools.addToMyApp(context, appBean);
                        }
                    } else if ("NATIVE".equals(appBean.TYPE)) {
                        // An installed app is launched with an Info carrying the UrlConfig2017 ip
                        // and port and an empty access key; a missing one is downloaded instead.
                        if (MyTools.isAppInstalled(context, appBean.STARTINFO)) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appBean.STARTINFO, info, "", null);
                        } else {
                            ApkDownloader downloader = new ApkDownloader(context);
                            long taskID = downloader.startDownload(appBean);
                            // Task ids of 0 or more mean a download was queued, -1 means one is
                            // already under way, and lower values give no toast.
                            if (taskID >= 0) {
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            } else if (taskID == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        }
                    } else if ("LIGHT".equals(appBean.TYPE)) {
                        // Presence of the STARTINFO path under /mnt/sdcard/www decides between
                        // downloading the light app from DOWNLOADURL and opening it.
                        File file = new File("/mnt/sdcard/www" + "/" + appBean.STARTINFO);
                        if (!file.exists()) {
                            ApkDownloader downloader = new ApkDownloader(context);
                            long taskID = downloader.startDownload(appBean, appBean.DOWNLOADURL, list);
                            if (taskID >= 0) {
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            } else if (taskID == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        } else {
                            Intent intent = new Intent(context, WebActivity.class);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                            // Reads the user JSON cached under userInfoCacheKey; only its extra
                            // data is changed before it is serialized again.
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);


                            String ACTIVITY = appBean.ACTIVITY;
                            // ACTIVITY may contain "?": the part before it is the page address
                            // and the part after it becomes the user's extra data. Without "?",
                            // the extra data is empty.
                            String[] data = ACTIVITY.split("\\?");
                            // The ? is escaped because split takes a regex; text after a second ?
                            // is dropped, so home?x=1?y=2 sends address home with extra data x=1.
                            userInfo.setExtraData(data.length > 1 ? data[1] : "");
                            String user = gson.toJson(userInfo);


                            intent.putExtra("name1", user);//用户数据

                            Log.e("------------------", user + "--");
                            // WebActivity reads the user JSON from name1 and the address from
                            // name2.
                            intent.putExtra("name2", data[0]);// 网址
                            context.startActivity(intent);

                        }

                    }

                }

            }
        });
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Carries the entry from oldPosition to newPosition with adjacent swaps, shifting those in
        // between by one: [A,B,C,D] from 0 to 2 gives [B,C,A,D], from 2 to 0 gives [C,A,B,D]. No
        // notify happens here.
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
        // The swaps already leave temp here, so this stores the same entry again.
        list.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        // -1 brings every cell back; notifyDataSetChanged applies the new position.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
