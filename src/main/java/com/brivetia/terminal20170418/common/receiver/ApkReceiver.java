/*
 * Keeps the app's own list of installed apps in step with system package broadcasts. For an added
 * or replaced package it posts an EventBus string tag, reads a JSON map of pending installs from
 * preferences keyed by package name, and, if the package is in that map, hands its AppBean to
 * MyTools.addToMyApp. For a removal that is not part of an update it reads a separate
 * pending-delete map the same way and calls MyTools.removeApp. The cached maps are only read here,
 * not written.
 */
package com.brivetia.terminal20170418.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ApkReceiver extends BroadcastReceiver {
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // During an update the system also sends ADDED, then REPLACED, for the same package, so
        // this branch and the next can both run for one upgrade.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // Package broadcasts carry a package: URI, so for package:com.example.app this yields
            // com.example.app, the key used in the cached map.
            String packageName = intent.getData().getSchemeSpecificPart();
            EventBus.getDefault().post("event_tag_on_apk_installed");
            Log.e("=======","安装成功");
            //真正表示接受一个应用安装的广播
            Map<String, AppBean> apkLoadingmap = null;
            try {
                String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
                // A missing or empty cache becomes an empty map, so the lookup below returns null
                // and nothing is added.
                if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                    apkLoadingmap = new HashMap<>();
                } else {
                    //应用装载队列
                    apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                    }.getType());
                }
                AppBean appbean = apkLoadingmap.get(packageName);
                if(appbean != null){
                    MyTools.addToMyApp(context,appbean);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            String packageName = intent.getData().getSchemeSpecificPart();
            EventBus.getDefault().post("event_tag_on_apk_replaced");
            Log.d("","替换成功");
            //真正表示接受一个应用替换的广播
            Map<String, AppBean> apkLoadingmap = null;
            try {
                String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
                if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                    apkLoadingmap = new HashMap<>();
                } else {
                    //应用装载队列
                    apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                    }.getType());
                }
                AppBean appbean = apkLoadingmap.get(packageName);
                if(appbean != null){
                    MyTools.addToMyApp(context,appbean);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // Skipped on update so the app is not dropped from the list while its ADDED and
            // REPLACED broadcasts follow.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                //升级
            } else {
                String packageName = intent.getData().getSchemeSpecificPart();
                EventBus.getDefault().post("event_tag_on_apk_removed");
                //不是升级,真正表示接收一个应用删除的广播
                Map<String, AppBean> apkLoadingmap = null;
                try {
                    String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkDeleteCacheKey");
                    if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                        apkLoadingmap = new HashMap<>();
                    } else {
                        //应用删除队列
                        apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                        }.getType());
                    }

                    AppBean appbean = apkLoadingmap.get(packageName);
                    if(appbean != null){
                        MyTools.removeApp(context,appbean);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
