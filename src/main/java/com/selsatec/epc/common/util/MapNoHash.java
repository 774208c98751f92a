package com.selsatec.epc.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保持插入顺序的Map：keys()按首次put的先后顺序返回键.
 */
public class MapNoHash<K, V>
{
	private final ArrayList<K> keyList = new ArrayList<K>();
	private final HashMap<K, V> values = new HashMap<K, V>();

	/**
	 * 放入键值，已有的键只替换值、不改变其顺序.
	 */
	public V put(K key, V value)
	{
		// containsKey, not get, so a key mapped to null still counts as present and is never
		// listed twice.
		if(!values.containsKey(key))
			keyList.add(key);
		return values.put(key, value);
	}

	public V get(K key)
	{
		return values.get(key);
	}

	/**
	 * 按插入顺序返回所有键.
	 */
	public List<K> keys()
	{
		// A copy, so callers cannot change the stored order.
		return new ArrayList<K>(keyList);
	}

	public void clear()
	{
		keyList.clear();
		values.clear();
	}
}
