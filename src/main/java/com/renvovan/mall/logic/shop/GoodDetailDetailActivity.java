/*
 * Shows a static detail page. initViews sets the custom title bar id, inflates the layout and sets
 * the title. queryData returns null and refreshToView is empty, so nothing is loaded or rendered.
 */
package com.renvovan.mall.logic.shop;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;

import droid.app.hp.work.R;

public class GoodDetailDetailActivity extends DataLoadableActivity
{
	 
	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.common_mall_shop_layout_good_detail_detail_titleBar;
		setContentView(R.layout.common_mall_shop_layout_good_detail_detail); 
		
		this.setTitle(R.string.common_mall_shop_good_detail_detail_title);
 
	}
	
	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
 
	}
}
