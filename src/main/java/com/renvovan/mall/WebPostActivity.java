package com.renvovan.mall;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsatec.android.widget.ActivityRoot;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 以表单POST方式打开一个网页（PayPal Express Check Out）；网页跳回支付结果页（return地址）时以RESULT_OK关闭.
 * <p>
 * Intent参数：__url__ 地址，__data__ 表单数据（“k=v&amp;...”）.
 */
public class WebPostActivity extends ActivityRoot
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Index 0 holds the url and index 1 holds the form data.
		ArrayList datas = IntentFactory.parseWebPostActivityIntent(getIntent());
		String url = (String)datas.get(0);
		String data = (String)datas.get(1);
		final String returnUrl = MallGlobal.getMallProviderInstance(this).getRobotimeMall()
				.getPayPalExpressCheckOutConfig().get("__express_check_out_return_url__");

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String pageUrl)
			{
				// Prefix match, so a return address with extra query parameters still counts. A
				// null return address never closes the page.
				if(returnUrl != null && pageUrl != null && pageUrl.startsWith(returnUrl))
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		// The POST body must be bytes; null data posts an empty body instead of failing.
		webView.postUrl(url, (data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
	}
}
