package com.renvovan.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 本地数据表操作的基类：通过{@link MyDataBase}打开、关闭数据库并提供基本的增删改查.
 * <p>
 * 使用方式：先{@link #open()}，操作完成后{@link #close()}（须成对调用）.
 */
public abstract class TableRoot
{
	protected Context context = null;
	private MyDataBase db = null;

	public TableRoot(Context context)
	{
		this.context = context;
	}

	/** 本表的表名 */
	public abstract String getTableName();

	public void open()
	{
		// query, insert, update and delete all go through db, so open must run before them; after
		// close they find db null.
		db = MyDataBase.open(context);
	}

	public void close()
	{
		if(db != null)
		{
			db.close();
			// Clearing the field makes a second close do nothing, so close may be called even when
			// open was not.
			db = null;
		}
	}

	/**
	 * 查询本表的指定列.
	 * 
	 * @param columns 要查询的列
	 * @param where 查询条件（可包含order by子句），可为null
	 */
	public Cursor query(String[] columns, String where)
	{
		// Reads use getDb(false) and writes getDb(true); selectionArgs is always null, so where
		// must carry its values inline.
		return db.getDb(false).query(getTableName(), columns, where, null, null, null, null);
	}

	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		return db.getDb(true).insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String where)
	{
		return db.getDb(true).update(table, values, where, null);
	}

	public int delete(String table, String where)
	{
		return db.getDb(true).delete(table, where, null);
	}
}
