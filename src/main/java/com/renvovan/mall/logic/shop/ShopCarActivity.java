/*
 * Shows the in-memory shopping cart held by ShopCarProvider and lets the user change quantities,
 * delete one or all lines, and go on to order confirmation. DetailListAdapter gets its data from
 * createListData, which returns the provider's own list object, so quantity edits change the cart
 * lines themselves. The adapter's overridden notifyDataSetChanged does the refresh work. It
 * redraws the total amount, switches between the empty and non-empty layouts, and shows and wires
 * the delete-all button. initViews, onResume and quantity changes all go through it. Automatic
 * data loading is switched off, as queryData has nothing to fetch.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.Action;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.ObjectFactory;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.SODetail;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 购物车界面
 *
 */
public class ShopCarActivity extends DataLoadableActivity
{
	private static final String TAG = ShopCarActivity.class.getSimpleName();
	
	/**
	 * Label pair for the cart total; the amount text is rewritten by listDataOnChanged on each
	 * adapter refresh.
	 */
	private TextView viewAmountCurrency = null;
	private TextView viewAmount = null;
	private Button btnSettlement = null;
	
	/**
	 * Only one of these two layouts is visible at a time, chosen in the adapter's
	 * notifyDataSetChanged by whether the cart has rows.
	 */
	private ViewGroup layoutForNoGoods = null;
	private ViewGroup layoutForHasGoods = null;
	
	/**
	 * Delete-all button: hidden when the cart is empty, and its click listener is set anew on each
	 * non-empty refresh.
	 */
	private Button delBtn = null;
	private View backBtn = null;
	
	
	public ShopCarActivity()
	{
		super();
	}

	@Override
	protected void initViews()
	{
		this.setContentView(R.layout.common_mall_shop_layout_shop_car);
		
		this.delBtn = (Button) this.findViewById(R.id.common_mall_shopcar_delbtn);
		this.backBtn = this.findViewById(R.id.common_mall_shop_car_back);
		
		this.viewAmountCurrency = (TextView)this.findViewById(R.id.common_mall_layout_shopcar_amountCurrentcyView);
		this.viewAmount = (TextView)this.findViewById(R.id.common_mall_layout_shopcar_amountView);
		this.btnSettlement = (Button)this.findViewById(R.id.common_mall_layout_shopcar_settlementBtn);
		
		this.listView = (ListView)this.findViewById(R.id.common_mall_layout_shopcar_listView);
		
		this.layoutForNoGoods =  (ViewGroup)this.findViewById(R.id.common_mall_shop_layout_shop_car_noGoodsLL);
		this.layoutForHasGoods =  (ViewGroup)this.findViewById(R.id.common_mall_shop_layout_shop_car_goodsLL);
				
		// The total label, the layouts and delBtn must already be found above, because the
		// notifyDataSetChanged call just below uses them and would hit null otherwise.
		this.listAdapter = new DetailListAdapter(ShopCarActivity.this);
		this.listView.setAdapter(this.listAdapter);
		this.listAdapter.notifyDataSetChanged();
		
		// Turns off loading on create, since this screen reads its rows from the provider rather
		// than from queryData.
		this.setLoadDataOnCreate(false);

		this.viewAmountCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
		
		// Shows the provider's sum of line amounts as the starting total.
		this.listDataOnChanged(MallGlobal.getMallProviderInstance(this).getRobotimeMall().getShopCarProvider().getGoodsAmount());
	}

	/**
	 * Writes the total with String.valueOf, so 12.5 shows "12.5" and 10 shows "10.0".
	 */
	protected void listDataOnChanged(double goodsAmount)
	{
		this.viewAmount.setText(String.valueOf(goodsAmount));
	}

