/*
 * Keeps the shopping cart in memory as a list of SODetail lines, each matched by device id
 * together with color id. addToCar either adds to an existing line's quantity for that pair or
 * creates a new line priced from the goods provider. Lookup, removal and totals all scan the list
 * in order. getGoodsInCar returns the live list itself, so callers such as the cart screen's
 * adapter share and change it directly.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.SODetail;

import java.util.ArrayList;

/**
 * 购物车数据提供者
 *
 */
public class ShopCarProvider 
{
	private static final String TAG = ShopCarProvider.class.getSimpleName();
	
	private ArrayList<SODetail> goodsInCar = new ArrayList<SODetail>();

	/**
	 * Matches both device id and color id; equals is called on the stored values, so a line with a
	 * null id throws.
	 */
	public boolean contains(String good_id, String color_id)
	{
		for(SODetail sdo : this.goodsInCar)
		{
			if(sdo.getDevice_id().equals(good_id) && sdo.getColor_id().equals(color_id))
				return true;
		}
		return false;
	}
	
	public SODetail getGoodInCar(String good_id, String color_id)
	{
		for(SODetail sdo : this.goodsInCar)
		{
			if(sdo.getDevice_id().equals(good_id) && sdo.getColor_id().equals(color_id))
				return sdo;
		}
		return null;
	}
	
	public ArrayList<SODetail> getGoodsInCar()
	{
		return this.goodsInCar;
	}

	/**
	 * Example: an existing line with "2" plus 3 becomes "5" and returns 5; a new line returns the
	 * quantity passed in. Integer.parseInt throws on a non-numeric stored quantity.
	 */
	public int addToCar(Activity parentActivity, String good_id, String color_id, String color_desc, int quantity)
	{
		SODetail sod = this.getGoodInCar(good_id, color_id);
		
		if(sod != null)
		{
			quantity += Integer.parseInt(sod.getPurchase_quantity());
			sod.setPurchase_quantity(String.valueOf(quantity));
		}
		else
		{
			Device goodInfo = MallGlobal.getMallProviderInstance(parentActivity).getRobotimeMall().getGoodsProvider().getDeviceById(good_id);
			SODetail newSod = new SODetail();
			newSod.setDevice_id(good_id);
			newSod.setColor_id(color_id);
			newSod.setColor_desc(color_desc);
			newSod.setPurchase_quantity(String.valueOf(quantity));
			// Only the unit price is set from the device's sale price; this method does not set a
			// purchase amount.
			newSod.setPurchase_price(goodInfo.getSale_price());
			this.goodsInCar.add(newSod);
		}
		
		return quantity;
	}

	public boolean removeFromCar(String good_id, String color_id)
	{
		for(SODetail sdo : this.goodsInCar)
		{
			if(sdo.getDevice_id().equals(good_id) && sdo.getColor_id().equals(color_id))
			{
				// Returns right after removing, so the for-each loop never continues over the
				// changed list, which would throw ConcurrentModificationException.
				this.goodsInCar.remove(sdo);
				return true;
			}
		}
		return false;
	}
	
	public int size()
	{
		return this.goodsInCar.size();
	}

	public void clearCar()
	{
		this.goodsInCar.clear();
	}

	public double getGoodsAmount()
	{
		double amount = 0.0;
		// Sums each line's amount string, so "10.5" and "4" give 14.5.
		for(SODetail sdo : this.goodsInCar)
			amount += CommonUtils.getDoubleValue(sdo.getPurchase_amount());
		
		return amount;
	}

	public int getGoodsCount()
	{
		int count = 0;
		// Sums quantities rather than counting lines: lines of 2 and 3 give 5, while size() gives
		// 2.
		for(SODetail sdo : this.goodsInCar)
			count += CommonUtils.getIntValue(sdo.getPurchase_quantity());
		
		return count;
	}

	public int getOrdersCount()
	{
		// Always 0.
		return 0;
	}
}
