/*
 * Binds a list of AppBean records to either list rows or grid cells, chosen once by the fromTag
 * given to the constructor. Each row or cell loads its icon with Glide, either from an absolute
 * URL or from a path built on the stored server ip and port. It then wires a click action that
 * depends on the app's TYPE and on whether it is installed and current. Actions that need server
 * data go through queryAppBean, which fetches the full bean and then opens the detail screen,
 * starts an update, or starts a download after a permission check. updateData refills the same
 * list object the caller passed in, so the caller and the adapter share its contents.
 */
package com.brivetia.hn_heyunwei.core;

import android.content.Context;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivetia.hn_heyunwei.newAppStore.NewAppDetailActivity;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.hn_heyunwei.util.AppUtils;
import com.brivetia.hn_heyunwei.util.ApplyForPermission;
import com.brivetia.hn_heyunwei.util.Callback;
import com.brivetia.hn_heyunwei.util.LightAppUtils;
import com.brivetia.hn_heyunwei.util.OperationUtils;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.List;

public class MyHomeItemAdapter extends BaseAdapter {
    /**
     * Picks the layout in getView: 0 gives list rows and 1 gives grid cells; any other value makes
     * getView return null.
     */
    private int fromTag;
    private Context context;
    /**
     * Backing list shared with the caller; updateData clears and refills this object rather than
     * replacing the reference.
     */
    private List<AppBean> foodDatas;

