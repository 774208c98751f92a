package com.selsatec.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 以ArrayList为数据的列表适配器基类，子类实现getView.
 * <p>
 * 构造时以{@link #createListData()}的结果作为初始数据，之后可用{@link #setListData(ArrayList)}替换.
 */
public abstract class AListAdapter2<T> extends BaseAdapter
{
	protected Context context = null;
	protected LayoutInflater layoutInflater = null;
	/** 列表项布局 */
	protected int itemResId;
	protected ArrayList<T> listData = null;

	public AListAdapter2(Context context, int itemResId)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.itemResId = itemResId;
		this.listData = createListData();
	}

	/**
	 * 不带Context的构造：子类自己负责生成列表项View.
	 */
	public AListAdapter2(int itemResId)
	{
		this.itemResId = itemResId;
		this.listData = createListData();
	}

	/**
	 * 初始数据，默认是空列表.
	 */
	protected ArrayList<T> createListData()
	{
		return new ArrayList<T>();
	}

	public Context getContext()
	{
		return context;
	}

	public ArrayList<T> getListData()
	{
		return listData;
	}

	public void setListData(ArrayList<T> listData)
	{
		this.listData = listData;
	}

	@Override
	public int getCount()
	{
		return listData == null ? 0 : listData.size();
	}

	/**
	 * 指定位置的数据，位置无效时返回null.
	 */
	@Override
	public T getItem(int position)
	{
		return checkIndexValid(position) ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public boolean checkIndexValid(int index)
	{
		return listData != null && index >= 0 && index < listData.size();
	}

	/**
	 * 删除指定位置的数据并刷新列表.
	 */
	public void removeItem(int index)
	{
		if(checkIndexValid(index))
		{
			listData.remove(index);
			notifyDataSetChanged();
		}
	}
}
