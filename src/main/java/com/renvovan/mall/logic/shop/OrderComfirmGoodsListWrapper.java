/*
 * Shows the shopping-cart goods on the order-confirmation screen as a list whose rows let the user
 * raise or lower a quantity or delete an item. The constructor binds the list view to an adapter
 * that loads the cart's goods from the shop car provider, then reports the provider's goods amount
 * to the subclass through listDataOnChanged. Each later notifyDataSetChanged on the adapter
 * reports the amount again, so the subclass is told after every quantity change. Quantity edits
 * are written straight into the adapter's SODetail rows, which are what getSODetail hands back
 * when the order is built.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.Action;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.SODetail;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 订单详情列表的包装器：其中包装了列表界面的逻辑实现。
 */
public abstract class OrderComfirmGoodsListWrapper
{
	private Activity parentActivity = null;
	
	private ListView listView = null;
	
	private DetailListAdapter listAdapter = null;

	/**
	 * Views and the adapter must exist before the first callback. The abstract callback runs from
	 * this constructor, so a subclass's own field initializers have not run yet when it first
	 * fires.
	 */
	public OrderComfirmGoodsListWrapper(Activity activity)
	{
		this.parentActivity = activity;
		initViews();
		initListeners();
		
		// The amount passed is read from the shop car provider, not summed from the rows shown
		// here.
		this.listDataOnChanged(MallGlobal.getMallProviderInstance(this.parentActivity).getRobotimeMall().getShopCarProvider().getGoodsAmount());
		refreshGoodsTotalCount();
	}
	
	private void initViews()
	{
		this.listView = 
			(ListView) this.parentActivity.findViewById(R.id.common_mall_shop_layout_order_confirm_goods_listView);
		this.listAdapter = new DetailListAdapter(this.parentActivity);
		this.listView.setAdapter(listAdapter);
	}
	
	private void initListeners()
	{
	}
	
	public ArrayList<SODetail> getSODetail()
	{
		return this.listAdapter.getListData();
	}
	
	/**
	 * Read fresh from the provider on each call rather than cached.
	 */
	public double getGoodsAmount()
	{
		return MallGlobal.getMallProviderInstance(this.parentActivity).getRobotimeMall().getShopCarProvider().getGoodsAmount();
	}
	
	/**
	 * An empty cart makes the order invalid; one row or more is enough.
	 */
	public boolean isValid()
	{
		return getSODetail().size() > 0;
	}

	private void refreshGoodsTotalCount()
	{
	}

	
	
	
	
	/**
	 * Called once from the constructor and again after each adapter notifyDataSetChanged, always
	 * with the provider's current goods amount.
	 */
	protected abstract void listDataOnChanged(double totalAmount);

	
	
	

	/**
	 * Binds each SODetail to a row. The three button listeners are created only when a row is
	 * first inflated and are stored in the buttons' tags. A recycled row reuses them, and each
	 * bind updates their position.
	 */
	private class DetailListAdapter extends AListAdapter2<SODetail>
	{
		/**
		 * Starts at -1. Only its own getter and setter read or write it.
		 */
		protected int selectedListViewIndex = -1;
		/**
		 * Position of the row whose quantity button was last clicked. It is set in onClick just
		 * before it is used as the index into listData.
		 */
		private int loction = 0;
		
		public DetailListAdapter(Activity context)
		{
			super(context, R.layout.common_mall_shop_layout_order_confirm_good_list_item);
		}

		@Override
		protected ArrayList<SODetail> createListData()
		{
			return MallGlobal.getMallProviderInstance(parentActivity).getRobotimeMall().getShopCarProvider().getGoodsInCar(); 
		}

