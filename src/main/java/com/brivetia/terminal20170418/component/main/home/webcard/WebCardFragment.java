package com.brivetia.terminal20170418.component.main.home.webcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;

/**
 * 工作台的 web 收藏卡片：在卡片内显示参数 "url" 的网页，点击其中的链接在 CordovaWebActivity 中打开
 */
public class WebCardFragment extends BaseFragment {

    public static WebCardFragment newInstance(String url) {
        WebCardFragment fragment = new WebCardFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        final String url = getArguments() == null ? null : getArguments().getString("url");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!request.isForMainFrame() || request.isRedirect()) {
                    return false;
                }
                CordovaWebActivity.start(getActivity(), request.getUrl().toString());
                return true;
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
        fragmentView = webView;
        return fragmentView;
    }
}
