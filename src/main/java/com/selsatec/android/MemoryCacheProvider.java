package com.selsatec.android;

import com.selsatec.epc.common.dto.IdName;

import java.util.HashMap;

/**
 * 下拉框等所用的id-名称数据的内存缓存：同样的查询只向服务端查一次.
 * 子类实现{@link #queryIdNamesImpl(String, String, String, String)}，并以{@link #singleInstance}提供单例.
 */
public abstract class MemoryCacheProvider
{
	/** 子类的单例 */
	protected static MemoryCacheProvider singleInstance = null;

	private final HashMap<String, IdName[]> cache = new HashMap<String, IdName[]>();

	/**
	 * 取id-名称数据.
	 *
	 * @param processorId 提供数据的服务端处理器编号（缓存键的一部分）
	 * @param table 表或视图名
	 * @param queryFieldNames 查询的字段，如“id,name”
	 * @param where 查询条件
	 * @param other 排序等子句
	 * @param useCache true表示优先使用缓存
	 * @return 查询结果，查询失败时返回null（失败的结果不缓存）
	 */
	public synchronized IdName[] getCachableComboItems(int processorId, String table, String queryFieldNames
			, String where, String other, boolean useCache)
	{
		String key = processorId + "|" + table + "|" + queryFieldNames + "|" + where + "|" + other;
		if(useCache && cache.containsKey(key))
			return cache.get(key);
		IdName[] items = queryIdNamesImpl(table, queryFieldNames, where, other);
		if(items != null)
			cache.put(key, items);
		return items;
	}

	/**
	 * 从服务端查询id-名称数据.
	 */
	protected abstract IdName[] queryIdNamesImpl(String table, String queryFieldNames, String where, String other);
}
