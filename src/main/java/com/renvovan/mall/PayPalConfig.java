package com.renvovan.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

/**
 * PayPal Android SDK支付的Intent构造.
 */
public class PayPalConfig
{
	/**
	 * 启动PayPal支付服务的Intent.
	 */
	public static Intent getPayPalServiceIntent(Context context)
	{
		// Explicit intent to the SDK's own service class, so no intent filter is involved.
		return new Intent(context, PayPalService.class);
	}

	/**
	 * 打开PayPal支付界面的Intent（支付结果回到调用者的onActivityResult）.
	 * 
	 * @param amount 金额
	 * @param currency 货币代码，如"USD"
	 * @param shortDesc 支付说明
	 */
	public static Intent getPayPayActivityIntent(Activity activity, String amount, String currency, String shortDesc)
	{
		// The amount stays a string here, so no floating-point rounding happens before it leaves
		// this class.
		Intent intent = new Intent(activity, PaymentActivity.class);
		// The extra keys are plain names; anything reading this intent must use exactly "amount",
		// "currency" and "shortDesc".
		intent.putExtra("amount", amount);
		intent.putExtra("currency", currency);
		intent.putExtra("shortDesc", shortDesc);
		return intent;
	}
}