	@Override
	protected void initListeners()
	{
		this.btnSettlement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens order confirmation without passing any cart data in the intent.
				startActivity(IntentFactory.createOrderComfirmActivityIntent(ShopCarActivity.this));
			}
		});
		
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	@Override
	protected DataFromServer queryData(String... p)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Refreshing on return shows cart changes made on other screens, and recomputes the total
		// and the layouts.
		this.listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Declared here but assigned in initViews; the adapter field is what onResume refreshes.
	 */
	private ListView listView = null;
	private DetailListAdapter listAdapter = null;
	private class DetailListAdapter extends AListAdapter2<SODetail>
	{
		protected int selectedListViewIndex = -1;

		public DetailListAdapter(Activity context)
		{
			super(context, R.layout.common_mall_shop_layout_shop_car_list_item);
		}
		
		/**
		 * Hands the adapter the provider's own list, so changes to its SODetail objects change the
		 * cart itself.
		 */
		@Override
		protected ArrayList<SODetail> createListData()
		{
			return MallGlobal.getMallProviderInstance(context).getRobotimeMall().getShopCarProvider().getGoodsInCar();
		}
		
		/**
		 * Set by a quantity button to the position it was last clicked for; shared by all rows of
		 * this adapter.
		 */
		private int loction;
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 是否需要创建新行
			boolean needCreateItem = (convertView == null);
			// 要显示的数据
			SODetail rowData = this.listData.get(position);

			// Inflates only when there is no recycled row; otherwise the existing views and their
			// tagged listeners are reused.
			if(needCreateItem)
				convertView = this.layoutInflater.inflate(this.itemResId, null);
			
			ImageView viewGoodPic = (ImageView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_goodPicView);
			TextView viewGoodName = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_goodNameView);
			TextView viewGoodDesc = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_goodDescView);
			EditText viewQuantity = (EditText) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_quantityEdit);
			TextView viewPriceCurrency = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_priceCurrencyView);
			TextView viewPrice = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_priceView);
			TextView viewAmountCurrency = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_amountCurrencyView);
			TextView viewTotalAmount = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_amountView);
			TextView viewGoodColorDesc = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_colorDescView);
			View btnAdd = convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_quantityPlusBtn);
			View btnReduce = convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_quantityReduceBtn);
			Button btnDelete =  (Button)convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_delBtn);
			
			TextView viewForSex = (TextView)convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_forSexView);
			
			// Listeners are made once per inflated row and kept as view tags; the plus and minus
			// listeners each hold this row's quantity field.
			if(needCreateItem)
			{
				// Step +1 for the plus button; the minus button below uses -1.
				ChangeQuantityClickListener addListen = new ChangeQuantityClickListener(viewQuantity,1);
				btnAdd.setOnClickListener(addListen);
				btnAdd.setTag(addListen);
				
				ChangeQuantityClickListener reduceListen = new ChangeQuantityClickListener(viewQuantity,-1);
				btnReduce.setOnClickListener(reduceListen);
				btnReduce.setTag(reduceListen);
				
				DeleteOnClickListener  deleteLIstener = new DeleteOnClickListener();
				btnDelete.setOnClickListener(deleteLIstener);
			    btnDelete.setTag(deleteLIstener);
			}
			
			// Name, description, picture and target sex come from the goods provider's device
			// looked up by the line's device id; a null device throws here.
			Device d = MallGlobal.getMallProviderInstance(context).getRobotimeMall().getGoodsProvider().getDeviceById(rowData.getDevice_id()) ;
			
			// Picks a default preview icon from the device's short name.
			viewGoodPic.setImageResource(Utility.getDefaultGoodPreviewIconRes(d.getDevice_short_name()));
			viewGoodName.setText(d.getDevice_short_name());
			viewGoodDesc.setText(d.getDevice_desc());
			// Quantity, price and amount are stored as strings on the line and shown as is, with
			// the default currency name beside price and amount.
			viewQuantity.setText(rowData.getPurchase_quantity());
			viewPriceCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
			viewPrice.setText(rowData.getPurchase_price());
			viewAmountCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
			viewTotalAmount.setText(rowData.getPurchase_amount());
			viewGoodColorDesc.setText(rowData.getColor_desc());
			viewForSex.setText(String.valueOf(ObjectFactory.createForSexRenderer(ShopCarActivity.this).getNameById(d.getFor_sex())));
			
			
			//设置状态值
			ChangeQuantityClickListener  reduceListener = (ChangeQuantityClickListener) btnReduce.getTag();
			// Recycled rows carry listeners for an earlier position, so the position is reset on
			// every bind.
			reduceListener.setPosition(position);
			//设置状态值
			ChangeQuantityClickListener  addListen = (ChangeQuantityClickListener) btnAdd.getTag();
			addListen.setPosition(position);
			
			
			//设置删除值
			DeleteOnClickListener deleteListener = (DeleteOnClickListener) btnDelete.getTag();
			deleteListener.setPosition(position);

			return convertView;
		}

		public int getSelectedListViewIndex()
		{
			return selectedListViewIndex;
		}

		public void setSelectedListViewIndex(int selectedListViewIndex)
		{
			this.selectedListViewIndex = selectedListViewIndex;
		}
		
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			// The total comes from the provider's lines, not from the adapter's count.
			ShopCarActivity.this.listDataOnChanged(MallGlobal.getMallProviderInstance(context).getRobotimeMall().getShopCarProvider().getGoodsAmount());
			// 根据总数据选择显示内容
			if(this.getCount() <= 0)
			{
				// With no rows, shows the empty layout and hides the delete-all button.
				ShopCarActivity.this.layoutForNoGoods.setVisibility(View.VISIBLE);
				ShopCarActivity.this.layoutForHasGoods.setVisibility(View.GONE);
				delBtn.setVisibility(View.GONE);
			}
			else 
			{
				delBtn.setVisibility(View.VISIBLE);
				ShopCarActivity.this.layoutForNoGoods.setVisibility(View.GONE);
				ShopCarActivity.this.layoutForHasGoods.setVisibility(View.VISIBLE);
				
				//给指定的按钮绑定监听事件
				delBtn.setOnClickListener(new View.OnClickListener() 
				{	
					// Replaces the delete-all listener on each non-empty refresh; removal happens
					// only after the user confirms.
					@Override
					public void onClick(View v) {
						WidgetUtils.areYouSure(DetailListAdapter.this.layoutInflater.getContext(), ShopCarActivity.this.$$(R.string.common_mall_shop_shop_car_sure_delete_all), new Action(){
							public void actionPerformed(Object obj){
								// Removes from the last index down to 0 so earlier indices do not
								// shift mid-loop: for 3 rows it removes 2, then 1, then 0.
								int size=listData.size();
								for(int i = size-1; i>-1; i--)
								{
									DetailListAdapter.this.removeItem(i);	
								}
							}
						});
					}
				});
				
			}
		}
		
		

		private class ChangeQuantityClickListener implements View.OnClickListener
		{
			private int position = 0;
			/**
			 * Step added to the quantity on each click, +1 or -1 as given to the constructor.
			 */
			private int changeSl= 0;
			private EditText editNumber;
			public ChangeQuantityClickListener(EditText editNumber,int changeSl)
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
				loction = this.position;
				// Reads the number currently shown in the row's field rather than the model: "2"
				// with +1 gives 3, while "1" with -1 gives 0 and is refused.
				int i = CommonUtils.getIntValue(editNumber.getText().toString()) + this.changeSl;
				if(i > 0)
				{
					// Writes the new quantity into the cart line, then refreshes so rows and total
					// are redrawn.
					listData.get(loction).setPurchase_quantity(String.valueOf(i));
					DetailListAdapter.this.notifyDataSetChanged();
				}
				else 
				{
					// A result of 0 or below leaves the quantity unchanged and shows an error
					// toast.
					WidgetUtils.showToast(DetailListAdapter.this.layoutInflater.getContext(), ShopCarActivity.this.$$(R.string.common_mall_shop_shop_car_good_list_count_validate), WidgetUtils.ToastType.ERROR);
				}
				
			}
			
		}


		private class DeleteOnClickListener implements View.OnClickListener
		{
			
			int position = 0;
			public void setPosition(int position)
			{
				this.position = position;
			}


			@Override
			public void onClick(View v )
			{
				WidgetUtils.areYouSure(DetailListAdapter.this.layoutInflater.getContext(), ShopCarActivity.this.$$(R.string.common_mall_shop_shop_car_sure_delete), new Action(){
					public void actionPerformed(Object obj){
						// Removes the row at the position held when the user confirms the dialog.
						DetailListAdapter.this.removeItem(DeleteOnClickListener.this.position);	
					}
				});
			}
		}
	}
}
