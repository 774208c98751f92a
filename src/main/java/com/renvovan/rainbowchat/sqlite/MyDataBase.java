/*
 * Keeps one shared SQLite handle for the chat database and counts callers, so the file is closed
 * only when the last caller lets go. open() builds the singleton on first use and raises the
 * count, and each close() lowers it. At zero the helper is closed and the singleton cleared, so
 * the next open() builds a fresh one. The nested helper creates the three tables on a new file; on
 * a version change it drops them all and creates them again, so stored rows do not survive an
 * upgrade.
 */
package com.renvovan.rainbowchat.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.cordova.LOG;

/**
 * 本地sqlite数据库操作类实现.
 */
public class MyDataBase
{
	public final static String TAG = MyDataBase.class.getSimpleName();
    
	/** 所使用的数据库的名字 */
	private static final String DB_NAME = "rainbowchat_pro.db";
	/** 所依赖的数据库当前的最新版本 */
	private static final int DB_VERSION = 8;

	/**
	 * Links the Android create/upgrade lifecycle to the static table builders below; it runs
	 * lazily when getDb() first asks for a database.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		/**
		 * 1、此方法在第一次创建数据库时被执行；
		 * 2、当DB_VERSION变化时，会先执行onUpgrade()删除旧版本的数据表，
		 *    然后执行此方法为新版本创建所需的数据表结构。
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			LOG.d(TAG, "Create Database.");

			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			LOG.d(TAG, "Upgrade Database.");

			// Every table is dropped whatever the old and new versions are, so no row is migrated.
			dropAllTables(db, oldVersion, newVersion);
			
			// Rebuilds the schema right after the drop, so an upgrade ends with empty tables in
			// the current layout.
			onCreate(db);
		}
	}

	/**
	 * Null until the first open(), and null again once the count falls to zero.
	 */
	private static MyDataBase sInstance = null;

    /** 用于标识本实例被引用的次数的计数器，引用次数即打开没有关闭的次数，
     * 引用计数归0时才真正关闭数据库 */
	private static int current = 0;
	private DatabaseHelper mOpenHelper = null;

	private MyDataBase(Context context)
	{
		mOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * Static synchronized, so it holds the same class lock as close() and the count and singleton
	 * change together. The context is used only when the instance is created; later calls reuse
	 * the helper built with the first caller's context.
	 */
	public static synchronized MyDataBase open(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new MyDataBase(context);
		}
		// Each open() needs one matching close(); for example, two opens and one close leave the
		// count at 1 and the database open.
		current++;
		return sInstance;
	}

	/** 关闭 并置空 */
	public void close()
	{
	  synchronized (MyDataBase.class) {
	    current--;
        // Using <= instead of == also catches extra close() calls beyond the number of opens.
        if(current <= 0) {
            try {
                if (sInstance != null) {
                    // The helper is closed before the reference is cleared, so a later open()
                    // starts from a new helper.
                    mOpenHelper.close();
                    sInstance = null;
                }
            } catch (Exception e) {
                LOG.w(TAG, e);
            } finally {
                // Resets the count even if closing threw or extra closes drove it below zero, so
                // the next open() counts from 1.
                current = 0;
            }
        }
	  }
	}

	public SQLiteOpenHelper getSQLiteOpenHelper()
	{
		return mOpenHelper;
	}

	/**
	 * The first call opens the file, and may run onCreate or onUpgrade at that point.
	 */
	public SQLiteDatabase getDb(boolean writeable)
	{
		if (writeable)
		{
			return mOpenHelper.getWritableDatabase();
		}
		else
		{
			return mOpenHelper.getReadableDatabase();
		}
	}

    /**
     * 创建本数据库中所有数据表.
     *
     * @param db 数据库句柄对象
     */
    public static void createAllTables(SQLiteDatabase db)
	{
		// Plain CREATE TABLE without IF NOT EXISTS, so this must run only where the tables are
		// absent: on a new file or after dropAllTables.
		LOG.d(TAG, "新建数据库表结构.");

		/** 新建数据库记录“聊天记录”表结构的SQL语句 （单人聊天）
         * finger_print_of_protocal：用于存放客户端生成的消息指纹码；
		 * _acount_uid：当前登录用户的uid，使每个账号有独立的聊天记录
         */
		String sql1 = "CREATE TABLE chat_msg ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_acount_uid TEXT  ,"
                + "_uid TEXT  ,"
                + "name TEXT,date INTEGER,is_come_msg TEXT,"
                + "finger_print_of_protocal TEXT,text TEXT,"
                + "_update_time TIMESTAMP default (datetime('now', 'localtime')))";
		db.execSQL(sql1);

		/** 新建数据库记录“闹铃历史”表结构的SQL语句
		 * _acount_uid：当前登录用户的uid，使每个账号有独立的记录
		 */
		String sql2 = "CREATE TABLE alarms_history ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_acount_uid TEXT  ,"
				+ "key1 TEXT  ,"
				+ "key2 TEXT,key3 TEXT,message_type TEXT,title TEXT,msg_content TEXT,date INTEGER,flag_num TEXT,"
				+ "extra_obj_json TEXT,is_always_top TEXT,"
				+ "_update_time TIMESTAMP default (datetime('now', 'localtime')))";
		db.execSQL(sql2);

        /** 建表sql：群聊记录 */
		String sql3 = "CREATE TABLE groupchat_msg ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_acount_uid TEXT  ,_gid TEXT ,_uid TEXT ,"
				+ "name TEXT,date INTEGER,is_come_msg TEXT,"
				+ "finger_print_of_protocal TEXT,text TEXT,"
				+ "_update_time TIMESTAMP default (datetime('now', 'localtime')))";
		db.execSQL(sql3);
	}

	/** 删除本数据库中所有数据表（表不存在时跳过）. */
	public static void dropAllTables(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		LOG.d(TAG, "开始删除之前的数据库表结构.");

		// IF EXISTS turns each drop into a no-op when the table is missing, so this works on a
		// file from any older version.
		String sql = "DROP TABLE IF EXISTS chat_msg";
	    db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS alarms_history";
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS groupchat_msg";
		db.execSQL(sql);
	}

}
