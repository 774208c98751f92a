/*
 * Shows one web page inside a Cordova web view for a results tab. newInstance stores the page URL
 * and the scanned result as fragment arguments. onCreateView wraps the layout's SystemWebView in a
 * Cordova web view and initialises it with the plugins and preferences from the app's Cordova
 * config. It then loads the URL with the result as the keyWords query value. The host activity
 * must be an AppCompatActivity for that initialisation.
 */
package com.caldanor.qrcode;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import droid.app.hp.work.R;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TabFragment extends Fragment {
	
	private WebView webView;
	WebSettings webSettings;

	public static TabFragment newInstance(String url, String result) {

		Bundle bundle = new Bundle();
		// The URL is stored under the key "index", which onCreateView reads back as the page
		// address.
		bundle.putString("index", url);
		bundle.putString("result", result);
		TabFragment fragment = new TabFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent, so root layout params in the tab layout are not
		// applied.
		View view = inflater.inflate(R.layout.tab_fragment, null);
		SystemWebView webView = (SystemWebView) view.findViewById(R.id.tab_web_view);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		// The Cordova web view drives the layout's SystemWebView through the system engine, and
		// the page is loaded through it.
		CordovaWebView cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
		
		Config.init(getActivity());
		ConfigXmlParser parser = new ConfigXmlParser();
		// Parsing yields the plugin entries and preferences that init below needs.
		parser.parse(getActivity());
		
		// The cast requires the host to be an AppCompatActivity, and init must run before the load
		// below. The load joins keyWords with '?', so the stored URL should carry no query of its
		// own.
		cordovaWebView.init(new CordovaInterfaceImpl((AppCompatActivity) getActivity()), parser.getPluginEntries(), parser.getPreferences());
		
		// The result is URL encoded before it is appended, so reserved characters in it stay
		// inside the keyWords value.
		cordovaWebView.loadUrl(getArguments().getString("index")+"?keyWords="+Uri.encode(getArguments().getString("result")));
		return view;
	}

	private void initWebView() {
		// Reads settings from the webView field, so that field must be assigned before this runs.
		webSettings = webView.getSettings();
		// 启用js,支持和js交互
		webSettings.setJavaScriptEnabled(true);
		// 使用宽视口
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The default fixed-width font size is 13.
		webSettings.setDefaultFixedFontSize(13);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 不保存表单数据
		webSettings.setSaveFormData(false);
		webSettings.setLoadWithOverviewMode(true);

	}

}
