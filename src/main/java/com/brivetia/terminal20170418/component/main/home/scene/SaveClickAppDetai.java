/*
 * Records an app launch as a SmartRecommendBean row through AutoSmartDbManager, stamped with the
 * last known location, the current time and a JSON copy of the AppBean. saveStartInfo reads every
 * stored row first. A row that already matches the app is deleted and inserted again with its
 * weight raised by one. An app with no row gets a new one at weight 0.
 * BaseApplication.lastLocation is read on every path, so it must be non-null before the call.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.Point;
import com.brivetia.terminal20170418.beans.SmartRecommendBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SaveClickAppDetai {
    /**
     * A row matches when its app id equals the app's numeric APP_ID as text or its getAppId()
     * value. New rows always store the numeric form.
     */
    public static void saveStartInfo(Context context, AppBean AppInfo) {
        SimpleDateFormat df = DateArimberUtils.sdf;
        String date;
        AutoSmartDbManager mAutoDBManager = new AutoSmartDbManager(context);
        List<SmartRecommendBean> smartRecommendBeanList = mAutoDBManager.querySmartRecommendBean();
        // A null or empty table goes to the else branch, which inserts the first row directly.
        if (smartRecommendBeanList != null && !smartRecommendBeanList.isEmpty()) {
            // Label used by the inner scan to skip straight to the next stored row.
            rows:
            for (int x = 0; x < smartRecommendBeanList.size(); x++) {
                if (smartRecommendBeanList.get(x).getAppId().equals(String.valueOf(AppInfo.getAPP_ID())) || smartRecommendBeanList.get(x).getAppId().equals(AppInfo.getAppId())) {
                    // Worked example: a matching row with weight 3 is replaced by a row with
                    // weight 4.
                    int tempIndex = smartRecommendBeanList.get(x).getWeight();
                    tempIndex++;
                    date = df.format(new Date(System.currentTimeMillis()));
                    // The row is replaced rather than updated, so time, location, minute and the
                    // JSON copy are refreshed along with the weight.
                    mAutoDBManager.deleteSmartBean(smartRecommendBeanList.get(x));
                    SmartRecommendBean smartRecommendBean = new SmartRecommendBean();
                    // Stores the raw lastLocation coordinates, unlike the empty-table branch,
                    // which passes them through bd_google_encrypt first.
                    smartRecommendBean.setLat(BaseApplication.lastLocation.getLatitude())
                            .setLon(BaseApplication.lastLocation.getLongitude())
                            .setTime(String.valueOf(System.currentTimeMillis()))
                            .setAppId(String.valueOf(AppInfo.getAPP_ID()))
                            .setAppType(AppInfo.getCATEGORY())
                            .setAppName(AppInfo.getNAME())
                            .setAppStr(new Gson().toJson(AppInfo).toString())
                            .setWeight(tempIndex)
                            .setMinute(DateArimberUtils.getMinute(date));

                    mAutoDBManager.insert(smartRecommendBean);
                    Log.e("修改完成", smartRecommendBean.toString());
                    // Scanning goes on, so if several rows match the app, each of them is bumped.
                    continue;
                }
                // Scans the whole list, not just this row: if the app has a row anywhere, this row
                // is skipped without inserting.
                for (SmartRecommendBean mSmart : smartRecommendBeanList) {
                    if (mSmart.getAppId().equals(AppInfo.getAppId()) || mSmart.getAppId().equals(String.valueOf(AppInfo.getAPP_ID()))) {
                        continue rows; // the app's own row is counted when the loop reaches it
                    }
                }
                // Reached only when no row matches the app, which happens at the first index, so
                // the app gets exactly one new row.
                date = df.format(new Date(System.currentTimeMillis()));
                SmartRecommendBean smartRecommendBean = new SmartRecommendBean();
                smartRecommendBean.setLat(BaseApplication.lastLocation.getLatitude())
                        .setLon(BaseApplication.lastLocation.getLongitude())
                        .setTime(String.valueOf(System.currentTimeMillis()))
                        .setAppId(String.valueOf(AppInfo.getAPP_ID()))
                        .setAppType(AppInfo.getCATEGORY())
                        .setAppName(AppInfo.getNAME())
                        .setAppStr(new Gson().toJson(AppInfo).toString())
                        .setWeight(0)
                        .setMinute(DateArimberUtils.getMinute(date));
                mAutoDBManager.insert(smartRecommendBean);
                Log.e("插入完成", smartRecommendBean.toString());
                // Stops after that single insert instead of repeating it for every remaining row.
                break; // one row for an app not yet recorded
            }
            mAutoDBManager.close();
        } else {
            date = df.format(new Date(System.currentTimeMillis()));
            // Converts the last known coordinates with bd_google_encrypt before storing them in
            // the first row.
            Point point = DateArimberUtils.bd_google_encrypt(BaseApplication.lastLocation.getLatitude(), BaseApplication.lastLocation.getLongitude());
            SmartRecommendBean smartRecommendBean = new SmartRecommendBean();
            smartRecommendBean.setLat(point.getLat())
                    .setLon(point.getLng())
                    .setTime(String.valueOf(System.currentTimeMillis()))
                    .setAppId(String.valueOf(AppInfo.getAPP_ID()))
                    .setAppType(AppInfo.getCATEGORY())
                    .setAppName(AppInfo.getNAME())
                    .setAppStr(new Gson().toJson(AppInfo).toString())
                    .setWeight(0)
                    .setMinute(DateArimberUtils.getMinute(date));
            mAutoDBManager.insert(smartRecommendBean);
            Log.e("插入完成", smartRecommendBean.toString());
        }
        mAutoDBManager.close();
    }
}
