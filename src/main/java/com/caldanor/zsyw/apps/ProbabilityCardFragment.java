/*
 * Shows the probability card list and keeps it current. onCreateView inflates the layout,
 * registers this fragment with HomeFragment for refresh calls, and, through initview, reads the
 * cached user, seeds the shared list with one empty row and attaches ProbabilityAdapter. initdata
 * runs on each onResume and refresh: it first paints the JSON cached under gongdan, then posts the
 * user's city id, decodes the reply, repaints the list and caches the new JSON. A click on tv_m
 * opens the hnqyy light app in WebActivity.
 */
package com.caldanor.zsyw.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works fragment
 */

public class ProbabilityCardFragment extends Fragment implements HomeFragment.RefreshCallBask {
    private View view;
    private MyListView listView;
    private ProbabilityAdapter adapter;
    /**
     * The adapter holds this same instance, so every update clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    private List<Probability.RsListBean> list = new ArrayList<>();
    UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_probabilitybcard, container, false);
        // Lets HomeFragment call refresh(), which reruns initdata.
        HomeFragment.SetCallBack(this);
        initview();
        view.findViewById(R.id.tv_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {

                // The light app opens only if its folder exists under the app's SD card directory;
                // otherwise a toast tells the user to download it from the app store.
                File sd = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/hnqyy");
                if (!sd.exists()) {
                    Util.ToastUtil.showToast(getContext(), "您没有安装此应用，请到应用仓库下载");
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Gson gson = new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();
                    // Reloads the cached user JSON and sets extraData to @-separated key=value
                    // pairs. WebActivity places the resulting JSON after ?userInfo= in the local
                    // URL it builds from name2.
                    UserInfo mInfo = gson.fromJson(PreferencesUtils.getString(getActivity(), "userInfoCacheKey"), UserInfo.class);
                    mInfo.setExtraData("typeCn=1@routeName=xngd@ticType=1");
                    String user = gson.toJson(mInfo);
                    intent.putExtra("name1", user);
                    intent.putExtra("name2", "hnqyy/index.html");
                    getActivity().startActivity(intent);

                }


            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initdata();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initview() {
        listView = (MyListView) view.findViewById(R.id.listview_work);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        // userInfo must be set here, before onResume runs initdata, because the request body reads
        // its company id.
        userInfo = gson.fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"), UserInfo.class);
        Probability probability = new Probability();
        // One empty row, so the list has a first row to draw before any data arrives.
        Probability.RsListBean resultListBean5 = new Probability.RsListBean();
        list.add(resultListBean5);
        probability.setRsList(list);
        adapter = new ProbabilityAdapter(list, getActivity());
        listView.setAdapter(adapter);

    }

    private void initdata() {
        // Cache first: the last reply saved under gongdan is shown before the network call. Any
        // parse problem is caught, and the request below still goes out.
        String gongdan = PreferencesUtils.getString(getContext(), "gongdan", "");
        //加上一步缓存拿到数据
        try {
            Probability probability = MyTools.getGson().fromJson(gongdan, Probability.class);

            if (probability != null) {
                list.clear();
                list.addAll(probability.getRsList());
                // The section is visible only when there is at least one row after row 0, which
                // the adapter draws as the header: two rows show it, one row hides it.
                if (list.size() > 1) {
                    view.findViewById(R.id.fragment_pro).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.fragment_pro).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        Map<String, Object> param = new HashMap<>();
        // The body is a one-key JSON object; for example, companyid 731 gives {"cityId":731}.
        param.put("cityId", userInfo.getCompanyid());
        String s1 = new Gson().toJson(param);
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        String url = "http://" + ip + ":" + port;
        // Posted as JSON to UrlConfig2017.WORK; the reply body is Base64 text that is decoded
        // below.
        Request<String> req = NoHttp.createStringRequest(UrlConfig2017.WORK, RequestMethod.POST);
        req.addHeader("Content-Type", "application/json");
        req.addHeader("Charset", "UTF-8");
        req.setDefineRequestBody(s1);
        NoHttpCallBack.getInstance().add(getContext(), 0, req, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                String s2 = response;
                try {
                    // Base64-decodes the reply, passes it to Des3.des3DecodeCBC with the two fixed
                    // byte arrays, and reads the result as UTF-8. A failure here is printed, and
                    // the list and cache are left as they were.
                    String ss2 = new String(Des3.des3DecodeCBC("YOUR_DES3_KEY_PLACEHOLDER_32CHAR".getBytes(), "25439768".getBytes(), Base64.decode(s2, Base64.DEFAULT)), "UTF-8");

                    String resp = ss2;
                    // List and view updates are posted to the UI thread, where the adapter and its
                    // views must be changed.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                list.clear();
                                Gson gson = new Gson();
                                Probability probability = gson.fromJson(resp, Probability.class);
                                list.addAll(probability.getRsList());
                                if (list.size() > 1) {
                                    view.findViewById(R.id.fragment_pro).setVisibility(View.VISIBLE);
                                } else {
                                    view.findViewById(R.id.fragment_pro).setVisibility(View.GONE);
                                }
                                // The reply is cached only after it has parsed and filled the
                                // list, so the next initdata shows it first.
                                PreferencesUtils.putString(getContext(), "gongdan", resp);
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    @Override
    public void refresh() {
        initdata();
    }
}
