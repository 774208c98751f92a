/*
 * Shows the logged-in user's orders and lets the user pay an order or open it for comment. Each
 * onResume refreshes the cart-count badge from the shop car provider and starts a DataAsyncTask.
 * That task sends a request carrying the user's uid and hands the returned list of SO to
 * MessagesListAdapter. Each row's pay and comment buttons keep one listener stored as the view
 * tag, which every getView re-points at the row's current position. A click stores the chosen
 * order in the static itemSO before starting the next screen. The PayPal service is started in
 * initViews and stopped in onDestroy, and the payment result comes back as a toast.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.paypal.android.sdk.payments.PayPalService;
import com.renvovan.mall.CommonPaymentActivity;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.ObjectFactory;
import com.renvovan.mall.PayPalConfig;
import com.renvovan.mall.shop.dto.SO;
import com.renvovan.mall.shop.dto.SODetail;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 关于order activity.
 *
 */
public class OrderManageActivity extends DataLoadableActivity
{
	/**
	 * Static, so it is shared by every instance of this activity; each row click overwrites it
	 * just before launching the payment or comment screen.
	 */
	private static SO itemSO = null;
	private ListView orderListView = null;
	private MessagesListAdapter orderListAdapter = null;
	
	/**
	 * Static and recomputed on every onResume from the cart's total quantity, so it only holds the
	 * latest value read.
	 */
	private static int shopCarCount = 0;
	private View backBtn = null;
	private Button shopCar = null;
	private TextView shopCarCountView = null;

	public OrderManageActivity()
	{
		super();
	}

	@Override
	protected void initViews()
	{
		this.setContentView(R.layout.common_mall_shop_layout_order_manage);

		this.orderListView = (ListView)findViewById(R.id.common_mall_shop_layout_order_manage_good_listView);
		// The adapter must exist before DataAsyncTask runs, because onPostExecuteImpl writes
		// straight into it.
		this.orderListAdapter = new MessagesListAdapter(OrderManageActivity.this);
		this.orderListView.setAdapter(this.orderListAdapter);
				
		this.shopCar = (Button)findViewById(R.id.common_mall_shop_layout_order_manage_good_shopcar);
		this.shopCarCountView = (TextView) findViewById(R.id.common_mall_shop_layout_order_manage_good_shopcar_count);
		this.backBtn = this.findViewById(R.id.common_mall_shop_layout_order_manage_good_backBtn);
		
		// Paired with the stopService call in onDestroy; moving one without the other leaves the
		// PayPal service running or never started.
		this.startService(PayPalConfig.getPayPalServiceIntent(this));
	}
	
	
	
