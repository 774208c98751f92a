/*
 * Caches the full gift catalogue in memory, keyed by gift ident and filled by loadDatas from a
 * server query. Static helpers resolve a gift's drawable name to a resource id and put that image
 * on an ImageView. loadDatas clears the map first, so a failed or unparseable reply leaves the
 * catalogue empty and isHasLoaded false.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift.meta;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.selsatec.android.HelloR;
import com.selsatec.epc.common.util.MapNoHash;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsPagerForSend;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;

import droid.app.hp.caldanor.mobile.platform.cn.R;

import java.util.Vector;

/**
 * 一个ORM模型类，用于在内存中缓存从服务端读取的礼品数据。
 * <p>
 * 注意：本类中的数据Map是非线程安全的。
 */
public class GiftsMeta
{
	private static final String TAG = GiftsMeta.class.getSimpleName();
	
	/**
	 * Only rows with a non-null ident are added, and a later row with the same ident replaces the
	 * earlier one.
	 */
	private MapNoHash<String, Gift> giftsData = new MapNoHash<String, Gift>();
	
	private boolean hasLoaded = false;

	public GiftsMeta loadDatas()
	{
		this.clearAll();
		
		// HTTP请求服务端获取礼品数据
		DataFromServer dfs = GiftsMeta.queryGiftsData();
		
		if(dfs.isSuccess())
		{    
            // A null parse result leaves hasLoaded false even though the call itself succeeded.
            Vector<Vector> rows = new Gson().fromJson((String)dfs.getReturnValue(), new TypeToken<Vector<Vector>>(){}.getType());

			if(rows != null)
			{
				for(Vector r : rows)
				{
					// Columns are read by position: ident, name, price, drawable name,
					// res_dialogue, all strings. A short row or a non-string cell throws out of
					// loadDatas with the map partly filled.
					int index = 0;
					String gift_ident = (String)r.get(index++);
					String gift_name = (String)r.get(index++);
					String price = (String)r.get(index++);
					String res_drawable_id = (String)r.get(index++);
					String res_dialogue = (String)r.get(index++);
									
					Gift g = new Gift();
					g.setGift_ident(gift_ident);
					g.setGift_name(gift_name);
					g.setPrice(price);
					g.setRes_drawable_id(res_drawable_id);
					g.setRes_dialogue(res_dialogue);
					
					if(gift_ident != null)
					{
						this.giftsData.put(gift_ident, g);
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
	 * HTTP请求从服务端读取礼品数据的（远程）调用.
	 */
	private static DataFromServer queryGiftsData()
	{
		return HttpRestHelper.queryGifsFromServer();
	}
	
	public void clearAll()
	{
		this.giftsData.clear();
		this.hasLoaded = false;
	}

	public boolean isHasLoaded()
	{
		return hasLoaded;
	}
	
	public Gift getGift(String giftIdent)
	{
		if(giftIdent != null)
			return this.giftsData.get(giftIdent);
		
		return null;
	}
	
	/**
	 * @return the giftsData
	 */
	public MapNoHash<String, Gift> getGiftsData()
	{
		return giftsData;
	}
	
	/**
	 * 获取礼品图标所代表的Java层图片对象id.
	 * 
	 * @param res_drawable_id_str
	 * @return 资源id，资源名无法解析时返回-1
	 */
	public static int getGiftDrawableId(String res_drawable_id_str)
	{
		try 
		{
			// The name is resolved against the package of the imported R class; any exception,
			// such as an unknown name, is turned into -1.
			HelloR helloR = new HelloR();
			helloR.setDefaultRClassPath(R.class.getPackage().getName());
			return helloR.drawable(res_drawable_id_str);
		}
		catch (Exception e)
		{
			// 资源名无法解析
			return -1; 
		}
	}
	
	public static void showGiftDrawable(Context context, ImageView viewImage
			, String res_drawable_id_str)
	{
		try
		{
			// An unresolved name gives id -1, which getDrawable rejects with
			// Resources.NotFoundException. That lands in the last catch, so the view keeps its
			// previous image and only a warning is logged. Only running out of memory switches to
			// the default gift icon.
			viewImage.setImageDrawable(
					context.getResources().getDrawable(GiftsMeta.getGiftDrawableId(res_drawable_id_str)));
		}
		catch (OutOfMemoryError e)
		{
			// 内存不足时改为显示默认礼品图标
			viewImage.setImageDrawable(
					context.getResources().getDrawable(droid.app.hp.work.R.drawable.gifts_1_default));
		}
		catch (Exception e)
		{
			// Resources$NotFoundException：当目标礼物的res_drawable_id指向R.java中不存在资源时.
			Log.w(GiftsPagerForSend.class.getSimpleName(), e);
		}
	}
}
