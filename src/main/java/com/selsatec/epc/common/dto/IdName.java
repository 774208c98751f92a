package com.selsatec.epc.common.dto;

import java.io.Serializable;

/**
 * id和名称组成的键值对（下拉框、列表等的数据项）.
 */
public class IdName implements Serializable
{
	private Object id = null;
	private Object name = null;

	public IdName(Object id, Object name)
	{
		this.id = id;
		this.name = name;
	}

	public Object getId()
	{
		return id;
	}

	public Object getName()
	{
		return name;
	}

	/** 列表控件显示的是名称 */
	@Override
	public String toString()
	{
		// A null name shows as an empty string rather than "null".
		return name == null ? "" : String.valueOf(name);
	}
}
