/*
 * Keeps the logged-in user's gift package in memory, keyed by gift ident. loadDatas rebuilds it
 * from a server query and receivedNewGift then adjusts it locally. loadDatas clears first, so
 * after a failed or unparseable reply the map is empty and isHasLoaded returns false.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift.meta;

import android.content.Context;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.epc.common.util.MapNoHash;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;

import java.util.Vector;

/**
 * 用户礼品包袱中的ORM模型对象。not thread safe.
 */
public class GiftInPackageMeta
{
	private static final String TAG = GiftInPackageMeta.class.getSimpleName();
	
	/**
	 * Maps gift ident to its package entry; getGiftsInPackageData hands out this same instance, so
	 * outside changes show up here.
	 */
	private MapNoHash<String, GiftInPackage> giftsInPackageData = new MapNoHash<String, GiftInPackage>();
	
	/**
	 * Set only after a successful reply that parsed to a non-null row list, even if that list held
	 * no rows.
	 */
	private boolean hasLoaded = false;
	
	public GiftInPackageMeta loadDatas(Context context)
	{
		this.clearAll();
		
		// HTTP请求从服务端读取本用户的所有礼品在包中的数据
		DataFromServer dfs = GiftInPackageMeta.queryGiftsInPackageData(context);
		
		if(dfs.isSuccess())
		{    
	        Vector<Vector> rows = new Gson().fromJson((String)dfs.getReturnValue(), new TypeToken<Vector<Vector>>(){}.getType());
			
	        if(rows != null)
			{
				for(Vector r : rows)
				{
					// Each inner JSON array is one row read by position: ident, name, price,
					// drawable id, quantity, all as strings. A short row or a non-string cell
					// throws out of loadDatas, leaving the map partly filled and hasLoaded false.
					int index = 0;
					String gift_ident = (String)r.get(index++);
					String gift_name = (String)r.get(index++);
					String price = (String)r.get(index++);
					String res_drawable_id = (String)r.get(index++);
					String quantity = (String)r.get(index++);
									
					GiftInPackage g = new GiftInPackage();
					g.setGift_ident(gift_ident);
					g.setGift_name(gift_name);
					g.setPrice(price);
					g.setRes_drawable_id(res_drawable_id);
					g.setQuantity(CommonUtils.getIntValue(quantity));
					
					// Rows without an ident are dropped, and a repeated ident replaces the earlier
					// row, so the last one wins.
					if(gift_ident != null)
					{
						this.giftsInPackageData.put(gift_ident, g);
					}
				}
				
				this.hasLoaded = true;
			}
		}
		else
		{
			Log.w(TAG, "礼品数据从服务端载入失败："+dfs.getReturnValue());
		}
		
		return this;
	}
	
	/**
	 * HTTP请求从服务端读取当前登陆用户的所有礼品在包中数据的（远程）调用.
	 */
	private static DataFromServer queryGiftsInPackageData(Context context)
	{
		// Without a logged-in user no request is made and a failed result comes back, which
		// loadDatas handles like any server failure.
		RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localRee == null)
			return new DataFromServer().setSuccess(false); // 用户还没有登陆
		else
		{
			// 本地用户已登陆，则向服务端请求当前用户的礼品数据
			return HttpRestHelper.queryUserGifsFromServer(localRee.getUser_uid());
		}
	}
	
	/**
	 * 清空数据存中储的所有数据.
	 * @see {@link #giftsInPackageData}
	 */
	public GiftInPackageMeta clearAll()
	{
		this.giftsInPackageData.clear();
		this.hasLoaded = false;
		
		return this;
	}
	
	public boolean isHasLoaded()
	{
		return hasLoaded;
	}

	/**
	 * 添加新收到的礼物（如果包中已有则礼物数量+1、包中没有则为其新增记录）.
	 * */
	public void receivedNewGift(Gift g)
	{
		if(g != null && g.getGift_ident()!=null)
		{
			// Counting is local only; the next loadDatas replaces it with server data. For
			// example, an entry at 2 becomes 3, and a gift not yet in the package gets a new entry
			// at 1. A null gift or ident is ignored.
			GiftInPackage gip = this.getGiftInPackage(g.getGift_ident());
			
			if(gip == null)
			{
				gip = GiftInPackage.cloneFromGift(g);
				gip.setQuantity(1);
				
				this.giftsInPackageData.put(g.getGift_ident(), gip);
			}
			else
			{
				gip.setQuantity(gip.getQuantity()+1);
			}
            
		}
	}
	
	public GiftInPackage getGiftInPackage(String giftIdent)
	{
		if(giftIdent != null)
			return this.giftsInPackageData.get(giftIdent);
		
		return null;
	}

	/**
	 * @return the giftsInPackageData
	 */
	public MapNoHash<String, GiftInPackage> getGiftsInPackageData()
	{
		return giftsInPackageData;
	}	
}
