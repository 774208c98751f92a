package com.renvovan.mall.logic.shop;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.SO;
import com.renvovan.mall.shop.dto.SOConsigneeInfo;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import droid.app.hp.work.R;

/**
 * 确认订单：购物车中的商品（可改数量）、运输方式和运费、收货人信息、合计，提交后显示下单结果并清空购物车.
 * <p>
 * 提交请求：processorId 8002，jobDispatchId 1，actionId 1，newData为{@link SO}；returnValue为服务端保存后的SO的JSON
 * （含order_id、sign、create_time、order_status等）.
 */
public class OrderComfirmActivity extends DataLoadableActivity
{
	private final static int REQUEST_CODE_SHIPPING_ADDRESS = 1;

	private OrderComfirmGoodsListWrapper goodsListWrapper = null;
	private OrderComfirmTransferFareWrapper transferFareWrapper = null;

	private TextView viewConsignee = null;
	private TextView viewTotalAmount = null;
	private Button btnConsignee = null;
	private Button btnSubmit = null;

	/** 收货人信息（未填写时为null） */
	private SOConsigneeInfo consigneeInfo = null;
	/**
	 * Both parts are pushed in by the wrappers' callbacks; the total is always their sum.
	 */
	private double goodsAmount = 0;
	private double transferFare = 0;

	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.common_mall_shop_layout_order_confirm_titleBar;
		setContentView(R.layout.common_mall_shop_layout_order_confirm);
		setTitle("确认订单");

		viewConsignee = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_consigneeView);
		viewTotalAmount = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_totalAmountView);
		btnConsignee = (Button)findViewById(R.id.common_mall_shop_layout_order_confirm_consigneeBtn);
		btnSubmit = (Button)findViewById(R.id.common_mall_shop_layout_order_confirm_submitBtn);

		// Every change to quantities reports the new goods total here, which also refreshes the
		// shown total.
		goodsListWrapper = new OrderComfirmGoodsListWrapper(this)
		{
			@Override
			protected void listDataOnChanged(double totalAmount)
			{
				goodsAmount = totalAmount;
				refreshTotal();
			}
		};
		transferFareWrapper = new OrderComfirmTransferFareWrapper(this)
		{
			@Override
			protected void transferFareOnChaned(double newTransferFare)
			{
				transferFare = newTransferFare;
				refreshTotal();
			}
		};
		// 目前只有一种运输方式：UPS，免运费
		transferFareWrapper.setTransferFare(new OrderComfirmTransferFareWrapper.__TransferFare("1", "UPS", 0));

		// Nothing is loaded on create; queryData returns null and the page is filled by the
		// wrappers.
		setLoadDataOnCreate(false);
	}

	@Override
	protected void initListeners()
	{
		btnConsignee.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(IntentFactory.createOrderConfirmShippingAddressActivityIntent(OrderComfirmActivity.this, consigneeInfo)
						, REQUEST_CODE_SHIPPING_ADDRESS);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}

	private void refreshTotal()
	{
		if(viewTotalAmount != null)
			viewTotalAmount.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME + " " + String.format("%.2f", goodsAmount + transferFare));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or a missing result keeps the consignee chosen before.
		if(requestCode == REQUEST_CODE_SHIPPING_ADDRESS && resultCode == RESULT_OK && data != null)
		{
			// The key must match the one the address screen puts in its result.
			consigneeInfo = (SOConsigneeInfo)data.getSerializableExtra("__consignee$info$dto__");
			if(consigneeInfo != null)
				viewConsignee.setText(consigneeInfo.getConsignee_name() + "  " + consigneeInfo.getAddr_of_consignee());
		}
	}

	private void submit()
	{
		// Goods are checked first, then the transport method and consignee, so only the first
		// missing item is reported.
		if(!goodsListWrapper.isValid())
		{
			WidgetUtils.showToast(this, "购物车中没有商品！", WidgetUtils.ToastType.WARN);
			return;
		}
		if(!transferFareWrapper.isValid() || consigneeInfo == null)
		{
			WidgetUtils.showToast(this, "请先填写收货人信息！", WidgetUtils.ToastType.WARN);
			return;
		}

		final SO so = new SO();
		so.setSoDetails(goodsListWrapper.getSODetail());
		so.setSoConsigneeInfo(consigneeInfo);
		so.setTransfer_id(transferFareWrapper.getTransferFare().getTransferId());
		// "0" is US dollars, per the SO field comment.
		so.setOrder_currency("0");
		// Built with the same formula and format as the shown total, so the sent amount matches
		// what the user saw.
		so.setOrder_total(String.format("%.2f", goodsAmount + transferFare));

		new DataLoadingAsyncTask<Object, Integer, DataFromServer>(this, "提交中...")
		{
			@Override
			protected DataFromServer doInBackground(Object... params)
			{
				// Submitting needs the authed service, unlike the read-only queries that use the
				// no-need-authed one.
				return MallGlobal.getMallProviderInstance(OrderComfirmActivity.this).getRobotimeMall().getAuthedService()
						.sendObjToServer(DataFromClient.n().setProcessorId(8002).setJobDispatchId(1).setActionId(1).setNewData(so));
			}

			@Override
			protected void onPostExecuteImpl(Object result)
			{
				// A null result counts as failure: the cart is kept and the user stays on this
				// screen.
				SO saved = result == null ? null : new Gson().fromJson((String)result, SO.class);
				if(saved == null)
				{
					WidgetUtils.showToast(OrderComfirmActivity.this, "下单失败，请稍后再试！", WidgetUtils.ToastType.WARN);
					return;
				}
				// The cart is cleared only after the server has returned the saved order.
				MallGlobal.getMallProviderInstance(OrderComfirmActivity.this).getRobotimeMall().getShopCarProvider().clearCar();
				Intent i = new Intent(OrderComfirmActivity.this, OrderConfirmResultActivity.class);
				i.putExtra("SO", saved);
				startActivity(i);
				finish();
			}
		}.execute();
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
	}
}
