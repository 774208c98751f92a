/*
 * Shows a scrolling list of notices in a ScrollTopView and opens a tapped notice's content as a
 * web page in NewWebActivity. The request url comes through the constructor and is kept in the
 * arguments bundle, from which onCreateView reads it. loadData posts paging values plus the cached
 * area name and token to that url. On success it maps each notice's TITLE and DESCRIPTION to a
 * BeanVo name and content, appends them to listData and hands the whole list to gonggao. It also
 * tracks the page in curIndex.
 */
package com.brivetia.terminal20170418.component.main.home.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.headview.BeanVo;
import com.brivetia.terminal20170418.common.headview.OnAdapterClickListener;
import com.brivetia.terminal20170418.common.headview.ScrollTopView;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.home.notice.bean.Resgg;
import com.brivetia.terminal20170418.component.main.main.NewWebActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeFragment extends BaseFragment implements IModular {
	View fragmentView;
	ScrollTopView gonggao;
	/**
	 * Items shown by gonggao; each successful load appends to it rather than replacing it.
	 */
	ArrayList<BeanVo> listData = new ArrayList<>();

	/**
	 * curIndex is the last page loaded; pageSize holds the page size.
	 */
	int curIndex = 1, pageSize = 20;
	ArrayList<GgBean> mGgBeanList = new ArrayList<GgBean>();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private String url;

	public NoticeFragment() {
	}

	/**
	 * The url is also stored in the arguments so a fragment recreated through the empty
	 * constructor can read it back in onCreateView.
	 */
	public NoticeFragment(String url) {
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		url = getArguments().getString("url"); // also when the system recreated it
		fragmentView = inflater.inflate(R.layout.fragment_notice_drs, container, false);
		findview();
		initData();
		setListen();
		// A tapped item's content is opened as the page url; loadData fills content with each
		// notice's DESCRIPTION.
		gonggao.setClickListener(new OnAdapterClickListener<BeanVo>() {

			@Override
			public void onAdapterClick(View v, BeanVo t) {
				Intent intent = new Intent(context, NewWebActivity.class);
				intent.putExtra("type", "web");
				intent.putExtra("url",t.getContent());
				context.startActivity(intent);
			}
		});

		return fragmentView;
	}

	private void findview() {
		gonggao = (ScrollTopView) fragmentView.findViewById(R.id.gonggao);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initData() {

	}

	private void setListen() {

	}

	private void loadData(final RefreshLoadmore mRefreshLoadmore,
			String keywords) {
		// 1 for a refresh, otherwise the page after curIndex.
		int index = 1;
		if (!RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
			index = curIndex + 1;
		}
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
		/**获取地区参数*/
		String areaName = null;
		// Missing or malformed cached area data ends in a catch and leaves areaName null, so no
		// area parameter is sent.
		try {
			AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
			areaName = mAreaBean.NAME;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		String tokenJson = PreferencesUtils.getString(context, "tokenCacheKey", null);
		// Paging values are sent as fixed strings; area and token are added only when non-empty.
		Map<String, String> para = new HashMap<>();
		para.put("index", "1");
		para.put("pageSize", "20");
		para.put("keywords", "");
		if (!TextUtils.isEmpty(areaName))
			para.put("area", areaName);
		if (!TextUtils.isEmpty(tokenJson))
			para.put("token", tokenJson);
		NoHttpCallBack.getInstance().requestStringPost(context, 0, null, para, url, new NoHttpListener<String>() {

			@Override
			public void onSucceed(int what, String response) {
				Log.d("drs", "公告-->" + response);
				// curIndex is updated before the response is parsed, so it changes even if parsing
				// later fails.
				if (RefreshLoadmore.refresh.equals(mRefreshLoadmore))
					curIndex = 1;
				else
					curIndex = curIndex + 1;
				try {
					Gson gson = new Gson();
					Resgg res = gson.fromJson(response, Resgg.class);
					if (res != null) {
						mGgBeanList = res.getList();
						// An empty list leaves the shown notices unchanged.
						if(mGgBeanList.size() != 0){
							for (int i = 0; i < mGgBeanList.size(); i++) {
								String title = mGgBeanList.get(i).getTITLE();
								String description = mGgBeanList.get(i).getDESCRIPTION();
								BeanVo vo = new BeanVo();
								vo.setName(title);
								vo.setContent(description);
								// listData is passed whole to gonggao afterwards, so items from
								// earlier loads stay on screen.
								listData.add(vo);
							}
							gonggao.setData(listData);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}
		}, false, false);

	}


}
