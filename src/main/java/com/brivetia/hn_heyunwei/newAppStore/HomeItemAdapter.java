/*
 * Binds a list of app-store entries (AppBean) to rows or grid cells, picked once by the mode
 * passed at construction. In list mode each row shows the name, intro, icon, a public/audit badge,
 * and an action button whose label and click target depend on the app type and whether it is
 * installed or outdated. In grid mode each cell shows only the name and icon, and placeholder
 * cells get fixed "add" or "up" images. Every click goes through queryAppBean, which fetches a
 * fresh AppBean by id and then shows its detail page, updates it, or downloads it.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.hn_heyunwei.util.AppUtils;
import com.brivetia.hn_heyunwei.util.ApplyForPermission;
import com.brivetia.hn_heyunwei.util.Callback;
import com.brivetia.hn_heyunwei.util.LightAppUtils;
import com.brivetia.hn_heyunwei.util.OperationUtils;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load icons with Glide, read preferences and start activities from the
     * click handlers.
     */
    private Context context;

    /**
     * Holds the same list object the caller passed in, so updateData clears and refills the
     * caller's list too.
     */
    private List<AppBean> foodDatas;

    /**
     * 0 selects list rows (getViewList) and 1 selects grid cells (getViewGrid).
     */
    private int fromTag;


    public HomeItemAdapter(Context context, List<AppBean> foodDatas, int fromTag) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.fromTag = fromTag;
    }

    /**
     * Replaces the contents in place rather than swapping the reference; a null argument leaves
     * the adapter empty, and notifyDataSetChanged makes the attached view re-query getCount and
     * getView.
     */
    public void updateData(List<AppBean> data) {
        foodDatas.clear();
        if (data != null) {
            foodDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (foodDatas != null) {
            return foodDatas.size();
        } else {
            return 10;
        }
    }

    @Override
    public Object getItem(int position) {
        return foodDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mode is fixed for the adapter's lifetime, so a recycled convertView always has the
        // holder type its branch expects.
        if (0 == fromTag) {
            return getViewList(position, convertView, parent);
        } else if (1 == fromTag) {
            return getViewGrid(position, convertView, parent);
        }
        return null;
    }

    /**
     * 列表显示
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getViewList(int position, View convertView, ViewGroup parent) {
        // The position must be below foodDatas.size(); get throws otherwise.
        AppBean subcategory = foodDatas.get(position);
        final ViewHoldList viewHold;

        // Views are inflated once and their children cached in the tag. A recycled row keeps the
        // last item's text, colours and listeners, so every field below must be set again for the
        // new item.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_item_home_category_list, null);
            viewHold = new ViewHoldList();

            viewHold.tv_name = (TextView) convertView
                    .findViewById(R.id.item_home_name);
            viewHold.tv_info = (TextView) convertView
                    .findViewById(R.id.item_home_info);

            viewHold.iv_icon = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_album);

            viewHold.tv_action = convertView.findViewById(R.id.item_home_action);

            viewHold.imgPublic = convertView.findViewById(R.id.imgPublic);

            viewHold.tv_container = (LinearLayout) convertView.findViewById(R.id.item_home_item_text_container);

            viewHold.iv_tips = convertView.findViewById(R.id.light_tips);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHoldList) convertView.getTag();
        }

        viewHold.tv_name.setText(subcategory.NAME);
        // An empty or null intro shows a fixed "no introduction yet" label instead.
        viewHold.tv_info.setText(TextUtils.isEmpty(subcategory.INFO) ? "暂无简介" : subcategory.INFO);
        // A non-empty icon that starts with "http:" is used as a full URL. Any other value,
        // including empty, is treated as a path on the configured server.
        if (!TextUtils.isEmpty(subcategory.ICON) && subcategory.ICON.startsWith("http:")) {

            Glide.with(context).load(subcategory.ICON)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);

        } else {

            String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" +
                    PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            String iconURL = url + "/" + subcategory.ICON;


            Glide.with(context).load(iconURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);
        }

        // A Java string switch throws NullPointerException on a null TYPE, so TYPE must be set for
        // every item.
        switch (subcategory.TYPE) {
            case "NATIVE":
                viewHold.iv_tips.setVisibility(View.GONE);
                //普通原生应用的打开操作
                boolean isNativeInstall = AppUtils.isAppInstalled(context, subcategory.STARTINFO);
                // STARTINFO serves as the identifier for the install and version checks and for
                // launching the app.
                if (isNativeInstall) {
                    // VERSION_CODE from the store entry is compared with the installed app; when
                    // it needs an update the button turns into a red "update" button.
                    boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context, subcategory.STARTINFO,
                            subcategory.VERSION_CODE);
                    if (isNeedUpdate) {

                        viewHold.tv_action.setTextColor(Color.parseColor("#F44336"));
                        viewHold.tv_action.setText("更新");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_3);
                        // needShowDetail=false, needUpdate=true sends the freshly queried bean to
                        // OperationUtils.updateApk.
                        viewHold.tv_action.setOnClickListener(v -> {
                            queryAppBean(subcategory.APP_ID + "", false, true);
                        });

                    } else {

                        viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                        viewHold.tv_action.setText("打开");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                        viewHold.tv_action.setOnClickListener(v -> {

                            // STARTINFO and ACTIVITY together pick the component to launch; no
                            // extras are passed.
                            AppUtils.startNativeApp(context, subcategory.STARTINFO, subcategory.ACTIVITY, null);
                        });
                    }

                } else {

                    viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                    viewHold.tv_action.setText("安装");
                    viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_2);
                    // needShowDetail=false, needUpdate=false leads to the permission dialog or a
                    // direct download in queryAppBean.
                    viewHold.tv_action.setOnClickListener(v -> {

                        queryAppBean(subcategory.APP_ID + "", false, false);
                    });
                }
                break;
            case "LIGHT":
                //轻应用的打开操作
                viewHold.iv_tips.setVisibility(View.VISIBLE);
                // Light apps are looked up by STARTINFO alone; the update check also needs APP_ID
                // and the context.
                boolean isAppInstalled = LightAppUtils.isAppInstalled(subcategory.STARTINFO);
                if (isAppInstalled) {
                    boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context,
                            subcategory.APP_ID, subcategory.STARTINFO, subcategory.VERSION_CODE);
                    if (isNeedUpdate) {

                        viewHold.tv_action.setTextColor(Color.parseColor("#F44336"));
                        viewHold.tv_action.setText("更新");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_3);
                        viewHold.tv_action.setOnClickListener(v -> {
                            queryAppBean(subcategory.APP_ID + "", false, true);
                        });

                    } else {


                        viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                        viewHold.tv_action.setText("打开");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                        viewHold.tv_action.setOnClickListener(v -> {
                            Intent intent = new Intent(context, WebActivity.class);
                            // disableHtmlEscaping keeps characters such as =, & and < literal in
                            // the JSON, so the query part copied into extraData is not turned into
                            // unicode escapes inside the URL.
                            Gson gsons = new GsonBuilder()
                                    .disableHtmlEscaping()
                                    .create();
                            UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context,
                                    "userInfoCacheKey"), UserInfo.class);
                            // ACTIVITY holds a page path with an optional query. For
                            // "index.html?id=3", data[0] is "index.html" and "id=3" becomes the
                            // user's extra data.
                            String[] data = subcategory.ACTIVITY.split("\\?");
                            // Without a "?", data[1] is out of bounds; the exception is caught and
                            // the cached user info keeps its previous extra data.
                            try {
                                userInfo.setExtraData(data[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String user = gsons.toJson(userInfo);
                            String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" +
                                    data[0] + "?userInfo=" + user;
                            // WebActivity receives the full URL plus the user JSON and the page
                            // path as separate extras.
                            intent.putExtra("url", url);
                            intent.putExtra("name1", user);
                            intent.putExtra("name2", data[0]);
                            context.startActivity(intent);
                        });
                    }

                } else {

                    viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                    viewHold.tv_action.setText("下载");
                    viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_2);
                    // Not-installed light apps share the native install route through
                    // queryAppBean.
                    viewHold.tv_action.setOnClickListener(v -> {

                        queryAppBean(subcategory.APP_ID + "", false, false);
                    });
                }

                break;
            case "WEB":
                //网页应用的打开操作
                viewHold.iv_tips.setVisibility(View.VISIBLE);

                viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                viewHold.tv_action.setText("打开");
                viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                // Web apps have no install state, so the button always opens; the click first
                // records the app in the user's own list and then opens STARTINFO as a URL.
                viewHold.tv_action.setOnClickListener(v -> {

                    MyTools.addToMyApp(context, subcategory);
                    PlatformWebActivity.start(context, subcategory.STARTINFO);
                });

                break;
            default:
                // Other types only hide the tip; tv_action is left as the recycled row set it.
                viewHold.iv_tips.setVisibility(View.GONE);
                break;
        }

        //是否公共应用,0是公共应用,1是个人应用
        if (subcategory.getPUBLICSTATE().equals("1")) {

            // PUBLICSTATE "1" rows show the audit state. getPUBLICSTATE() must not be null, since
            // equals is called on it.
            String isEmpoWer = "";

            // A null audit status means no request has been made yet, shown in red as "awaiting
            // authorization".
            if (null == subcategory.getAUDIT_STATUS()) {
                isEmpoWer = "待授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_red);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDITING")) {
                // While auditing, the auditor's account name is put before "under review" when one
                // is present.
                if (subcategory.getAUDIT_ACCOUNT_NAME() == null) {
                    isEmpoWer = "审核中";
                } else {
                    isEmpoWer = subcategory.getAUDIT_ACCOUNT_NAME() + "审核中";
                }
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_blue);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDIT_FAIL")) {
                isEmpoWer = "未授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_grey);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDIT_DONE")) {
                isEmpoWer = "已授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
            }
            // An audit status outside the four handled cases leaves the label empty.
            viewHold.imgPublic.setText(isEmpoWer);
        } else if (subcategory.getPUBLICSTATE().equals("0")) {
            // The padding spaces are part of the displayed text.
            viewHold.imgPublic.setText("  公共  ");
            viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
        }


        //跳转到应用详情
        viewHold.tv_container.setOnClickListener(v -> {

            // Both the text block and the icon open the detail page, with needShowDetail=true.
            queryAppBean(subcategory.APP_ID + "", true, false);
        });

        viewHold.iv_icon.setOnClickListener(v -> {

            queryAppBean(subcategory.APP_ID + "", true, false);
        });
        return convertView;
    }

    /**
     * 网格显示
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getViewGrid(int position, View convertView, ViewGroup parent) {
        // Grid cells run the same holder and icon logic as list rows, without the intro, badge and
        // action button.
        AppBean subcategory = foodDatas.get(position);
        final ViewHoldGrid viewHold;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_item_home_category_grid, null);
            viewHold = new ViewHoldGrid();

            viewHold.tv_name = (TextView) convertView
                    .findViewById(R.id.item_home_name);


            viewHold.iv_icon = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_album);

            viewHold.iv_tips = convertView.findViewById(R.id.light_tips);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHoldGrid) convertView.getTag();
        }

        viewHold.tv_name.setText(subcategory.NAME);

        // isAdd is tested before isUp, so an item flagged as both shows the add image; neither
        // placeholder loads a remote icon.
        if (subcategory.isAdd()) {
            viewHold.iv_icon.setImageResource(R.drawable.add_grey);
        } else if (subcategory.isUp()) {
            viewHold.iv_icon.setImageResource(R.drawable.up);
        } else {
            if (!TextUtils.isEmpty(subcategory.ICON) && subcategory.ICON.startsWith("http:")) {
                Glide.with(context).load(subcategory.ICON)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.app_icon_default)
                        .error(R.drawable.app_icon_default)
                        .into(viewHold.iv_icon);

            } else {
                String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" +
                        PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
                String iconURL = url + "/" + subcategory.ICON;

                Glide.with(context).load(iconURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.app_icon_default)
                        .error(R.drawable.app_icon_default)
                        .into(viewHold.iv_icon);
            }
        }

        // Placeholder cells have their click listener cleared and their tips hidden here; callers
        // have to handle clicks on those cells themselves.
        if (!subcategory.isUp() && !subcategory.isAdd()) {
            switch (subcategory.TYPE) {
                case "WEB":
                case "LIGHT":
                    //网页应用和轻应用显示标记
                    viewHold.iv_tips.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHold.iv_tips.setVisibility(View.GONE);
                    break;
            }

            // setOnClickListener also makes the view clickable again, undoing setClickable(false)
            // left by a placeholder that used this recycled cell.
            convertView.setOnClickListener(v -> {

                queryAppBean(subcategory.APP_ID + "");
            });
        } else {
            viewHold.iv_tips.setVisibility(View.GONE);
            // Without this, a recycled cell would keep the previous app's listener and open that
            // app.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }


        return convertView;
    }


    private static class ViewHoldList {

        private TextView tv_name;


        private TextView tv_info;

        private TextView imgPublic;

        private SimpleDraweeView iv_icon;

        private TextView tv_action;

        private ImageView iv_tips;

        private LinearLayout tv_container;

    }

    private static class ViewHoldGrid {

        private TextView tv_name;

        private SimpleDraweeView iv_icon;

        private ImageView iv_tips;
    }

    /**
     * Grid cells use this shortcut, which always opens the detail page.
     */
    private void queryAppBean(String appID) {

        queryAppBean(appID, true, false);
    }

    /**
     * Looks up the app by id through MyTools.queryAppBean instead of trusting the adapter's copy,
     * then acts on the bean that comes back.
     */
    private void queryAppBean(String appID, boolean needShowDetail, boolean needUpdate) {

        MyTools.queryAppBean(context, appID, new Callback<AppBean, String>() {
            @Override
            public void onSuccess(AppBean appbean) {
                // needShowDetail takes priority, so needUpdate is ignored whenever a detail page
                // is requested.
                if (needShowDetail) {
                    NewAppDetailActivity.start(context, appbean);
                } else {
                    //判断是否是更新操作
                    if (needUpdate) {
                        OperationUtils.updateApk(context, appbean);

                    } else {
                        //需要申请权限时先弹出提示，否则直接下载
                        if (!ApplyForPermission.showPermssionDialog(context,  appbean)) {

                            // Reached only when showPermssionDialog returns false.
                            ApkDownload down = new ApkDownload();
                            down.Download(context, appbean, false);
                        }
                    }

                }
            }

            // A failed lookup does nothing, so the click has no visible effect.
            @Override
            public void onError(String error) {
            }
        });
    }
}
