/*
 * Binds each AppBean to a RecyclerView row and decides what the row shows from the app's TYPE
 * (WEB, NATIVE, LIGHT or other) and from state on the device. That state is whether STARTINFO is
 * an installed package, whether a bundle folder exists under APP_SDCARD_DIR/www/light, and the
 * light-app versions saved in the "QYY" preference as a QAppList. A row tap first posts a usage
 * report to /rest/client/app/use, and only on success calls openAPP, which launches, downloads or
 * redirects by type. Expanded rows are tracked in expandAppBeanMap by APP_ID, so expansion
 * survives view recycling.
 */
package com.caldanor.zsyw.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.WriterException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.activity.UniWebActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.ApplyForPermission;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.zxing.encoding.EncodingHandler;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * The constructor replaces this list with the caller's list, so the caller and the adapter
     * share one list that getItemCount and every bind read directly.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();
    Context context;
    /**
     * Light-app records read from "QYY" once, in the constructor; the LIGHT update check compares
     * against this snapshot, so later writes to the preference are not seen until a new adapter is
     * built.
     */
    List<QAppBean> list = new ArrayList<>();

    /**
     * APP_IDs of rows the user expanded; binds restore the arrow and panel from it because holders
     * are reused across positions, and two beans with the same APP_ID share one expanded state.
     */
    Map<Integer, AppBean> expandAppBeanMap = new HashMap<>();

    LayoutInflater inflater;

    public MyAdapter(Context context, List<AppBean> mAppBeanList) {
        this.context = context;
        this.mAppBeanList = mAppBeanList;
        inflater = LayoutInflater.from(context);

        // Runs only when a "QYY" string exists; otherwise list stays empty and no LIGHT row can
        // show the update button.
        if (PreferencesUtils.getString(context, "QYY") != null) {

            Gson gson = new Gson();
            QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList());

        }

    }

    @Override
    public int getItemCount() {
        return mAppBeanList.size();

    }

    /**
     * Gets one label appended per bind: "打开" (open) when the app can be opened now, "下载"
     * (download) otherwise; the visible button text is set to "详情" (details) on every bind
     * instead.
     */
    List<String> tvOpenOrDowloadPublic = new ArrayList<>();

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // app is captured as final, so the listeners below act on the bean bound now; the details
        // listener instead reads mAppBeanList at the captured position.
        final AppBean app = mAppBeanList.get(position);

        // An installed NATIVE app shows the arrow; every other row hides it.
        if ("WEB".equals(app.TYPE)) {
            holder.ivexpand.setVisibility(View.GONE);
        } else if ("NATIVE".equals(app.TYPE)) {
            if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
                holder.ivexpand.setVisibility(View.GONE);

            } else {
                holder.ivexpand.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivexpand.setVisibility(View.GONE);
        }

        // Every row gets the same grey details button whatever its type; its listener opens
        // AppDetailActivity.
        holder.tvOpenOrDowload.setText("详情");
        holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.rb_common_bg_gray));
        holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_grey_bg);

        // The uninstall button is shown for installed NATIVE apps and LIGHT apps whose folder
        // exists, and hidden for WEB apps and LIGHT apps without a folder; for a NATIVE app that
        // is not installed, and for other types, it keeps whatever visibility the reused view last
        // had.
        if ("WEB".equals(app.TYPE)) {
            tvOpenOrDowloadPublic.add("打开");
            holder.unInstall.setVisibility(View.GONE);
        } else if ("NATIVE".equals(app.TYPE)) {
            if (MyTools.isAppInstalled(context, app.STARTINFO)) {
                tvOpenOrDowloadPublic.add("打开");
                holder.unInstall.setVisibility(View.VISIBLE);
                Log.e("app打开", app.STARTINFO);

            } else {
                tvOpenOrDowloadPublic.add("下载");
                Log.e("app下载", app.STARTINFO);

            }
        } else if ("LIGHT".equals(app.TYPE)) {
            // A LIGHT app counts as present when the folder APP_SDCARD_DIR/www/light/<STARTINFO>
            // exists; openAPP checks the same path and uninstall deletes it.
            File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + app.STARTINFO);
            if (file.exists()) {
                tvOpenOrDowloadPublic.add("打开");
                holder.unInstall.setVisibility(View.VISIBLE);
                Log.e("app打开", app.STARTINFO);

            } else {
                tvOpenOrDowloadPublic.add("下载");
                holder.unInstall.setVisibility(View.GONE);
                Log.e("app下载", app.STARTINFO);

            }
        } else {
            tvOpenOrDowloadPublic.add("下载");
        }


        if ("WEB".equals(app.TYPE)) {
            holder.update.setVisibility(View.GONE);

        } else if ("NATIVE".equals(app.TYPE)) {

            if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
                holder.update.setVisibility(View.GONE);
            } else {
                // For an installed NATIVE app, the update button appears when the installed
                // versionCode, as a string, differs from VERSION_CODE; e.g. installed 12 with
                // VERSION_CODE "13" shows it and "12" hides it, and any difference shows it, even
                // a lower server value.
                PackageManager manager = context.getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(app.STARTINFO, 0);
                    int versionCode = info.versionCode;
                    if ((versionCode + "").equals(app.VERSION_CODE)) {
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
            // Update shows only if some saved record matches STARTINFO by name and APP_ID by appid
            // and has a lower version than VERSION_CODE; e.g. saved version 3 with VERSION_CODE
            // "4" shows it. Integer.parseInt is reached only after the name matches, and throws
            // NumberFormatException for a non-numeric VERSION_CODE.
            holder.update.setVisibility(View.GONE);
            boolean tag = false;
            for (int i = 0; i < list.size(); i++) {
                Log.e("版本号--", app.getNAME() + "---" + app.VERSION_CODE + "---" + list.get(i).getVersion());
                if (list.get(i).getName().equals(app.STARTINFO) && Integer.parseInt(app.VERSION_CODE) > list.get(i).getVersion() && list.get(i).getAppid() == app.APP_ID) {
                    tag = true;
                }

            }
            if (tag) {
                holder.update.setVisibility(View.VISIBLE);
            } else {
                holder.update.setVisibility(View.GONE);
            }
        } else {
            holder.update.setVisibility(View.GONE);
        }

        // Rows whose STARTINFO is not reported installed are always drawn collapsed with a down
        // arrow, even if their APP_ID is still in expandAppBeanMap.
        if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.ivexpand.setImageResource(R.drawable.arrow_down);
        } else {
            if (expandAppBeanMap.containsKey(app.APP_ID)) {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.ivexpand.setImageResource(R.drawable.arrow_up);

            } else {
                holder.expandLayout.setVisibility(View.GONE);
                holder.ivexpand.setImageResource(R.drawable.arrow_down);
            }
        }

        // The tap sends the usage report first and opens the app only from onSucceed; onFailed is
        // empty, so a failed request leaves the tap with no visible effect.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            Log.e("type", app.TYPE);
                // getDeviceId needs the phone-state permission; when it throws SecurityException,
                // terminalId is sent as an empty string.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid = "";
                try {
                    deviceid = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                // Report fields come from the bean, plus the token cached under "tokenCacheKey",
                // which is empty when absent.
                Map<String, String> paramters = new HashMap<>();
                paramters.put("area", "湖南");
                paramters.put("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
                paramters.put("appVersion", app.getVERSION());
                paramters.put("appType", app.getTYPE());
                paramters.put("appId", app.getAPP_ID().toString());
                paramters.put("appEN", app.getNAME_EL());
                paramters.put("publicstate", app.getPUBLICSTATE());
                paramters.put("terminalId", deviceid);

                NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters, "/rest/client/app/use", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        Log.e("====", response);
                        try {
                            // If showPermssionDialog returns true the open is abandoned; otherwise
                            // openAPP runs with an empty ticket, and any exception thrown while
                            // opening is printed and swallowed.
                            if (ApplyForPermission.showPermssionDialog(context, app)) {
                                return;
                            }
                            openAPP(app, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
            }
        });

        holder.tvName.setText(app.NAME);
        // APPLEVEL is boxed; when it is null, the rating bar keeps whatever the reused view last
        // showed.
        if (app.APPLEVEL != null) {
            holder.appLevel.setRating(app.APPLEVEL);
        }

        if (!TextUtils.isEmpty(app.ICON) && app.ICON.startsWith("http:")) {
            Glide.with(context).load(app.ICON).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)).into(holder.ivIcon);

        } else {
            String iconURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port
                    + UrlConfig2017.workplace + "/" + app.ICON;

            Glide.with(context).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)).into(holder.ivIcon);

        }

        holder.tvCompany.setText(app.INFO);

        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission dialog check runs first and can cancel the update. NATIVE updates
                // download <NAME>.apk; LIGHT updates download <APP_ID>.zip and also hand
                // mAppBeanList to the downloader; other types do nothing.
                if (ApplyForPermission.showPermssionDialog(context, app)) {
                    return;
                }
                if ("NATIVE".equals(app.TYPE)) {
                    ApkDownloader loadApk = new ApkDownloader(context);
                    loadApk.doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
                } else if ("LIGHT".equals(app.TYPE)) {
                    ApkDownloader loadApk = new ApkDownloader(context, app);
                    loadApk.doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, mAppBeanList);
                }
            }
        });

        holder.tvOpenOrDowload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppDetailActivity.start(context, mAppBeanList.get(position));
            }
        });
        holder.ivexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel and records the change in expandAppBeanMap, so a later bind of
                // this APP_ID keeps the same state.
                if (expandAppBeanMap.containsKey(app.APP_ID)) {
                    holder.expandLayout.setVisibility(View.GONE);
                    holder.ivexpand.setImageResource(R.drawable.arrow_down);
                    expandAppBeanMap.remove(app.APP_ID);
                } else {
                    holder.expandLayout.setVisibility(View.VISIBLE);
                    holder.ivexpand.setImageResource(R.drawable.arrow_up);
                    expandAppBeanMap.put(app.APP_ID, app);
                }
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Encodes the APP_ID digits into a QR bitmap of size 350, shown in a dialog
                    // titled with the app name; a WriterException from encoding skips the dialog.
                    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(app.APP_ID + "", 350);
                    View dialogView = inflater.inflate(R.layout.dialog_app_qrcode, null);
                    ImageView iv = (ImageView) dialogView.findViewById(R.id.iv);
                    iv.setImageBitmap(qrCodeBitmap);
                    new AlertDialog.Builder(context)
                            .setTitle("扫描二维码，搜索“" + app.NAME + "”")
                            .setView(dialogView)
                            .setNegativeButton("关闭", null)
                            .create()
                            .show();

                } catch (WriterException e) {
                    e.printStackTrace();
                }

            }
        });

        holder.unInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NATIVE apps go to PackageUtils.uninstallNormal; every other type is treated as a
                // light bundle and removed from disk on a background thread.
                if ("NATIVE".equals(app.TYPE)) {
                    PackageUtils.uninstallNormal(context, app.STARTINFO);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Deletion runs off the main thread; the QYY rewrite and the broadcast
                            // happen only when deleteDirectory reports success.
                            boolean flag = FileUtils.deleteDirectory(BaseApplication.APP_SDCARD_DIR + "/www/light/" + app.STARTINFO);

                            if (flag) {
                                List<QAppBean> list = new ArrayList<QAppBean>();
                                if (PreferencesUtils.getString(context, "QYY") != null) {
                                    Gson gson = new Gson();
                                    QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                                    list.addAll(qAppList.getList());
                                    List<QAppBean> list2 = qAppList.getList();
                                    // The loop walks the copied list while entries whose name
                                    // equals STARTINFO are removed by index from list2, the list
                                    // that is written back; exceptions from remove are ignored.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getName().equals(app.STARTINFO)) {
                                            try {
                                                list2.remove(i);
                                            } catch (Exception e) {
                                            }
                                        }

                                    }
                                    qAppList.setList(list2);
                                    PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
                                }
                                // Sent after the preference is rewritten, with no extras; only the
                                // action "ap" identifies it.
                                Intent intent = new Intent();
                                intent.setAction("ap");
                                context.sendBroadcast(intent);

                            }
                        }
                    }).start();
                }


            }
        });

        // PUBLICSTATE "1" shows an authorisation badge. A null AUDIT_STATUS shows "待授权" (awaiting
        // authorisation) on red, AUDITING shows "审核中" (under review), prefixed by the auditor name
        // when present, on blue, AUDIT_FAIL shows "未授权" (not authorised) on grey, and AUDIT_DONE
        // shows "已授权" (authorised) on green. Any other status leaves the text empty and the
        // background unchanged.
        if (app.getPUBLICSTATE().equals("1")) {
            String str = "";
            if (app.getAUDIT_STATUS() == null) {
                str = "待授权";
                holder.imgPublic.setBackgroundResource(R.drawable.bg_apply_red);
            } else if (app.getAUDIT_STATUS().equals("AUDITING")) {
                if (app.getAUDIT_ACCOUNT_NAME() == null) {
                    str = "审核中";
                } else {
                    str = app.getAUDIT_ACCOUNT_NAME() + "审核中";
                }
                holder.imgPublic.setBackgroundResource(R.drawable.bg_apply_blue);
            } else if (app.getAUDIT_STATUS().equals("AUDIT_FAIL")) {
                str = "未授权";
                holder.imgPublic.setBackgroundResource(R.drawable.bg_apply_grey);
            } else if (app.getAUDIT_STATUS().equals("AUDIT_DONE")) {
                str = "已授权";
                holder.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
            }
            holder.imgPublic.setText(str);
        } else if (app.getPUBLICSTATE().equals("0")) {
            // PUBLICSTATE "0" marks a public app, labelled "公共" (public) on green.
            holder.imgPublic.setText("  公共  ");
            holder.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
        }
    }

    /**
     * Opens an app by TYPE; ticket reaches only native launches. Before a WEB, installed NATIVE or
     * present LIGHT app starts, ADDSTATE is set and MyTools.addToMyApp is called once per bean.
     * NATIVE apps that are not installed and LIGHT apps without a folder are downloaded instead,
     * and unknown types do nothing.
     */
    public void openAPP(AppBean app, String ticket) {
        if ("WEB".equals(app.TYPE)) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            UserInfo info = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
            // For WEB apps STARTINFO is itself the URL handed to WebActivity as "url".
            String urlString = app.STARTINFO;

            if (!app.ADDSTATE) {
                app.ADDSTATE = true;
                MyTools.addToMyApp(context, app);
            }

            Intent intent = new Intent(context, com.brivetia.terminal20170418.component.main.main.WebActivity.class);
            intent.putExtra("url", urlString);
            Log.e("Web应用：", urlString);
            context.startActivity(intent);
        } else if ("NATIVE".equals(app.TYPE)) {
            if (MyTools.isAppInstalled(context, app.STARTINFO)) { // 已安装
                if (!app.ADDSTATE) {
                    app.ADDSTATE = true;
                    MyTools.addToMyApp(context, app);
                }
                MyTools.startPlatformApp(context, app.STARTINFO, app.ACTIVITY, ticket);
            } else { // 未安装
                ApkDownloader loadApk = new ApkDownloader(context);
                loadApk.doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
            }
        } else if ("LIGHT".equals(app.TYPE)) {
            File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + app.STARTINFO);
            if (file.exists()) {
                try {
                    if (!app.ADDSTATE) {
                        app.ADDSTATE = true;
                        MyTools.addToMyApp(context, app);
                    }

                    Intent intent = new Intent(context, UniWebActivity.class);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                    // ACTIVITY is an entry page with an optional "?extra"; e.g. "index.html?id=5"
                    // opens index.html and stores "id=5" as the user's extra data, while "a?b?c"
                    // keeps only "b". The user JSON, built with HTML escaping off, is appended
                    // unencoded as the userInfo query. Any exception in this block is swallowed,
                    // and nothing opens.
                    String data[] = new String[app.ACTIVITY.split("\\?").length];
                    if (app.ACTIVITY.contains("?")) {
                        data = app.ACTIVITY.split("\\?");
                        userInfo.setExtraData(data[1]);
                    } else {
                        data[0] = app.ACTIVITY;
                    }
                    String user = gson.toJson(userInfo);
                    String url = "file://" + Constant.LIGHT_UNPACK_PATH + data[0] + "?userInfo=" + user;
                    intent.putExtra("url", url);
                    intent.putExtra("name1", user);
                    Log.e("------------------", user + "--" + url);
                    intent.putExtra("name2", data[0]);
                    context.startActivity(intent);
                } catch (Exception e) {

                }

            } else {
                // 2, 3, 4: the system download manager is disabled
                int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                // Instead of downloading, opens the system details page of the download provider
                // so the user can re-enable it; if that screen cannot be resolved, the general app
                // list opens.
                if (state == 2 || state == 3 || state == 4) {
                    String packageName = "com.android.providers.downloads";
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + packageName));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        context.startActivity(intent);
                    }
                } else {
                    // The bundle downloads as <APP_ID>.zip with no list passed, unlike the update
                    // button, which passes mAppBeanList.
                    ApkDownloader loadApk = new ApkDownloader(context, app);
                    loadApk.doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, null);
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Looks up each row view once, so binds avoid repeated findViewById; being static, a holder
     * keeps no reference to the adapter.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView tvName, tvOpenOrDowload, tvCompany;
        RatingBar appLevel;
        ImageView ivIcon, ivexpand;
        ViewGroup expandLayout;
        View share, unInstall, update;
        LinearLayout linearLayout;
        TextView imgPublic;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_ico);
            appLevel = (RatingBar) itemView.findViewById(R.id.rb_level);
            tvCompany = (TextView) itemView.findViewById(R.id.tvCompany);
            tvOpenOrDowload = (TextView) itemView.findViewById(R.id.tvOpenOrDowload);
            ivexpand = (ImageView) itemView.findViewById(R.id.ivexpand);
            expandLayout = (ViewGroup) itemView.findViewById(R.id.expandLayout);
            share = itemView.findViewById(R.id.share);
            unInstall = itemView.findViewById(R.id.unInstall);
            update = itemView.findViewById(R.id.update);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            imgPublic = (TextView) itemView.findViewById(R.id.imgPublic);
        }
    }
}
