/*
 * Builds the Intents that open the mall's screens and reads back the extras each screen receives.
 * Each create method names a target activity class and stores its payload under a fixed key. The
 * matching parse method must read the same key and type, so changing one side alone breaks the
 * hand-off. Objects travel as Serializable extras, while URLs and posted data travel as strings.
 * Two parse methods return untyped lists whose positions, not names, carry meaning.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.mall.logic.shop.GoodDetailActivity;
import com.renvovan.mall.logic.shop.GoodDetailDetailActivity;
import com.renvovan.mall.logic.shop.GoodDetailDetailWebActivity;
import com.renvovan.mall.logic.shop.GoodDetailEvaluateActivity;
import com.renvovan.mall.logic.shop.GoodDetailPortalActivity;
import com.renvovan.mall.logic.shop.OrderComfirmActivity;
import com.renvovan.mall.logic.shop.OrderConfirmCommentActivity;
import com.renvovan.mall.logic.shop.OrderConfirmDetailActivity;
import com.renvovan.mall.logic.shop.OrderConfirmShippingAddressActivity;
import com.renvovan.mall.logic.shop.ShopCarActivity;
import com.renvovan.mall.score.dto.TokenRechangeHistory;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.SO;
import com.renvovan.mall.shop.dto.SOConsigneeInfo;
import com.renvovan.mall.shop.dto.SODetail;

import java.util.ArrayList;

/**
 * IntentFactory的作用：集中创建各界面的Intent，并解析传入各界面的数据.
 */
public class IntentFactory {

	// ------------------------------------ OrderConfirmShipping... --------------------------------------------------
	/**
	 * 编辑订单收货人信息Activity的Intent构造方法.
	 * @param dataForInit 本界面所需要的数据，会传递进本Activity
	 */
	public static Intent createOrderConfirmShippingAddressActivityIntent(Context thisActivity, SOConsigneeInfo dataForInit)
	{
		// The extra is added only for non-null data, so the parse method returns null when none
		// was given.
		Intent intent = new Intent(thisActivity, OrderConfirmShippingAddressActivity.class);
		if(dataForInit != null)
			intent.putExtra("__dataForInit__", dataForInit);
		return intent;
	}
	public static SOConsigneeInfo parseOrderConfirmShippingAddressActivityIntent(Intent intent)
	{
		return (SOConsigneeInfo)intent.getSerializableExtra("__dataForInit__");
	}

	/** 进入购物车Activity Intent */
	public static Intent createShopCarActivityIntent(Context thisActivity) {
		Intent intent = new Intent(thisActivity, ShopCarActivity.class);
		return intent;
	}

	/** 订单确认页面Activity Intent */
	public static Intent createOrderComfirmActivityIntent(Context thisActivity) {
		Intent intent = new Intent(thisActivity, OrderComfirmActivity.class);
		return intent;
	}
	
	/** 查看订单cell评论Activity Intent */
	public static Intent createOrderComfirmCommentActivityIntent(Context thisActivity, SODetail soDetail) {
		Intent intent = new Intent(thisActivity, OrderConfirmCommentActivity.class);
		// Uses the same key that parseOrderComfirmCommentActivityIntent reads.
		intent.putExtra("__sodetail__", soDetail);
		return intent;
	}
	public static SODetail parseOrderComfirmCommentActivityIntent(Intent intent) {
		
		return (SODetail) intent.getSerializableExtra("__sodetail__");
	}
	
	/** 查看订单详情页面Activity Intent */
	public static Intent createOrderComfirmDetailActivityIntent(Context thisActivity, SO so) {
		Intent intent = new Intent(thisActivity, OrderConfirmDetailActivity.class);
		// The "__so__" key is also used by the payment Intent; each parse method reads it from its
		// own Intent.
		intent.putExtra("__so__", so);
		return intent;
	}
	public static SO parseOrderComfirmDetailActivityIntent(Intent intent) {
		
		return (SO) intent.getSerializableExtra("__so__");
	}
	
