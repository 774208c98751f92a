package com.renvovan.mall.logic.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.shop.dto.Device;

/**
 * 商品详情的入口：“商品”、“详情”、“评价”三个标签页.
 * <p>
 * Intent参数：__goodInfoForInit__ 商品（{@link Device}）.
 */
public class GoodDetailPortalActivity extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Device goodInfo = IntentFactory.parseGoodDetailActivityIntent(getIntent());
		// Without goods info the title is empty, and all three tabs still receive null.
		setTitle(goodInfo != null ? goodInfo.getDevice_short_name() : "");

		TabHost tabHost = getTabHost();
		// Each tab is a separate activity, each given the same goods in its own intent.
		addTab(tabHost, "商品", IntentFactory.createGoodDetailActivityIntent(this, goodInfo));
		addTab(tabHost, "详情", IntentFactory.createGoodDetailDetailWebActivityIntent(this, goodInfo));
		addTab(tabHost, "评价", IntentFactory.createGoodDetailEvaluateActivityIntent(this, goodInfo));
	}

	private static void addTab(TabHost tabHost, String label, Intent content)
	{
		// The label is also the tab tag, so each label must be unique.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(content));
	}
}
