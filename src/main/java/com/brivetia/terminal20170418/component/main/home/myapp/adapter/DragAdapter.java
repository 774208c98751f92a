/*
 * Backs a drag-sortable grid of apps. Each cell shows an AppBean's name, a Glide-loaded icon and a
 * subscription marker, while the drag grid reorders items through reorderItems and blanks the
 * dragged cell through setHideItem. The item list is a static field, so every instance reads and
 * writes whichever list the latest constructor received. Tapping the marker flips the bean's
 * SUBSCRIBE between "1" and "0" and moves AllAppActivity.count by one. Tapping the cell opens or
 * downloads the app according to its TYPE, but only while AllAppActivity.flag is true.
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
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.framework.DragGridBaseAdapter;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 更多应用的适配器
 */

@SuppressWarnings("rawtypes")
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter{
    private Context context;
    public static List<AppBean> list;
    private LayoutInflater mInflater;
    /**
     * A value of -1 means no cell is hidden, since positions start at 0; setHideItem sets it to
     * the dragged position.
     */
    private int mHidePosition = -1;
    private boolean isDraging = false;// 是否拖动

    public DragAdapter(Context context, List<AppBean> list) {
        // This replaces the static list for every instance. It must not be null, because getCount
        // reads its size directly.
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
        // The id is the position, so a bean's id changes whenever reorderItems moves it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // A new cell is inflated on each call, so the INVISIBLE state set below never carries over
        // to another position.
        view = mInflater.inflate(R.layout.grid_item, null);
        final ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        final ImageView iv_dingzhi=view.findViewById(R.id.iv_dingzhi);
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        final ImageView deleteImage = (ImageView) view.findViewById(R.id.delete);
        mTextView.setText(list.get(position).NAME);
        if ( AllAppActivity.flag ) {
            iv_dingzhi.setVisibility(View.GONE);
        } else {
            iv_dingzhi.setVisibility(View.GONE);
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
        // Only "1" counts as subscribed; null, empty, "0" or any other value takes the second
        // tint.
        if(!TextUtils.isEmpty(isdingzhi)&&"1".equals(isdingzhi)){
            //设置图标颜色
            Drawable up = ContextCompat.getDrawable(context, R.drawable.dingzhi);
            // mutate() gives this cell its own drawable state, so the tint does not spread to
            // other places that load the same resource.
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
        // The dragged item's slot keeps its space in the grid but is drawn empty until setHideItem
        // moves the hidden position.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        // Captured at bind time for the cell click below; the marker listener re-reads the list at
        // click time instead.
        final AppBean appBean=list.get(position);
        iv_dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先得到当前所在位置的栏目对象
                final AppBean appBean = list.get(position);
                String isdingzhi=appBean.getSUBSCRIBE();
                int count=AllAppActivity.count;
                // Any state other than "1", including null, is switched to "1". The counter moves
                // by one in the same direction as the state.
                if("1".equals(isdingzhi)){
                    //设置成未订阅
                    appBean.setSUBSCRIBE("0");
                    AllAppActivity.count--;
                    list.set(position, appBean);
                    // Rebinds the grid so that getView repaints the marker with the new tint.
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
                // Returning false leaves the long click unconsumed, so other handlers on the view
                // still receive it.
                isDraging = true;
                notifyDataSetChanged();
                // 触发了拖拽
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is false, taps on a cell do nothing.
                if (AllAppActivity.flag ) {
                    if ("WEB".equals(appBean.TYPE)) {
                        PlatformWebActivity.start(context, appBean.STARTINFO);
                        // A web app is added to My Apps only if ADDSTATE shows it is not already
                        // there.
                        if ( ! appBean.ADDSTATE ) {
                            MyTools.addToMyApp(context, appBean);
                        }
                    } else if ("NATIVE".equals(appBean.TYPE)) {
                        // STARTINFO identifies the installed app. It is launched with an Info that
                        // carries the server ip and port and an empty access key.
                        if ( MyTools.isAppInstalled(context, appBean.STARTINFO) ) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appBean.STARTINFO, info, "", null);
                        } else {
                            // When the app is not installed, its package is downloaded from
                            // DOWNLOADURL and saved as NAME + ".apk".
                            ApkDownloader downloader = new ApkDownloader(context);
                            downloader.doDownload(appBean.DOWNLOADURL, appBean.NAME+".apk", appBean, null);
                        }

                    } else if ( "LIGHT".equals(appBean.TYPE) ) {
                        // A light app counts as present only when the folder
                        // APP_SDCARD_DIR/www/light/STARTINFO exists. Otherwise it is downloaded as
                        // APP_ID + ".zip".
                        File appFolder = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appBean.STARTINFO);
                        if ( !appFolder.exists() ) { // Not on the sdcard yet, download it.
                            ApkDownloader downloader = new ApkDownloader(context, appBean);
                            downloader.doDownload(appBean.DOWNLOADURL, appBean.APP_ID+".zip", appBean, null);
                        } else { // Already on the sdcard, open it.
                            Intent it = new Intent(context, WebActivity.class);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            // The user profile is rebuilt from the JSON cached in preferences
                            // under "userInfoCacheKey", so it must have been stored there before
                            // this point.
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                            // The extra data is the part of ACTIVITY before the first "?". For
                            // "index.html?id=5" it is "index.html", while name2 carries the full
                            // "STARTINFO/index.html?id=5".
                            userInfo.setExtraData(appBean.ACTIVITY.split("\\?")[0]);
                            String json = gson.toJson(userInfo);
                            it.putExtra("name1", json);
                            Log.e("------------------", json+"--");
                            it.putExtra("name2", appBean.STARTINFO+"/"+appBean.ACTIVITY);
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
        // Moves one bean by bubbling it with adjacent swaps. For [A,B,C,D] with old 1 and new 3:
        // swap(1,2) gives [A,C,B,D], then swap(2,3) gives [A,C,D,B]. B ends at 3 and the items
        // between shift one step toward the old slot.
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
        // After the swaps temp already sits at newPosition, so this set changes nothing. When old
        // equals new, no swaps run and the list is unchanged.
        list.set(newPosition, temp);

    }

    @Override
    public void setHideItem(int hidePosition) {
        // Stores the cell to blank and redraws, so getView hides that position. Passing -1 shows
        // every cell again.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
