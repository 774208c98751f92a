package com.caldanor.zsyw.framework.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldanor.zsyw.apps.AppGroup;
import com.caldanor.zsyw.framework.upgrade.bean.DownloadInfo;
import com.caldanor.zsyw.repository.recommend.App;
import com.caldanor.zsyw.utils.DateUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import droid.app.hp.api.aidl.remoteservice.SharedVar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "zsyw.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 5;

    private static final String TAG = DatabaseHelper.class.getName();

    // the DAO object we use to access the AppGroup table
    private Dao<AppGroup, Integer> appGroupDao = null;

    private Dao<App, Integer> appDao = null;

    private Dao<com.caldanor.zsyw.framework.upgrade.bean.DownloadInfo, Integer> downLoadDao = null;

    private Dao<SharedVar, Integer> sharedVarDao = null;

    /**默认分组名*/
    private static final String NONE_GROUP_NAME = "默认分组";

    public static final String NONE_GROUP_NUM = "NONE_GROUP";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The group table must exist before the default group row can be inserted, so it is
            // created first.
            TableUtils.createTable(connectionSource, AppGroup.class);

            //初始化创建分组
            AppGroup initGroup = new AppGroup();
            initGroup.setGroupName(NONE_GROUP_NAME);
            initGroup.setGroupNum(NONE_GROUP_NUM);
            initGroup.setCreateDate(DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss"));
            initGroup.setRemark("初始化创建分组");
            // Seeds one fixed group whose groupNum NONE_GROUP_NUM is later used to find it again
            // in onUpgrade.
            getAppGroupDao().create(initGroup);

            TableUtils.createTable(connectionSource, App.class);

            TableUtils.createTable(connectionSource, DownloadInfo.class);

            TableUtils.createTable(connectionSource, SharedVar.class);

        } catch (SQLException e) {
            // A failure here is rethrown, so the creation is rolled back and tried again on the
            // next open.
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            //修改应用库旧版数据时间字段
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE app ADD time VARCHAR(20)");
                // 将原来没有时间的应用置成今天时间
                SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                ContentValues values = new ContentValues();
                values.put("time", foramt.format(date));
                // A null where clause stamps every existing row with the current time, e.g.
                // "2020-01-01 12:00:00" style text.
                db.update("app", values, null, null);
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE app ADD authType VARCHAR(20)");
                db.execSQL("ALTER TABLE app ADD sysFlag VARCHAR(200)");
                ContentValues values = new ContentValues();
                values.put("authType", "");
                values.put("sysFlag", "");
                // Fills the new columns with empty strings so old rows do not hold null.
                db.update("app", values, null, null);
            }
            //修改默认分组组名
            db.execSQL("UPDATE appgroup SET groupName='"+NONE_GROUP_NAME+"' where groupNum='"+NONE_GROUP_NUM+"'");
        } catch (Exception e) {
            // Any failure is rethrown, so the version does not advance and the steps run again on
            // the next open.
            Log.d(TAG, "更新失败");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();

        // Cached DAOs are dropped so the next getter fetches fresh ones after a reopen.
        appGroupDao = null;
        appDao = null;
        downLoadDao = null;
        sharedVarDao = null;
    }

    /**
     * Returns the Database Access Object (DAO) for the AppGroup class. It will create it or just give the cached
     * value.
     */
    public Dao<AppGroup, Integer> getAppGroupDao() throws SQLException {
        // Lazily created and cached; onCreate calls this before the other tables exist.
        if (appGroupDao == null) {
            appGroupDao = getDao(AppGroup.class);
        }
        return appGroupDao;
    }

    public Dao<App, Integer> getAppDao() throws SQLException {
        if (appDao == null) {
            appDao = getDao(App.class);
        }
        return appDao;
    }

    public Dao<com.caldanor.zsyw.framework.upgrade.bean.DownloadInfo, Integer> getDownLoadDao() throws SQLException {
        if (downLoadDao == null) {
            downLoadDao = getDao(DownloadInfo.class);
        }
        return downLoadDao;
    }

    public Dao<SharedVar, Integer> getSharedVarDao() throws SQLException {
        if (sharedVarDao == null) {
            sharedVarDao = getDao(SharedVar.class);
        }
        return sharedVarDao;
    }
}
