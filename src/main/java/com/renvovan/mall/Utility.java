package com.renvovan.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsatec.framework.dto.DataFromServer;

import droid.app.hp.work.R;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class Utility {

	/** 商城默认的货币类型 */
	public static final String DEFAULT_CURRENCY_TYPE_NAME = "USD";

	/**
	 * 根据手机的分辨率从 dp 的单位转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5f rounds to the nearest pixel instead of truncating: 5dp at density 1.5 is 7.5,
		// giving 8 rather than 7.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 让嵌在ScrollView中的ListView显示全部行：按各行的实际高度设置ListView的高度.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if(adapter == null)
			return;
		int totalHeight = 0;
		for(int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) leaves both sides unconstrained, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers between them; the max keeps an empty adapter at height 0 rather
		// than minus one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 商品的默认预览图标（商品没有自己的图标时）.
	 */
	public static int getDefaultGoodPreviewIconRes(String goodShortName) {
		// The name is not used, so every good gets the same picture.
		return R.drawable.common_mall_default_pic;
	}

	/**
	 * 把参数转为“k1=v1&amp;k2=v2”形式的表单数据（值经UTF-8编码）.
	 */
	public static String convertMap2String(Map map) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs come out in the map's own iteration order; a null value is sent as an empty
			// value, as in "k=".
			for(Object k : map.keySet()) {
				if(sb.length() > 0)
					sb.append('&');
				Object v = map.get(k);
				sb.append(URLEncoder.encode(String.valueOf(k), "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
			}
		}
		catch (Exception e) {
			// UTF-8总是可用的
		}
		return sb.toString();
	}

	/**
	 * 一个表示失败的服务端应答（未登录等无法发出请求时）.
	 */
	public static DataFromServer constructFalseDFS() {
		return DataFromServer.createDefaultFailed();
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}
}
