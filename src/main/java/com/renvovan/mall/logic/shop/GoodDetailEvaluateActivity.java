package com.renvovan.mall.logic.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.shop.dto.Comment;
import com.renvovan.mall.shop.dto.Device;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 商品的评价列表.
 * <p>
 * 查询请求：processorId 8002，jobDispatchId 1，actionId 10，newData为商品id；returnValue为[Comment]的JSON.
 */
public class GoodDetailEvaluateActivity extends DataLoadableActivity
{
	private Device goodInfo = null;
	private ListView listView = null;

	@Override
	protected void initDataFromIntent()
	{
		goodInfo = IntentFactory.parseGoodDetailActivityIntent(getIntent());
	}

	@Override
	protected void initViews()
	{
		setTitle("商品评价");
		listView = new ListView(this);
		setContentView(listView);
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return MallGlobal.getMallProviderInstance(this).getRobotimeMall().getNoNeedAuthedService().sendObjToServer(
				DataFromClient.n().setProcessorId(8002).setJobDispatchId(1).setActionId(10)
						.setNewData(goodInfo != null ? goodInfo.getDevice_id() : null));
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		// Null data, or JSON that parses to null, ends up as an empty list, so the list view is
		// always given an adapter.
		ArrayList<Comment> comments = dataToView == null ? null
				: new Gson().<ArrayList<Comment>>fromJson((String)dataToView, new TypeToken<ArrayList<Comment>>(){}.getType());
		if(comments == null)
			comments = new ArrayList<Comment>();
		listView.setAdapter(new ArrayAdapter<Comment>(this, android.R.layout.simple_list_item_2, android.R.id.text1, comments)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// The base view fills text1 from toString(); both lines are then overwritten
				// below.
				View v = super.getView(position, convertView, parent);
				Comment c = getItem(position);
				((TextView)v.findViewById(android.R.id.text1)).setText(c.getFor_user_uid() + "  " + c.getEva_score() + "分");
				((TextView)v.findViewById(android.R.id.text2)).setText(c.getEva_content());
				return v;
			}
		});
	}
}