	@Override
	protected void initListeners()
	{
		this.shopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				 startActivity(IntentFactory.createShopCarActivityIntent(OrderManageActivity.this));
			}
		});
		
		this.backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				OrderManageActivity.this.finish();
			}
		});
	}

	/**
	 * Returns nothing; this screen loads its orders through DataAsyncTask, started from onResume.
	 */
	@Override
	protected DataFromServer queryData(String... p)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
	}
	
	protected class DataAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		public DataAsyncTask()
		{
			// Gives the base task this activity and the loading-data message string.
			super(OrderManageActivity.this, OrderManageActivity.this.$$(R.string.common_mall_main_entrance_loading_data));
		}

		@Override
		protected DataFromServer doInBackground(String... p)
		{
			// Builds the request with processor id 8002, dispatch id 1 and action id 8, with the
			// logged-in user's uid as its data, and sends it through the mall's authenticated
			// service.
			return MallGlobal.getMallProviderInstance(OrderManageActivity.this).getRobotimeMall().getAuthedService().sendObjToServer(
				DataFromClient.n().setProcessorId(8002).setJobDispatchId(1)
					.setActionId(8)
					.setNewData(MallGlobal.getMallProviderInstance(OrderManageActivity.this).getRobotimeMall().getLoginedUserUid())
			);
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// Unchecked cast: whatever the base task passes here must be an ArrayList of SO, or a
			// ClassCastException is thrown.
			ArrayList<SO> data = (ArrayList<SO>)result;
			orderListAdapter.setListData(data);
			orderListAdapter.notifyDataSetChanged();
		}
	}
	
	private class MessagesListAdapter extends AListAdapter2<SO>
	{
		/**
		 * Starts at -1, meaning no row is selected; here it is only read and written through its
		 * getter and setter.
		 */
		protected int selectedListViewIndex = -1;

		public MessagesListAdapter(Activity context)
		{
			super(context, R.layout.common_mall_shop_layout_order_manage_good_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 是否需要创建新行
			boolean needCreateItem = (convertView == null);
			// 要显示的数据
			SO rowData = listData.get(position);

			// 不存在，则创建
			if(needCreateItem)
			{
				// Inflates a row layout only when the list view has no recycled row to reuse.
				convertView = this.layoutInflater.inflate(itemResId, null);
			}
			
			TextView viewNo = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_order_no);
			TextView viewOrderId = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_order_id);
			TextView viewOrderDate = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_order_date);
			
			TextView viewCurrency = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_goodPriceCurrency);
			TextView viewPrice = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_goodPrice);
			TextView viewStatus = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_status);
			Button payBtn = (Button) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_goPayBtn);
			Button commentBtn = (Button) convertView.findViewById(R.id.common_mall_shop_layout_order_manage_good_item_goCommentBtn);
			
			// Fresh listeners are built on every call but attached only to newly inflated rows;
			// for recycled rows they are dropped and the ones stored in the tags are used instead.
			PayOnClickListener payListener = new PayOnClickListener();
			
			CommentOnClickListener commnetListener = new CommentOnClickListener();
			
			if(needCreateItem)
			{
				payBtn.setOnClickListener(payListener);
				// Storing the listener as the tag lets later getView calls fetch it and update its
				// position.
				payBtn.setTag(payListener);
				
				commentBtn.setOnClickListener(commnetListener);
				commentBtn.setTag(commnetListener);
				
			}
			
			// Shows a 1-based row number, so position 0 reads "1.".
			viewNo.setText((position + 1) + ".");
			viewOrderId.setText(rowData.getOrder_id());
			viewOrderDate.setText(rowData.getCreate_time());
			// Currency code "0" shows "$" and any other value shows "￥"; equals is called on the
			// stored code, so a null code throws.
			viewCurrency.setText(rowData.getOrder_currency().equals("0")?"$":"￥"); // TODO: 货币类型和货币符显示现在都写死了，这样不灵活！
			viewPrice.setText(rowData.getOrder_total());
			
			// The pay button shows only for status "0"; it is reset in both branches because
			// recycled rows keep the visibility left by earlier positions.
			if("0".equals(rowData.getOrder_status()))
			{
				payBtn.setVisibility(View.VISIBLE);
			}	
			else 
			{
				payBtn.setVisibility(View.GONE);
			}
			
			// The comment button needs status "3" and at least one detail line not yet evaluated.
			if("3".equals(rowData.getOrder_status()) && !isAllEvaluated(rowData))
			{
				commentBtn.setVisibility(View.VISIBLE);
			}	
			else 
			{
				commentBtn.setVisibility(View.GONE);
			}
			
			// String.valueOf turns a null name from the renderer into the text "null".
			viewStatus.setText(String.valueOf(ObjectFactory.createSOStatusRenderer(OrderManageActivity.this).getNameById(rowData.getOrder_status())));
			
			//设置状态值
			payListener = (PayOnClickListener) payBtn.getTag();
			// Recycled rows carry listeners set for an earlier position, so each bind must
			// re-point them at this row before a click can use them.
			payListener.setPosition(position);
			
			//设置状态值
			commnetListener = (CommentOnClickListener) commentBtn.getTag();
			commnetListener.setPosition(position);
			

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
		
		
		/**
		 * Returns false at the first unevaluated detail; an order with no details counts as all
		 * evaluated, which hides the comment button.
		 */
		private boolean isAllEvaluated(SO so)
		{
			for(SODetail sd : so.getSoDetails())
			{
				if(!sd.isEvaludated())
					return false;
			}
			return true;
		}
		
		
		
		private class CommentOnClickListener implements View.OnClickListener
		{
			int position = 0;
			public void setPosition(int position)
			{
				this.position = position;
			}
			@Override
			public void onClick(View v) 
			{
				// Reads the order through the adapter's getItem, while the pay listener reads
				// listData directly.
				itemSO = getItem(this.position);
				startActivity(IntentFactory.createOrderComfirmDetailActivityIntent(OrderManageActivity.this, itemSO));
			}
			
		}
		
		private class PayOnClickListener implements View.OnClickListener
		{
			int position = 0;
			public void setPosition(int position)
			{
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				itemSO = listData.get(this.position);
				// Request code 0; onActivityResult looks only at the result code, not at this
				// code.
				startActivityForResult(IntentFactory.createPaymentActivityIntent(OrderManageActivity.this, 
						itemSO, null, CommonPaymentActivity.PAYPAL_PAYMENT_DEVICE), 0);				
			}
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
	
	
	@Override
	protected void onResume() 
	{
		// Counts total quantity, not lines: two lines of 2 and 3 give a badge of 5, and zero hides
		// the badge.
		shopCarCount =  MallGlobal.getMallProviderInstance(this).getRobotimeMall().getShopCarProvider().getGoodsCount();
		if(shopCarCount == 0)
		{
			shopCarCountView.setVisibility(View.GONE);
		}
		else 
		{
			shopCarCountView.setVisibility(View.VISIBLE);
			shopCarCountView.setText(""+ shopCarCount);
		}
		
		//查询数据
		(new DataAsyncTask()).execute();

		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Any result other than RESULT_OK, a cancel included, shows the failure toast.
        if (resultCode == Activity.RESULT_OK) {
            Util.ToastUtil.showToast(this,"Payment Success");
        }
        else{
        	Util.ToastUtil.showToast(this,"Payment Failure");
        }
    }

}
