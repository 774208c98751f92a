/*
 * Lets the user pay for either an order (SO) or a token recharge record through PayPal, by one of
 * two routes. initDataFromIntent unpacks the order, the history and a recharge type from the
 * launching Intent. initViews starts the service from PayPalConfig and binds the two buttons, and
 * initListeners wires each button to build a payment for whichever record the recharge type
 * selects. The SDK route starts a PayPal activity, while the Express Checkout route posts form
 * fields to a web page activity. onActivityResult routes each returned request code to its
 * handler, and only an OK result from Express Checkout closes this screen with RESULT_OK.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.mall.logic.score.DBAdapter;
import com.renvovan.mall.score.dto.TokenRechangeHistory;
import com.renvovan.mall.shop.dto.SO;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * CommonPaymentActivity的作用：支付方式选择界面.
 */
public class CommonPaymentActivity extends DataLoadableActivity {
	
	private Button paypalSdkBtn = null;
	
	private Button paypalChkoutBtn = null;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on the two PayPal
	 * codes.
	 */
	public final static int PAYPAL_ANDROID_SDK_PAYMENT_RESULT = 999;
	public final static int PAYPAL_EXPRESS_CHECK_OUT_RESULT = 998;
	public final static int ALIPAY_RESULT = 997;
	
	//支付设备
	public static String PAYPAL_PAYMENT_DEVICE = "__device__";
	//充值积分
	public static String PAYPAL_PAYMENT_INTEGRAL = "__integral__";
	
	private static DBAdapter mDBAdapter;
	
	// 订单页和用户充值都是进来此页面
	private SO so = null;
	private TokenRechangeHistory history = null;
	/**
	 * The click handlers read so when this equals PAYPAL_PAYMENT_DEVICE and read history when it
	 * equals PAYPAL_PAYMENT_INTEGRAL.
	 */
	private String rechargeType;
	
	@Override
	protected void initDataFromIntent() {
		// The list order is fixed by IntentFactory.parsePaymentActivityIntent: index 0 is the
		// order, 1 the recharge history and 2 the recharge type.
		ArrayList datas = IntentFactory.parsePaymentActivityIntent(getIntent());
		this.so = datas.get(0)==null?null:((SO)datas.get(0));
		this.history = datas.get(1)!=null?((TokenRechangeHistory)datas.get(1)):null;
		// Both click handlers call rechargeType.equals, so the launching Intent must carry a
		// recharge type.
		this.rechargeType = (String)datas.get(2);
	}

	@Override
	protected void initViews() {
		customeTitleBarResId = R.id.common_payment_titleBar;
		setContentView(R.layout.common_payment_view);
		setTitle("Payment");
		
		paypalSdkBtn = (Button)findViewById(R.id.common_payment_paypal_sdk);
		paypalChkoutBtn = (Button)findViewById(R.id.common_payment_express_checkout);
		
		// 启动paypal sdk的支付服务
		startService(PayPalConfig.getPayPalServiceIntent(this));
	}