		/**
		 * @see com.selsatec.android.widget.AListAdapter2#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A null convertView means a fresh row that needs inflating and wiring. A recycled row
			// already carries its listeners in the button tags.
			boolean needCreateItem = convertView == null;
			SODetail rowData = listData.get(position);
			
			if(needCreateItem)
			{
				convertView = layoutInflater.inflate(itemResId, null);
			}
			
			final ImageView viewGoodPic = (ImageView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodPicView);
			final TextView viewGoodName = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodNameView);
			final TextView viewGender = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_forSexView);
			final TextView viewGoodDesc = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodDescView);
			final EditText viewQuantity = (EditText)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_quantityEdit);
			final TextView viewPriceCurrency = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodPriceCurrencyView);
			final TextView viewPrice = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodPriceView);
			final TextView viewGoodColorDesc = (TextView)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_goodColorDescView);
			
			final View btnAdd = convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_quantityPlusBtn);
			final View btnReduce = convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_quantityReduceBtn);
			final Button btnDelete = (Button)convertView.findViewById(
					R.id.common_mall_shop_layout_order_confirm_good_item_delBtn);
			
			// Each quantity listener holds the EditText of the row it was made for. That stays
			// correct under recycling because the EditText travels with the same row view.
			if (needCreateItem)
			{
				ChangeQuantityClickListener addListen = new ChangeQuantityClickListener(viewQuantity, 1);
				btnAdd.setOnClickListener(addListen);
				btnAdd.setTag(addListen);

				ChangeQuantityClickListener reduceListen = new ChangeQuantityClickListener(viewQuantity, -1);
				btnReduce.setOnClickListener(reduceListen);
				btnReduce.setTag(reduceListen);

				DeleteOnClickListener deleteLIstener = new DeleteOnClickListener();
				btnDelete.setOnClickListener(deleteLIstener);
				btnDelete.setTag(deleteLIstener);
			}
			
			// Name, picture, gender and description come from the device looked up by the row's
			// device id. Quantity, price and colour come from the row itself.
			Device d = MallGlobal.getMallProviderInstance(parentActivity).getRobotimeMall().getGoodsProvider().getDeviceById(rowData.getDevice_id());
			
			viewGoodPic.setImageResource(Utility.getDefaultGoodPreviewIconRes(d.getDevice_short_name()));
			viewGoodName.setText(d.getDevice_short_name());
			// Only the value "1" shows as male. Any other value shows as female.
			viewGender.setText(d.getFor_sex().equals("1")?R.string.common_general_male: R.string.common_general_female);
			
			viewGoodDesc.setText(d.getDevice_desc());
			
			viewQuantity.setText(rowData.getPurchase_quantity());
			viewPriceCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
			viewPrice.setText(rowData.getPurchase_price());
			
			viewGoodColorDesc.setText(rowData.getColor_desc());

			// A recycled row's listeners still hold the position of their previous row, so all
			// three are re-pointed to this position on every bind.
			ChangeQuantityClickListener reduceListener = (ChangeQuantityClickListener) btnReduce.getTag();
            reduceListener.setPosition(position);
            ChangeQuantityClickListener addListen = (ChangeQuantityClickListener) btnAdd.getTag();
            addListen.setPosition(position);
            DeleteOnClickListener deleteListener = (DeleteOnClickListener) btnDelete.getTag();
            deleteListener.setPosition(position);
			
			return convertView;
		}
		
		private class DeleteOnClickListener implements View.OnClickListener {
			int position = 0;

			public void setPosition(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Nothing is removed until the user confirms. The row removed is the position
				// recorded at the last bind.
				WidgetUtils.areYouSure(layoutInflater.getContext(),
						parentActivity.getString(R.string.common_mall_shop_shop_car_sure_delete),
						new Action() {
							@Override
							public void actionPerformed(Object _data) {
								removeItem(position);
							}
						});
			}
		}

		/**
		 * Adds changeSl (+1 for the plus button, -1 for the minus button) to the number currently
		 * shown in the row's quantity field.
		 */
		private class ChangeQuantityClickListener implements View.OnClickListener
		{
			private int position = 0;
			
			private int changeSl = 0;
			private EditText editNumber;
			
			public ChangeQuantityClickListener(EditText editNumber, int changeSl)
			{
				this.changeSl = changeSl;
				this.editNumber = editNumber;
			}

			public void setPosition(int position)
			{
				this.position = position;
			}
			
			@Override
			public void onClick(View v)
			{
				DetailListAdapter.this.loction = this.position;
				
				// Works from the text on screen, not from the SODetail value, so a number the user
				// typed by hand is the starting point.
				int text = CommonUtils.getIntValue(editNumber.getText().toString());
				
				int result = changeSl + text;
				// Quantities must stay at least 1. A row showing 1 with minus pressed gives 0,
				// which is refused with an error toast and leaves the row unchanged. A row showing
				// 3 with plus pressed gives 4, which is stored.
				if (result > 0)
				{
					// Stored as a string on the row's SODetail. notifyDataSetChanged then redraws
					// the rows and reports the amount to the subclass.
					listData.get(loction).setPurchase_quantity(String.valueOf(result));
					
					notifyDataSetChanged();
				}
				else
				{
					WidgetUtils.showToast(layoutInflater.getContext(), parentActivity.getString(R.string.common_mall_shop_order_confirm_good_list_count_validate), WidgetUtils.ToastType.ERROR);
				}
				
			}
			
		}
		
		public int getSelectedListViewIndex()
		{
			return this.selectedListViewIndex;
		}

		public void setSelectedListViewIndex(int selectedListViewIndex)
		{
			this.selectedListViewIndex = selectedListViewIndex;
		}
		
		/**
		 * @see com.selsatec.android.widget.AListAdapter2#notifyDataSetChanged()
		 */
		@Override
		public void notifyDataSetChanged()
		{
			// The base refresh runs first, then the subclass is given the provider's goods amount.
			super.notifyDataSetChanged();
			listDataOnChanged(MallGlobal.getMallProviderInstance(parentActivity).getRobotimeMall().getShopCarProvider().getGoodsAmount());
			refreshGoodsTotalCount();
		}
	}
}