	/** 产品详情入口页面Activity Intent */
	public static Intent createGoodDetailPortalActivityIntent(Context thisActivity, Device goodInfo) {
		
		// Uses the same "__goodInfoForInit__" key as the detail and evaluate screens, which
		// parseGoodDetailActivityIntent reads back.
		Intent intent = new Intent(thisActivity, GoodDetailPortalActivity.class);
		if(goodInfo != null)
			intent.putExtra("__goodInfoForInit__", goodInfo);
		return intent;
	}
	/** 产品详情Activity Intent */
	public static Intent createGoodDetailActivityIntent(Context thisActivity, Device goodInfo) {
		
		Intent intent = new Intent(thisActivity, GoodDetailActivity.class);
		if(goodInfo != null)
			intent.putExtra("__goodInfoForInit__", goodInfo);
		return intent;
	}
	public static Device parseGoodDetailActivityIntent(Intent intent) {
		
		return (Device) intent.getSerializableExtra("__goodInfoForInit__");
	}
	
	/** 产品详情Detail Activity Intent */
	public static Intent createGoodDetailDetailWebActivityIntent(Context thisActivity, Device goodInfo){
		
		Intent intent;
		// Chooses the web screen only when the device has a non-empty detail path. The full URL is
		// the no-auth service's servlet root followed by that path; for example, root "/root/" and
		// path "d1.html" give "/root/d1.html".
		if(goodInfo != null && !CommonUtils.isStringEmpty(goodInfo.getDevice_detail_url()))
		{
			intent = new Intent(thisActivity, GoodDetailDetailWebActivity.class);
			intent.putExtra("__deviceDetailUrl__", MallGlobal.getMallProviderInstance(thisActivity).getRobotimeMall().getNoNeedAuthedService().getServletRootURL()+goodInfo.getDevice_detail_url());
		}
		else
		{
			// Without a detail path, the native detail screen opens with no URL extra, so
			// parseGoodDetailDetailActivityIntent returns null for it.
			intent = new Intent(thisActivity, GoodDetailDetailActivity.class);
		}
		return intent;
	}
	public static String parseGoodDetailDetailActivityIntent(Intent intent){
		
		return intent.getStringExtra("__deviceDetailUrl__");
	}
	
	/** 产品评论View Intent */
	public static Intent createGoodDetailEvaluateActivityIntent(Context thisActivity, Device goodInfo){
		
		Intent intent = new Intent(thisActivity, GoodDetailEvaluateActivity.class);
		if(goodInfo != null)
			intent.putExtra("__goodInfoForInit__", goodInfo);
		return intent;
	}
	
	/** WebPost Activity Intent */
	public static Intent createWebPostActivityIntent(Activity thisActivity, String url, String data) {
		
		Intent intent = new Intent(thisActivity, WebPostActivity.class);
		intent.putExtra("__url__", url);
		intent.putExtra("__data__", data);
		return intent;
	}
	
	public static ArrayList parseWebPostActivityIntent(Intent intent) {
		
		// Index 0 holds the URL and index 1 the posted data; callers read them by these positions.
		ArrayList datas = new ArrayList();
		datas.add(intent.getStringExtra("__url__"));
		datas.add(intent.getStringExtra("__data__"));
		return datas;
	}
	
	/** 支付方式选择 Activity Intent */
	public static Intent createPaymentActivityIntent(Activity thisActivity, SO so, TokenRechangeHistory history, String rechargeType) {
		
		Intent intent = new Intent(thisActivity, CommonPaymentActivity.class);
		// so and history may each be null; CommonPaymentActivity picks which one to use from
		// rechargeType.
		intent.putExtra("__so__", so);
		intent.putExtra("__history__", history);
		intent.putExtra("__recharge_type__", rechargeType);
		return intent;
	}
	
	public static ArrayList parsePaymentActivityIntent(Intent intent) {
		
		// Positions match the extras of createPaymentActivityIntent: 0 is the order, 1 the history
		// and 2 the recharge type, and CommonPaymentActivity reads them by these indices.
		ArrayList datas = new ArrayList();
		datas.add(intent.getSerializableExtra("__so__"));
		datas.add(intent.getSerializableExtra("__history__"));
		datas.add(intent.getStringExtra("__recharge_type__"));
		return datas;
	}
	
}