    public MyHomeItemAdapter(Context context, List<AppBean> foodDatas, int fromTag) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.fromTag = fromTag;
    }

    /**
     * Clearing runs before the null check, so null leaves the adapter empty. Passing this
     * adapter's own list also empties it, because clear runs before addAll copies from it.
     * notifyDataSetChanged then makes the attached view rebuild its rows from the new contents.
     */
    public void updateData(List<AppBean> newData) {
        this.foodDatas.clear();
        if (newData != null)
            this.foodDatas.addAll(newData);
        notifyDataSetChanged();//刷新Ui
    }

    @Override
    public int getCount() {
        // With a null list this reports no rows, since getView reads the list for every row.
        return foodDatas != null ? foodDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return foodDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the app once updateData
        // reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is called for each visible position, so each branch must fully rebind a possibly
        // recycled view.
        if (fromTag == 0)
            return getViewList(position, convertView, parent);
        else if (1 == fromTag)
            return getViewGrid(position, convertView, parent);
        return null;
    }

    /**
     * ListView适配器
     */
    private View getViewList(int position, View convertView, ViewGroup parent) {
        final AppBean subcategory = foodDatas.get(position);
        ViewHoldList viewHold = null;
        // With no recycled view, the row is inflated and its child views are looked up once and
        // kept in a holder set as the tag. A recycled row reuses that holder, so every field set
        // below may still hold the previous app's text, colors or listeners until it is
        // overwritten.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_item_home_category_list, null);
            viewHold = new ViewHoldList();
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.item_home_name);
            viewHold.tv_info = (TextView) convertView.findViewById(R.id.item_home_info);
            viewHold.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_album);
            viewHold.tv_action = (TextView) convertView.findViewById(R.id.item_home_action);
            viewHold.imgPublic = (TextView) convertView.findViewById(R.id.imgPublic);
            viewHold.tv_container = (LinearLayout) convertView.findViewById(R.id.item_home_item_text_container);
            viewHold.iv_tips = (ImageView) convertView.findViewById(R.id.light_tips);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHoldList) convertView.getTag();
        }
        viewHold.tv_name.setText(subcategory.NAME);
        viewHold.tv_info.setText(TextUtils.isEmpty(subcategory.INFO) ? "暂无简介" : subcategory.INFO);
        String path = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        // Only values starting with "http:" are loaded as given. Anything else, including "https:"
        // URLs and empty values, is appended after a slash to the server path, and a null ICON
        // becomes the text "null" in that URL. Until a load finishes, and when it fails, the
        // default app icon is shown.
        if (!TextUtils.isEmpty(subcategory.ICON) && subcategory.ICON.startsWith("http:"))
            Glide.with(context)
                    .load(subcategory.ICON) //ICON
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);
        else {
            String iconURL = path + "/" + subcategory.ICON;
            Glide.with(context)
                    .load(iconURL) //ICON
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);
        }
        // A switch on a String throws NullPointerException when TYPE is null.
        switch (subcategory.TYPE) {
            // Web apps have no install state, so the button always offers open and hands STARTINFO
            // to the platform web activity.
            case "WEB":
                viewHold.iv_tips.setVisibility(View.VISIBLE);
                viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                viewHold.tv_action.setText("打开");
                viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                viewHold.tv_action.setOnClickListener(v -> {
                    PlatformWebActivity.start(context, subcategory.STARTINFO);
                });
                break;
            // Native apps are checked by package name in STARTINFO. Installed and current gives a
            // blue open that launches ACTIVITY. Installed but older than VERSION_CODE gives a red
            // update that fetches the bean with needUpdate set. Not installed gives install, which
            // takes the download path.
            case "NATIVE":
                viewHold.iv_tips.setVisibility(View.GONE);
                boolean nativeAppInstalled = AppUtils.isAppInstalled(context, subcategory.STARTINFO);
                if (nativeAppInstalled) {
                    boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context, subcategory.STARTINFO, subcategory.VERSION_CODE);
                    if (!isNeedUpdate) {
                        viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                        viewHold.tv_action.setText("打开");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                        viewHold.tv_action.setOnClickListener(v -> AppUtils.startNativeApp(context, subcategory.STARTINFO, subcategory.ACTIVITY, null));
                    } else {
                        viewHold.tv_action.setTextColor(Color.parseColor("#F44336"));
                        viewHold.tv_action.setText("更新");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_3);
                        viewHold.tv_action.setOnClickListener(v -> {
                            // Concatenating with an empty string turns APP_ID into the string id
                            // that queryAppBean expects.
                            queryAppBean("" + subcategory.APP_ID, false, true);
                        });
                    }
                } else {
                    viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                    viewHold.tv_action.setText("安装");
                    viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_2);
                    viewHold.tv_action.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, false));
                }
                break;
            case "LIGHT":
                viewHold.iv_tips.setVisibility(View.VISIBLE);
                // An installed light app shows "update" when outdated and "open" otherwise. When it
                // is not installed the button shows "download" and starts a plain download or
                // install request.
                boolean lightAppInstalled = LightAppUtils.isAppInstalled(subcategory.STARTINFO);
                if (lightAppInstalled) {
                    // Unlike the native check, the light app update check also takes APP_ID along
                    // with STARTINFO and VERSION_CODE.
                    boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context, subcategory.APP_ID, subcategory.STARTINFO, subcategory.VERSION_CODE);
                    if (isNeedUpdate) {
                        viewHold.tv_action.setTextColor(Color.parseColor("#F44336"));
                        viewHold.tv_action.setText("更新");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_3);
                        viewHold.tv_action.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, true));
                    } else {
                        viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                        viewHold.tv_action.setText("打开");
                        viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_1);
                        viewHold.tv_action.setOnClickListener(v -> LightAppUtils.startLightApp(context, subcategory.STARTINFO, subcategory.ACTIVITY, null));
                    }
                } else {
                    viewHold.tv_action.setTextColor(Color.parseColor("#1988FF"));
                    viewHold.tv_action.setText("下载");
                    viewHold.tv_action.setBackgroundResource(R.drawable.app_store_action_bg_2);
                    viewHold.tv_action.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, false));
                }
                break;
            // Other types only hide the tip marker and do not set the action button.
            default:
                viewHold.iv_tips.setVisibility(View.GONE);
                break;
        }
        // Only "1" and "0" change the badge. Under "1", AUDIT_STATUS picks the text and
        // background: null is red, AUDITING is blue and is prefixed with the auditor name when one
        // is set, AUDIT_FAIL is grey and AUDIT_DONE is green. Any other status sets empty text and
        // leaves the previous background. Any other PUBLICSTATE leaves the badge as it was.
        if (subcategory.getPUBLICSTATE().equals("1")) {//非公用
            String state = "";
            if (subcategory.getAUDIT_STATUS() == null) {
                state = "待授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_red);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDITING")) {
                if (subcategory.getAUDIT_ACCOUNT_NAME() == null)
                    state = "审核中";
                else
                    state = subcategory.getAUDIT_ACCOUNT_NAME() + "审核中";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_blue);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDIT_FAIL")) {
                state = "未授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_grey);
            } else if (subcategory.getAUDIT_STATUS().equals("AUDIT_DONE")) {
                state = "已授权";
                viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
            }
            viewHold.imgPublic.setText(state);
        } else if (subcategory.getPUBLICSTATE().equals("0")) {//公用
            viewHold.imgPublic.setText("  公共  ");
            viewHold.imgPublic.setBackgroundResource(R.drawable.bg_apply_green);
        }
        // Taps on the text block or the icon open the detail screen (needShowDetail true). Only
        // the action button runs the open, install or update path.
        viewHold.tv_container.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, true, false));
        viewHold.iv_icon.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, true, false));
        return convertView;
    }

    /**
     * GridView适配器
     */
    private View getViewGrid(int position, View convertView, ViewGroup parent) {
        // Grid cells can be "add" or "up" placeholders. These get fixed drawables, and any
        // listeners left from a recycled cell are cleared in this method.
        final AppBean subcategory = foodDatas.get(position);
        // Uses the same inflate-or-reuse holder pattern as list rows, with the grid layout and
        // fewer views.
        ViewHoldGrid viewHold = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_item_home_category_grid, null);
            viewHold = new ViewHoldGrid();
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.item_home_name);
            viewHold.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_album);
            viewHold.iv_tips = (ImageView) convertView.findViewById(R.id.light_tips);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHoldGrid) convertView.getTag();
        }
        viewHold.tv_name.setText(subcategory.NAME);
        // isAdd is tested first, so a bean flagged both add and up shows the add drawable.
        if (subcategory.isAdd()) {
            viewHold.iv_icon.setImageResource(R.drawable.add_grey);
        } else if (subcategory.isUp()) {
            viewHold.iv_icon.setImageResource(R.drawable.up);
        } else if (!TextUtils.isEmpty(subcategory.ICON) && subcategory.ICON.startsWith("http:"))
            Glide.with(context)
                    .load(subcategory.ICON) //ICON
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);
        else {
            // Builds the same relative-icon URL as list rows, but only when the icon is not an
            // absolute "http:" URL.
            String path = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            String iconURL = path + "/" + subcategory.ICON;
            Glide.with(context)
                    .load(iconURL) //ICON
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_icon_default)
                    .error(R.drawable.app_icon_default)
                    .into(viewHold.iv_icon);
        }
        // On a recycled view, a placeholder cell drops the click listeners and tip of the app it
        // showed before.
        if (!subcategory.isUp() && !subcategory.isAdd()) {
            // Grid cells have no action button, so the type-specific action is bound to the icon,
            // following the same rules as the list's button.
            switch (subcategory.TYPE) {
                case "WEB":
                    viewHold.iv_tips.setVisibility(View.VISIBLE);
                    viewHold.iv_icon.setOnClickListener(v -> PlatformWebActivity.start(context, subcategory.STARTINFO));
                    break;
                case "NATIVE":

                    boolean nativeAppInstalled = AppUtils.isAppInstalled(context, subcategory.STARTINFO);
                    viewHold.iv_tips.setVisibility(View.GONE);
                    if (nativeAppInstalled) {
                        boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context, subcategory.STARTINFO, subcategory.VERSION_CODE);
                        if (!isNeedUpdate) {
                            viewHold.iv_icon.setOnClickListener(v -> AppUtils.startNativeApp(context, subcategory.STARTINFO, subcategory.ACTIVITY, null));
                        } else {
                            viewHold.iv_icon.setOnClickListener(v -> {
                                queryAppBean("" + subcategory.APP_ID, false, true);
                            });
                        }
                    } else {
                        viewHold.iv_icon.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, false));

                    }
                    break;
                case "LIGHT":
                    viewHold.iv_tips.setVisibility(View.VISIBLE);
                    boolean lightAppInstalled = LightAppUtils.isAppInstalled(subcategory.STARTINFO);
                    if (lightAppInstalled) {
                        boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context, subcategory.APP_ID, subcategory.STARTINFO, subcategory.VERSION_CODE);
                        if (isNeedUpdate) {
                            viewHold.iv_icon.setOnClickListener(v -> {
                                queryAppBean("" + subcategory.APP_ID, false, true);
                            });
                        } else {
                            viewHold.iv_icon.setOnClickListener(v -> LightAppUtils.startLightApp(context, subcategory.STARTINFO, subcategory.ACTIVITY, null));
                        }
                    } else {
                        // As in the list view, an icon tap on a light app that is not installed
                        // starts the download or install path.
                        viewHold.iv_icon.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, false));

                    }
                    break;
                default:
                    viewHold.iv_tips.setVisibility(View.GONE);
                    break;
            }
            // A tap on the cell outside the icon always takes the download path (needShowDetail
            // and needUpdate both false), whatever the type or install state.
            convertView.setOnClickListener(v -> queryAppBean("" + subcategory.APP_ID, false, false));
        } else {
            viewHold.iv_tips.setVisibility(View.GONE);
            viewHold.iv_icon.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so
            // setClickable(false) must come after it for the view to stay inert.
            viewHold.iv_icon.setClickable(false);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Caches each list row's child views so rebinding a recycled row skips findViewById.
     */
    private static class ViewHoldList {
        private TextView tv_name;
        private TextView tv_info;
        private SimpleDraweeView iv_icon;
        private TextView tv_action;
        private TextView imgPublic;
        private LinearLayout tv_container;
        private ImageView iv_tips;
    }

    /**
     * Grid counterpart of the list holder, kept as the tag of each inflated cell.
     */
    private static class ViewHoldGrid {
        private TextView tv_name;
        private SimpleDraweeView iv_icon;
        private ImageView iv_tips;
    }

    /**
     * Single-argument form that always opens the detail screen.
     */
    private void queryAppBean(String appID) {
        queryAppBean(appID, true, false);
    }

    /**
     * MyTools looks up the full AppBean by id and reports back through the callback.
     * needShowDetail takes priority over needUpdate, so (true, true) still only opens the detail
     * screen. An error produces no action.
     */
    private void queryAppBean(String appID, boolean needShowDetail, boolean needUpdate) {
        MyTools.queryAppBean(context, appID, new Callback<AppBean, String>() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(AppBean appbean) {
                if (needShowDetail) {
                    NewAppDetailActivity.start(context, appbean);
                } else {
                    if (needUpdate) {
                        OperationUtils.updateApk(context, appbean);
                    } else {
                        // When the permission dialog is shown, the method returns and the download
                        // is not started in this call.
                        if (ApplyForPermission.showPermssionDialog(context, appbean)) {
                            return;
                        }
                        ApkDownload download = new ApkDownload();
                        download.Download(context, appbean, false);
                    }
                }
            }
        });
    }
}
