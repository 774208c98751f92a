package com.renvovan.rainbowchat.logic.more;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.ActivityRoot;

/**
 * 通用的网页查看界面（注册协议、隐私政策、常见问题等），地址由Intent传入，标题取网页标题.
 */
public class CommonWebActivity extends ActivityRoot
{
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		setContentView(webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				setTitle(title);
			}
		});

		String url = IntentFactory.parseCommonWebIntent(getIntent());
		if(url != null)
			webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		// Back first steps through the page history and only leaves the screen when there is no
		// earlier page.
		if(webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
