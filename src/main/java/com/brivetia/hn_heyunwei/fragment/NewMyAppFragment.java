/*
 * Shows the user's apps as a home-page strip plus an overflow section, rebuilding both from a
 * network list request. onCreate registers with EventBus and sends the request, and a MessageEvent
 * carrying "event_tag_on_myapp_modify" repeats it. The response decides the layout. Up to eight
 * apps go into one HomePageAppFragment whose container width grows with the count. With more than
 * eight, the first eight stay in the strip and the rest go to an OtherAppScreenFragment, and the
 * background views and reminder text change visibility. Tapping the add icon or its label opens
 * ModifyMyAppActivity.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.MessageEvent;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.myapp.HomePageAppFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.OtherAppScreenFragment;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMyAppFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mContainer;
    private ImageView addIcon;
    private TextView addText;
    private LinearLayout lineLayoutOtherApp;
    private FrameLayout otherappFramed;
    private LinearLayout moreOtherApp;
    private FrameLayout bgFrame;
    private View bgLine;

    private FragmentTransaction ft;
    private FragmentManager manager;
    private LinearLayout editApp;
    private TextView reminderApp;

    /**
     * Rebuilt on each response: mAppBeanList holds the parsed apps, commonAppBeanList the strip
     * entries, and otherBeanList the overflow when there are more than eight.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();
    List<AppBean> commonAppBeanList = new ArrayList<>();
    List<AppBean> otherBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so modify events reload the list for the
        // fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
        loadDataFromNet();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("event_tag_on_myapp_modify")) {
            loadDataFromNet();
        }
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout_ attributes from XML are not
        // applied.
        View view = inflater.inflate(R.layout.new_fragment_my_app, null);
        editApp = view.findViewById(R.id.edit_app);
        // The strip container uses the QMUI library's container id, the same id every
        // HomePageAppFragment below is placed into.
        mContainer = (LinearLayout) view.findViewById(com.qmuiteam.qmui.R.id.container);
        lineLayoutOtherApp = (LinearLayout) view.findViewById(R.id.lineLayout_other_app);
        moreOtherApp = (LinearLayout) view.findViewById(R.id.more_other_app);
        reminderApp = (TextView) view.findViewById(R.id.reminder_app);

        otherappFramed = (FrameLayout) view.findViewById(R.id.otherappFramed);
        bgFrame = (FrameLayout) view.findViewById(R.id.bg_frame);
        bgLine = view.findViewById(R.id.bg_line);

        addIcon = view.findViewById(R.id.add_icon);
        addText = view.findViewById(R.id.add_text);
        // The icon and the label share this fragment as listener and are handled together in
        // onClick.
        addIcon.setOnClickListener(this);
        addText.setOnClickListener(this);

        return view;
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_icon:
            case R.id.add_text:
                // The list reloads only when a modify event is posted later; this fragment does
                // not refresh on returning from the editor.
                Intent intent = new Intent(context, ModifyMyAppActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void loadDataFromNet() {
        // Without a network only a toast appears, and the current lists and child fragments stay
        // as they are.
        if (CommonUtil.isNetworkAvailable(getContext())) {
            // No token parameter is added here; only business and devicetype extend the base
            // parameters.
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("business", "");
            params.put("devicetype", "phone");

            String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port")+UrlConfig2017.workplace;
            String url1 = url + "/rest/client/userApp/list2";

            OkGo.<String>post(url1)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Stays null unless the response parsed and reported no error; the
                            // layout step below branches on it.
                            String arrayStringBody = null;
                            try {
                                JSONObject jobj = new JSONObject(response.body());
                                // Code 1004 shows a re-login toast and returns before any list or
                                // view is touched.
                                if (jobj.optInt("code") == 1004) {
                                    Util.ToastUtil.showToast(getActivity(), "此用户已从其他设备登录，如需继续使用，请重新登录");
                                    return;
                                }
                                // A missing "error" key throws JSONException and lands in the same
                                // empty-grid fallback as an error of true.
                                if (!jobj.getBoolean("error")){
                                    mAppBeanList.clear();
                                    commonAppBeanList.clear();
                                    otherBeanList.clear();
                                    JSONArray jArray = jobj.getJSONArray("list");
                                    arrayStringBody = jArray.toString();
                                }else {
                                    mAppBeanList.clear();
                                    commonAppBeanList.clear();
                                    otherBeanList.clear();
                                    mAppBeanList.add(new AppBean(true, true));
                                    HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                                    homePageAppFragment.setMyAppList(commonAppBeanList);
                                    getChildFragmentManager().beginTransaction().replace(com.qmuiteam.qmui.R.id.container, homePageAppFragment).commitAllowingStateLoss();

                                }
                            } catch (JSONException e) {
                                mAppBeanList.clear();
                                commonAppBeanList.clear();
                                otherBeanList.clear();
                                mAppBeanList.add(new AppBean(true, true));
                                HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                                homePageAppFragment.setMyAppList(commonAppBeanList);
                                getChildFragmentManager().beginTransaction().replace(com.qmuiteam.qmui.R.id.container, homePageAppFragment).commitAllowingStateLoss();
                                e.printStackTrace();
                            }

                            // Non-empty only after a successful list; an empty array still arrives
                            // as the text [] and takes the size < 8 branch with a container width
                            // of zero.
                            if (!TextUtils.isEmpty(arrayStringBody)) {
                                Gson gson = new Gson();
                                // Gson returns a new list that replaces mAppBeanList instead of
                                // filling the cleared one.
                                mAppBeanList = gson.fromJson(arrayStringBody, new TypeToken<List<AppBean>>() {
                                }.getType());
                                int size = mAppBeanList.size();

                                // With fewer than eight apps the container is sized at 30dp per
                                // app; at density 2, dp2px(30) is 60, so five apps give 300 px.
                                // setNum passes the same count to the child.
                                if (size < 8) {
                                    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp2px(30) * mAppBeanList.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mContainer.setLayoutParams(cp);
                                    HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                                    homePageAppFragment.setNum(mAppBeanList.size());
                                    homePageAppFragment.setMyAppList(mAppBeanList);
                                    getChildFragmentManager().beginTransaction().replace(com.qmuiteam.qmui.R.id.container, homePageAppFragment).commitAllowingStateLoss();
                                    // In this layout the overflow frame and reminder text are
                                    // hidden, and the background frame, line and more-apps row are
                                    // shown.
                                    otherappFramed.setVisibility(View.GONE);
                                    reminderApp.setVisibility(View.GONE);
                                    bgLine.setVisibility(View.VISIBLE);
                                    moreOtherApp.setVisibility(View.VISIBLE);
                                    bgFrame.setVisibility(View.VISIBLE);

                                } else if (size == 8) {
                                    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp2px(30) * mAppBeanList.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mContainer.setLayoutParams(cp);
                                    HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                                    homePageAppFragment.setNum(mAppBeanList.size());
                                    homePageAppFragment.setMyAppList(mAppBeanList);
                                    getChildFragmentManager().beginTransaction().replace(com.qmuiteam.qmui.R.id.container, homePageAppFragment).commitAllowingStateLoss();
                                    otherappFramed.setVisibility(View.GONE);
                                    reminderApp.setVisibility(View.GONE);
                                    bgLine.setVisibility(View.VISIBLE);
                                    moreOtherApp.setVisibility(View.VISIBLE);
                                    bgFrame.setVisibility(View.VISIBLE);

                                } else if (size > 8) {
                                    // The AppBean(true, true) marker is appended to the full list
                                    // before the split, so it ends up last in otherBeanList.
                                    mAppBeanList.add(new AppBean(true, true));
                                    // 前8个放入常用列表，其余放入其他应用列表
                                    for (int i = 0; i < mAppBeanList.size(); i++) {
                                        // The calls add(i, ...) and add(i - 8, ...) act as
                                        // appends, because each index equals the list's current
                                        // size. This holds only because the no-error branch, the
                                        // one path that sets arrayStringBody, cleared both lists.
                                        // With ten apps the list has eleven entries: indices 0 to
                                        // 7 fill the strip, and 8 to 10 give otherBeanList two
                                        // apps plus the marker.
                                        if (i <= 7) {
                                            commonAppBeanList.add(i, mAppBeanList.get(i));

                                        } else {
                                            otherBeanList.add(i - 8, mAppBeanList.get(i));
                                        }
                                    }
                                    // A second marker brings the strip to nine entries, which is
                                    // why the width and setNum below use 9 rather than the list
                                    // size.
                                    commonAppBeanList.add(new AppBean(true, true));

                                    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp2px(30) * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mContainer.setLayoutParams(cp);
                                    HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                                    homePageAppFragment.setNum(9);
                                    homePageAppFragment.setMyAppList(commonAppBeanList);
                                    getChildFragmentManager().beginTransaction().replace(com.qmuiteam.qmui.R.id.container, homePageAppFragment).commitAllowingStateLoss();
                                    // The overflow layout reverses the visibility used for eight
                                    // or fewer apps: the background frame, line and more-apps row
                                    // hide, and the overflow frame and reminder text show.
                                    bgFrame.setVisibility(View.GONE);
                                    bgLine.setVisibility(View.GONE);
                                    moreOtherApp.setVisibility(View.GONE);
                                    otherappFramed.setVisibility(View.VISIBLE);
                                    reminderApp.setVisibility(View.VISIBLE);

                                    OtherAppScreenFragment otherAppFragment = new OtherAppScreenFragment();
                                    otherAppFragment.setMyAppList(otherBeanList);
                                    // Each replace uses commitAllowingStateLoss because the
                                    // response may arrive after state is saved, where a plain
                                    // commit would throw.
                                    getChildFragmentManager().beginTransaction().replace(R.id.otherappFramed, otherAppFragment).commitAllowingStateLoss();


                                }

                            } else {
                                // Reached after an error response or malformed JSON; restores the
                                // default decorations around whatever grid the fallback installed.
                                otherappFramed.setVisibility(View.GONE);
                                reminderApp.setVisibility(View.GONE);
                                bgLine.setVisibility(View.VISIBLE);
                                moreOtherApp.setVisibility(View.VISIBLE);
                                bgFrame.setVisibility(View.VISIBLE);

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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, ending event-driven reloads; this pairs with the
        // register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 before truncating, which
     * rounds positive values to the nearest pixel: 30dp at density 2.75 is 82.5, plus 0.5 gives
     * 83.
     */
    private int dp2px(float number) {
        float v = context.getResources().getDisplayMetrics().density;
        return (int) (number * v + 0.5f);
    }

}
