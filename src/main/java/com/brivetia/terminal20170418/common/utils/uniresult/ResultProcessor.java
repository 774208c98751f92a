/*
 * Opens the target of a unified-search result: either a platform app looked up on the server by
 * ID, or a plain URL in the web activity. processUniResult picks the route; with an app ID it
 * calls queryAppBean, which posts the ID with the cached area and token and hands the parsed
 * AppBean back through AppBeanGetListener. A web app opens in the web activity and is added to the
 * user's apps if it is not yet there. A native app is launched if installed, otherwise a dialog
 * offers to download it. One shared instance keeps the latest Context passed in.
 */
package com.brivetia.terminal20170418.common.utils.uniresult;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;

import droid.app.hp.api.Info;

import java.util.HashMap;
import java.util.Map;

public class ResultProcessor {
    private static ResultProcessor instance;
    private Context context;

    private ResultProcessor(Context context) {
        this.context = context;
    }

    public static ResultProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new ResultProcessor(context);
        }
        // Reassigned even on an existing instance, so dialogs and activity starts use the caller's
        // current Context rather than the first one given.
        instance.context = context;
        return instance;
    }

    public void processUniResult(final UniSearchConfigBean mUniSearchConfigBean, UniResultBean mUniResultBean) {
        if (mUniSearchConfigBean == null) {
            return;
        }

        // The app ID takes priority: RESULTURL is used only when RESULTAPPID is empty, and if both
        // are empty nothing happens.
        if (!TextUtils.isEmpty(mUniSearchConfigBean.RESULTAPPID)) {

            queryAppBean(mUniSearchConfigBean.RESULTAPPID, new AppBeanGetListener() {

                @Override
                public void onAppbeanGet(final AppBean mAppBean) {
                    // Recorded before the type check, so it runs for every fetched app, including
                    // types matching neither branch.
                    Util.appUse(context, mAppBean);
                    if ("WEB".equals(mAppBean.TYPE)) {
                        PlatformWebActivity.start(context, mAppBean.STARTINFO);
                        if (!mAppBean.ADDSTATE)//没有添加到我的应用的应用，添加到我的应用
                        {
                            MyTools.addToMyApp(context, mAppBean);
                        }
                    } else if ("NATIVE".equals(mAppBean.TYPE)) {

                        boolean isInstalled = MyTools.isAppInstalled(context,
                                mAppBean.STARTINFO);
                        if (isInstalled) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;

                            // Connection details handed to the launched app come from
                            // UrlConfig2017, not from the ip/port preferences that queryAppBean
                            // uses.
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");// 暂时为空
                            MyTools.startPltAppWithAttr(context, mAppBean.STARTINFO, info, "", null);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage("需要下关联的平台应用，是否现在下载？")
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            long taskID = new ApkDownloader(context).startDownload(mAppBean);
                                            // The return value picks the toast: any non-negative
                                            // value shows the started message, -1 shows the
                                            // in-progress message, and other negatives show
                                            // nothing.
                                            if (taskID >= 0) {
                                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                                            } else if (taskID == -1) {
                                                Util.ToastUtil.showToast(context, "正在下载中...");
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create()
                                    .show();
                        }
                    }
                }
            });
        } else if (!TextUtils.isEmpty(mUniSearchConfigBean.RESULTURL)) {
            // Fallback with no server lookup: the configured URL is opened directly.
            PlatformWebActivity.start(context, mUniSearchConfigBean.RESULTURL);
        }
    }

    /**
     * Asynchronous: lis is invoked only from onSucceed, after the request completes.
     */
    public void queryAppBean(final String appID, final AppBeanGetListener lis) {
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // A missing cache gives a null JSON string, for which Gson returns null. Reading NAME
            // then throws and the second catch swallows it, so area stays null and is simply not
            // sent.
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);//固化数据可能不再存在
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        Map<String, String> params = new HashMap<>();
        // area and token are added only when non-empty; appID is always put, even if null.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("appID", appID);

        String serverUrl = "http://"
                + PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port");
        String url = serverUrl + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params,
                url + "/rest/client/app/info2", new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int what, String response) {
                        // The body is parsed straight into AppBean; malformed JSON throws
                        // JsonSyntaxException here instead of reaching the listener.
                        AppBean appbean = MyTools.getGson().fromJson(response, AppBean.class);
                        lis.onAppbeanGet(appbean);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                },false,true);
    }

    public interface AppBeanGetListener {
        void onAppbeanGet(AppBean mAppBean);
    }
}
