package com.selsatec.android;

import java.util.ArrayList;
import java.util.Observer;

/**
 * 可被观察的ArrayList：数据增删时通知观察者. 新增时通知的数据是一个{@link UpdateDataToObserver}（带新增的项），
 * 删除、清空、整体替换时通知的数据为null（观察者只需整体刷新）.
 */
public class ArrayListObservable<T>
{
	/**
	 * This field is not final because putDataList replaces it. getDataList returns the live list,
	 * so changes made through it notify no one.
	 */
	private ArrayList<T> dataList = new ArrayList<T>();
	private final ArrayList<Observer> observers = new ArrayList<Observer>();

	/** 通知给观察者的变化类型 */
	public enum UpdateTypeToObserver
	{
		add, unknow
	}

	/**
	 * 通知给观察者的变化内容：变化类型和相关的数据项.
	 */
	public static class UpdateDataToObserver<T>
	{
		private final UpdateTypeToObserver updateType;
		private final T extraData;

		public UpdateDataToObserver(UpdateTypeToObserver updateType, T extraData)
		{
			this.updateType = updateType;
			this.extraData = extraData;
		}

		public UpdateTypeToObserver getUpdateType()
		{
			return updateType;
		}

		public T getExtraData()
		{
			return extraData;
		}
	}

	public ArrayList<T> getDataList()
	{
		return dataList;
	}

	/**
	 * 用新数据整体替换.
	 *
	 * @param notify 是否通知观察者
	 */
	public void putDataList(ArrayList<T> newDatas, boolean notify)
	{
		// A null argument becomes an empty list, so get and remove never see null. A non-null list
		// is kept as given, not copied.
		this.dataList = newDatas == null ? new ArrayList<T>() : newDatas;
		if(notify)
			notifyObservers(null);
	}

	public T get(int index)
	{
		return dataList.get(index);
	}

	/**
	 * 加到末尾并通知观察者.
	 */
	public void add(T t)
	{
		// Index size() appends at the end.
		add(dataList.size(), t, true);
	}

	/**
	 * 加到指定位置并通知观察者.
	 */
	public void add(int index, T t)
	{
		add(index, t, true);
	}

	/**
	 * 加到指定位置.
	 *
	 * @param notify 是否通知观察者
	 */
	public void add(int index, T t, boolean notify)
	{
		dataList.add(index, t);
		if(notify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.add, t));
	}

	/**
	 * 删除指定位置的数据.
	 *
	 * @param notify 是否通知观察者
	 * @return 被删除的数据
	 */
	public T remove(int index, boolean notify)
	{
		T t = dataList.remove(index);
		if(notify)
			notifyObservers(null);
		return t;
	}

	/**
	 * 清空并通知观察者.
	 */
	public void clear()
	{
		dataList.clear();
		notifyObservers(null);
	}

	public void addObserver(Observer o)
	{
		synchronized (observers)
		{
			// Null and duplicate observers are ignored, so each observer is told once per change.
			if(o != null && !observers.contains(o))
				observers.add(o);
		}
	}

	public void removeObserver(Observer o)
	{
		synchronized (observers)
		{
			observers.remove(o);
		}
	}

	/**
	 * 通知所有观察者.
	 *
	 * @param data 通知的内容：一个UpdateDataToObserver或null
	 */
	public void notifyObservers(Object data)
	{
		Observer[] os;
		synchronized (observers)
		{
			// A snapshot is taken under the lock, so an observer may add or remove observers
			// inside update without disturbing this loop.
			os = observers.toArray(new Observer[0]);
		}
		for(Observer o : os)
			o.update(null, data);
	}
}
