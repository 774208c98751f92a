/*
 * Builds DataRender lists that map stored ids to display text for currency, sex, order status,
 * country and device-name choices, and fills a country Spinner in the background. The fixed lists
 * take their text from string resources of the given context. The country and device lists come
 * from the mall's memory cache through MemoryCacheProvider_forMall.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.content.Context;
import android.widget.Spinner;

import com.selsatec.android.widget.DataRender;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.dto.IdName;

import droid.app.hp.work.R;

public class ObjectFactory
{
	/**
	 * 货币列表工厂方法。
	 */
	public static DataRender createCurrencyTypeRenderer()
	{
		// There is a single entry with id "0", so only one currency is offered.
		IdName[] data = new IdName[] {
				new IdName("0", '\uFF04'+"")
				};
		return new DataRender(data);
	}

	/**
	 * 用户性别列表工厂方法。
	 */
	public static DataRender createForSexRenderer(Context context)
	{
		// Female is stored as "0" and male as "1".
		IdName[] data = new IdName[] {
				new IdName("0",
						context.getString(R.string.common_general_female)),
				new IdName("1",
						context.getString(R.string.common_general_male)) };
		return new DataRender(data);
	}
	
	/**
	 * 下单交易状态列表工厂方法。
	 */
	public static DataRender createSOStatusRenderer(Context context)
	{
		// Status ids run from -1 to 3, and a status id outside that range has no entry here.
		IdName[] data = new IdName[] {
				new IdName("-1",
						context.getString(R.string.transfer_status_cannot_sent)),
				new IdName("0",
						context.getString(R.string.transfer_status_not_payment)),
				new IdName("1",
						context.getString(R.string.transfer_status_shipping)),
				new IdName("2",
						context.getString(R.string.transfer_status_shipped)),
				new IdName("3",
						context.getString(R.string.transfer_status_receipted)) };
		return new DataRender(data);
	}

	/**
	 * 创建国家选择框对象，数据异步载入.
	 * 
	 * @param context Activity对象
	 * @param spinnerViewId 国家选择框ID
	 */
	public static Spinner createCountrySpinner(final Activity context, final int spinnerViewId)
	{
		// The spinner is returned at once, and its options arrive only when the async task
		// finishes, so callers should not read them right away.
		Spinner sp = (Spinner) context.findViewById(spinnerViewId);

		new WidgetUtils.RenderedSpinnerCreatorAsync(context, spinnerViewId)
		{
			@Override
			protected DataRender fetchDataRender()
			{
				return createCountryRenderer(context);
			}
		}.execute();

		return sp;
	}

	/**
	 * 国家列表（供ListView list控件使用）工厂方法。
	 */
	public static DataRender createCountryRenderer(Activity activity)
	{
		// Asks the cache for id/name pairs from sales_country, using country_id and country_name,
		// limited to rows with is_valid=1, and with 8001 as the processor id.
		return new DataRender(MemoryCacheProvider_forMall.getInstance(activity)
				.getCachableComboItems(8001, "sales_country", "country_id,country_name", " is_valid=1 ", "", true));
	}
	
	/**
	 * 设备型号列表（供ListView list控件使用）工厂方法。
	 */
	public static DataRender createDeviceNameRenderer(Activity activity)
	{
		return new DataRender(MemoryCacheProvider_forMall.getInstance(activity)
				.getCachableComboItems(8001, "sales_country", "country_id,country_name", " is_valid=1 ", "", true));
	}

}
