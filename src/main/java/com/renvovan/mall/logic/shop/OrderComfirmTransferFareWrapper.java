/*
 * Shows one chosen shipping option (name, currency and fare) in three TextViews of the host
 * activity. Setting a non-null option fills those views and passes its fare to the subclass
 * through transferFareOnChaned. isValid accepts only an option whose id is not blank.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.widget.TextView;

import com.renvovan.mall.Utility;

import droid.app.hp.work.R;

/**
 * 运费表单的包装器：其中包装了运费表单界面的逻辑实现。
 */
public abstract class OrderComfirmTransferFareWrapper
{
	private Activity parentActivity = null;
	
	/**
	 * Plain holder for one shipping option: its id, display name and fare.
	 */
	static class __TransferFare
	{
		private String transferId = null;
		private String transferName = null;
		private double fareAmount = 0.0;
		
		public __TransferFare(String id, String name, double amount)
		{
			this.transferId = id;
			this.transferName = name;
			this.fareAmount = amount;
		}
		
		public String getTransferId()
		{
			return transferId;
		}
		
		public void setTransferId(String transferId)
		{
			this.transferId = transferId;
		}
		
		public String getTransferName()
		{
			return transferName;
		}
		
		public void setTransferName(String transferName)
		{
			this.transferName = transferName;
		}
		
		public double getFareAmount()
		{
			return fareAmount;
		}
		
		public void setFareAmount(double fareAmount)
		{
			this.fareAmount = fareAmount;
		}
	}
	
	private __TransferFare transferFare = null;
	
	private TextView viewName = null;
	private TextView viewFareAmountCurrency = null;
	private TextView viewFareAmount = null;
	
	/**
	 * The views are looked up on the activity, so its content view must already be set when this
	 * is constructed.
	 */
	public OrderComfirmTransferFareWrapper(Activity activity)
	{
		this.parentActivity = activity;
		initViews();
		initListeners();
	}
	
	private void initViews()
	{
		this.viewName = 
			(TextView) this.parentActivity.findViewById(R.id.common_mall_shop_layout_order_confirm_transfer_nameView);
		this.viewFareAmountCurrency = 
			(TextView) this.parentActivity.findViewById(R.id.common_mall_shop_layout_order_confirm_transfer_fareAmountCurrencyView);
		this.viewFareAmount = 
			(TextView) this.parentActivity.findViewById(R.id.common_mall_shop_layout_order_confirm_transfer_fareAmountView);
	}
	
	private void initListeners()
	{
		
	}
	
	/**
	 * Passing null stores null but leaves the old text on screen and fires no callback.
	 */
	public void setTransferFare(__TransferFare tf)
	{
		this.transferFare = tf;
		refreshTransferFare();
	}
	
	public __TransferFare getTransferFare()
	{
		return this.transferFare;
	}
	
	private void refreshTransferFare()
	{
		if(this.transferFare != null)
		{
			this.viewName.setText(this.transferFare.getTransferName());
			this.viewFareAmountCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
			// Shown by string concatenation of the double, so 12.5 displays as "12.5" and 10 as
			// "10.0".
			this.viewFareAmount.setText(""+this.transferFare.getFareAmount());
			
			transferFareOnChaned(this.transferFare.getFareAmount());
		}
	}
	
	/**
	 * Example: an option with id "  " trims to empty and is invalid. No option at all is also
	 * invalid.
	 */
	public boolean isValid()
	{
		return this.transferFare != null? 
				__isValid(this.transferFare.getTransferId()) : false;
	}
	
	private boolean __isValid(String v)
	{
		return v!=null && v.trim().length() > 0;
	}
	
	/**
	 * Receives the fare each time a non-null option is set.
	 */
	protected abstract void transferFareOnChaned(double newTransferFare);
}
