/*
 * Builds a sorted parameter map by asking a listener only for the values whose names appear in the
 * given array.
 */
package com.brivetia.terminal20170418.common.utils.params;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ParamsCreator 
{
	private List<String> paramsList=new ArrayList<String>();

	/**使用java单例标准*/
	private static ParamsCreator instance;

	
	private ParamsCreator()
	{
		paramsList.add("account");
		paramsList.add("loaction");
	}
	
	public static ParamsCreator getInstance()
	{
		if(instance==null)
		{
			instance=new ParamsCreator();
		}
		return instance;
	}
	

	/**
	 * Returns null for a null or empty array. Otherwise it returns one entry per recognized name
	 * and skips unknown names; a repeated name simply overwrites its own entry. lis must be
	 * non-null whenever a recognized name is present.
	 */
	public TreeMap<String,String> createParamsMap(String[] params, IParamsGetListener lis)
	{
		if(params!=null&&params.length>0)
		{
			// TreeMap keeps keys in natural string order whatever the input order, e.g. account,
			// keyWords, location, pageIndex.
			TreeMap<String,String> paramsMap=new TreeMap<String, String>();
			for(String p:params)
			{
				if("account".equals(p))
				{
					paramsMap.put("account", lis.getAccount());
				}
				else if("loaction".equals(p))
				{
					paramsMap.put("location", lis.getLocation());
				}
				else if("keyWords".equals(p))
				{
					paramsMap.put("keyWords", lis.getKeyWords());
				}
				else if("pageIndex".equals(p))
				{
					paramsMap.put("pageIndex", lis.getPageIndex());
				}
				else if("pageSize".equals(p))
				{
					paramsMap.put("pageSize", lis.getPageSize());
				}
				else if("area".equals(p))
				{
					paramsMap.put("area", lis.getPageSize());
				}
			}
			
			return paramsMap;
		}
		return null;
	}

	
	
	
}
