/*
 * Shows message categories as tabs. It first binds an empty tab pager, then fetches the category
 * list from the server and rebuilds the tabs from it. A background thread reads the cached area,
 * token, ip and port from preferences and posts the request. A non-null reply is passed to a
 * Handler, which parses it into MessageInnerType and calls refreshTabs. The two tab lists are
 * created once and refilled in place by refreshTabs.
 */
package com.brivetia.terminal20170418.component.main.msg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.StatusBarUtils;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.MessageInnerType;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.TabPagerAdapter;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgFragment extends BaseFragment {
	private Context context;
	private View mRootView;
	ViewPager vp_message;
	SlidingTabLayout mSlidingTabLayout;
	TabPagerAdapter mTabPagerAdapter;

	List<String> titleList = new ArrayList<>();
	List<Fragment> fragList = new ArrayList<>();

	MessageInnerType messageInner;
	LinearLayout ll_common_title;
	View searchView;
	/**
	 * Zero, from the no-argument constructor, shows the title with no back button; any other value
	 * hides the whole title bar, as MsgActivity does by passing 1.
	 */
	private int showTile = 0;

	public MsgFragment() {
	}

	public MsgFragment(int showtitles) {
		showTile = showtitles;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.message_fragment, container, false);
		ll_common_title = (LinearLayout) mRootView.findViewById(R.id.ll_common_title);

		// 标题
		if (showTile == 0) {
			TextView title = (TextView) mRootView.findViewById(R.id.title_content_text);
			View backBtn = mRootView.findViewById(R.id.title_left_back);
			backBtn.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText("消息列表");
		} else {
			ll_common_title.setVisibility(View.GONE);
		}

		StatusBarUtils.setStatusBarPadding(ll_common_title);

		// initViews must run first, because initDatas uses the pager and tab strip that it looks
		// up.
		initViews();
		initDatas();
		return mRootView;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initDatas() {
		// The adapter starts with empty lists; tabs appear only once refreshTabs fills them after
		// the reply arrives.
		mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titleList, fragList);
		vp_message.setAdapter(mTabPagerAdapter);
		mSlidingTabLayout.setViewPager(vp_message);

		loadNetMessageData();
	}

	private void loadNetMessageData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
				AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
				// When no area bean is parsed, the request sends area as null.
				String area = mAreaBean != null ? mAreaBean.NAME : null;
				String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
				Map<String, String> parentm = new HashMap<>();
				parentm.put("token", token);
				parentm.put("area", area);
				// The base URL is built from the cached ip and port plus the workplace path; the
				// query endpoint is appended below.
				String posturl = "http://" + PreferencesUtils.getString(context, "ip") + ":"
						+ PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
				NoHttpCallBack.getInstance().requestStringPost(context, 0, null, parentm,
						posturl + "/rest/client/info/query", new NoHttpListener<String>() {
							@Override
							public void onSucceed(int what, String result) {
								// Only a non-null body is forwarded; a failure or a null body
								// leaves the current tabs unchanged.
								if (result != null) {
									try {
										Message message = Message.obtain();
										// what = 1 is the only code the handler acts on.
										message.what = 1;
										message.obj = result;
										handler.sendMessage(message);
									} catch (Exception e) {
										e.printStackTrace();
										Log.e("loadNetMessageData", e.getMessage());
									}
								}
							}

							@Override
							public void onFailed(int what, Response<String> response) {

							}
						}, false, false);
			}
		}).start();
	}

	/**
	 * Created without a Looper, it is bound to the thread that constructs the fragment, so parsing
	 * and tab updates run there rather than on the request thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String request = (String) msg.obj;
				Gson gson = new Gson();
				messageInner = gson.fromJson(request, MessageInnerType.class);
				if (messageInner != null) {
					refreshTabs();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Drops any reply still queued, so refreshTabs does not run on a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void refreshTabs() {
		titleList.clear();
		fragList.clear();
		titleList.add("应用消息");

		// Tab 0 is always the app-message tab, built with no category and true. Each list entry
		// adds one tab after it; for example, two entries named A and B give the tabs 应用消息, A and
		// B.
		fragList.add(new MessageDetailBaseFragment(null, true));
		if (messageInner != null) {
			if (messageInner.getList() != null) {
				for (int x = 0; x < messageInner.getList().size(); x++) {
					titleList.add(messageInner.getList().get(x).NAME);
					fragList.add(new MessageDetailBaseFragment(messageInner.getList().get(x), false));
				}
			}
		}
		// Both the strip and the adapter are notified after the lists are refilled, so they pick
		// up the new tab count.
		mSlidingTabLayout.notifyDataSetChanged();
		mTabPagerAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		mSlidingTabLayout = (SlidingTabLayout) mRootView.findViewById(R.id.tl_message);
		vp_message = (ViewPager) mRootView.findViewById(R.id.vp_message);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
