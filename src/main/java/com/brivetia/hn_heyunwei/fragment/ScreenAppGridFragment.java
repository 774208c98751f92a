/*
 * Shows a section of scene apps whose title comes from the cached user role. onCreate reads the
 * module's service path from the arguments, registers on EventBus and starts loadData. loadData
 * posts the token, role and platform to that path. On success it parses "list" into AppBean
 * objects and hands them to a child ScreenAppFragment placed in myappFramed; an empty result hides
 * the whole view instead. Posted "event_tag_on_myapp_added" and "event_tag_on_myapp_removed"
 * strings re-run loadData until onDestroy unregisters the fragment. initView also appends apps
 * cached as JSON under "QYY" to list.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.myapp.ScreenAppFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScreenAppGridFragment extends BaseFragment {
    /**
     * Set from the arguments in onCreate; url is the path appended after the workplace address.
     */
    private THpCardModule mHpCardModule;
    View fragmentView;
    final String tag = "场景应用";
    private String url;
    private String columns;
    private String name;

    List<AppBean> commonAppBeanList = new ArrayList<>();
    List<AppBean> otherBeanList = new ArrayList<>();
    /**
     * Filled from the "QYY" preference in initView with addAll, so each view creation appends to
     * what is already there.
     */
    List<QAppBean> list = new ArrayList<>();
    private LinearLayout otherappLayout;
    View otherlineView;
    /**
     * Replaced by a new list on each successful response.
     */
    List<AppBean> mAppBeanList=new ArrayList<>();


    public static ScreenAppGridFragment newInstance(THpCardModule hpCardModule) {
        ScreenAppGridFragment fragment = new ScreenAppGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("hpCardModule", hpCardModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are set only when arguments exist.
        if (getArguments() != null) {
            mHpCardModule = (THpCardModule) getArguments().getSerializable("hpCardModule");
            url = mHpCardModule.getServiceUrl();
            columns = mHpCardModule.getGrid_1_columns();
            name = mHpCardModule.getModuleCn();
        }

        // Registers here and unregisters in onDestroy, so events keep arriving while the view is
        // destroyed and re-created.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData() {
        if (CommonUtil.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("business", "");
            params.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
            // The role is read from the "userRole" field of the cached user-info JSON.
            params.put("role", JSON.parseObject(PreferencesUtils.getString(getContext(), "userInfoCacheKey", "")).getString("userRole"));
            params.put("platform", "Android");
            OkGo.<String>post("http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + url)
                    .params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jobj = new JSONObject(response.body());

                        // Compares the code as a string; on "1004" the method returns early, so
                        // the lists and the child fragment keep their previous contents.
                        if ("1004".equals(jobj.optInt("code") + ""))        //异设备登陆
                        {
                            CommonUtil.showToastLong("此用户已从其他设备登录，如需继续使用，请重新登录");
                            return;
                        }
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        // parseArray returns a fresh list, so the clear above empties the old list
                        // object before the field points elsewhere.
                        mAppBeanList = JSON.parseArray(jobj.getString("list"), AppBean.class);
                        if (mAppBeanList != null && mAppBeanList.size() > 0) {
                            ScreenAppFragment mMyAppFragment = new ScreenAppFragment();
                            mMyAppFragment.setMyAppList(mAppBeanList);
                            // commitAllowingStateLoss keeps a response that arrives after state is
                            // saved from throwing IllegalStateException.
                            getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();
                        } else {
                            // A missing or empty list hides the entire section, title included.
                            fragmentView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });
        } else {
            CommonUtil.showToastShort("请检查您的网络");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives every String posted on the default bus, on the main thread; only the two app-change
     * tags trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String messageEvent) {
        if (messageEvent.equals("event_tag_on_myapp_added") || messageEvent.equals("event_tag_on_myapp_removed")) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.zsl_fragment_double, container, false);
        TextView titleView = (TextView) fragmentView.findViewById(R.id.title);
        String userRole = JSON.parseObject(PreferencesUtils.getString(getContext(), "userInfoCacheKey", "")).getString("userRole");
        // Example: role "a_b" splits into 2 parts and shows "b"; "a_b_c" splits into 3 and shows
        // "c"; a role with 4 or more parts also uses index 2.
        if (userRole.contains("_")) {
            titleView.setText((userRole.split("_").length == 2 ? userRole.split("_")[1] : userRole.split("_")[2]) + "应用场景");
        } else {
            titleView.setText(userRole + "应用场景");
        }
        otherappLayout = (LinearLayout) fragmentView.findViewById(R.id.otherappLayout);
        otherlineView = fragmentView.findViewById(R.id.otherlineView);

        try {
            // Any failure while parsing the cached JSON is swallowed, so the view is still
            // returned without those apps.
            if (PreferencesUtils.getString(context, "QYY") != null) {
                Gson gson = new Gson();
                QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            }

        } catch (Exception e) {
        }
        return fragmentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context in the inherited field that loadData and initView use for preferences
        // and the network check.
        this.context = context;
    }


}
