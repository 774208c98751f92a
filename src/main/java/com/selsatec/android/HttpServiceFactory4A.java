package com.selsatec.android;

import android.content.Context;

import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;

import java.util.HashMap;

/**
 * HttpService4A的工厂：按名字登记、取得服务对象；名为“default_service”的是默认服务.
 */
public abstract class HttpServiceFactory4A
{
	/** 默认服务的名字 */
	public static final String DEFAULT_SERVICE_NAME = "default_service";

	private final HashMap<String, HttpService4A> serviceInstances = new HashMap<String, HttpService4A>();

	/**
	 * 已登记的服务.
	 */
	public HashMap<String, HttpService4A> getServiceInstances()
	{
		// The live map is returned, not a copy.
		return serviceInstances;
	}

	/**
	 * 以key登记一个服务.
	 */
	public void addServices(String key, HttpService4A service)
	{
		// The same key replaces the earlier service.
		serviceInstances.put(key, service);
	}

	/**
	 * 取得指定名字的服务，由子类决定如何创建.
	 */
	public abstract HttpService4A getService(String serviceName);

	/**
	 * 取得默认服务.
	 */
	public HttpService4A getDefaultService()
	{
		// The subclass's getService decides how the default service is built.
		return getService(DEFAULT_SERVICE_NAME);
	}

	/**
	 * 服务端是否处理成功；不成功且context不为null时提示用户.
	 */
	public static boolean isSuccess(DataFromServer dfs, Context context)
	{
		if(dfs != null && dfs.isSuccess())
			return true;
		if(context != null)
		{
			// A null dfs counts as failure. Only a String returnValue is shown as the reason;
			// anything else gets a generic retry message.
			Object why = dfs == null ? null : dfs.getReturnValue();
			WidgetUtils.showToast(context, "请求失败" + (why instanceof String ? "：" + why : "，请稍后再试！"), WidgetUtils.ToastType.WARN);
		}
		return false;
	}
}
