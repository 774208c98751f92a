/*
 * Reads and writes DownloadInfo rows, keyed by url, through an ORMLite DAO. The constructor
 * fetches that DAO once from a DatabaseHelper that OpenHelperManager supplies. Queries, updates
 * and deletes all filter on the url column, and one update also narrows by threadId. Each
 * SQLException is caught and printed. Callers then get false, an empty list or a silent no-op
 * instead of an exception.
 */
package com.caldanor.zsyw.framework.upgrade.download;

import android.content.Context;
import android.util.Log;

import com.caldanor.zsyw.framework.orm.DatabaseHelper;
import com.caldanor.zsyw.framework.upgrade.bean.DownloadInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownLoadDao {
    private static final String TAG = DownLoadDao.class.getName();
    private Dao<DownloadInfo, Integer> downLoadDao = null;
    private Context context;

    public DownLoadDao(Context context) {
        this.context = context;
        try {
            // The DAO is fetched once here and reused by every method below.
            downLoadDao = getDataBaseHelper().getDownLoadDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private DatabaseHelper mDatabaseHelper;

    public DatabaseHelper getDataBaseHelper() {
        // The helper is obtained on first use and kept, so later calls return the same instance.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class);
        }
        return mDatabaseHelper;
    }

    /**
     * Returns true when at least one row has this url. A query error also yields false, so it
     * looks the same as finding no rows.
     */
    public boolean isHasInfors(String urlstr) {
        QueryBuilder<DownloadInfo, Integer> queryBuilder = downLoadDao.queryBuilder();
        try {
            queryBuilder.where().eq("url", urlstr);
            return queryBuilder.query().size() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any exception from batchCommit is printed and swallowed, so the caller cannot tell whether
     * the rows were saved.
     */
    public void saveInfos(final List<DownloadInfo> infos) {
        try {
            batchCommit(infos, downLoadDao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows for this url. On a query error it returns an empty list rather than null.
     */
    public List<DownloadInfo> getInfos(String urlstr) {
        try {
            QueryBuilder<DownloadInfo, Integer> queryBuilder = downLoadDao.queryBuilder();
            queryBuilder.where().eq("url", urlstr);
            return queryBuilder.query();    //执行查询
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Sets compeleteSize only on the row matching both threadId and url. For example, threadId 2
     * of a url gets new progress while rows for threads 0 and 1 keep theirs.
     */
    public void updataInfos(int threadId, long compeleteSize, String urlstr) {
        UpdateBuilder<DownloadInfo, Integer> updateBuilder = downLoadDao.updateBuilder();
        // update the value of your field(s)
        try {
            updateBuilder.updateColumnValue("compeleteSize", compeleteSize);
            updateBuilder.where().eq("threadId", threadId).and().eq("url", urlstr);
            PreparedUpdate<DownloadInfo> prepare = updateBuilder.prepare();
            downLoadDao.update(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same compeleteSize on every row with this url, whatever its thread. For example,
     * passing 0 sets each thread row of that url to 0.
     */
    public void updataInfos(int compeleteSize, String urlstr) {
        UpdateBuilder<DownloadInfo, Integer> updateBuilder = downLoadDao.updateBuilder();
        // update the value of your field(s)
        try {
            updateBuilder.updateColumnValue("compeleteSize", compeleteSize);
            updateBuilder.where().eq("url", urlstr);
            PreparedUpdate<DownloadInfo> prepare = updateBuilder.prepare();
            downLoadDao.update(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row for this url. If no row matches, nothing is deleted and no error is
     * raised.
     */
    public void delete(String url) {
        DeleteBuilder<DownloadInfo, Integer> deleteBuilder = downLoadDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("url", url);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs all the creates inside dao.callBatchTasks, so ORMLite can group them as one batch. An
     * exception thrown by callBatchTasks itself propagates to the caller.
     */
    public static <T, K> void batchCommit(final List<T> objectsToCommit, final Dao<T, K> dao) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T t : objectsToCommit) {
                    try {
                        dao.create(t);
                    } catch (Exception e) {
                        // a failed create is only logged so the rest of the batch still runs
                        Log.w(TAG, "batchCommit,create failed," + e.getMessage());
                    }
                }
                // The Callable is typed Void, so null is the only possible return value.
                return null;
            }
        });
    }
}
