/*
 * Binds a list of AppBean records to list rows that show an app's name, rating, company and icon,
 * with one action button plus update, share and uninstall controls. Each row's behaviour depends
 * on app.TYPE: WEB entries open in PlatformWebActivity, NATIVE entries are checked against
 * installed packages by STARTINFO, and LIGHT entries are checked against a folder under
 * BaseApplication.APP_SDCARD_DIR and a JSON list stored in preferences under "QYY". getView fills
 * that stored list into the shared field list whenever it inflates a new row. The label it writes
 * on tvOpenOrDowload is read back later by the click handlers to choose between opening and
 * downloading. Downloads go through ApkDownloader, and uninstalling a LIGHT app deletes its
 * folder, rewrites "QYY" on a worker thread and sends a broadcast with action "ap".
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caldanor.zsyw.apps.FileUtils;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.component.guangmingtong.download.ApkDownloader;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;
import com.brivetia.terminal20170418.component.guangmingtong.x5.X5WebActivity;
import com.zxing.encoding.EncodingHandler;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so every
     * position handed to getView and getItem must be a valid index into that list.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();
    /**
     * Holds the light-app records parsed from the "QYY" preference. They are appended each time a
     * fresh row view is inflated, so the same records can appear more than once. Repeats do not
     * change the outcome, because rows only test whether the list is empty and whether any record
     * matches.
     */
    List<QAppBean> list = new ArrayList<>();

    /**
     * getView checks this map by APP_ID to choose between the up and down arrow image for
     * installed apps.
     */
    Map<Integer, AppBean> expandAppBeanMap = new HashMap<>();

    public AppAdapter(Context context, List<AppBean> mAppBeanList) {
        this.context = context;
        this.mAppBeanList = mAppBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAppBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids stay tied to an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is final so the anonymous listeners below capture it. Listeners are reattached
        // on every bind, so a recycled view always acts on the app at its current position.
        final AppBean app = mAppBeanList.get(position);
        final Holder holder;
        // A new view is inflated only when no recycled view is supplied. Otherwise the Holder
        // stored in its tag gives the child views without repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app, null);
            holder = new Holder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.ivIcon = convertView.findViewById(R.id.iv_ico);
            holder.appLevel = convertView.findViewById(R.id.rb_level);
            holder.tvCompany = convertView.findViewById(R.id.tvCompany);
            holder.tvOpenOrDowload = convertView.findViewById(R.id.tvOpenOrDowload);
            holder.ivexpand = (ImageView) convertView.findViewById(R.id.ivexpand);
            holder.expandLayout = convertView.findViewById(R.id.expandLayout);
            holder.share = convertView.findViewById(R.id.share);
            holder.unInstall = convertView.findViewById(R.id.unInstall);
            holder.update = convertView.findViewById(R.id.update);
            holder.linearLayout = convertView.findViewById(R.id.linear);
            // The stored light-app list is loaded only on this inflate path, not on reuse. Gson
            // throws if the stored string is not valid JSON for QAppList.
            if (PreferencesUtils.getString(context, "QYY") != null) {
                Gson gson = new Gson();
                QAppList q = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(q.getList());
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // WEB rows, uninstalled NATIVE rows and unknown types hide the expand arrow. Installed
        // NATIVE rows and LIGHT rows leave ivexpand untouched, keeping whatever visibility the
        // recycled view already had.
        if ("WEB".equals(app.TYPE)) {
            holder.ivexpand.setVisibility(View.GONE);
        } else if ("NATIVE".equals(app.TYPE)) {
            if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
                holder.ivexpand.setVisibility(View.GONE);
            }

        } else {
            holder.ivexpand.setVisibility(View.GONE);
        }
        // The label written here is read by the click handlers, which compare it with "打开" to pick
        // their action. For LIGHT, "打开" requires both the folder under www/light and a non-empty
        // stored list. For example, if the folder exists but "QYY" was never saved, list.size() is
        // 0 and the row shows "下载".
        if ("WEB".equals(app.TYPE)) {
            holder.tvOpenOrDowload.setText("打开");
            holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
            holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);

        } else if ("NATIVE".equals(app.TYPE)) {
            // Both NATIVE branches show "打开" and differ only in colour and background, so the
            // click handler rechecks installation itself rather than reading this label.
            if (MyTools.isAppInstalled(context, app.STARTINFO)) {
                holder.tvOpenOrDowload.setText("打开");
                holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
                holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);
                LogUtils.e("app打开" + app.STARTINFO);
            } else {
                holder.tvOpenOrDowload.setText("打开");
                holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_primary));
                holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_download);
                LogUtils.e("app下载" + app.STARTINFO);
            }
        } else if ("LIGHT".equals(app.TYPE)) {//轻应用
            File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + app.STARTINFO);
            if (!file.exists() || list.size() <= 0) {
                holder.tvOpenOrDowload.setText("下载");
                holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_primary));
                holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_download);
                LogUtils.e("app下载" + app.STARTINFO);
            } else {

                holder.tvOpenOrDowload.setText("打开");
                holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
                holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);
                LogUtils.e("app打开" + app.STARTINFO);
            }

        } else {
            holder.tvOpenOrDowload.setText("下载");
            holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_primary));
            holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_download);

        }

        // Decides whether the update button is shown, depending on the type and, for NATIVE, on
        // the installed versionCode.
        if ("WEB".equals(app.TYPE)) {
            holder.update.setVisibility(View.GONE);
        } else if ("NATIVE".equals(app.TYPE)) {
            if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
                holder.update.setVisibility(View.GONE);
            } else {
                // The installed versionCode is compared with VERSION_CODE as text. An installed 12
                // against "12" hides the button, while "13" or "012" shows it. If the package
                // disappears between checks, NameNotFoundException hides the button.
                PackageManager manager = context.getPackageManager();
                PackageInfo info;
                try {
                    info = manager.getPackageInfo(app.STARTINFO, 0);
                    int versionCode = info.versionCode;
                    if (("" + versionCode).equals(app.VERSION_CODE)) {
                        holder.update.setVisibility(View.GONE);
                    } else {
                        holder.update.setVisibility(View.VISIBLE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.update.setVisibility(View.GONE);
                }
            }
        } else if ("LIGHT".equals(app.TYPE)) {
            // LIGHT starts hidden and turns visible when any stored record matches both name and
            // appid and has a version below the server's. For example, VERSION_CODE "5" against a
            // stored version of 4 shows the button. Because of short-circuiting, parseInt runs
            // only after the name matches, and it throws NumberFormatException if VERSION_CODE is
            // not numeric.
            holder.update.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                LogUtils.e("版本号--" + app.VERSION_CODE + "---" + list.get(i).getVersion());
                if (list.get(i).getName().equals(app.STARTINFO) && Integer.parseInt(app.VERSION_CODE) > list.get(i).getVersion() && list.get(i).getAppid() == app.APP_ID) {
                    holder.update.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.update.setVisibility(View.GONE);
        }


        // Every branch keeps expandLayout hidden. Only the arrow image differs: arrow_up when the
        // app is installed and its APP_ID is in expandAppBeanMap, and arrow_down otherwise.
        if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.ivexpand.setImageResource(R.drawable.arrow_down);
        } else {
            if (expandAppBeanMap.containsKey(app.APP_ID)) {
                holder.expandLayout.setVisibility(View.GONE);
                holder.ivexpand.setImageResource(R.drawable.arrow_up);
            } else {
                holder.expandLayout.setVisibility(View.GONE);
                holder.ivexpand.setImageResource(R.drawable.arrow_down);
            }
        }
        // Tapping the row does nothing for WEB apps. For every other type, each branch leaves
        // expandLayout set to GONE.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"WEB".equals(app.TYPE)) {
                    if (holder.tvOpenOrDowload.getText().toString().equals("打开")) {
                        if (holder.expandLayout.getVisibility() == View.GONE) {
                            holder.expandLayout.setVisibility(View.GONE);
                        } else {
                            holder.expandLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.expandLayout.setVisibility(View.GONE);
                    }

                }
            }
        });
        holder.tvName.setText(app.NAME);
        // When APPLEVEL is null the rating bar is not reset, so a recycled view keeps the rating
        // from its previous bind.
        if (null != app.APPLEVEL)
            holder.appLevel.setRating(app.APPLEVEL);
        // Only icons starting with "http:" are fetched remotely with a placeholder. Everything
        // else, including "https:" values, is treated as a file name under
        // www/update/GuangMingTong.
        if (!TextUtils.isEmpty(app.ICON) && app.ICON.startsWith("http:")) {
            Glide.with(context).load(app.ICON).
                    apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).
                            placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(holder.ivIcon);
        } else {
            String iconURL = BaseApplication.APP_SDCARD_DIR + "/www/update/GuangMingTong/" + app.ICON;
            Glide.with(context).load(iconURL).
                    apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).
                            error(R.drawable.ic_launcher)).
                    into(holder.ivIcon);
        }
        holder.tvCompany.setText(app.COMPANY);

        //应用更新监听事件
        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NATIVE update saves NAME + ".apk" using the one-argument ApkDownloader. The
                // LIGHT update uses the constructor that also takes the bean and saves APP_ID +
                // ".zip".
                if ("NATIVE".equals(app.TYPE)) {
                    ApkDownloader downloader = new ApkDownloader(context);
                    downloader.doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
                } else if ("LIGHT".equals(app.TYPE)) {
                    ApkDownloader downloader = new ApkDownloader(context, app);
                    downloader.doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, null);
                }
            }
        });
        //应用打开与下载事件
        holder.tvOpenOrDowload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("type", app.TYPE);
                // A WEB app is opened directly. ADDSTATE is set before addToMyApp, so later taps
                // on the same bean do not add it again.
                if ("WEB".equals(app.TYPE)) {//web类应用直接打开
                    PlatformWebActivity.start(context, app.STARTINFO);
                    if (app.ADDSTATE == false) {
                        app.ADDSTATE = true;
                        MyTools.addToMyApp(context, app);
                    }
                } else if ("NATIVE".equals(app.TYPE)) {
                    // Installation is rechecked at click time. An installed app is launched by
                    // package (STARTINFO) and ACTIVITY with an empty last argument; otherwise its
                    // APK download starts.
                    if (MyTools.isAppInstalled(context, app.STARTINFO)) {
                        if (app.ADDSTATE == false) {
                            app.ADDSTATE = true;
                        }
                        MyTools.startPlatformApp(context, app.STARTINFO, app.ACTIVITY,"");
                    } else {
                        ApkDownloader downloader = new ApkDownloader(context);
                        downloader.doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
                    }

                } else if ("LIGHT".equals(app.TYPE)) {//轻应用

                    // The choice between opening and downloading follows the label set during
                    // bind, so it reflects the folder and stored-list check from that moment.
                    if (holder.tvOpenOrDowload.getText().toString().equals("打开")) {
                        if (app.ADDSTATE == false) {
                            app.ADDSTATE = true;
                        }
                        // Only the part of ACTIVITY before the first "?" is kept, so
                        // "index.html?id=3" becomes "index.html". A value with no "?" is used
                        // whole. The page is loaded from www/update/STARTINFO.
                        String[] data = app.ACTIVITY.split("\\?");
                        Intent intent = new Intent(context, X5WebActivity.class);
                        intent.putExtra("type", "local");
                        intent.putExtra("url", BaseApplication.APP_SDCARD_DIR + "/www/update/" + app.STARTINFO + "/" + data[0]);
                        context.startActivity(intent);
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        // Values 2, 3 and 4 are PackageManager's disabled states: DISABLED,
                        // DISABLED_USER and DISABLED_UNTIL_USED. In those cases the user is sent
                        // to the system download provider's settings instead of starting a
                        // download that relies on it.
                        int flag = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
                        if (flag == 2 || flag == 3 || flag == 4) {
                            //有禁用的时候，跳转到系统界面，将禁用的下载项目打开
                            //跳到该包名的系统设置页面
                            String packageName = "com.android.providers.downloads";
                            try {
                                //Open the specific App Info page:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + packageName));
                                context.startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                //Open the generic Apps page:
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        } else {
                            // When the download provider is enabled, the light app is fetched as
                            // APP_ID + ".zip".
                            ApkDownloader downloader = new ApkDownloader(context, app);
                            downloader.doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, null);
                        }

                    }

                }
            }
        });

        //分享
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The QR code encodes APP_ID as text at 350 pixels. Any exception from
                    // encoding, inflating or showing the dialog is printed, and no dialog appears.
                    Bitmap bitmap = EncodingHandler.createQRCode(app.APP_ID + "", 350);
                    View layout1 = inflater.inflate(R.layout.dialog_app_qrcode, null);
                    ImageView iv = layout1.findViewById(R.id.iv);
                    iv.setImageBitmap(bitmap);
                    new AlertDialog.Builder(context)
                            .setTitle("扫描二维码，搜索“" + app.NAME + "”")
                            .setView(layout1)
                            .setNegativeButton("关闭", null)
                            .create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //卸载
        holder.unInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A NATIVE app is removed through the system uninstaller by package name. Any
                // other type is deleted from disk on a background thread, keeping file work off
                // the UI thread.
                if ("NATIVE".equals(app.TYPE)) {
                    PackageUtils.uninstallNormal(context, app.STARTINFO);
                } else {//卸载轻应用
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The light-app folder under APP_SDCARD_DIR/www is removed, as used
                            // elsewhere in this class.
                            if (FileUtils.deleteDirectory(BaseApplication.APP_SDCARD_DIR + "/www/light/" + app.STARTINFO)) {
                                // This local list shadows the field list. It is a copy of the
                                // stored records, so the loop bound stays fixed while entries are
                                // removed from q's own list. Exceptions from remove are swallowed.
                                List<QAppBean> list = new ArrayList<>();
                                if (PreferencesUtils.getString(context, "QYY") != null) {
                                    Gson gson = new Gson();
                                    QAppList q = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                                    list.addAll(q.getList());
                                    List<QAppBean> qAppBeen = q.getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getName().equals(app.STARTINFO)) {
                                            try {
                                                qAppBeen.remove(i);
                                            }catch (Exception e){}

                                        }
                                    }
                                    // The remaining records are written back to "QYY". The
                                    // adapter's field list is not changed here and is only
                                    // reloaded when a new row view is inflated.
                                    q.setList(qAppBeen);
                                    PreferencesUtils.putString(context, "QYY", gson.toJson(q));
                                }
                                // The "ap" broadcast is sent only when the folder was deleted,
                                // whether or not "QYY" existed.
                                Intent intent1=new Intent();
                                intent1.setAction("ap");
                                context.sendBroadcast(intent1);
                            }
                        }
                    }).start();

                }
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one row so a recycled view can be rebound without new lookups.
     */
    class Holder {
        ImageView ivIcon;
        RatingBar appLevel;
        TextView tvName;

        TextView tvCompany;
        /**
         * 安装或打开
         */
        TextView tvOpenOrDowload;
        /**
         * Arrow toggled between arrow_up and arrow_down by getView, and hidden for some types.
         */
        ImageView ivexpand;
        /**
         * 展开面板
         */
        ViewGroup expandLayout;
        /**
         * The share, unInstall and update controls get new click listeners on every bind.
         */
        View share;
        View unInstall;
        View update;
        /**
         * The whole-row container whose click listener handles the expand panel.
         */
        LinearLayout linearLayout;
    }
}
