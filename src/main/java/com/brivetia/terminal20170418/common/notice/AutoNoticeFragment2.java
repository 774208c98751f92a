/*
 * Shows notices in a marquee view, two notices per page, and asks a server for a fresh list.
 * onCreate seeds three default notices. onCreateView starts a POST to the constructor's url and
 * then builds the pages from mNoticeBeanList as it stands at that moment. A successful reply
 * replaces the list's contents and stores them as JSON in preferences.
 */
package com.brivetia.terminal20170418.common.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dreamlive.upmarqueeview.UPMarqueeView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.common.beans.NoticeBean;
import com.brivetia.terminal20170418.common.beans.UserInfoBean;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoNoticeFragment2 extends BaseFragment {
	UPMarqueeView flipper;
	View fragmentView;
	/**
	 * Seeded in onCreate. A parsed server reply replaces the whole contents.
	 */
	List<NoticeBean> mNoticeBeanList = new ArrayList<NoticeBean>();
	/**
	 * One inflated item_notice layout per page. setView appends to it, so it must be filled before
	 * flipper.setViews.
	 */
	List<View> views = new ArrayList<>();
	private UserInfoBean userInfoBean;
	private String url;

	/**
	 * url is the endpoint that loadDataFromNetwork posts to.
	 */
	public AutoNoticeFragment2(String url) {
		super();
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoticeBeanList.add(new NoticeBean("第五届CAFOE中方报告人选拔会通知"));
		mNoticeBeanList.add(new NoticeBean("关于组织申报中国科技期刊国际影响力提升计划的通知"));
		mNoticeBeanList.add(new NoticeBean("中国天舟一号发射成功"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_autonotice2, container, false);
		flipper = (UPMarqueeView) fragmentView.findViewById(R.id.upview1);
		loadDataFromNetwork();
		initView();
		return fragmentView;
	}

	private void loadDataFromNetwork() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", "关于");
		params.put("index", "1");
		params.put("pageSize", "20");
		// The token is read from preferences under "tokenCacheKey". It is an empty string when
		// nothing is stored.
		params.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
		params.put("area", "湖南");
		NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, params, url,
				new NoHttpListener<String>() {
					@Override
					public void onSucceed(int what, String response) {

						BaseApplication mBaseApplication = (BaseApplication) getActivity().getApplication();
						List<NoticeBean> tmpList = null;

						try {
							// The anonymous TypeToken subclass keeps the generic type
							// List<NoticeBean>, so Gson builds NoticeBean elements rather than
							// generic maps.
							tmpList = mBaseApplication.getGson().fromJson(response,
									new TypeToken<List<NoticeBean>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						// tmpList stays null when parsing throws, and Gson also returns null for
						// empty input. In both cases the current list is kept and nothing is
						// cached.
						if (tmpList == null) {
						} else {
							// clear then addAll keeps the same list object, so the field and the
							// argument passed below refer to the same contents.
							mNoticeBeanList.clear();
							mNoticeBeanList.addAll(tmpList);
							refreshLocakData(mNoticeBeanList);
						}
					}

					@Override
					public void onFailed(int what, Response<String> response) {
					}
				}, false, false);
	}

	/**
	 * Serializes the list with the application's Gson and stores it as one string under
	 * "noticeBeanCacheKey". A null list stores nothing.
	 */
	private void refreshLocakData(List<NoticeBean> mNoticeBeanList) {

		if (mNoticeBeanList != null) {
			BaseApplication mBaseApplication = (BaseApplication) getActivity().getApplication();
			String value = mBaseApplication.getGson().toJson(mNoticeBeanList);

			PreferencesUtils.putString(getContext(), "noticeBeanCacheKey", value);
		}
	}

	private void initView() {
		setView();
		flipper.setViews(views);
		flipper.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
			}
		});
	}

	private void setView() {
		// Steps by two because each page holds items i and i+1. With 3 notices, page i=0 shows
		// items 0 and 1, and page i=2 shows item 2. An empty list makes no pages.
		for (int i = 0; i < mNoticeBeanList.size(); i += 2) {

			LinearLayout moreView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_notice,
					null);
			TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) moreView.findViewById(R.id.tv2);

			moreView.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			moreView.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			tv1.setText(mNoticeBeanList.get(i).notice);
			// This hides the second row when no partner item exists. For example, with size 3 and
			// i = 2, 3 > 3 is false, so tv2layout becomes GONE.
			if (mNoticeBeanList.size() > i + 1) {
				tv2.setText(mNoticeBeanList.get(i + 1).notice);
			} else {
				moreView.findViewById(R.id.tv2layout).setVisibility(View.GONE);
			}
			views.add(moreView);
		}
	}
}
