package com.selsatec.android.widget;

import com.selsatec.epc.common.dto.IdName;

/**
 * 一组id-名称对，用于把id显示成名称（下拉框、列表）.
 */
public class DataRender
{
	private final IdName[] idNames;

	public DataRender(IdName[] idNames)
	{
		this.idNames = idNames == null ? new IdName[0] : idNames;
	}

	public IdName[] getIdNames()
	{
		return idNames;
	}

	/**
	 * 取id对应的名称，无此id时返回null.
	 */
	public String getNameById(Object id)
	{
		int i = indexOf(id);
		return i < 0 ? null : idNames[i].toString();
	}

	/**
	 * 取id所在的位置，无此id时返回-1（按字符串值比较）.
	 */
	public int indexOf(Object id)
	{
		if(id == null)
			return -1;
		for(int i = 0; i < idNames.length; i++)
		{
			if(idNames[i].getId() != null && String.valueOf(idNames[i].getId()).equals(String.valueOf(id)))
				return i;
		}
		return -1;
	}
}
