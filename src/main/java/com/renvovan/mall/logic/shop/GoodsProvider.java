package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.shop.dto.Device;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 商城的商品列表（从服务端载入一次后保存在内存中）.
 * <p>
 * 载入请求：processorId 8003，jobDispatchId 2，actionId 1，无业务数据；returnValue为[Device]的JSON.
 */
public class GoodsProvider
{
	private ArrayList<Device> goods = new ArrayList<Device>();
	private boolean hasInit = false;

	public ArrayList<Device> getRosterData()
	{
		// Returns the live list. A reload clears and refills this same object, so holders of it
		// see the new contents.
		return goods;
	}

	/** 商品列表是否已从服务端载入过 */
	public boolean isHasInit()
	{
		return hasInit;
	}

	/**
	 * @return 没有该商品时返回null
	 */
	public Device getDeviceById(String deviceId)
	{
		for(Device d : goods)
		{
			// Goods with a null id never match; the first match wins if ids repeat.
			if(d.getDevice_id() != null && d.getDevice_id().equals(deviceId))
				return d;
		}
		return null;
	}

	/**
	 * 从服务端载入商品列表（成功后替换内存中的列表）.
	 */
	public static abstract class DataRefreshAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
	{
		private Activity activity = null;
		private GoodsProvider provider = null;

		public DataRefreshAsyncTask(Activity activity, GoodsProvider provider)
		{
			this.activity = activity;
			this.provider = provider;
		}

		@Override
		protected void onPreExecute()
		{
			_showProgessBar();
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			return MallGlobal.getMallProviderInstance(activity).getRobotimeMall().getNoNeedAuthedService()
					.sendObjToServer(DataFromClient.n().setProcessorId(8003).setJobDispatchId(2).setActionId(1));
		}

		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			// The progress bar is hidden whether or not the load succeeded.
			_hideProgessBar();
			// On any failure the old list and hasInit stay unchanged, and _dataLoadSucess is not
			// called.
			if(dfs != null && dfs.isSuccess() && dfs.getReturnValue() != null)
			{
				ArrayList<Device> list = new Gson().fromJson((String)dfs.getReturnValue(), new TypeToken<ArrayList<Device>>(){}.getType());
				// Cleared before adding, so a reload replaces the list. A null parse leaves it
				// empty but still marks it loaded.
				provider.goods.clear();
				if(list != null)
					provider.goods.addAll(list);
				provider.hasInit = true;
				_dataLoadSucess();
			}
		}

		protected abstract void _showProgessBar();

		protected abstract void _hideProgessBar();

		protected abstract void _dataLoadSucess();
	}
}
