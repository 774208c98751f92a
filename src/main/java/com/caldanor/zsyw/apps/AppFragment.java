/*
 * Shows one category of apps in a draggable grid. The fragment receives an AppType and the full
 * app list. onCreateView keeps only the entries whose CATEGORY equals the type's APPTYPE_CH, then
 * picks one of seven DragAdapter classes by that category name. When nothing matches, it hides the
 * title row and the grid. A broadcast receiver is registered in onCreateView and unregistered in
 * onDestroy. It handles "apps" by copying subscription data into AllAppActivity.listdingyue and
 * "apps2" by refreshing an adapter. The type survives recreation through the arguments Bundle and
 * the filtered list through the saved state.
 */
package com.caldanor.zsyw.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter1;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter2;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter3;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter4;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter5;
import com.brivetia.terminal20170418.component.main.home.myapp.adapter.DragAdapter6;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;
import com.brivetia.terminal20170418.component.main.home.myapp.framework.DragGridView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment extends BaseFragment {

	/**
	 * Title text; initView sets it to the category name.
	 */
	private TextView tView;
	DragGridView mGridView;
	private String title;
	/**
	 * At most one of these seven adapter fields is set by initData, chosen by the category name;
	 * the receiver uses whichever is non-null.
	 */
	DragAdapter mDragAdapter;
	DragAdapter1 mDragAdapter1;
	DragAdapter2 mDragAdapter2;
	DragAdapter3 mDragAdapter3;
	DragAdapter4 mDragAdapter4;
	DragAdapter5 mDragAdapter5;
	DragAdapter6 mDragAdapter6;
	View fragmentView;
	private LinearLayout ll_title;
	final String tag = "我的应用";
	AppType mAppType;
	int fragIndex = -1;
	/**
	 * This fragment's filtered apps; the same list object is passed to the adapter, so items
	 * appended to it appear in the grid after a refresh.
	 */
	List<AppBean> listData = new ArrayList<AppBean>();
	/**
	 * The unfiltered app list, either from the constructor or restored from saved state.
	 */
	List<AppBean> listData2;

	public AppFragment() {
	}

	/**
	 * The type also goes into the arguments, which the framework keeps across recreation; the list
	 * is not stored there and is restored from saved state instead.
	 */
	public AppFragment(AppType appType, List<AppBean> listData2) {
		
		this.mAppType = appType;
		this.listData2 = listData2;
		Bundle args = new Bundle();
		args.putSerializable("AppType", appType);
		setArguments(args);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// On restore this filtered list becomes listData2 and is filtered again, which keeps the
		// same entries because each one already matches the category.
		outState.putSerializable("listData", new ArrayList<AppBean>(listData)); // this type's apps alone
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null type means the no-argument constructor was used, so both values must be read back
		// from the bundles.
		if (mAppType == null) { // recreated by the system
			mAppType = (AppType) getArguments().getSerializable("AppType");
			listData2 = (List<AppBean>) savedInstanceState.getSerializable("listData");
		}

		
		fragmentView = inflater.inflate(R.layout.fragmentapp, container, false);

		// initView must run before initData, because initData uses ll_title and mGridView found
		// there.
		registerBoradcastReceiver();
		initView();
		initData();

		Log.e("count", "" + AllAppActivity.count);

		return fragmentView;
	}

	/**
	 * Only the two actions added in registerBoradcastReceiver reach this receiver.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("apps")) {
				add();
			} else if (action.equals("apps2")) {
				// The first non-null adapter is refreshed, checked in the order 5, 1, 2, 3, 4,
				// unnumbered, 6; normally only the one initData created is set.
				if (mDragAdapter5 != null) {
					mDragAdapter5.notifyDataSetChanged();
				} else if (mDragAdapter1 != null) {
					mDragAdapter1.notifyDataSetChanged();
				} else if (mDragAdapter2 != null) {
					mDragAdapter2.notifyDataSetChanged();
				} else if (mDragAdapter3 != null) {
					mDragAdapter3.notifyDataSetChanged();
				} else if (mDragAdapter4 != null) {
					mDragAdapter4.notifyDataSetChanged();
				} else if (mDragAdapter != null) {
					mDragAdapter.notifyDataSetChanged();
				} else if (mDragAdapter6 != null) {
					mDragAdapter6.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Each app in this fragment's list becomes one IsDingYueBean appended to the shared static
	 * list. Every "apps" broadcast appends again with no duplicate check, so two broadcasts over
	 * three apps add six entries.
	 */
	private void add() {
		for (int i = 0; i < listData.size(); i++) {

			// The string concatenation turns APP_ID into text, e.g. 42 becomes "42".
			String subscriber = "" + listData.get(i).APP_ID + "";
			String subscribe = listData.get(i).getSUBSCRIBE();
			IsDingYueBean bean = new IsDingYueBean();
			bean.setAppID(subscriber);
			bean.setSubscribe(subscribe);
			AllAppActivity.listdingyue.add(bean);
			Log.e("大小", "" + AllAppActivity.listdingyue.size());
		}
	}

	/**
	 * Filters, then chooses the adapter. Example: if APPTYPE_CH is "运维" and listData2 holds apps
	 * with CATEGORY "运维", "故障" and "运维", listData gets two entries and DragAdapter2 is used.
	 */
	private void initData() {
					for (int i = 0; i < listData2.size(); i++) {
					
					// equals is called on APPTYPE_CH, so an app with a null CATEGORY simply fails
					// to match.
					if(mAppType.APPTYPE_CH.equals(listData2.get(i).getCATEGORY())){
						listData.add(listData2.get(i));
						
					}
					
					
					}
			// An empty result hides both the title row and the grid.
			if (listData.size() <= 0) {
						ll_title.setVisibility(View.GONE);
						mGridView.setVisibility(View.GONE);
					} else {

						// Several names share one adapter class, e.g. "金融", "公共应用" and "应用" all
						// use DragAdapter2. A name outside this chain leaves the grid visible but
						// with no adapter set.
						if (mAppType.APPTYPE_CH.equals("全部")) {
							mDragAdapter1 = new DragAdapter1(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter1);
						} else if (mAppType.APPTYPE_CH.equals("运维")) {
							mDragAdapter2 = new DragAdapter2(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter2);
						} else if (mAppType.APPTYPE_CH.equals("故障")) {
							mDragAdapter3 = new DragAdapter3(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter3);
						} else if (mAppType.APPTYPE_CH.equals("资源")) {
							mDragAdapter = new DragAdapter(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter);
						} else if (mAppType.APPTYPE_CH.equals("网优")) {
							mDragAdapter4 = new DragAdapter4(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter4);
						} else if (mAppType.APPTYPE_CH.equals("分析")) {
							mDragAdapter5 = new DragAdapter5(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter5);
						} else if (mAppType.APPTYPE_CH.equals("聚合")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("金融")) {
							mDragAdapter2 = new DragAdapter2(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter2);
						} else if (mAppType.APPTYPE_CH.equals("沟通类")) {
							mDragAdapter3 = new DragAdapter3(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter3);
						} else if (mAppType.APPTYPE_CH.equals("办公类")) {
							mDragAdapter = new DragAdapter(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter);
						} else if (mAppType.APPTYPE_CH.equals("生活类")) {
							mDragAdapter4 = new DragAdapter4(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter4);
						} else if (mAppType.APPTYPE_CH.equals("公共应用")) {
							mDragAdapter2 = new DragAdapter2(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter2);
						} else if (mAppType.APPTYPE_CH.equals("应用")) {
							mDragAdapter2 = new DragAdapter2(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter2);
						} else if (mAppType.APPTYPE_CH.equals("工具类")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("性能")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("代维")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("工单")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("集客")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						} else if (mAppType.APPTYPE_CH.equals("家客")) {
							mDragAdapter6 = new DragAdapter6(getActivity(), listData);
							mGridView.setAdapter(mDragAdapter6);
						}

					}
				}

	/**
	 * The catch swallows any exception from setText or the log call, such as a null mAppType, and
	 * the title then keeps its layout text.
	 */
	private void initView() {
		tView = (TextView) fragmentView.findViewById(R.id.tv_title_app);
		mGridView = (DragGridView) fragmentView.findViewById(R.id.fl_gridview);
		ll_title = (LinearLayout) fragmentView.findViewById(R.id.ll_title);
		try {
			tView.setText(mAppType.APPTYPE_CH);
			Log.e("title", mAppType.APPTYPE_CH);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds POST parameters from the cached area and token, then posts them to the list3 endpoint
	 * at the cached ip and port. On success it appends the parsed apps to listData and sets a
	 * fresh adapter, for the first seven category names only.
	 */
	private void loadDataFromNet() {
		Gson gson = ((BaseApplication) getContext().getApplicationContext()).getGson();
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", "");
		AreaBean mAreaBean = null;
		try {
			// If parsing throws, mAreaBean stays null and the area key is left out of the request.
			mAreaBean = gson.fromJson(areaJson, AreaBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("business", "");
		if (mAreaBean != null) {
			map.put("area", mAreaBean.NAME);
		}
		map.put("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
		map.put("type", "");
		map.put("devicetype", "phone");

		// 日志中不输出 token
		Map<String, String> logMap = new HashMap<>(map);
		logMap.remove("token");
		Log.e("我的应用参数", logMap.toString());

		String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":"
				+ PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;

		NoHttpCallBack.getInstance().requestStringPost(context, 0, null, map,
				url + "/rest/client/userApp/list3", new NoHttpListener<String>() {

					@Override
					public void onSucceed(int what, String response) {
						Log.d("我的应用", "应用-->" + response);
						try {
							// The response must be an object with a "list" array; a missing key
							// throws JSONException, which is printed, and the grid is left as it
							// was.
							JSONArray jarray = new JSONObject(response).getJSONArray("list");
							List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(),
									new TypeToken<List<AppBean>>() {}.getType());
							listData.addAll(tmp);
							if (mAppType.APPTYPE_CH.equals("全部")) {
								DragAdapter1 adapter1 = new DragAdapter1(getActivity(), listData);
								mGridView.setAdapter(adapter1);
							} else if (mAppType.APPTYPE_CH.equals("运维")) {
								DragAdapter2 adapter2 = new DragAdapter2(getActivity(), listData);
								mGridView.setAdapter(adapter2);
							} else if (mAppType.APPTYPE_CH.equals("故障")) {
								DragAdapter3 adapter3 = new DragAdapter3(getActivity(), listData);
								mGridView.setAdapter(adapter3);
							} else if (mAppType.APPTYPE_CH.equals("资源")) {
								DragAdapter adapter = new DragAdapter(getActivity(), listData);
								mGridView.setAdapter(adapter);
							} else if (mAppType.APPTYPE_CH.equals("网优")) {
								DragAdapter4 adapter4 = new DragAdapter4(getActivity(), listData);
								mGridView.setAdapter(adapter4);
							} else if (mAppType.APPTYPE_CH.equals("分析")) {
								DragAdapter5 adapter5 = new DragAdapter5(getActivity(), listData);
								mGridView.setAdapter(adapter5);
							} else if (mAppType.APPTYPE_CH.equals("聚合")) {
								DragAdapter6 adapter6 = new DragAdapter6(getActivity(), listData);
								mGridView.setAdapter(adapter6);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(int what, Response<String> response) {
					}
				}, false, false);
	}

	/**
	 * The receiver is registered on the host activity, so it hears broadcasts sent to the
	 * activity's context.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("apps");
		myIntentFilter.addAction("apps2");

		// 注册广播
		getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView so the activity no longer holds this
		// receiver.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

}
