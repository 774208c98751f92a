/*
 * Shows a grid of "focus" summary items for the signed-in user's company. Each load first fills
 * the grid from a JSON copy cached in preferences under "zhongdian". It then POSTs the company id
 * to UrlConfig2017.FOCUS, Base64-decodes and Des3-decrypts the reply, caches it and refills the
 * grid on the UI thread. Only the first six items show until the "more" bar appends the rest.
 * Tapping an item opens a local web page in WebActivity if its folder exists; otherwise it asks
 * the server for app info and starts a download.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.Focus;
import com.caldanor.zsyw.apps.MyGridView;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.MainActivity;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FocusCardFragment extends Fragment {
    private THpCardModule mTHpCardModul;
    private View view;
    private MyGridView recyclerView;
    /**
     * Items the grid shows. The adapter reads this field directly, so it holds the first six
     * results, plus the rest once "more" is tapped.
     */
    private List<Focus.ResultListBean> list = new ArrayList<>();
    /**
     * Every result from the last load; the "more" handler removes its first six entries in place.
     */
    private List<Focus.ResultListBean> list2 = new ArrayList<>();
    /**
     * A second copy of the first six results, refilled on every load.
     */
    private List<Focus.ResultListBean> list3 = new ArrayList<>();
    private GridViewAdapter adapter;
    private LinearLayout more;
    TextView tv;
    ImageView img;
    int count = 0;
    private boolean flg = true;
    /**
     * A message with what == 1 reloads the data on the thread that owns this handler.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initdata();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each run asks for a reload and schedules itself again 60 * 2000 = 120000 ms (two minutes)
     * later.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            mHanlder.sendEmptyMessage(1);
            mHanlder.postDelayed(this, 60 * 2000);
        }
    };

    private String url;
    UserInfo userInfo;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FocusCardFragment() {
    }

    /**
     * Takes the card module directly. onCreate replaces both fields when the fragment was given
     * arguments.
     */
    public FocusCardFragment(THpCardModule hpCardModule) {
        url = hpCardModule.getServiceUrl();
        mTHpCardModul = hpCardModule;

    }

    /**
     * A serialized module under "tHpCardModule" in the arguments takes precedence over the
     * constructor value, and the service URL is re-read from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTHpCardModul = ((THpCardModule) getArguments().getSerializable("tHpCardModule"));
            url = mTHpCardModul.getServiceUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated root is kept in a field because initview and initdata look up child views
        // through it.
        view = inflater.inflate(R.layout.fragment_focuscard, container, false);
        initview();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must run before initdata: it creates the adapter and reads userInfo from the cached JSON,
     * and initdata uses both. onCreateView runs it before onResume calls initdata.
     */
    private void initview() {
        recyclerView = (MyGridView) view.findViewById(R.id.focous_recyclerview);
        more = (LinearLayout) view.findViewById(R.id.linear_more);
        tv = (TextView) view.findViewById(R.id.tv_show);
        img = (ImageView) view.findViewById(R.id.img_show);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        userInfo = gson.fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"), UserInfo.class);
        adapter = new GridViewAdapter(mTHpCardModul);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Reads the outer list field, so a notifyDataSetChanged call after list changes is enough to
     * redraw the grid. The module supplies the font sizes.
     */
    private class GridViewAdapter extends BaseAdapter {

        private THpCardModule mCardBean;

        public GridViewAdapter(THpCardModule listBean) {
            this.mCardBean = listBean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Reuses a recycled row through its Holder tag, so child lookups happen only when a row is
         * first inflated. Every value and background is set on each call, so no state from a
         * recycled row is left behind.
         */
        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            Holder holder;
            if (arg1 == null) {
                holder = new Holder();
                arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_focus, null);
                holder.tv = (TextView) arg1.findViewById(R.id.tv_focus1);
                holder.tv1 = (TextView) arg1.findViewById(R.id.tv_focus2);
                holder.tv2 = (TextView) arg1.findViewById(R.id.tv_focus3);
                holder.tv3 = (TextView) arg1.findViewById(R.id.tv_focus4);
                holder.tv4 = (TextView) arg1.findViewById(R.id.tv_title_focus);
                holder.linearLayout = (LinearLayout) arg1.findViewById(R.id.linear_focus);
                arg1.setTag(holder);
            } else {
                holder = (Holder) arg1.getTag();
            }
            // As a side effect of drawing, rows with these two titles publish their first number
            // into static fields on MainActivity. Integer.parseInt throws NumberFormatException if
            // that number is not a whole integer.
            if ((list.get(arg0).getItemTitle().equals("2G退服基站"))) {
                MainActivity.G2 = Integer.parseInt(list.get(arg0).getFirstTargetNum());
            }
            if ((list.get(arg0).getItemTitle().equals("4G退服基站"))) {
                MainActivity.G4 = Integer.parseInt(list.get(arg0).getFirstTargetNum());
            }
            holder.tv.setText(list.get(arg0).getFirstTargetNum());
            holder.tv1.setText(list.get(arg0).getFirstTargetDes());
            holder.tv2.setText(list.get(arg0).getSecondTargetNum());
            holder.tv3.setText(list.get(arg0).getSecondTargetDes());
            holder.tv4.setText(list.get(arg0).getItemTitle());

            String mainSize = mCardBean.getGrid_2_mainFontsize();
            String leftSize = mCardBean.getGrid_2_leftFontsize();
            String rightSize = mCardBean.getGrid_2_rightFontsize();

            // The title uses the main size. Each number is 1.5 times the size of its own
            // description: a left size of "12" gives an 18 sp number over a 12 sp caption.
            holder.tv4.setTextSize(Integer.parseInt(mainSize));
            holder.tv.setTextSize(Float.parseFloat(leftSize) * 1.5f);
            holder.tv1.setTextSize(Integer.parseInt(leftSize));
            holder.tv2.setTextSize(Float.parseFloat(rightSize) * 1.5f);
            holder.tv3.setTextSize(Integer.parseInt(rightSize));


            // Backgrounds cycle through six shapes by position, so position 7 gets shape_focus1,
            // the same as position 1.
            if (arg0 % 6 == 0) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus);
            } else if (arg0 % 6 == 1) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus1);
            } else if (arg0 % 6 == 2) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus2);
            } else if (arg0 % 6 == 3) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus3);
            } else if (arg0 % 6 == 4) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus4);
            } else if (arg0 % 6 == 5) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus5);
            }
            return arg1;
        }

        class Holder {
            TextView tv;
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            LinearLayout linearLayout;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the flag and reloads, showing the cache first and then requesting
        // fresh data.
        flg = true;
        initdata();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Runs in two phases. It draws whatever is cached, then sends the request whose reply replaces
     * the cache and redraws. It also re-binds the "more" and item click listeners on each call,
     * and each new listener replaces the previous one.
     */
    private void initdata() {
        String zhongdian = PreferencesUtils.getString(getContext(), "zhongdian", "");

        try {
            Focus focus = MyTools.getGson().fromJson(zhongdian, Focus.class);
            // When nothing parses into an object, focus is null and the lists keep their current
            // contents.
            if (focus != null) {
                list.clear();
                list3.clear();
                list2.clear();
                // With 10 results, list and list3 get the first six and list2 gets all 10.
                for (int i = 0; i < focus.getResultList().size(); i++) {
                    if (i < 6) {
                        list.add(focus.getResultList().get(i));
                        list3.add(focus.getResultList().get(i));
                    }

                }
                list2.addAll(focus.getResultList());

                // The container and the "more" bar are only ever made visible here and in the
                // network reply, never hidden.
                if (list.size() > 0) {
                    view.findViewById(R.id.fragment_focus).setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A parse failure replaces list with a new empty list. The adapter reads the field, so
            // it simply sees no rows.
            list = new ArrayList<Focus.ResultListBean>();
        } catch (Exception e) {
            list = new ArrayList<Focus.ResultListBean>();

        }
        // The request body is the JSON object {"cityId": company id} taken from the cached user
        // info.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityId", userInfo.getCompanyid());
        String gson = new Gson().toJson(map);
        final String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port");
        Request<String> request = NoHttp.createStringRequest(UrlConfig2017.FOCUS, RequestMethod.POST);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Charset", "UTF-8");
        request.setDefineRequestBody(gson);
        // The reply is Base64 text. It is decoded, decrypted with the fixed key and IV bytes, and
        // read as UTF-8 before any JSON parsing.
        NoHttpCallBack.getInstance().add(getContext(), 0, request, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                final String js = response;
                final String key = "YWJj1ZSyw2hpamtsbW5vcHFyc3R1dnd4";
                final String vi = "25439768";
                String result = null;
                try {
                    result = new String(Des3.des3DecodeCBC(key.getBytes(), vi.getBytes(), Base64.decode(js, Base64.DEFAULT)), "utf-8");
                    final String resp = result;
                    Log.e("重要关注", js + "--" + resp);
                    // List and view changes must happen on the UI thread. If the fragment has been
                    // detached, getActivity() is null, and the resulting exception is caught and
                    // printed below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                Focus focus = gson.fromJson(resp, Focus.class);
                                // The decrypted reply is cached before the lists are rebuilt, so
                                // the next call to initdata shows it first even if the request
                                // fails.
                                PreferencesUtils.putString(getContext(), "zhongdian", resp);
                                list.clear();
                                list2.clear();
                                list3.clear();
                                for (int i = 0; i < focus.getResultList().size(); i++) {
                                    if (i < 6) {
                                        list.add(focus.getResultList().get(i));
                                        list3.add(focus.getResultList().get(i));
                                    }

                                }
                                list2.addAll(focus.getResultList());
                                if (list.size() > 0) {
                                    view.findViewById(R.id.fragment_focus).setVisibility(View.VISIBLE);
                                    more.setVisibility(View.VISIBLE);
                                    more.setClickable(true);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the grid keeps showing the cached data.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Drops the six entries already shown from list2 and appends the rest to list.
                // With 10 results, list grows from 6 to 10 and the bar hides. With six or fewer,
                // the bar hides and a toast says there is no more data.
                if (list2.size() > 6) {
                    for (int i = 0; i < 6; i++) {
                        list2.remove(0);
                    }
                    list.addAll(list2);
                    Log.e("数据大小", "--" + list.size());
                    adapter.notifyDataSetChanged();
                    flg = false;
                    more.setVisibility(View.GONE);
                } else {
                    more.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // The click position indexes list, which matches the rows the adapter currently shows.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Focus.ResultListBean model = list.get(arg2);

                // The presence of this folder under the app's storage directory decides between
                // opening the page and downloading the app.
                File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/hnqyy");
                if (!file.exists()) {
                    downloadApp();
                } else {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    // The user info is re-read from preferences rather than taken from the field,
                    // and extraData is set on that copy only. It carries the item's typeCn and
                    // routeName=ssgj to the page as "name1", with the page path as "name2".
                    UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"), UserInfo.class);
                    userInfo.setExtraData("typeCn=" + list.get(arg2).getTypeCn() + "@routeName=ssgj");
                    String user = gson.toJson(userInfo);
                    intent.putExtra("name1", user);
                    intent.putExtra("name2", "hnqyy/index.html");
                    getContext().startActivity(intent);
                }

            }
        });
    }

    /**
     * Posts the token, area and app name as form parameters to the workplace app-info endpoint,
     * then hands the parsed AppBean to ApkDownload.
     */
    private void downloadApp() {
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(getActivity(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("appEnName", "L_ssgj");
        final String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, resParam, url + "/rest/client/app/info", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A true "error" flag shows a toast and returns, which also skips the log line
                    // below. Other parse or download exceptions are swallowed.
                    if (jsonObject.optBoolean("error")) {
                        Util.ToastUtil.showToast(getContext(), "未查询到该应用");
                        return;
                    }

                    AppBean appbean = com.brivetia.terminal20170418.component.guangmingtong.download.MyTools.getGson().fromJson(response, AppBean.class);
                    ApkDownload ad = new ApkDownload();
                    ad.Download(getContext(), appbean, false);
                } catch (Exception e) {

                }
                Log.d("appVerifyDetailActivity", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Lets callers outside the fragment reload on demand, running the same two-phase load as the
     * handler message.
     */
    public void refresh() {
        Log.e("正在刷新", "666");
        initdata();
    }


}
