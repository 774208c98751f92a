package com.renvovan.mall.logic.shop;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovan.mall.IntentFactory;
import com.selsatec.android.widget.ActivityRoot;

/**
 * 商品的详情网页（地址由商品的device_detail_url得出）.
 */
public class GoodDetailDetailWebActivity extends ActivityRoot
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		// Setting a client keeps link clicks inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = IntentFactory.parseGoodDetailDetailActivityIntent(getIntent());
		// A null address leaves the page blank.
		if(url != null)
			webView.loadUrl(url);
	}
}
