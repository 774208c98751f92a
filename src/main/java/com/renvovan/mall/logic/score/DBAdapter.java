package com.renvovan.mall.logic.score;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 商城本地待提交数据表：支付完成后尚未成功提交给服务端的充值记录或订单（key_id, content为JSON, cls_name为类名），
 * 由商城首页定时重新提交，成功后删除.
 */
public class DBAdapter
{
	private final static String DB_NAME = "rainbowchat_mall.db";
	private final static int DB_VERSION = 1;
	private final static String TABLE_NAME = "mall_pending_submit";

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// key_id is the primary key, so each pending record exists at most once per key.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (key_id TEXT PRIMARY KEY, content TEXT, cls_name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops every pending row, so raising DB_VERSION discards records that were
			// never submitted.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper helper = null;
	private SQLiteDatabase db = null;

	public DBAdapter(Context context)
	{
		helper = new DatabaseHelper(context);
	}

	/**
	 * Must be called before getAll or delete, which use db directly.
	 */
	public void open()
	{
		db = helper.getWritableDatabase();
	}

	public void close()
	{
		helper.close();
	}

	/**
	 * 全部待提交的数据（列：key_id, content, cls_name）.
	 */
	public Cursor getAll()
	{
		return db.query(TABLE_NAME, new String[]{"key_id", "content", "cls_name"}, null, null, null, null, null);
	}

	public boolean delete(String keyId)
	{
		// True only if a row was removed; an unknown key gives false.
		return db.delete(TABLE_NAME, "key_id=?", new String[]{keyId}) > 0;
	}
}