	@Override
	protected void initListeners() {
		// paypal android sdk支付完全集成
		paypalSdkBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an order, the PayPal description is the order number; for example, order id
				// 1024 gives "Order num: 1024". A type that matches neither constant does nothing.
				if(rechargeType.equals(PAYPAL_PAYMENT_DEVICE)){
					
					String shortDesc = "Order num: "+so.getOrder_id();
					
					startActivityForResult( PayPalConfig.getPayPayActivityIntent(
							CommonPaymentActivity.this, so.getOrder_total(), "USD"/*Currency*/, shortDesc), PAYPAL_ANDROID_SDK_PAYMENT_RESULT);
					
				}else if(rechargeType.equals(PAYPAL_PAYMENT_INTEGRAL)){
					
					// For a recharge, the description joins the history token and the logged-in
					// user's uid with an underscore; for example, token T9 and uid 42 give
					// "T9_42".
					String shortDesc = history.getHistory_token()+"_"+MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getLoginedUserUid();
					
					startActivityForResult( PayPalConfig.getPayPayActivityIntent(
							CommonPaymentActivity.this, history.getHistory_amount(), "USD"/*Currency*/, shortDesc), PAYPAL_ANDROID_SDK_PAYMENT_RESULT);
				}
			}
		});
		
		// paypal Express Check Out支付完全集成
		paypalChkoutBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Collects the PayPal form fields, which Utility.convertMap2String turns into the
				// body posted by the web page activity.
				Map<String, String> parmas = new HashMap<String, String>();
				
				if(rechargeType.equals(PAYPAL_PAYMENT_DEVICE)){
					// If so is null, the map stays empty but the web post is still started, with
					// no fields.
					if(so != null){
						//商家贝宝账号接收钱的地址，这个地址必须是商家本人的贝宝帐户(用户给商家)
						parmas.put("cmd", "_xclick");
						parmas.put("business", MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__seller_acount__"));
						parmas.put("item_name", "SAMPLEMART - Shop");
						parmas.put("item_number", so.getOrder_id());
						parmas.put("amount", so.getOrder_total());
						parmas.put("currency_code", "USD");
						// custom is set to the recharge type, and invoice to the order's sign
						// value.
						parmas.put("custom", rechargeType);
						parmas.put("invoice", so.getSign());
						
						String returnUrl = MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__express_check_out_return_url__");
						parmas.put("return", returnUrl);
					}
					String url = MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__express_check_out_url__");
					String data = Utility.convertMap2String(parmas);
					//启动paypal ec支付，完成后用户付款成功，返回到本APP
					startActivityForResult( IntentFactory.createWebPostActivityIntent(CommonPaymentActivity.this, url, data), PAYPAL_EXPRESS_CHECK_OUT_RESULT);
				
				}else if(rechargeType.equals(PAYPAL_PAYMENT_INTEGRAL)){
					// If history is null, the map stays empty and the post still goes out.
					if(history != null){
						//商家贝宝账号接收钱的地址，这个地址必须是商家本人的贝宝帐户(用户给商家)
						parmas.put("cmd", "_xclick");
						parmas.put("business", MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__seller_acount__"));
						parmas.put("item_name", "SAMPLEMART - Shop");
						// item_number puts the uid first; for example, uid 42 and token T9 give
						// "42_T9", the reverse of the order used in the SDK description.
						parmas.put("item_number", (history.getUser_uid()+"_"+ history.getHistory_token()));
						parmas.put("amount", history.getHistory_amount());
						parmas.put("currency_code", "USD");
						parmas.put("custom", rechargeType);
						//每次生成一个随机的支付号
						String payOrderNum = CommonUtils.getRandomStr2(20);
						parmas.put("invoice", payOrderNum);
						String returnUrl = MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__express_check_out_return_url__");
						parmas.put("return", returnUrl);
					}
					
					String url = MallGlobal.getMallProviderInstance(CommonPaymentActivity.this).getRobotimeMall().getPayPalExpressCheckOutConfig().get("__express_check_out_url__");
					String data = Utility.convertMap2String(parmas);
					//启动paypal ec支付，完成后用户付款成功，返回到本APP
					startActivityForResult( IntentFactory.createWebPostActivityIntent(CommonPaymentActivity.this, url, data), PAYPAL_EXPRESS_CHECK_OUT_RESULT);
				}
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object data) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request codes other than the two PayPal ones are ignored.
		switch (requestCode) 
		{
			case PAYPAL_EXPRESS_CHECK_OUT_RESULT:
				doPayPalExpressCheckOutResult(resultCode, data);
				break;
			case PAYPAL_ANDROID_SDK_PAYMENT_RESULT:
				doPayPalSDKResult(resultCode, data);
	            break;  
		}
	}
	
	//支付完成后，若用户支付成功，返回给本APP的结果说明
	private void doPayPalSDKResult(int resultCode, Intent data){
		switch (resultCode) {  
        // An OK result from the SDK route does nothing here, and the screen stays open.
        case Activity.RESULT_OK:  
            break;  
        case Activity.RESULT_CANCELED:  
            // The user canceled the payment  
            Log.i("payment", "用户已取消付款");  
            break;  
        default:  
            break;  
        }  
	}
	
	//支付完成后，若用户支付成功，返回给本APP的结果说明
	private void doPayPalExpressCheckOutResult(int resultCode, Intent data){
		switch (resultCode) {  
        case Activity.RESULT_OK:  
            // Reports RESULT_OK to the launching activity and closes. Any other result code keeps
            // this screen open.
            setResult(Activity.RESULT_OK);
			finish();
            break;  
        default:  
            break;  
        }  
	}
	
}
