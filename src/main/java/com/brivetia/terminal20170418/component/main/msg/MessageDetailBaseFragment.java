/*
 * Shows a swipe-refreshable list of messages in one of two modes: app messages paged from the
 * workplace server, or generic results posted to a URL from a search config. The mode flag and
 * config travel in the fragment arguments and are re-read in onCreateView. initViews then binds
 * the matching adapter through refreshData, installs the swipe listener and runs a first refresh.
 * Each load path changes msgs or list in place, then calls notifyDataSetChanged on the adapter
 * built over that list. Both paths update curIndex, and item clicks index into the same list the
 * bound adapter shows.
 */
package com.brivetia.terminal20170418.component.main.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppMsg;
import com.brivetia.terminal20170418.beans.AppMsgList;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.LogUtil;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageDetailBaseFragment extends BaseFragment {
	protected static final String TAG = "消息";
	private View rootView;
	private SwipyRefreshLayout srf;
	private ListView lv;
	private AppMsgListAdapter adapter;

	private AppMsgList appMsgList;
	/**
	 * Page number of the last successful load. A refresh resets it to 1, and each successful
	 * load-more adds one, even when the response holds no items.
	 */
	private int curIndex = 1;
	private final int pageSize = 20;
	private List<AppMsg> msgs = new ArrayList<AppMsg>();

	// 其他消息数据。
	private List<UniResultBean> list = new ArrayList<>();
	private UniSearchConfigBean config;
	private boolean isAppMsg;
	private MessageBaseAdapter mBaseAdapter;

	public MessageDetailBaseFragment() {
	}

	/**
	 * Besides setting the fields, stores both values in the arguments Bundle so a fragment rebuilt
	 * through the no-arg constructor gets them back in onCreateView.
	 */
	public MessageDetailBaseFragment(UniSearchConfigBean config, boolean isAppMsgs) {
		this.config = config;
		isAppMsg = isAppMsgs;
		Bundle args = new Bundle();
		args.putSerializable("config", config);
		args.putBoolean("isAppMsg", isAppMsgs);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) { // also when the system recreated the tab
			config = (UniSearchConfigBean) getArguments().getSerializable("config");
			isAppMsg = getArguments().getBoolean("isAppMsg");
		}
		rootView = inflater.inflate(R.layout.message_base_fragment, container, false);
		initViews();
		return rootView;
	}

	/**
	 * 下拉刷新，加载更多
	 */
	private void initViews() {
		srf = (SwipyRefreshLayout) rootView.findViewById(R.id.srf_message);
		lv = (ListView) rootView.findViewById(R.id.lv_message);
		// Both adapters are built, but refreshData sets only the one matching isAppMsg on the
		// ListView.
		adapter = new AppMsgListAdapter(context, msgs, R.layout.lv_msg_item);
		mBaseAdapter = new MessageBaseAdapter(context, list);
		refreshData();
		// A pull from the top refreshes, and any other direction loads more. On the other-message
		// path the spinner is stopped right away, because that path's network callback never
		// touches srf.
		srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
					if (isAppMsg) {
						loadDataFromNet(RefreshLoadmore.refresh, "");
					} else {
						LoadOtherNetMessage(RefreshLoadmore.refresh, "");
						srf.setRefreshing(false);
					}
				} else {
					if (isAppMsg) {
						loadDataFromNet(RefreshLoadmore.loadmore, "");
					} else {
						LoadOtherNetMessage(RefreshLoadmore.loadmore, "");
						srf.setRefreshing(false);
					}
				}
			}
		});

		// First load when the view is created, independent of any swipe.
		if (isAppMsg) {
			loadDataFromNet(RefreshLoadmore.refresh, "");
		} else {
			LoadOtherNetMessage(RefreshLoadmore.refresh, "");
		}
	}

	// 获取网络消息。
	private void LoadOtherNetMessage(RefreshLoadmore mRefreshLoadmore, String keywords) {
		String params = "";
		// PARAMNAMES is used as the JSON body template, with every "#userId#" replaced by the
		// cached username. When it is empty, the body stays "".
		if (!TextUtils.isEmpty(config.PARAMNAMES)) {
			params = config.PARAMNAMES.replace("#userId#",
					PreferencesUtils.getString(getContext(), "usernameCacheKey"));
		}

		OkGo.<String>post(config.URL).upJson(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				// curIndex changes here, but this request sends no page number, so a load-more
				// posts the same body as a refresh.
				if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
					curIndex = 1;
				} else {
					curIndex++;
				}
				try {
					Gson gson = new Gson();
					List<UniResultBean> tmp = gson.fromJson(response.body(),
							new TypeToken<List<UniResultBean>>() {
							}.getType());

					// A refresh replaces the list and a load-more appends to it. A parse error, or
					// a null result from Gson, throws before the list changes and is swallowed
					// below.
					if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
						list.clear();
						list.addAll(tmp);
					} else {
						list.addAll(tmp);
					}

					mBaseAdapter.notifyDataSetChanged();

					if (list != null && !list.isEmpty()) {
						// The event is posted only when at least one result is held after the
						// merge.
						EventBus.getDefault().post("event_tag_on_uni_search_ok");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void refreshData() {
		if (isAppMsg) {
			lv.setAdapter(adapter);
		} else {
			mBaseAdapter = new MessageBaseAdapter(context, list);
			lv.setAdapter(mBaseAdapter);
		}
		// The click position is used directly as an index into msgs or list, so it assumes the
		// ListView has no header rows.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (isAppMsg) {
					AppMsg appMsg = msgs.get(position);
					ResultProcessor.getInstance(context).queryAppBean(appMsg.getAppId(),
							new ResultProcessor.AppBeanGetListener() {
								@Override
								public void onAppbeanGet(AppBean mAppBean) {
									AppDetailActivity.start(context, mAppBean);
								}
							});
				} else {
					ResultProcessor.getInstance(MessageDetailBaseFragment.context).processUniResult(config,
							list.get(position));
				}

			}
		});
	}

	/**
	 * A refresh always requests page 1, and a load-more requests the page after curIndex. For
	 * example, after a refresh and two load-mores curIndex is 3, so the next request asks for page
	 * 4.
	 */
	private void loadDataFromNet(RefreshLoadmore mRefreshLoadmore, String keywords) {
		int index = 1;
		if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
			index = 1;
		} else {
			index = curIndex + 1;
		}
		String area = null;
		// Area comes from the cached AreaBean JSON. If nothing is cached, Gson returns null, the
		// NAME access throws, and the generic catch leaves area null so no area parameter is sent.
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
		try {
			AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
			area = mAreaBean.NAME;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			area = null;
		}

		String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
		Map<String, String> params = new HashMap<>();
		params.put("index", String.valueOf(index));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("keywords", "");
		// Role is sent only when the cached user info parses to an object. With no cached info,
		// parsing yields no object and role is omitted.
		String userinfo = PreferencesUtils.getString(getContext(), "userInfoCacheKey", "");
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(userinfo);
		if (jsonObject != null) {
			String role = jsonObject.getString("userRole");
			params.put("role", role);
		}
		if (!TextUtils.isEmpty(area))
			params.put("area", area);

		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		// The server address is built from the cached ip and port plus the workplace path, and the
		// message-list path is appended in the call below.
		String posturl = "http://" + PreferencesUtils.getString(context, "ip") + ":"
				+ PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
		NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, posturl + "/rest/client/app/msg/list",
				new NoHttpListener<String>() {
					@Override
					public void onSucceed(int what, String result) {
						LogUtil.e(TAG, result);
						// The page counter moves before the body is parsed, so a response that
						// fails to parse still advances curIndex.
						if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
							curIndex = 1;
						} else {
							curIndex++;
						}
						try {
							if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
								// 下拉刷新消息
								JSONObject jsonObj = new JSONObject(result);
								// An empty "list" leaves the messages already shown in place. A
								// missing "list" key makes getJSONArray throw, which goes to the
								// catch below.
								if (jsonObj.getJSONArray("list") != null && jsonObj.getJSONArray("list").length() > 0) {
									appMsgList = AppMsgList.parse(result);
									msgs.clear();
									msgs.addAll(appMsgList.getMsgList());
									adapter.notifyDataSetChanged();
								}

							} else {
								// 上拉加载更多
								JSONObject jsonObj = new JSONObject(result);
								if (jsonObj.getJSONArray("list") != null && jsonObj.getJSONArray("list").length() > 0) {
									appMsgList = AppMsgList.parse(result);
									msgs.addAll(appMsgList.getMsgList());
									adapter.notifyDataSetChanged();
								}

							}
							// The spinner is stopped on every outcome: after a parse, in the
							// catch, and in onFailed.
							srf.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
							srf.setRefreshing(false);
						}
					}

					@Override
					public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
						// A failed request changes neither curIndex nor msgs. It only stops the
						// spinner.
						srf.setRefreshing(false);
					}
				}, false, false);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
