/*
 * Lists application messages fetched from the server in a ListView, with pull-to-refresh at the
 * top and load-more at the bottom. onCreate sets isAppMsg to true before initViews, so the
 * app-message branch is taken. refreshData attaches AppMsgListAdapter over msgs plus a click
 * handler, and loadDataFromNet then requests page 1. The swipe direction picks either a refresh,
 * which fetches page 1 and replaces msgs, or a load-more, which fetches page curIndex+1 and
 * appends; curIndex moves only in the success callback. Tapping a row resolves the message's app
 * id to an AppBean through ResultProcessor and opens AppDetailActivity.
 */
package com.brivetia.terminal20170418.component.main.main.appmsg;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppMsg;
import com.brivetia.terminal20170418.beans.AppMsgList;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.MessageInnerType;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.msg.AppMsgListAdapter;
import com.brivetia.terminal20170418.component.main.msg.MessageBaseAdapter;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppMsgActivity extends BaseActivity {
	private Context context;
	private ListView lv;

	private boolean isAppMsg;

	/**
	 * The 1-based index of the last page the server answered successfully; each request asks for
	 * pageSize (20) items.
	 */
	private int curIndex = 1;
	private final int pageSize = 20;

	private SwipyRefreshLayout srf;
	private MessageBaseAdapter mBaseAdapter;

	private AppMsgListAdapter adapter;
	private AppMsgList appMsgList;
	/**
	 * Assigned only here and afterwards changed in place with clear and addAll, so the list handed
	 * to the adapter in initViews is the one updated before each notifyDataSetChanged.
	 */
	private List<AppMsg> msgs = new ArrayList<>();
	private List<UniResultBean> list = new ArrayList<>();
	private UniSearchConfigBean config;
	private ImageView list_back;

	ViewPager vp_message;
	MessageInnerType messageInner;
	private View mRootView;
	private ImageView msg_setting;
	private ImageView back_blue;
	SlidingTabLayout mSlidingTabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.message_base_fragment);
		// Must be set before initViews, because initViews and refreshData branch on it.
		isAppMsg=true;
		initViews();
		userToolBar(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


	}


	private void initViews() {
		srf = (SwipyRefreshLayout) findViewById(R.id.srf_message);
		lv = (ListView) findViewById(R.id.lv_message);
		list_back = (ImageView)findViewById(R.id.list_back);

		list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both adapters are created before refreshData, which attaches one of them to the
		// ListView.
		adapter = new AppMsgListAdapter(context, msgs, R.layout.lv_msg_item);

		mBaseAdapter=new MessageBaseAdapter(context,list);
		refreshData();
		srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// TOP means pull-to-refresh; any other direction is load-more. In app-message mode
				// the spinner is stopped by the request callbacks, not here.
				if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
					if (isAppMsg){
						loadDataFromNet(RefreshLoadmore.refresh,"");
					}else
					{
						LoadOtherNetMessage(RefreshLoadmore.refresh,"");
						srf.setRefreshing(false);
					}

				} else {
					if (isAppMsg){
						loadDataFromNet(RefreshLoadmore.loadmore,"");
					}else
					{
						LoadOtherNetMessage(RefreshLoadmore.loadmore, "");
						srf.setRefreshing(false);
					}
				}
			}
		});
		if (isAppMsg){
			loadDataFromNet(RefreshLoadmore.refresh,"");
		}
		else
		{
			LoadOtherNetMessage(RefreshLoadmore.refresh, "");
		}

	}



	private void LoadOtherNetMessage(final RefreshLoadmore mRefreshLoadmore, final String keywords){
		final HashMap<String,String> params=new HashMap<>();
	}
	/**
	 * 模拟测试数据
	 */
	private void LoadNativeTest() {
		list = new ArrayList<>();
		UniResultBean temp = null;
		temp = new UniResultBean();
		list.add(temp);
	}

	private void refreshData() {
		if (isAppMsg){
			lv.setAdapter(adapter);
		}else
		{
			mBaseAdapter=new MessageBaseAdapter(context,list);
			lv.setAdapter(mBaseAdapter);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The mode is checked at click time, and the position indexes msgs directly, which
				// matches the adapter's rows.
				if (isAppMsg){
					AppMsg appMsg = msgs.get(position);
					// ResultProcessor looks up the AppBean for the message's app id and passes it
					// to the listener, which opens the detail screen.
					ResultProcessor.getInstance(context).queryAppBean(appMsg.getAppId(), new ResultProcessor.AppBeanGetListener() {
						@Override
						public void onAppbeanGet(AppBean mAppBean) {
							AppDetailActivity.start(context, mAppBean);
						}
					});
				}
				else
				{
					ResultProcessor.getInstance(context).processUniResult(config,list.get(position));
				}

			}
		});
	}

	/***
	 * 请求网络 获取应用消息列表
	 */
	private void loadDataFromNet(final RefreshLoadmore mRefreshLoadmore, String keywords) {
		// A refresh always asks for page 1. A load-more asks for the page after curIndex: after
		// pages 1 and 2 have loaded, curIndex is 2 and index 3 is sent. curIndex is not touched
		// here, so a failed request leaves it as it was.
		int pageIndex;
		if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
			pageIndex = 1;
		} else {
			pageIndex = curIndex + 1;
		}
		String area = null;
		// The area comes from a cached AreaBean JSON. A missing entry, bad JSON or a null bean is
		// caught below and leaves area null, and then no area parameter is sent.
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
		try {
			AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
			area = mAreaBean.NAME;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}

		String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
		// The base address is built from the stored ip and port plus UrlConfig2017.workplace; the
		// message-list path is appended below.
		String url = "http://" + PreferencesUtils.getString(context, "ip") + ":"
				+ PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
		Request<String> req = NoHttp.createStringRequest(
				 url + "/rest/client/app/msg/list",
				RequestMethod.POST);
		if (area != null) {
			req.set("area", area);
		}
		req.add("token", token);
		req.add("packageId", getApplication().getPackageName());
		req.add("index", String.valueOf(pageIndex));
		req.add("pageSize", String.valueOf(pageSize));
		req.add("keywords", "");
		request(0, req, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				// The page counter is updated before the body is parsed, so it advances even when
				// the page comes back empty or fails to parse.
				if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
					curIndex = 1;
				} else {
					curIndex++;
				}
				try {
					if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
						JSONObject jsonObj = new JSONObject(response.get());

						// An empty array shows a toast and leaves msgs as it was. A body without a
						// "list" array makes getJSONArray throw, which is handled by the catch
						// below.
						if (jsonObj.getJSONArray("list") != null && jsonObj.getJSONArray("list").length() > 0) {
							appMsgList = AppMsgList.parse(jsonObj.toString());
							// A refresh replaces the whole list, while the load-more branch below
							// appends to it.
							msgs.clear();
							msgs.addAll(appMsgList.getMsgList());
							adapter.notifyDataSetChanged();
						} else {
							Util.ToastUtil.showToast(context, "暂无数据");
						}
					} else {
						JSONObject jsonObj = new JSONObject(response.get());
						if (jsonObj.getJSONArray("list") != null && jsonObj.getJSONArray("list").length() > 0) {
							appMsgList = AppMsgList.parse(jsonObj.toString());
							msgs.addAll(appMsgList.getMsgList());
							adapter.notifyDataSetChanged();
						} else {
							Util.ToastUtil.showToast(context, "暂无数据");
						}
					}
					// Reached only when parsing finishes without an exception.
					srf.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				Log.e("获取应用消息失败", "onFailed: ");
				// On failure the spinner stops and curIndex is unchanged, so the next load-more
				// asks for the same page again.
				srf.setRefreshing(false);
			}

			@Override
			public void onFinish(int what) {

			}
		});
	}
}
