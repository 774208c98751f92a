/*
 * Hosts a home-page card that shows the user's app list. A static factory stores a THpCardModule
 * in the arguments, and onCreate unpacks it, registers with EventBus and immediately requests the
 * list from the server. The response is parsed into AppBean objects, a trailing AppBean(true)
 * entry is appended, and the result goes to a MyAppScreenFragment placed in the myappFramed
 * container. String events announcing an added or removed app trigger the same reload, and
 * registration lasts from onCreate until onDestroy. Separately, initView copies a cached QAppList
 * from preferences into list.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.myapp.MyAppScreenFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewDoubleGridFragment extends BaseFragment {
    View fragmentView;
    View otherlineView;
    private LinearLayout otherappLayout;
    private THpCardModule mHpCardModule;
    private String url;
    private String name;
    final String tag = "我的应用";
    private String columns;
    List<AppBean> commonAppBeanList = new ArrayList<>();
    List<AppBean> otherBeanList = new ArrayList<>();
    List<QAppBean> list = new ArrayList<>();
    List<AppBean> mAppBeanList = new ArrayList<>();
    /**
     * Serializes the module under the key "hpCardModule", the same key onCreate reads back; a null
     * module would make onCreate throw when it calls the module's getters.
     */
    public static NewDoubleGridFragment newInstance(THpCardModule hpCardModule) {
        NewDoubleGridFragment f = new NewDoubleGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("hpCardModule", hpCardModule);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance; url, columns
        // and name then stay null.
        if (getArguments() != null) {
            mHpCardModule = (THpCardModule) getArguments().getSerializable("hpCardModule");
            url = mHpCardModule.getServiceUrl();
            columns = mHpCardModule.getGrid_1_columns();
            name = mHpCardModule.getModuleCn();
        }
        // Matched by the unregister in onDestroy, so Event can fire for as long as the fragment
        // exists, even while it has no view.
        EventBus.getDefault().register(this);
        // loadData reads the context field, which onAttach has already set because onAttach runs
        // before onCreate.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadData() {
        //判断网络状态
        if (CommonUtil.isNetworkAvailable(context)) {
            // The base parameters are extended with the cached login token (empty when none is
            // stored), empty business and type values, and the phone device type.
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("business", "");
            params.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
            params.put("type", "");
            params.put("devicetype", "phone");
            // The endpoint is assembled from the stored ip and port, the workplace path and the
            // list2 route.
            String url1 = "http://" + PreferencesUtils.getString(context, "ip") + ":" +
                    PreferencesUtils.getString(context, "port")+UrlConfig2017.workplace + "/rest/client/userApp/list2";
            OkGo.<String>post(url1)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jobj = new JSONObject(response.body());
                                // Code 1004 shows a re-login message and returns, so the previous
                                // list and child fragment stay on screen.
                                if (jobj.optInt("code") == 1004) {
                                    CommonUtil.showToastLong("此用户已从其他设备登录，如需继续使用，请重新登录");
                                    return;
                                }
                                // Clearing happens before parsing, so a failure below leaves empty
                                // lists; mAppBeanList is then replaced by the freshly parsed list
                                // rather than refilled.
                                mAppBeanList.clear();
                                commonAppBeanList.clear();
                                otherBeanList.clear();
                                JSONArray jarray = jobj.getJSONArray("list");
                                Type listType = new TypeToken<List<AppBean>>() {
                                }.getType();
                                mAppBeanList = MyTools.getGson().fromJson(jarray.toString(), listType);
                                // An AppBean built with true is appended after the real apps, so
                                // the child gets one more entry than the server returned; three
                                // apps give a list of four.
                                mAppBeanList.add(new AppBean(true));
                                MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                                mMyAppFragment.setMyAppList(mAppBeanList);
                                // commitAllowingStateLoss lets the replace go through when the
                                // response arrives after the fragment's state was saved, where
                                // commit would throw.
                                getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String messageEvent) {
        // Only the two my-app change tags trigger a reload; other String events on the bus are
        // ignored. Delivery is on the main thread.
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
        otherappLayout = (LinearLayout) fragmentView.findViewById(R.id.otherappLayout);
        otherlineView = fragmentView.findViewById(R.id.otherlineView);
        try {
            // A cached QAppList under the key "QYY" is appended to list each time the view is
            // created; any parse error is swallowed and list keeps its earlier contents.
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
        // Stores the context that loadData and initView use; it is set here before onCreate runs.
        this.context = context;
    }


}
