/*
 * Supplies a mall-specific singleton of the shared memory cache, whose id-name lookups go through
 * the mall's authenticated service.
 */
package com.renvovan.mall;

import android.app.Activity;

import com.selsatec.android.MemoryCacheProvider;
import com.selsatec.epc.common.dto.IdName;

public class MemoryCacheProvider_forMall extends MemoryCacheProvider
{
	private static Activity activity = null;

	/**
	 * 单例输出.
	 */
	public static MemoryCacheProvider getInstance(Activity activity)
	{
		// Each call replaces the remembered activity, even when the singleton already exists, so
		// later lookups use the activity passed most recently.
		MemoryCacheProvider_forMall.activity = activity;
		
		if (singleInstance == null)
			singleInstance = new MemoryCacheProvider_forMall();
		return singleInstance;
	}

	@Override
	protected IdName[] queryIdNamesImpl(String table, String queryFieldNames, String where, String other)
	{
		// Reaches the service through whichever activity getInstance stored last.
		return HttpServiceFactory4AImpl.AToolKits.queryIdNames(MallGlobal.getMallProviderInstance(activity).getRobotimeMall().getAuthedService(), table, queryFieldNames, where, other);	
	}

}
