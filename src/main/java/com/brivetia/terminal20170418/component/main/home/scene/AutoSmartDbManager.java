/*
 * Stores app recommendation records in a local SQLite table, each with a coordinate pair, a time
 * text, a weight and a minute of the day, and reads them back as SmartRecommendBean objects. Every
 * public method first calls create(), which opens or creates the database and makes sure the table
 * exists, then runs its own statement on the handle kept in mSQLiteDatabase. The time-and-place
 * filter is built once, while the instance is constructed, from the clock and the last known
 * location at that moment, so an instance kept alive keeps querying the window of its creation.
 * close() releases the latest cursor and database handle.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.beans.Point;
import com.brivetia.terminal20170418.beans.SmartRecommendBean;
import com.brivetia.terminal20170418.common.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoSmartDbManager {
    final String databaseName = "smart.db";
    SimpleDateFormat sdf = DateArimberUtils.sdf;// 时间格式
    /**
     * Formatted with the shared HH:mm pattern, for example 14:05 at five past two in the
     * afternoon.
     */
    String strMinute = sdf.format(new Date(System.currentTimeMillis()));// 当前时间 HH:mm
    /**
     * getMinute turns 14:05 into 14*60 + 5 = 845; a parse failure gives -1, which moves the window
     * below to -31..29.
     */
    int minute = DateArimberUtils.getMinute(strMinute);// 当前分钟(天起始0)
    final String autoSmartTBName = "autosmart";
    /**
     * Column order here fixes the cursor indices 0 to 8 read by both query methods, so adding or
     * reordering columns shifts them; IF NOT EXISTS lets create() run this on every call without
     * error.
     */
    final String create_table_professionTable =
            "CREATE TABLE IF NOT EXISTS [" + autoSmartTBName + "] (" + "[lat_google] DOUBLE, "
                    + " [lon_google] DOUBLE, " + " [time] TEXT, "
                    + " [appId] TEXT, "
                    + " [appType] TEXT,  "
                    + " [appName] TEXT,  "
                    + " [appStr] TEXT,"
                    + " [weight] INT,"
                    + " [minute] INT);";// app推荐信息表

    Context context;
    File databaseFile;
    SQLiteDatabase mSQLiteDatabase;
    Cursor c;

    public AutoSmartDbManager(Context context) {
        this.context = context;
        // getDatabasePath only builds the path; the file itself is made by openOrCreateDatabase in
        // create().
        databaseFile = context.getDatabasePath(databaseName);
        File dbDir = databaseFile.getParentFile();
        // The parent folder is made up front so that opening the file later does not fail for want
        // of a directory.
        if (dbDir != null && !dbDir.exists()) {
            dbDir.mkdirs();
        }
    }

    /**
     * Opens the database file, creating it when absent, and ensures the table exists; each call
     * reassigns mSQLiteDatabase, so close() only reaches the handle from the latest call. Returns
     * false when no handle was obtained.
     */
    private boolean create() {
        mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.execSQL(create_table_professionTable);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exceptions from closing are printed and swallowed, so a failed close never reaches the
     * caller.
     */
    public void close() {
        try {
            if (c != null) c.close();
            if (mSQLiteDatabase != null) mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are strict: at minute 845 the window keeps rows with minute 816 to 874. The
     * range does not wrap at midnight, so near 00:00 rows from late evening fall outside it.
     */
    final int minMinute = minute - 30;
    final int maxMinute = minute + 30;
    /**
     * Like every field initializer, this runs in declaration order during construction, so
     * BaseApplication.lastLocation has to be set before the manager is created or construction
     * fails.
     */
    Point point = DateArimberUtils.bd_google_encrypt(BaseApplication.lastLocation.getLatitude(),
            BaseApplication.lastLocation.getLongitude());
    /**
     * The coordinate window is plus or minus 500 around the converted point on each axis, compared
     * with strict < and >.
     */
    final double minLat = point.getLat() - 500;
    final double maxLat = point.getLat() + 500;
    final double minLng = point.getLng() - 500;
    final double maxLng = point.getLng() + 500;
    /**
     * The numbers are concatenated straight into the SQL text, so this filter cannot change after
     * construction.
     */
    final String queryMinute_latlng = "select * from " + autoSmartTBName + " " +
            " where minute < " + maxMinute + " " +
            " and minute > " + minMinute + " " +
            " and lat_google < " + maxLat + " " +
            " and lat_google > " + minLat + " " +
            " and lon_google < " + maxLng + " " +
            " and lon_google > " + minLng;
    final String selection = "minute=? and lat_google=? and lon_google=?";
    final String[] selectionArgs = { "minute < " + maxMinute + " " +
            " and minute > " + minMinute,
            "lat_google < " + maxLat + " " +
                    " and lat_google > " + minLat,
            "lon_google < " + maxLng + " " +
                    " and lon_google > " + minLng };

    /**
     * Returns rows inside both windows built at construction, or an empty list when create() fails
     * or nothing matches; the cursor stays open in c until close().
     */
    public List<SmartRecommendBean> querySmartRecommendBean() {
        List<SmartRecommendBean> list = new ArrayList<SmartRecommendBean>();
        if (create()) {
            c = mSQLiteDatabase.rawQuery(queryMinute_latlng, null);
            double lat;
            double lng;
            String time;
            String appId;
            String appType;
            String appName;
            String appStr;
            int weight;
            int minute;
            // Indices follow the CREATE TABLE column order because select * returns columns in
            // table order.
            while (c.moveToNext()) {
                lat = c.getDouble(0);
                lng = c.getDouble(1);
                time = c.getString(2);
                appId = c.getString(3);
                appType = c.getString(4);
                appName = c.getString(5);
                appStr = c.getString(6);
                weight = c.getInt(7);
                minute = c.getInt(8);
                SmartRecommendBean smartRecommendBean = new SmartRecommendBean();
                smartRecommendBean.setLat(lat).setLon(lng).setTime(time).setAppId(appId).setAppType(appType)
                        .setAppName(appName).setAppStr(appStr).setWeight(weight).setMinute(minute);
                list.add(smartRecommendBean);
            }
        }
        return list;
    }

    /**
     * Same mapping as querySmartRecommendBean but without a filter, so every stored row is
     * returned whatever its time or place.
     */
    public List<SmartRecommendBean> queryAllSmartRecommendBeanToAttenuation() {
        List<SmartRecommendBean> list = new ArrayList<SmartRecommendBean>();
        if (create()) {
            c = mSQLiteDatabase.query(autoSmartTBName, null, null, null, null, null, null);
            double lat;
            double lng;
            String time;
            String appId;
            String appType;
            String appName;
            String appStr;
            int weight;
            int minute;
            while (c.moveToNext()) {
                lat = c.getDouble(0);
                lng = c.getDouble(1);
                time = c.getString(2);
                appId = c.getString(3);
                appType = c.getString(4);
                appName = c.getString(5);
                appStr = c.getString(6);
                weight = c.getInt(7);
                minute = c.getInt(8);
                SmartRecommendBean smartRecommendBean = new SmartRecommendBean();
                smartRecommendBean.setLat(lat).setLon(lng).setTime(time).setAppId(appId).setAppType(appType)
                        .setAppName(appName).setAppStr(appStr).setWeight(weight).setMinute(minute);
                list.add(smartRecommendBean);
            }
        }
        return list;
    }

    public void deleteSmartBean(SmartRecommendBean smartRecommendBean) {
        if (create()) {
            // Removes every row carrying the bean's appId, not just one; the number of deleted
            // rows is logged.
            int deleteId = mSQLiteDatabase.delete(autoSmartTBName, "appId=?", new String[] { smartRecommendBean.getAppId() });
            Log.e("deleteId= ", deleteId + "");
        }
    }

    /**
     * Writes one row from the bean's getters and returns false when SQLiteDatabase.insert reports
     * -1 or the database could not be opened, the latter also showing a toast. Duplicates are not
     * checked, so inserting the same bean twice gives two rows.
     */
    public boolean insert(SmartRecommendBean smartRecommendBean) {
        if (create()) {
            ContentValues values = new ContentValues();
            values.put("lat_google", smartRecommendBean.getLat());
            values.put("lon_google", smartRecommendBean.getLon());
            values.put("time", smartRecommendBean.getTime());
            values.put("appId", smartRecommendBean.getAppId());
            values.put("appType", smartRecommendBean.getAppType());
            values.put("appName", smartRecommendBean.getAppName());
            values.put("appStr", smartRecommendBean.getAppStr());
            values.put("weight", smartRecommendBean.getWeight());
            values.put("minute", smartRecommendBean.getMinute());
            return mSQLiteDatabase.insert(autoSmartTBName, null, values) == -1 ? false : true;
        } else {
            Util.ToastUtil.showToast(context, "本地数据文件打开失败，请检查存储卡");
            return false;
		}
    }

}
