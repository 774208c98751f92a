/*
 * Holds the mall's shared state: the server and picture root URLs, one goods provider, one
 * shopping cart provider, and the services used to reach the backend. Subclasses supply the
 * logged-in user's id and mail and the PayPal express checkout settings. Screens reach the
 * instance through getMallProviderInstance, which requires the Application to implement
 * RobotimeMallProvider.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.content.Context;

import com.selsatec.android.HttpService4A;
import com.renvovan.mall.logic.shop.GoodsProvider;
import com.renvovan.mall.logic.shop.ShopCarProvider;

import java.util.Map;

/**
 * 商城Application全局变量支持类。
 */
public abstract  class MallGlobal
{
	public static String HTTP_SERVER_CONTROLLER_URL_ROOT = null;
	public static String GOODS_PIC_HTTP_ROOT_URL = null;
	private GoodsProvider goodsProvider = null;
	private ShopCarProvider shopCarProvider = null;
	
	/**
	 * 构造函数。针对服务器地址和图片云可以在此更改。
	 * @param HTTP_SERVER_CONTROLLER_URL_ROOT http后台服务地址，需要外部提供
	 * @param GOODS_PIC_HTTP_ROOT_URL 商品图片云服务（地址文件）地址，需要外部提供
	 */
	public MallGlobal(String HTTP_SERVER_CONTROLLER_URL_ROOT, String GOODS_PIC_HTTP_ROOT_URL)
	{
		// The URLs are static, so every instance and every static reader sees the values from the
		// most recently constructed MallGlobal.
		MallGlobal.HTTP_SERVER_CONTROLLER_URL_ROOT = HTTP_SERVER_CONTROLLER_URL_ROOT;
		MallGlobal.GOODS_PIC_HTTP_ROOT_URL = GOODS_PIC_HTTP_ROOT_URL;
		
		this.goodsProvider = new GoodsProvider();
		this.shopCarProvider = new ShopCarProvider();
	}
	
	public String GOODS_PIC_HTTP_ROOT_URL()
	{
		return GOODS_PIC_HTTP_ROOT_URL;
	}
	
	public GoodsProvider getGoodsProvider()
	{
		return this.goodsProvider;
	}
	
	public ShopCarProvider getShopCarProvider()
	{
		return this.shopCarProvider;
	}
	
	public void processForUserUnLogin(Activity a)
	{
	}
	
	public boolean isUserLogin()
	{
		// Login state comes only from the user id: any non-null uid counts as logged in.
		return this.getLoginedUserUid() != null;
	}
	
	public abstract String getLoginedUserUid();
	
	public abstract String getLoginedUserMail();
	
	public abstract Map<String,String> getPayPalExpressCheckOutConfig();
	
	public HttpService4A getAuthedService()
	{
		// This method and getNoNeedAuthedService both return the factory's default service.
		return HttpServiceFactory4AImpl.getInstance().getDefaultService();
	}
	
	/**
	 * 获得一个不需要授权的服务对象(即不需要登录后也可以提交数据给后台服务).
	 */
	public HttpService4A getNoNeedAuthedService()
	{
		return HttpServiceFactory4AImpl.getInstance().getDefaultService();
	}
	
	/**
	 * 获得商品图片缓存本地目录.
	 */
	public String getGoodPicsCachedDirPath()
	{
		return null;
	}
	
	public void doExit(Activity c)
	{
		// Exiting here only finishes the given activity.
		c.finish();
	}
	
	/**
	 * 获取商场的全局状态的提供者实例。
	 * 
	 * @param context context 或者applicationContext 均可以。
	 */
	public static synchronized RobotimeMallProvider getMallProviderInstance(Context context)
	{
		// Casts the application context, so the Application class must implement
		// RobotimeMallProvider, or this throws ClassCastException.
		return ((RobotimeMallProvider)context.getApplicationContext());
	}
	
	/**
	 * 商城Application全局变量支持接口。
	 */
	public interface RobotimeMallProvider
	{
		public MallGlobal getRobotimeMall();
	}
}
